/*
 * Robolectric tests of the search screen, started from the toolbar search item either on the
 * folder list or inside a folder. openSearch checks the started intent and launches it by hand,
 * and submit sends the text as a submitted query. submit then waits until result cards or a dialog
 * appear, so a search with no result does not hang. The tests check the hint, results, the
 * recent-search list that replaces results when the text changes, paging up to numFound, and the
 * five-entry history. The rows() used here reads only laid-out children, which the tall h1200dp
 * configuration keeps numerous.
 */
package io.ralvaro.holmes;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.ralvaro.holmes.adapters.CompanyDocumentsAdapter;
import io.ralvaro.holmes.fragments.CompanyDocumentsFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

import static io.ralvaro.holmes.CompanyDocumentsFragmentTest.clickAction;
import static io.ralvaro.holmes.CompanyDocumentsFragmentTest.names;
import static io.ralvaro.holmes.SmartFoldersFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search over all documents or inside a folder; its history and paging. */
@Config(qualifiers = "h1200dp")
public class SearchDocumentsActivityTest extends HolmesTestCase {

    /** The search screen that the search item of the current screen's toolbar starts. */
    static SearchDocumentsActivity openSearch(MainActivity main) throws Exception {
        clickAction(main, R.id.menu_search);
        // Robolectric does not start the intent by itself, so it is read from the shadow and
        // launched with its extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchDocumentsActivity.class.getName(), intent.getComponent().getClassName());
        SearchDocumentsActivity search = launch(SearchDocumentsActivity.class, intent).get();
        // The search view is null until the activity has set it up, so the test waits for it.
        waitFor(() -> search.getSearchView() != null);
        return search;
    }

    static RecyclerView list(SearchDocumentsActivity search) {
        return (RecyclerView) search.findViewById(R.id.activity_search_documents_recyclerview);
    }

    /** Submits the text as the keyboard's search key does and waits for the result cards. */
    static RecyclerView submit(SearchDocumentsActivity search, String text) throws Exception {
        search.getSearchView().setQuery(text, true);
        RecyclerView list = list(search);
        // The first wait is for the results adapter to replace the history one, and the second is
        // for its rows to be laid out. Either wait ends early once a dialog is shown.
        waitFor(() -> list.getAdapter() instanceof CompanyDocumentsAdapter
                || ShadowDialog.getLatestDialog() != null);
        waitFor(() -> list.getChildCount() > 0 || ShadowDialog.getLatestDialog() != null);
        return list;
    }

    static SearchDocumentsActivity searchFromFolders(MainActivity main) throws Exception {
        SmartFoldersFragmentTest.openFolders(main, R.id.navigation_drawer_smart_folders);
        return openSearch(main);
    }

    @Test
    public void searchesAllDocumentsAndReusesTheHistory() throws Exception {
        SearchDocumentsActivity search = searchFromFolders(signIn());
        SearchView view = search.getSearchView();
        // With no folder entered, the hint names all documents.
        assertEquals("Buscar em todos os documentos", view.getQueryHint().toString());

        // Leading and trailing spaces and capitals are used here, and the history below holds
        // "fiscal". So the saved text is trimmed and lowercased.
        RecyclerView list = submit(search, " Fiscal ");
        assertEquals(Arrays.asList("Nota fiscal 1234", "Contrato de locação"),
                rows(list, R.id.cell_documents_company_textview_name_document));

        // A new text brings the history back; its row searches again.
        view.setQuery("x", false);
        // The two children are the "Últimas buscas" header and the single saved search.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Últimas buscas", "fiscal"), rows(list, R.id.cell_search_documents_textview_search));
        // Child 1 is the saved search, since child 0 is the header.
        list.getChildAt(1).performClick();
        waitFor(() -> list.getAdapter() instanceof CompanyDocumentsAdapter && list.getChildCount() > 0);
        assertEquals(Arrays.asList("Nota fiscal 1234", "Contrato de locação"),
                rows(list, R.id.cell_documents_company_textview_name_document));
    }

