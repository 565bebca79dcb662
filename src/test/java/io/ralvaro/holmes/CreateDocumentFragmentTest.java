/*
 * Drives the document-creation screen of the main activity under Robolectric. A test signs in,
 * taps a type card on the submit screen, and feeds the screen the results that the gallery,
 * camera, crop, video or file pickers would return. It then checks the page cards and the shared
 * DocumentBuilder. The helpers fix the order of calls: openType runs first so permissions are
 * granted and the builder is empty, and a button click comes before answer so there is a started
 * intent to reply to. settle or waitForPages must follow any step whose effect is posted to the
 * main looper.
 */
package io.ralvaro.holmes;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import io.ralvaro.holmes.fragments.ClassifyDocumentFragment;
import io.ralvaro.holmes.fragments.CreateDocumentFragment;
import io.ralvaro.holmes.models.builders.DocumentBuilder;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import com.github.clans.fab.FloatingActionMenu;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateDocumentFragmentTest extends HolmesTestCase {

    /** Lets the main looper run what is due in the next ms milliseconds (layout, animations). */
    static void settle(long ms) {
        // Robolectric's paused main looper runs posted work only when idled, so without this,
        // clicks, transitions and posted results never take effect; settle(500), for example,
        // advances the clock by half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Child index i counts only the cards currently laid out, so the card must be on screen for
     * this lookup to find it.
     */
    static String title(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.card_document_title)).getText().toString();
    }

    /** Taps the card of the given type on the submit screen; returns the create screen that opens. */
    static CreateDocumentFragment openType(MainActivity main, int position) {
        // Granting these up front keeps the camera and gallery buttons from stopping at a
        // permission request; the camera test revokes CAMERA afterwards to cover that path.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The builder is a process-wide singleton: start from none, as after a sign-out.
        if (DocumentBuilder.isInitialized(main)) DocumentBuilder.clear(main);
        settle(100);
        ((RecyclerView) shown(main).getView()).getChildAt(position).performClick();
        // Half a second lets the fragment change finish, so the cast below sees the create screen
        // rather than the submit list.
        settle(500);
        return (CreateDocumentFragment) shown(main);
    }

    /** A real PNG file of the given size in the app's cache, as a gallery would offer it. */
    static Uri image(String name, int width) throws Exception {
        // ImageIO.write replaces any file of the same name, so reusing a name in one test
        // overwrites the earlier image on disk.
        File file = new File(app().getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /** Answers the activity the app started last with the given result, as the system does. */
    static void answer(Activity activity, Intent result) {
        // getNextStartedActivity takes the intent off the queue of started activities, so a second
        // answer needs a second start; assertNotNull fails the test when the app started nothing.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertNotNull(request);
        // receiveResult matches the request code the app used for this intent, so the result
        // reaches the same handler a real reply would; result may be null, as for a camera that
        // writes to EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    /** Picks the images in the gallery picker that the photo button opens. */
    static void pickImages(MainActivity main, Uri... images) throws Exception {
        main.findViewById(R.id.frag_create_doc_floating_button_photo).performClick();
        // The first Uri seeds the ClipData and the rest are appended as items, giving the
        // multi-select shape a gallery returns; images must hold at least one Uri or images[0]
        // throws.
        ClipData clip = ClipData.newRawUri("", images[0]);
        for (int i = 1; i < images.length; i++) clip.addItem(new ClipData.Item(images[i]));
        Intent data = new Intent();
        data.setClipData(clip);
        answer(main, data);
    }

    static RecyclerView pages(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.frag_recyclerview);
    }

    /**
     * Each poll first advances the looper 50 ms so processed pages can reach the list, then
     * compares the laid-out child count with n; it also serves to wait for the count to fall to n
     * after a delete.
     */
    static void waitForPages(final MainActivity main, final int n) throws Exception {
        waitFor(() -> {
            settle(50);
            return pages(main).getChildCount() == n;
        });
    }

    /** Long-presses card from and drags it over card to, then lets it go. */
    static void drag(RecyclerView list, int from, int to) {
        // The long press puts the card into drag mode, and the 400 ms settle lets that start
        // before the drag events arrive.
        list.getChildAt(from).performLongClick();
        settle(400);
        list.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
        View target = list.getChildAt(to);
        // The location is the centre of the target card, e.g. a card at top 200 with height 100
        // gives y 250, so the list sees the drag over that card rather than at its edge.
        list.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_LOCATION)
                .setX(target.getLeft() + target.getWidth() / 2f).setY(target.getTop() + target.getHeight() / 2f).build());
        // Ending the gesture is the drop; callers then expect the builder's order and page numbers
        // already updated.
        list.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build());
        settle(100);
    }

    /**
     * Runs the menu item of the card's own toolbar directly, without opening its popup; the settle
     * lets any screen or file change it triggers happen.
     */
    static void cardMenu(RecyclerView list, int i, int itemId) {
        ((Toolbar) list.getChildAt(i).findViewById(R.id.card_document_toolbar)).getMenu().performIdentifierAction(itemId, 0);
        settle(100);
    }

    /**
     * Returns the file names of the builder's pages in builder order, so orders can be compared
     * without knowing which image was processed first.
     */
    static List<String> names(DocumentBuilder builder) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < builder.previewCount(); i++) names.add(new File(builder.getPreview(i).getImagePath()).getName());
        return names;
    }

    /**
     * Walks the four type cards in turn; after each create screen is checked, back returns to the
     * submit screen so that the next card index can be tapped.
     */
    @Test
    public void submitScreenOffersFourTypesAndATapOpensTheCreateScreenOfThatType() throws Exception {
        MainActivity main = signIn();
        String[] types = {"PDF", "Imagem", "Vídeo", "Arquivo"};
        String[] screens = {"Novo PDF", "Nova imagem", "Novo vídeo", "Novo arquivo"};
        for (int i = 0; i < 4; i++) {
            RecyclerView list = (RecyclerView) shown(main).getView();
            assertEquals(4, list.getAdapter().getItemCount());
            assertEquals(types[i], ((TextView) list.getChildAt(i).findViewById(R.id.cell_upload_selector_title)).getText().toString());
            openType(main, i);
            assertEquals(screens[i], main.getSupportActionBar().getTitle());
            assertEquals(View.VISIBLE, main.findViewById(R.id.frag_create_doc_placeholder).getVisibility());
            main.onBackPressed();
            settle(500);
        }
    }

    @Test
    public void pagesFromTheGalleryAreReorderedDeletedAndGoOnToClassification() throws Exception {
        MainActivity main = signIn();
        openType(main, 0);
        Toolbar toolbar = main.getMyToolbar();
        // The next action is absent while the document has no pages, and appears once the first
        // picked pages arrive.
        assertNull(toolbar.getMenu().findItem(R.id.menu_next));
        pickImages(main, image("a.png", 10), image("b.png", 20), image("c.png", 30));
        waitForPages(main, 3);
        RecyclerView list = pages(main);
        DocumentBuilder builder = DocumentBuilder.getInstance(main);
        assertEquals("Página 1", title(list, 0));
        assertEquals("Página 3", title(list, 2));
        assertEquals(View.GONE, main.findViewById(R.id.frag_create_doc_placeholder).getVisibility());
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_next));

        // The three images are processed at once, so they may arrive in any order.
        List<String> order = names(builder);
        // Mirrors the drag: moving the first name to index 2 turns [a, b, c] into [b, c, a], the
        // order that dragging card 0 over card 2 must leave in the builder.
        order.add(2, order.remove(0));
        drag(list, 0, 2);
        assertEquals(order, names(builder));
        // The moved page is renumbered to its new position, 3, both in the builder and on its
        // card.
        assertEquals(Integer.valueOf(3), builder.getPreview(2).getPageNumber());
        assertEquals("Página 3", title(list, 2));

        // Holds the file of whatever page sits second after the move; deleting that card must
        // remove the file from the cache, not just the card.
        File c = new File(builder.getPreview(1).getImagePath());
        assertTrue(c.exists());
        cardMenu(list, 1, R.id.menu_delete);
        assertFalse(c.exists());
        waitForPages(main, 2);
        // The expected list drops index 1 in the same way, e.g. [b, c, a] becomes [b, a], and the
        // card now at index 1 is renumbered Página 2.
        order.remove(1);
        assertEquals(order, names(builder));
        assertEquals("Página 2", title(list, 1));

        toolbar.getMenu().performIdentifierAction(R.id.menu_next, 0);
        settle(500);
        assertTrue(shown(main) instanceof ClassifyDocumentFragment);
    }

    /** A video file the gallery or camera hands back, with the frame the system reads from it. */
    static Uri video(String name) throws Exception {
        File file = new File(app().getCacheDir(), name);
        // Only a few bytes are written so that the file exists; the frame registered below is what
        // the metadata shadow returns for this Uri at time 1, a 64 by 48 bitmap.
        new FileOutputStream(file).write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Uri uri = Uri.fromFile(file);
        ShadowMediaMetadataRetriever.addFrame(app(), uri, 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        return uri;
    }

    @Test
    public void cameraCropVideoAndFileEachReachThePageList() throws Exception {
        MainActivity main = signIn();
        DocumentBuilder builder;

        // Image: a photo from the camera, then cropped; a repeated pick (its page keeps its file) and a
        // gif are refused.
        // Without the camera permission the app asks for it first and opens the camera once granted.
        openType(main, 1);
        // Revoking CAMERA after openType makes the camera button ask for it instead of starting
        // the capture.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.frag_create_doc_floating_button_camera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        settle(100);
        // No capture intent may be started while the permission request is still pending.
        assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(shadowOf(main).getNextStartedActivity().getAction()));
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // new int[3] holds three zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted and the app now starts the camera.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[3]);
        Intent camera = shadowOf(main).peekNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app names where the photo must go; the test writes a 30 by 40 JPEG there and answers
        // with no data, as a capture app that saves to EXTRA_OUTPUT does.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", new File(photo.getPath()));
        answer(main, null);
        waitForPages(main, 1);
        assertEquals("Imagem 1", title(pages(main), 0));
        builder = DocumentBuilder.getInstance(main);
        // The page uses the camera's output path itself rather than a copy.
        assertEquals(photo.getPath(), builder.getPreview(0).getImagePath());

        // Edit starts a crop request that also names an output Uri; answering with it makes the
        // page show the cropped file, while the original path keeps the photo.
        cardMenu(pages(main), 0, R.id.menu_edit);
        Intent crop = shadowOf(main).peekNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        answer(main, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        assertEquals(cropped.getPath(), builder.getPreview(0).getImagePath());
        assertEquals(photo.getPath(), builder.getPreview(0).getOriginalImagePath());

        // The photo's path still counts as used because the page keeps it as its original path,
        // even though it now shows the cropped file.
        pickImages(main, photo);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Essa imagem já foi adicionada ao documento", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(photo.getPath()).exists());
        // Clearing the toast lets the next wait see only the toast for the gif.
        ShadowToast.reset();
        // The file holds PNG data under a .gif name; it is still refused, and the page count stays
        // at 1.
        pickImages(main, image("anim.gif", 10));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.frag_create_doc_dialog_error_load_image_description_gif), ShadowToast.getTextOfLatestToast());
        assertEquals(1, builder.previewCount().intValue());
        main.onBackPressed();
        settle(500);

        // Video: from the gallery, replaced by one from the camera, then played.
        openType(main, 2);
        main.findViewById(R.id.frag_create_doc_floating_button_photo).performClick();
        assertEquals("video/*", shadowOf(main).peekNextStartedActivity().getType());
        answer(main, new Intent().setData(video("v1.mp4")));
        waitForPages(main, 1);
        final DocumentBuilder videos = DocumentBuilder.getInstance(main);
        final String first = videos.getPreview(0).getVideoPath();
        // A second video replaces the first rather than adding a page, so the wait is on the path
        // of page 0 changing, not on the count.
        main.findViewById(R.id.frag_create_doc_floating_button_camera).performClick();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(main).peekNextStartedActivity().getAction());
        answer(main, new Intent().setData(video("v2.mp4")));
        waitFor(() -> !videos.getPreview(0).getVideoPath().equals(first));
        builder = videos;
        assertEquals(1, builder.previewCount().intValue());
        assertEquals("Video", title(pages(main), 0));
        // The page also carries a JPEG image file whose name ends in _fact_1.jpg.
        assertTrue(new File(builder.getPreview(0).getImagePath()).getName().endsWith("_fact_1.jpg"));
        // Play opens the stored video path with ACTION_VIEW.
        cardMenu(pages(main), 0, R.id.menu_play);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(builder.getPreview(0).getVideoPath(), play.getData().getPath());
        main.onBackPressed();
        settle(500);

        // File: the menu button opens the file picker at once.
        openType(main, 3);
        ((FloatingActionMenu) main.findViewById(R.id.frag_floating_menu)).toggle(false);
        // After the toggle and settle, the file picker intent is already waiting for answer, with
        // no other button pressed.
        settle(300);
        File notes = new File(app().getCacheDir(), "notas.txt");
        new FileOutputStream(notes).write("texto".getBytes());
        // A file page takes the picked file's name as its title.
        answer(main, new Intent().setData(Uri.fromFile(notes)));
        waitForPages(main, 1);
        assertEquals("notas.txt", title(pages(main), 0));
        main.getMyToolbar().getMenu().performIdentifierAction(R.id.menu_next, 0);
        settle(500);
        assertTrue(shown(main) instanceof ClassifyDocumentFragment);
    }

    /** Issue 22: a picked image that cannot be read still closes the progress dialog. */
    @Test
    public void anUnreadablePickedImageClosesTheProgressDialog() throws Exception {
        MainActivity main = signIn();
        openType(main, 0);
        // gone.png is never created, so only a.png becomes a page; the second wait fails the test
        // if the progress dialog stays up after the failed load.
        pickImages(main, image("a.png", 10), Uri.fromFile(new File(app().getCacheDir(), "gone.png")));
        waitForPages(main, 1);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Issue 22: the screen turned while the crop or the file picker is open; their results still arrive. */
    @Test
    public void cropAndFileResultsReachATurnedScreen() throws Exception {
        // Signs in through the login screen and launches MainActivity from the intent it starts,
        // under a controller that can recreate the activity later.
        LoginActivity login = enterUser("ana", "ana123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityController<MainActivity> controller = launch(MainActivity.class, shadowOf(login).getNextStartedActivity());
        MainActivity main = controller.get();
        openType(main, 1);
        pickImages(main, image("a.png", 10));
        waitForPages(main, 1);
        cardMenu(pages(main), 0, R.id.menu_edit);
        // getNextStartedActivityForResult keeps the request code, which must still be accepted
        // after the activity is rebuilt.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // recreate destroys the activity and builds a new one, as a rotation does; the crop result
        // is then delivered to the new instance.
        main = controller.recreate().get();
        shadowOf(main).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // The builder fetched through the new activity still holds the page, now pointing at the
        // cropped file.
        assertEquals(cropped.getPath(), DocumentBuilder.getInstance(main).getPreview(0).getImagePath());
        main.onBackPressed();
        settle(500);

        openType(main, 3);
        ((FloatingActionMenu) main.findViewById(R.id.frag_floating_menu)).toggle(false);
        settle(300);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        File notes = new File(app().getCacheDir(), "notas.txt");
        new FileOutputStream(notes).write("texto".getBytes());
        // The file picker is left open across another recreate before its result arrives.
        main = controller.recreate().get();
        shadowOf(main).callOnActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        waitForPages(main, 1);
        assertEquals("notas.txt", title(pages(main), 0));
    }
}
