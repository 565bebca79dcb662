/*
 * Tests the folder documents screen on a tall 1200dp screen against HolmesServer. It covers card
 * text, dates and thumbnails, paged loading, an empty folder, the classification expanded under a
 * card, sharing one or several cards, a raw folder query, and holders reused after scrolling.
 * Helpers reseed the server, open a folder from the drawer, search the view tree and convert dates
 * to the cards' format. They also confirm a shared link by following it to the server's redirect.
 * Which documents were shared is read back from the server's latest log entries.
 */
package io.ralvaro.holmes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.view.menu.MenuView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.ralvaro.holmes.adapters.CompanyDocumentsAdapter;
import io.ralvaro.holmes.fragments.CompanyDocumentsFragment;
import io.ralvaro.holmes.models.data.Doc;
import io.ralvaro.holmes.models.data.SmartFolder;
import io.ralvaro.holmes.rest.DocumentsSmartFolderService;
import io.ralvaro.holmes.server.HolmesServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Predicate;

import static io.ralvaro.holmes.CreateDocumentFragmentTest.settle;
import static io.ralvaro.holmes.SmartFoldersFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A folder's documents, a card's classification, sharing. */
@Config(qualifiers = "h1200dp")
public class CompanyDocumentsFragmentTest extends HolmesTestCase {

    /** A stand-in server in place of the given one, with the seed data plus n unclassified scans. */
    static HolmesServer withScans(HolmesServer old, int n) throws Exception {
        // Reseeding rewrites the whole seed: the scans are appended to its documents array, and
        // the copy is written to a temporary file that is removed when the JVM exits.
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode data = (ObjectNode) mapper.readTree(new File("stubs/server/holmes-server.json"));
        ArrayNode docs = (ArrayNode) data.get("documents");
        // Scan i is dated on day i at the same hour, so higher numbers are newer; with 17 scans,
        // scan 17 is the newest and scan 1 the oldest.
        for (int i = 1; i <= n; i++) {
            docs.addObject().put("name", "Digitalização " + i).put("author", "ana")
                    .put("uploadDate", String.format("2023-01-%02dT10:00:00Z", i));
        }
        File file = File.createTempFile("holmes-server", ".json");
        file.deleteOnExit();
        mapper.writeValue(file, data);
        // The old server is stopped before the new one starts from the copy, and callers store the
        // result in server.
        old.stop();
        return HolmesServer.start(0, file);
    }

    /** Opens the smart folders from the drawer and taps the folder at the given row. */
    static RecyclerView openFolder(MainActivity main, int row) throws Exception {
        RecyclerView folders = SmartFoldersFragmentTest.openFolders(main, R.id.navigation_drawer_smart_folders);
        // Rows are the folder list's children in order, so the list must already show that row.
        folders.getChildAt(row).performClick();
        waitFor(() -> shown(main) instanceof CompanyDocumentsFragment);
        return (RecyclerView) shown(main).getView().findViewById(R.id.frag_recyclerview);
    }

