/*
 * Robolectric tests of the main screen's navigation drawer and of signing out. The static helpers
 * tap the toolbar's navigation button or a drawer row, then call settle() so that posted fragment
 * work and the drawer animation run before the next check. The first test walks every drawer entry
 * and the up arrow of a sub-screen. The second seeds every kind of session state, then checks that
 * the exit row wipes it all and restarts at the login with a cleared task.
 */
package io.ralvaro.holmes;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import io.ralvaro.holmes.fragments.AboutFragment;
import io.ralvaro.holmes.fragments.ChooserDocumentTypeFragment;
import io.ralvaro.holmes.fragments.CreateDocumentFragment;
import io.ralvaro.holmes.fragments.SmartFoldersFragment;
import io.ralvaro.holmes.fragments.SyncFragment;
import io.ralvaro.holmes.models.builders.DocumentBuilder;
import io.ralvaro.holmes.models.data.ClassificationDAO;
import io.ralvaro.holmes.models.data.Preview;
import io.ralvaro.holmes.models.data.User;
import io.ralvaro.holmes.models.managers.SmartFoldersManager;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends HolmesTestCase {

    static void settle() {
        // One second of main-looper time lets posted fragment commits and drawer movement finish,
        // so callers see the new screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the toolbar's navigation button (drawer icon or up arrow). */
    static void tapNavigation(MainActivity main) {
        Toolbar toolbar = main.getMyToolbar();
        // The navigation button is found as the toolbar's ImageButton child, and every such child
        // is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        settle();
    }

    /** Opens the drawer and taps the row with that id. */
    static void drawer(MainActivity main, int rowId) {
        tapNavigation(main);
        // The row is looked up from the activity, so the drawer must already be open, which
        // tapNavigation above ensures.
        main.findViewById(rowId).performClick();
        settle();
    }

    @Test
    public void drawerShowsTheUserAndOpensEachScreen() throws Exception {
        final MainActivity main = signIn();
        assertEquals("acme", text(main, R.id.navigation_drawer_header_textview_name_company));
        assertEquals("Ana Souza", text(main, R.id.navigation_drawer_header_textview_name_user));
        assertEquals("ana@acme.example", text(main, R.id.navigation_drawer_header_textview_email));
        // The document type chooser is the screen shown right after sign-in.
        assertTrue(shown(main) instanceof ChooserDocumentTypeFragment);

        tapNavigation(main);
        assertEquals("Sobre", ((TextView) main.findViewById(R.id.navigation_drawer_about)
                .findViewById(R.id.cell_navigation_drawer_items_textview_title_item)).getText().toString());
        main.onBackPressed();
        settle();

        drawer(main, R.id.navigation_drawer_smart_folders);
        // The smart-folder and workflow rows open the same fragment class, told apart only by its
        // isWorkFlow flag.
        assertFalse(((SmartFoldersFragment) shown(main)).isWorkFlow);
        drawer(main, R.id.navigation_drawer_workflow);
        assertTrue(((SmartFoldersFragment) shown(main)).isWorkFlow);
        drawer(main, R.id.navigation_drawer_documents_sent);
        assertTrue(shown(main) instanceof SyncFragment);
        drawer(main, R.id.navigation_drawer_about);
        assertTrue(shown(main) instanceof AboutFragment);
        drawer(main, R.id.navigation_drawer_submit_documents);
        assertTrue(shown(main) instanceof ChooserDocumentTypeFragment);

        // A sub-screen on the stack turns the drawer icon into an up arrow that goes back.
        ((RecyclerView) shown(main).getView()).getChildAt(0).performClick();
        settle();
        assertTrue(shown(main) instanceof CreateDocumentFragment);
        // DISPLAY_HOME_AS_UP is tested with a mask, because the other display options share the
        // same int.
        assertTrue((main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        tapNavigation(main);
        assertTrue(shown(main) instanceof ChooserDocumentTypeFragment);
        // An empty back stack and a cleared bit show that the up tap popped the one entry and
        // brought the drawer icon back.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue((main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0);
    }

    @Test
    public void exitClearsTheSessionAndShowsTheLogin() throws Exception {
        MainActivity main = signIn();
        // Waits until the folders are loaded, so the exit has a non-empty folder list to clear.
        waitFor(() -> SmartFoldersManager.getInstance().smartFolders(false).size() > 0);
        // Seeds each store the exit must wipe: the BADGE preferences, the DocumentBuilder
        // singleton's page previews and a cached ClassificationDAO row.
        main.getSharedPreferences("BADGE", 0).edit().putLong("count", 2).commit();
        DocumentBuilder.initialize(io.ralvaro.holmes.enums.DocumentType.PDF, main);
        DocumentBuilder.getInstance(main).addPagePreview(new Preview("/pagina.jpg"));
        ClassificationDAO cached = new ClassificationDAO();
        cached.setJson("{}");
        cached.save();

        drawer(main, R.id.navigation_drawer_exit);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK drops the old task, so back from the login cannot return to the
        // signed-out main screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(0, User.count(User.class));
        assertEquals(0, ClassificationDAO.count(ClassificationDAO.class));
        // The SmartFoldersManager singleton outlives the activity, so its list is checked
        // separately from the database tables.
        assertEquals(0, SmartFoldersManager.getInstance().smartFolders(false).size());
        assertEquals(0, (int) DocumentBuilder.getInstance(main).previewCount());
        assertTrue(main.getSharedPreferences("BADGE", 0).getAll().isEmpty());
    }
}
