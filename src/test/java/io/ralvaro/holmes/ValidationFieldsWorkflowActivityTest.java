/*
 * Runs a workflow action from the field validation screen against the test server and reads back
 * what the server stored. The first test edits the server fixture so the action also asks for a
 * comment, and restarts the server on the edited copy. It then fetches the action through
 * ActionWorkflowService, hands it to the screen as JSON, fills the fields and confirms. The second
 * test calls requestActionSelected directly with a comment full of special characters. Both check
 * the stored field values and the last entry of the document's log.
 */
package io.ralvaro.holmes;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.clans.fab.FloatingActionButton;

import io.ralvaro.holmes.interfaces.IServiceResponse;
import io.ralvaro.holmes.models.data.ActionWorkflow;
import io.ralvaro.holmes.rest.ActionWorkflowService;
import io.ralvaro.holmes.server.HolmesServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static io.ralvaro.holmes.ClassifyDocumentFragmentTest.field;
import static io.ralvaro.holmes.ClassifyDocumentFragmentTest.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ValidationFieldsWorkflowActivityTest extends HolmesTestCase {

    /**
     * Issue 9 item 1: an action with fields and a comment ran in workflow mode; the comment must
     * reach the server as the message, not be taken for a field.
     */
    @Test
    public void actionWithFieldsAndCommentIsProcessedWithTheCommentAsMessage() throws Exception {
        // The server's workflow, its "Aprovar" action (fields Valor and Vencimento) asking for a comment too.
        ObjectMapper mapper = new ObjectMapper();
        JsonNode data = mapper.readTree(new File("stubs/server/holmes-server.json"));
        ((ObjectNode) data.at("/workflow/steps/1/actions/0")).put("comment", true);
        // The edited tree goes to a temp file that is removed when the JVM exits, so the fixture
        // file on disk is never changed.
        File file = File.createTempFile("holmes-server", ".json");
        file.deleteOnExit();
        mapper.writeValue(file, data);
        server.stop();
        // The field is replaced so that server.documents() below reads the restarted server.
        server = HolmesServer.start(0, file);
        MainActivity main = signIn();

        // The actions of "Contrato de serviço" (id 2, step aprovacao), as the workflow screen gets them.
        final ActionWorkflow[] action = new ActionWorkflow[1];
        new ActionWorkflowService().getActionWorkflow(2L, new IServiceResponse<List<ActionWorkflow>>() {
            @Override
            public void onSuccess(List<ActionWorkflow> actions) {
                action[0] = actions.get(0);
            }

            @Override
            public void onError(String message) {
            }
        });
        waitFor(() -> action[0] != null);
        assertEquals("Aprovar", action[0].getName());
        // The action travels as its Jackson JSON text. Apart from the mode flag, the keys are
        // written as literal strings.
        Intent intent = new Intent(main, ValidationFieldsWorkflowActivity.class)
                .putExtra(ValidationFieldsWorkflowActivity.VALIDATION_FIELDS_WORKFLOW_INTENT_KEY, true)
                .putExtra("ACTION_SELECTED_INTENT_KEY", action[0].getName())
                .putExtra("DOCUMENT_ID_INTENT_KEY", 2L)
                .putExtra("ACTION_WORKFLOW_INTENT_KEY", mapper.writeValueAsString(action[0]));
        final ValidationFieldsWorkflowActivity screen = launch(ValidationFieldsWorkflowActivity.class, intent).get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.frag_recyclerview);
        // Three items: the two fields of the action plus the comment, which comes last, as its
        // hint shows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("Aprovar", screen.getSupportActionBar().getTitle());
        // The screen shows the amount with a decimal comma, while the server stores it as 820.50
        // with a point.
        assertEquals("820,50", field(list, 0).getEditText().getText().toString());
        assertEquals("Comentário", field(list, 2).getHint().toString());

        // Month argument 5 is stored as 06, so pickDate counts months from zero, as the Android
        // date picker does.
        pickDate(screen, list, 1, 2024, 5, 30);
        field(list, 2).getEditText().setText("Valores conferidos");
        FloatingActionButton confirm = (FloatingActionButton) screen.findViewById(R.id.frag_floating_button);
        assertFalse(confirm.isHidden());
        confirm.performClick();
        waitFor(screen::isFinishing);
        assertEquals("Ação executada", ShadowToast.getTextOfLatestToast());

        // Index 1 is the second document the server holds. Its status, field values and last log
        // entry show what the action sent.
        HolmesServer.Document document = server.documents().get(1);
        assertEquals("approved", document.workflowStatus);
        assertEquals(Arrays.asList("820.50"), document.values.get(2L));
        assertEquals(Arrays.asList("20240630"), document.values.get(3L));
        JsonNode details = document.log.get(document.log.size() - 1).get("details");
        assertEquals("Aprovar", details.get("name").asText());
        // The comment arrives in the log details, not among the field values.
        assertEquals("Valores conferidos", details.get("comment").asText());
    }

    /** A comment holding an ampersand, a hash and braces reaches the server whole. */
    @Test
    public void commentWithAmpersandHashAndBracesReachesTheServerWhole() throws Exception {
        signIn();
        MultiValueMap<String, Object> fields = new LinkedMultiValueMap<>();
        fields.add("2", "820.50");
        fields.add("3", "20240630");
        // The call returns its outcome directly instead of through a callback, so no wait is
        // needed. Field keys 2 and 3 are the ids the first test reads back as amount and date.
        assertTrue(new ActionWorkflowService().requestActionSelected(fields, 2L, 3L, "Pago & conferido #2 {ok}"));
        HolmesServer.Document document = server.documents().get(1);
        // The ampersand, hash and braces have meaning in query strings, fragments and Spring URI
        // templates; the comment must still come back unchanged.
        assertEquals("Pago & conferido #2 {ok}", document.log.get(document.log.size() - 1).get("details").get("comment").asText());
    }
}