    static View find(View view, Predicate<View> test) {
        // The search is preorder and depth-first: the first match wins, null means nothing
        // matched, and the loop's instanceof test stops at leaves.
        if (test.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps an item of the action bar or of the contextual bar that a selection opens. */
    static void clickAction(Activity activity, int id) {
        // Both bars live under the decor view, so one search finds the items of either.
        find(activity.getWindow().getDecorView(), v -> v instanceof MenuView.ItemView
                && ((MenuView.ItemView) v).getItemData().getItemId() == id).performClick();
    }

    static String local(String utc) throws Exception {
        // Parses the string as UTC and formats it in the JVM's default zone, so the expectations
        // match the cards whatever the machine's zone.
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(in.parse(utc));
    }

    static List<String> names(RecyclerView cards) {
        List<String> names = new ArrayList<>();
        // Names are read from the adapter's loaded data rather than from views, so cards scrolled
        // off screen are counted too.
        for (Doc doc : ((CompanyDocumentsAdapter) cards.getAdapter()).getDocumentsSmartFolder().getResponse().getDocs()) {
            names.add(doc.getName());
        }
        return names;
    }

    /** The link in the chooser that the share started, checked to lead to the external page of the server's token. */
    static String sharedLink() throws Exception {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String link = send.getStringExtra(Intent.EXTRA_TEXT);
        HttpURLConnection http = (HttpURLConnection) new URL(link).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be checked; the link
        // must lead to the external page with a word-character token.
        http.setInstanceFollowRedirects(false);
        assertEquals(302, http.getResponseCode());
        assertTrue(http.getHeaderField("Location").matches("https://acme\\.docshare\\.example/external\\.html#\\w+"));
        return link;
    }

    List<String> sharedDocuments() {
        List<String> shared = new ArrayList<>();
        for (HolmesServer.Document doc : server.documents()) {
            // A document counts as shared when its newest log entry, the last one, is
            // EXTERNAL_LINK, and the list keeps the server's order.
            if (doc.log.get(doc.log.size() - 1).get("action").asText().equals("EXTERNAL_LINK")) shared.add(doc.name);
        }
        return shared;
    }

    @Test
    public void folderShowsCardsWithThumbnailsAndLoadsMoreOnScroll() throws Exception {
        // The seed plus 17 scans leaves this folder with 18 documents, as the final count shows,
        // which is more than the first page's 15.
        server = withScans(server, 17);
        MainActivity main = signIn();
        RecyclerView cards = openFolder(main, 1);
        waitFor(() -> cards.getVisibility() == View.VISIBLE && cards.getChildCount() > 0);
        assertEquals("Arquivos não classificados", main.getMyToolbar().getTitle());
        // Cards are newest first: the seeded scan, then scan 17.
        assertEquals(Arrays.asList("Digitalização sem classificação", "Digitalização 17"),
                rows(cards, R.id.cell_documents_company_textview_name_document).subList(0, 2));
        assertEquals(Arrays.asList(local("2024-04-01T16:45:00Z"), local("2023-01-17T10:00:00Z")),
                rows(cards, R.id.cell_documents_company_textview_date_document).subList(0, 2));
        ImageView thumb = (ImageView) cards.getChildAt(0).findViewById(R.id.cell_documents_company_imageview_thumb_document);
        // Glide loads the thumbnail asynchronously, and the drawable's type shows that the load
        // finished.
        waitFor(() -> thumb.getDrawable() instanceof GlideDrawable);
        assertEquals(15, cards.getAdapter().getItemCount());

        // Scrolling on at the end while the next page loads asks for it once (issue 22).
        assertEquals(1, pageRequestsWhileScrollingOnAtTheEnd(cards));
        waitFor(() -> cards.getAdapter().getItemCount() == 18);
        List<String> names = names(cards);
        // A set of 18 shows the second page added no duplicate, and scan 1, the oldest, ends the
        // list.
        assertEquals(18, new HashSet<>(names).size());
        assertEquals("Digitalização 1", names.get(17));
    }

    @Test
    public void emptyFolderShowsTheEmptyFolderDialog() throws Exception {
        MainActivity main = signIn();
        // Row 4 is the folder that holds no documents.
        openFolder(main, 4);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.message_error_dialog_empty_smart_folder_title),
                ((TextView) dialog.findViewById(R.id.message_error_dialog_textview_title)).getText().toString());
    }

    @Test
    public void seeClassificationExpandsItsRowsUnderTheCard() throws Exception {
        MainActivity main = signIn();
        RecyclerView cards = openFolder(main, 0);
        waitFor(() -> cards.getVisibility() == View.VISIBLE && cards.getChildCount() > 0);
        View card = cards.getChildAt(0);
        card.findViewById(R.id.cell_documents_company_textview_see_classification).performClick();
        RecyclerView rows = (RecyclerView) card.findViewById(R.id.cell_documents_company_recyclerview);
        waitFor(() -> rows.getAdapter() != null);
        // Lets the expansion finish before its height is read.
        SmartFoldersFragmentTest.frames(main, 800);
        assertEquals(8 * 25 + 10, rows.getHeight());
        assertEquals(Arrays.asList("Criação", "Autor", "Natureza", "Cliente", "Valor", "Parcelas", "Estado", "Etiquetas"),
                rows(rows, R.id.frag_document_preview_classification_historic_textview_title));
        // Values from index 1 skip the creation row, leaving author, nature and client.
        assertEquals(Arrays.asList("Ana Souza", "Nota fiscal", "Mercado Bom"),
                rows(rows, R.id.frag_document_preview_classification_historic_textview_description).subList(1, 4));
    }

