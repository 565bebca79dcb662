/*
 * Tests the list of documents waiting for workflow approval in the main screen. It covers what
 * each row shows, a tap opening the preview in workflow mode, paging on scroll, the empty and
 * no-connection messages, and a page asked past the end. Data comes from the test server loaded
 * from the stub JSON. The fragment is put into the main screen's container, and the tests poll
 * until its list has an adapter.
 */
package io.ralvaro.holmes;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.ralvaro.holmes.fragments.DocumentsToApproveWorkflowFragment;
import io.ralvaro.holmes.interfaces.IServiceResponse;
import io.ralvaro.holmes.models.data.Doc;
import io.ralvaro.holmes.models.data.DocumentsSmartFolder;
import io.ralvaro.holmes.rest.DocumentsToApproveWorkflowService;
import io.ralvaro.holmes.server.HolmesServer;

import org.junit.Test;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DocumentsToApproveWorkflowFragmentTest extends PreviewTestCase {
    /**
     * The view holding each row's document name, used to read names back in row order.
     */
    private static final int NAME = R.id.cell_documents_workflow_textview_name_document;

    @Test
    public void listsTheDocumentsToApproveWithNatureAndStepAndATapOpensThePreview() throws Exception {
        MainActivity main = signIn();
        RecyclerView list = showDocumentsToApprove(main);
        assertEquals("Workflow", main.getSupportActionBar().getTitle().toString());
        assertEquals(asList("Contrato de serviço", "Contrato de locação"), rows(list, NAME));
        assertEquals(asList("Contrato", "Contrato"), rows(list, R.id.cell_documents_workflow_textview_nature));
        assertEquals(asList("Aprovação - Contrato", "Revisão - Contrato"), rows(list, R.id.cell_documents_workflow_textview_status_workflow));

        // Row 1 is the second document. The preview learns it through the "preview" extra and
        // through the Doc singleton, which the tap fills before starting the activity.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(DocumentPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("1", preview.getStringExtra("preview"));
        assertTrue(preview.getBooleanExtra("workflow", false));
        assertEquals("Contrato de locação", Doc.getInstance().getName());
    }

    /** Issue 9 item 2: the next page starts at the number of documents already loaded. */
    @Test
    public void scrollingToTheEndAppendsTheNextPageWithoutRepeats() throws Exception {
        // The stub data is copied with fifteen more documents in the review step. Together with
        // the two already awaiting approval that makes 17, more than one page.
        ObjectNode data = (ObjectNode) new ObjectMapper().readTree(new File("stubs/server/holmes-server.json"));
        for (int i = 1; i <= 15; i++) {
            ((ArrayNode) data.get("documents")).addObject().put("name", String.format("Contrato %02d", i)).put("natureId", 1)
                    .put("author", "ana").put("uploadDate", String.format("2024-05-%02dT10:00:00Z", i)).put("step", "revisao");
        }
        File file = File.createTempFile("holmes-server", ".json");
        file.deleteOnExit();
        new ObjectMapper().writeValue(file, data);
        // The old server is stopped before the field points at the new one, since only the field's
        // server is stopped after the test.
        server.stop();
        server = HolmesServer.start(0, file);

        RecyclerView list = showDocumentsToApprove(signIn());
        // The first page holds 15 rows, and scrolling to the end asks from 15 and gets the 2 left.
        // So 17 names, all different, prove the second page neither repeats nor skips.
        assertEquals(15, list.getAdapter().getItemCount());
        // Scrolling on at the end while the next page loads asks for it once (issue 22).
        assertEquals(1, pageRequestsWhileScrollingOnAtTheEnd(list));
        waitFor(() -> list.getAdapter().getItemCount() > 15);
        List<String> names = rows(list, NAME);
        assertEquals(17, names.size());
        assertEquals(17, new HashSet<>(names).size());
    }

    @Test
    public void noDocumentsOrNoConnectionIsSaid() throws Exception {
        MainActivity main = signIn();
        // With no workflow status left on any document, nothing awaits approval.
        for (HolmesServer.Document d : server.documents()) d.workflowStatus = null;
        show(main);
        waitFor(() -> "Nenhum documento para aprovar".equals(text(main, R.id.failure_feedback_textview)));
        // Clearing the active network makes the app see no connection on the next load.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        show(main);
        waitFor(() -> "Sem conexão com a internet".equals(text(main, R.id.failure_feedback_textview)));
    }

    /** A page asked from past the last document, as when documents left the list meanwhile, comes back empty. */
    @Test
    public void aPageFromPastTheLastDocumentComesBackEmpty() throws Exception {
        signIn();
        // A one-element array lets the anonymous callback hand its result out, since a captured
        // local must stay effectively final.
        final DocumentsSmartFolder[] page = new DocumentsSmartFolder[1];
        new DocumentsToApproveWorkflowService().getDocumentsToApprove(15L, 2L, new IServiceResponse<DocumentsSmartFolder>() {
            @Override
            public void onSuccess(DocumentsSmartFolder result) {
                page[0] = result;
            }

            @Override
            public void onError(String message) {
            }
        });
        waitFor(() -> page[0] != null);
        // numFound still counts the 2 documents awaiting approval, while the page itself is empty.
        assertEquals(2L, (long) page[0].getResponse().getNumFound());
        assertTrue(page[0].getResponse().getDocs().isEmpty());
    }

    /**
     * The commit runs later on the main looper, so callers must wait before looking for the list.
     */
    private static void show(MainActivity main) {
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.holmes_fragment_container, new DocumentsToApproveWorkflowFragment()).commit();
    }

    private static RecyclerView showDocumentsToApprove(MainActivity main) throws Exception {
        show(main);
        // Both the view and its adapter are awaited, since the list can be in place before it has
        // an adapter.
        waitFor(() -> main.findViewById(R.id.frag_recyclerview) != null
                && ((RecyclerView) main.findViewById(R.id.frag_recyclerview)).getAdapter() != null);
        return main.findViewById(R.id.frag_recyclerview);
    }
}
