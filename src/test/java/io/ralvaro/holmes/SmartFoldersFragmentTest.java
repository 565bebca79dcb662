/*
 * Robolectric tests of the smart-folder and workflow lists and of the workflow badge in the
 * drawer. Real view animations are on during each test, so the helpers advance the clock and draw
 * the decor view frame by frame (frames). They also build a pull gesture for the
 * SwipeRefreshLayout (pullDown) and open the drawer through the toolbar button. The tests change
 * the server's stored documents, stop the server or drop the network, then check that lists,
 * counts, the badge and the manager's request flag follow.
 */
package io.ralvaro.holmes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import io.ralvaro.holmes.fragments.SmartFoldersFragment;
import io.ralvaro.holmes.models.managers.SmartFoldersManager;
import io.ralvaro.holmes.server.HolmesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The smart folders and workflow screens opened from the drawer; the drawer badge. */
@Config(qualifiers = "h1200dp")
public class SmartFoldersFragmentTest extends HolmesTestCase {

    @Before
    public void freshApp() throws Exception {
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void stopAnimations() {
        // Turned off after each test, so other classes keep the default shadow behaviour.
        ShadowView.setUseRealViewAnimations(false);
    }

    /** Taps a drawer row and waits for the folder list it opens. */
    static RecyclerView openFolders(MainActivity main, int row) throws Exception {
        click(main, row);
        waitFor(() -> shown(main) instanceof SmartFoldersFragment);
        RecyclerView list = (RecyclerView) shown(main).getView().findViewById(R.id.frag_recyclerview);
        // The test waits for laid-out children, because rows() reads only those.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * Only the laid-out children are read, so rows off screen are missing. The tall h1200dp
     * configuration keeps all eight folders in view.
     */
    static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static int icon(RecyclerView list, int row) {
        ImageView icon = (ImageView) list.getChildAt(row).findViewById(R.id.cell_smart_folders_imageview_folder);
        // The drawable's source resource id identifies which icon the row shows.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Lets the screen draw frames for a while, as a device does, so drawn animations run. */
    static void frames(Activity activity, int millis) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The private View.mAttachInfo field and its mDrawingTime are set by reflection, so each
        // drawn frame uses the advanced clock.
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(decor);
        Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        // The canvas matches the decor view's size. createBitmap throws if the width or height is
        // zero.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Each step is 16 ms, about one 60 Hz frame, so 800 ms gives 50 idle-then-draw steps.
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawingTime.setLong(info, SystemClock.uptimeMillis());
            decor.draw(canvas);
        }
    }

    /** A finger pulling the view down by 600 px. */
    static void pullDown(Activity activity, View view) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10 and moves in 20 px steps to 600, with event times t+y ms.
        // It lifts at t+700, and 800 ms of frames follow so the refresh can start.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        frames(activity, 800);
    }

    /** The toolbar's drawer button, then the drawer's opening. */
    static void openDrawer(MainActivity main) throws Exception {
        for (int i = 0; i < main.getMyToolbar().getChildCount(); i++) {
            if (main.getMyToolbar().getChildAt(i) instanceof ImageButton) main.getMyToolbar().getChildAt(i).performClick();
        }
        frames(main, 800);
    }

    static View workflowBadge(MainActivity main) {
        // The badge is found by its tag from the decor view, wherever it sits in the drawer.
        return main.getWindow().getDecorView().findViewWithTag("RELATIVE_LAYOUT_NOTIFICATION1");
    }

    static String badgeText(MainActivity main) {
        return ((TextView) main.getWindow().getDecorView().findViewWithTag("BADGE1")).getText().toString();
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline sets no active network.
        shadowOf(cm).setActiveNetworkInfo(online ? cm.getActiveNetworkInfo() : null);
    }

    /** Moves a seed document, as a workflow action on the server would. */
    void finishWorkflow(String name) {
        for (HolmesServer.Document doc : server.documents()) {
            if (doc.name.equals(name)) {
                // Clearing the step and marking the document approved takes it out of the workflow
                // folders, and so out of the badge count.
                doc.workflowStep = null;
                doc.workflowStatus = "approved";
            }
        }
    }