    @Test
    public void shareOnACardGivesTheChooserTheShortLink() throws Exception {
        MainActivity main = signIn();
        RecyclerView cards = openFolder(main, 0);
        waitFor(() -> cards.getVisibility() == View.VISIBLE && cards.getChildCount() > 0);
        cards.getChildAt(1).findViewById(R.id.cell_documents_company_textview_share).performClick();
        // The short link is served by the same server, and only the tapped card's document is
        // logged as shared; the dialog shown meanwhile is closed again.
        assertTrue(sharedLink().startsWith(url()));
        assertEquals(Arrays.asList("Contrato de serviço"), sharedDocuments());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void longPressedCardsAreSharedTogether() throws Exception {
        MainActivity main = signIn();
        RecyclerView cards = openFolder(main, 0);
        waitFor(() -> cards.getVisibility() == View.VISIBLE && cards.getChildCount() > 2);
        // Long presses build a selection, which opens the contextual bar with its share item.
        cards.getChildAt(0).performLongClick();
        cards.getChildAt(2).performLongClick();
        clickAction(main, R.id.menu_contextual_share);
        sharedLink();
        // One share covers both selected documents, which are listed in server order.
        assertEquals(Arrays.asList("Contrato de locação", "Nota fiscal 1234"), sharedDocuments());
    }

    /** A folder query with two parts in braces is sent as it is. */
    @Test
    public void aFolderQueryWithBracesIsSentAsItIs() throws Exception {
        signIn();
        SmartFolder folder = new SmartFolder();
        folder.setQuery("+_nature:contrato -_name:{rascunho} -_name:{antigo}");
        // Calls the service directly and blocks for its answer, and a count of 2 is what the
        // server finds for the full query.
        assertEquals(2L, (long) new DocumentsSmartFolderService().getDocuments(folder, 0L, 15L).getResponse().getNumFound());
    }

    /** A card's holder, scrolled away, shows another card: neither a fetch started from it nor a cleared selection touch that one (issue 23 finds 3 and 17). */
    @Test
    public void recycledCardsTakeNoOtherCardsClassificationOrSelection() throws Exception {
        server = withScans(server, 17);
        MainActivity main = signIn();
        RecyclerView cards = openFolder(main, 1);
        waitFor(() -> cards.getVisibility() == View.VISIBLE && cards.getChildCount() > 0);
        RecyclerView.ViewHolder first = cards.findViewHolderForAdapterPosition(0);
        // One card's height is the scroll unit: four heights push this holder off screen and
        // rebind it to a later card while its fetch runs.
        int height = first.itemView.getHeight();
        first.itemView.findViewById(R.id.cell_documents_company_textview_see_classification).performClick();
        cards.scrollBy(0, 4 * height);
        int now = first.getAdapterPosition();
        assertTrue(now > 0);
        waitFor(() -> first.itemView.findViewById(R.id.cell_documents_company_progress_bar).getVisibility() == View.GONE);
        // After the fetch ends, the holder still shows the later card, and that card's
        // classification list has no adapter, so the late answer was dropped.
        assertEquals(now, first.getAdapterPosition());
        assertNull(((RecyclerView) first.itemView.findViewById(R.id.cell_documents_company_recyclerview)).getAdapter());

        // Selected, scrolled off and back into another holder, then deselected with the back key.
        cards.scrollToPosition(0);
        settle(10);
        // Card 0 is selected, scrolled six heights away so its holder can be reused, and then
        // brought back, possibly in another holder.
        cards.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        cards.scrollBy(0, 6 * height);
        cards.scrollToPosition(0);
        settle(10);
        // A full back press, down then up, ends the selection mode.
        main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(10);
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        // The card now at position 0 must show no selection, neither in its state nor in its
        // overlay.
        assertFalse(card.isSelected());
        assertEquals(View.GONE, card.findViewById(R.id.cell_documents_company_framelayout_item_select).getVisibility());
    }
}