    @Test
    public void noResultShowsTheDialogThenTheHistory() throws Exception {
        SearchDocumentsActivity search = searchFromFolders(signIn());
        RecyclerView list = submit(search, "orçamento");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(search.getString(R.string.message_error_dialog_search_title),
                ((TextView) dialog.findViewById(R.id.message_error_dialog_textview_title)).getText().toString());
        // The positive button closes the dialog, and the history comes back holding the failed
        // search too.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Últimas buscas", "orçamento"), rows(list, R.id.cell_search_documents_textview_search));
    }

    /** Issue 9 item 4: the hint named "null" for a folder whose title is not a quick-access key. */
    @Test
    public void searchInsideAFolderNamesItInTheHintAndKeepsToIt() throws Exception {
        MainActivity main = signIn();
        RecyclerView folders = SmartFoldersFragmentTest.openFolders(main, R.id.navigation_drawer_smart_folders);
        // Row 5 is "Notas fiscais" in the folder order asserted in SmartFoldersFragmentTest.
        folders.getChildAt(5).performClick();
        waitFor(() -> shown(main) instanceof CompanyDocumentsFragment);
        RecyclerView cards = (RecyclerView) shown(main).getView().findViewById(R.id.frag_recyclerview);
        // The test waits for the folder's cards, so the folder is fully entered before search is
        // opened.
        waitFor(() -> cards.getChildCount() > 0);
        SearchDocumentsActivity search = openSearch(main);
        assertEquals("Buscar em Notas fiscais", search.getSearchView().getQueryHint().toString());

        // "Mercado Bom" is also the client of a contract, which is not in this folder.
        RecyclerView list = submit(search, "mercado");
        assertEquals(Arrays.asList("Nota fiscal 1234"), rows(list, R.id.cell_documents_company_textview_name_document));
    }

    /**
     * Pages of 15: the next one starts after those loaded, up to numFound. A short result before,
     * all of it in view at once, does not stop it (issue 14 item 1).
     */
    @Test
    public void resultsLoadPageAfterPageUpToNumFoundEvenAfterAShortResult() throws Exception {
        server = CompanyDocumentsFragmentTest.withScans(server, 17);
        SearchDocumentsActivity search = searchFromFolders(signIn());
        // A short two-result search comes first, and it must not stop paging for the next search.
        assertEquals(2, submit(search, "fiscal").getAdapter().getItemCount());
        RecyclerView list = submit(search, "Digitalização");
        // The first page holds 15 rows. Scrolling to the end loads the rest, up to numFound, which
        // is 18 here.
        assertEquals(15, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 18);
        // A set size of 18 shows that no row was loaded twice across pages.
        assertEquals(18, new HashSet<>(names(list)).size());
        assertEquals("Digitalização 1", names(list).get(17));
    }

    /** SearchHistoryDbHelper: the five newest searches, a repeated one moved to the top. */
    @Test
    public void historyListsTheFiveNewestSearchesOnce() throws Exception {
        SearchDocumentsActivity search = searchFromFolders(signIn());
        // Seven searches give six distinct texts once "Contrato" counts as "contrato". The five
        // newest are kept with the repeat moved to the top, so "ana" drops out.
        for (String text : new String[]{"ana", "bruno", "contrato", "nota", "mercado", "padaria", "Contrato"}) {
            submit(search, text);
            // Searches with no result leave a dialog. Dismissing it and resetting ShadowDialog
            // makes the next submit wait for its own results instead of returning on the old
            // dialog.
            if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().dismiss();
            ShadowDialog.reset();
        }
        RecyclerView list = list(search);
        // Empty text shows the history: the header plus five rows.
        search.getSearchView().setQuery("", false);
        waitFor(() -> list.getChildCount() == 6);
        assertEquals(Arrays.asList("Últimas buscas", "contrato", "padaria", "mercado", "nota", "bruno"),
                rows(list, R.id.cell_search_documents_textview_search));
    }
}