    @Test
    public void listsTheFoldersWithTitlesIconsAndCountsAndRefreshesOnPull() throws Exception {
        MainActivity main = signIn();
        RecyclerView list = openFolders(main, R.id.navigation_drawer_smart_folders);

        assertEquals(main.getString(R.string.smart_folders_fragment), main.getMyToolbar().getTitle());
        assertEquals(Arrays.asList("Arquivos da empresa", "Arquivos não classificados", "Meus arquivos classificados",
                "Meus arquivos em aprovação", "Meus arquivos reprovados", "Notas fiscais", "Contratos em revisão",
                "Contratos em aprovação"), rows(list, R.id.cell_smart_folders_textview_name_folder));
        // Counts use singular, plural and "Nenhum arquivo" wording.
        assertEquals(Arrays.asList("3 arquivos", "1 arquivo", "2 arquivos", "1 arquivo", "Nenhum arquivo", "1 arquivo",
                "1 arquivo", "1 arquivo"), rows(list, R.id.cell_smart_folders_textview_number_documents));
        assertEquals(R.drawable.arquivos_da_empresa, icon(list, 0));
        assertEquals(R.drawable.meus_arquivos_reprovados, icon(list, 4));
        assertEquals(R.drawable.pasta_user, icon(list, 5));

        // Someone takes the classification off the invoice; a pull fetches the counts again.
        for (HolmesServer.Document doc : server.documents()) {
            // After the pull, row 5 ("Notas fiscais") must drop from one to none, and the first
            // two folders must read 2 and 2 instead of 3 and 1.
            if (doc.name.equals("Nota fiscal 1234")) doc.natureId = null;
        }
        pullDown(main, shown(main).getView().findViewById(R.id.frag_swipe_refresh));
        // The test polls until the new counts replace the old ones in the laid-out rows.
        waitFor(() -> rows(list, R.id.cell_smart_folders_textview_number_documents).get(5).equals("Nenhum arquivo"));
        assertEquals(Arrays.asList("2 arquivos", "2 arquivos"),
                rows(list, R.id.cell_smart_folders_textview_number_documents).subList(0, 2));
    }

    @Test
    public void offlineShowsTheNoConnectionMessage() throws Exception {
        MainActivity main = signIn();
        setOnline(false);
        click(main, R.id.navigation_drawer_smart_folders);
        waitFor(() -> shown(main) instanceof SmartFoldersFragment);
        View screen = shown(main).getView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.frag_document_preview_image_linearlayout_failure_feedback).getVisibility());
        assertEquals(main.getString(R.string.activity_document_preview_error_load_info_document_internet),
                ((TextView) screen.findViewById(R.id.frag_document_preview_image_textview_failure_feedback)).getText().toString());
        // The list is hidden while the failure message shows.
        assertEquals(View.GONE, screen.findViewById(R.id.frag_recyclerview).getVisibility());
        // A pull made offline stops its spinner (issue 22).
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.frag_swipe_refresh);
        pullDown(main, swipe);
        // A pull made offline must end with the spinner stopped.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void workflowListsOnlyWorkflowFolders() throws Exception {
        MainActivity main = signIn();
        RecyclerView list = openFolders(main, R.id.navigation_drawer_workflow);
        assertEquals(main.getString(R.string.frag_documents_to_approve_workflow_toolbar_title), main.getMyToolbar().getTitle());
        assertEquals(Arrays.asList("Contratos em revisão", "Contratos em aprovação"),
                rows(list, R.id.cell_smart_folders_textview_name_folder));
        assertEquals(Arrays.asList("1 arquivo", "1 arquivo"), rows(list, R.id.cell_smart_folders_textview_number_documents));
    }

    /** SmartFoldersManager: each opening of the drawer counts again; a count of 0 hides the badge. */
    @Test
    public void badgeFollowsTheServerEachTimeTheDrawerOpens() throws Exception {
        MainActivity main = signIn();
        // Eight folders loaded means the first fetch has finished before the server is changed.
        waitFor(() -> SmartFoldersManager.getInstance().smartFolders(false).size() == 8);

        // Each workflow folder holds one document. Finishing one leaves a badge of "1", and
        // finishing the other leaves 0, which hides the badge.
        finishWorkflow("Contrato de serviço");
        openDrawer(main);
        waitFor(() -> badgeText(main).equals("1"));
        assertEquals(View.VISIBLE, workflowBadge(main).getVisibility());

        finishWorkflow("Contrato de locação");
        // Back closes the drawer, and the frames let it finish closing, so the next opening is a
        // new one that counts again.
        main.onBackPressed();
        frames(main, 800);
        openDrawer(main);
        waitFor(() -> workflowBadge(main).getVisibility() == View.GONE);
        assertEquals(0L, (long) SmartFoldersManager.getInstance().countDocumentsToApprove());
    }

    /** SmartFoldersManager: a failed refresh does not keep the later ones from being made. */
    @Test
    public void failedRefreshLeavesTheNextOnePossible() throws Exception {
        MainActivity main = signIn();
        waitFor(() -> SmartFoldersManager.getInstance().smartFolders(false).size() == 8);
        // With the server stopped, the refresh request fails.
        server.stop();
        SmartFoldersManager.getInstance().refreshSmartFolders(main, null);
        // The private isRequesting flag is read by reflection and must fall back to false after
        // the failure. A flag left true would stop later refreshes.
        Field requesting = SmartFoldersManager.class.getDeclaredField("isRequesting");
        requesting.setAccessible(true);
        waitFor(() -> !(Boolean) requesting.get(SmartFoldersManager.getInstance()));
    }
}
