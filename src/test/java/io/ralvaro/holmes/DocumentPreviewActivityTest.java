/*
 * Opens DocumentPreviewActivity for a named document through the PreviewTestCase helpers and
 * checks its three spinner tabs: page images with a strip of pages, classification rows, and
 * history. It also covers the comment dialog and the offline messages. Tabs are switched with the
 * spinner, and each check waits until the chosen tab's content is laid out. stored(name).log is
 * read as a JSON array whose last entry records the latest action on the document.
 */
package io.ralvaro.holmes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DocumentPreviewActivityTest extends PreviewTestCase {
    /**
     * View ids of the title and description in each classification row, passed to rows() to read
     * that view from every row.
     */
    private static final int TITLE = R.id.frag_document_preview_classification_historic_textview_title;
    private static final int DESCRIPTION = R.id.frag_document_preview_classification_historic_textview_description;

    @Test
    public void showsThePageImagesWithAStripOfPages() throws Exception {
        signIn();
        DocumentPreviewActivity preview = openPreview("Contrato de locação");
        waitForFirstPage(preview);
        assertEquals("Contrato de locação", preview.getSupportActionBar().getTitle().toString());
        assertEquals(2, ((ListView) preview.findViewById(R.id.frag_document_preview_image_recyclerview)).getAdapter().getCount());
        // Opening the preview appends a PREVIEW action to the document's log.
        assertEquals("PREVIEW", last(stored("Contrato de locação").log).path("action").asText());
        ViewPager strip = preview.findViewById(R.id.frag_document_preview_image_viewpager);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(2, strip.getAdapter().getCount());
        // The workflow button stays hidden for this document.
        assertEquals(View.GONE, preview.findViewById(R.id.activity_document_preview_button_workflow).getVisibility());
    }

    @Test
    public void classificationTabListsCreationAuthorNatureAndValues() throws Exception {
        signIn();
        DocumentPreviewActivity preview = openPreview("Contrato de locação");
        RecyclerView list = tab(preview, 1);
        // Rows come in a fixed order from creation and author through to the tags, which are
        // joined with a comma.
        assertEquals(asList("Criação", "Autor", "Natureza", "Cliente", "Valor", "Vencimento", "Estado", "Cidade", "Etiquetas"),
                rows(list, TITLE));
        assertEquals(asList("10/01/2024", "Ana Souza", "Contrato", "Mercado Bom", "1500,00", "01/02/2024", "SP", "Campinas", "Urgente, fiscal"),
                rows(list, DESCRIPTION));
    }

    @Test
    public void commentIsSentToldAndShownInTheHistory() throws Exception {
        signIn();
        DocumentPreviewActivity preview = openPreview("Nota fiscal 1234");
        tap(preview, R.id.activity_document_preview_button_comment);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The typed comment must then appear in the toast, in the last log entry and as the top
        // history row.
        dialog.getInputEditText().setText("Conferido com o fornecedor");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Comentário adicionado".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Conferido com o fornecedor", last(stored("Nota fiscal 1234").log).path("details").path("comment").asText());
        RecyclerView list = tab(preview, 2);
        assertEquals("Comentário", rows(list, R.id.cell_document_historic_textview_title).get(0));
        assertEquals("Conferido com o fornecedor", rows(list, R.id.cell_document_historic_textview_description).get(0));
    }

    @Test
    public void offlineTabsAndShareSayThereIsNoConnection() throws Exception {
        signIn();
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DocumentPreviewActivity preview = openPreview("Contrato de locação");
        assertEquals("Não foi possível carregar as imagens. Verifique sua conexão.",
                text(preview, R.id.frag_document_preview_image_textview_failure_feedback));
        for (int tab = 1; tab <= 2; tab++) {
            preview.getSpinner().setSelection(tab);
            // Waiting for the spinner to be enabled again keeps each check from reading the
            // message left by the previous tab.
            waitFor(() -> preview.getSpinner().isEnabled());
            assertEquals("Não foi possível carregar os dados", text(preview, R.id.frag_document_preview_image_textview_failure_feedback));
        }
        tap(preview, R.id.activity_document_preview_button_share);
        assertEquals("Sem conexão com a internet", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Selects the tab and waits until its RecyclerView exists and has an adapter; before that,
     * findViewById may return null or a list with no adapter.
     */
    private static RecyclerView tab(DocumentPreviewActivity preview, int position) throws Exception {
        preview.getSpinner().setSelection(position);
        waitFor(() -> preview.findViewById(R.id.frag_recyclerview) != null
                && ((RecyclerView) preview.findViewById(R.id.frag_recyclerview)).getAdapter() != null);
        return preview.findViewById(R.id.frag_recyclerview);
    }

    /**
     * Waits until the first page cell shows a drawable, that is, until its image has loaded.
     */
    private static void waitForFirstPage(DocumentPreviewActivity preview) throws Exception {
        final ListView pages = preview.findViewById(R.id.frag_document_preview_image_recyclerview);
        waitFor(() -> pages.getChildCount() > 0
                && ((ImageView) pages.getChildAt(0).findViewById(R.id.frag_document_preview_image_cell_imageview)).getDrawable() != null);
    }

    /**
     * Returns the last element of the JSON array; the log must hold at least one entry.
     */
    private static JsonNode last(JsonNode log) {
        return log.get(log.size() - 1);
    }
}
