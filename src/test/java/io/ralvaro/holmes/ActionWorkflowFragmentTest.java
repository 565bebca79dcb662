/*
 * Drives the workflow-actions panel of a document preview against the local HolmesServer. A
 * document is reached by selecting its folder in SmartFoldersManager and opening its card, and the
 * workflow button then shows the actions list. Each test checks one branch: an action asking for a
 * comment, an action with fields, no actions at all, or a screen recreated mid-request. Results
 * are checked on the screen, in started intents and in the server's stored document.
 */
package io.ralvaro.holmes;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.ralvaro.holmes.fragments.CompanyDocumentsFragment;
import io.ralvaro.holmes.models.data.SmartFolder;
import io.ralvaro.holmes.models.managers.SmartFoldersManager;
import io.ralvaro.holmes.server.HolmesServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActionWorkflowFragmentTest extends PreviewTestCase {
    /**
     * Every action row shows its label on this button, so rows(actions, BUTTON) reads the action
     * names through it.
     */
    private static final int BUTTON = R.id.cell_action_workflow_button_action;

    @Test
    public void actionAskingForACommentIsSentToldAndTheFolderListRefreshes() throws Exception {
        DocumentPreviewActivity preview = openInFolder("Contratos em revisão", "Contrato de locação");
        RecyclerView actions = showActions(preview);
        assertEquals("Revisão", text(preview, R.id.frag_action_workflow_textview_title_step));
        assertEquals(asList("Enviar para aprovação", "Devolver ao autor"), rows(actions, BUTTON));

        // Position 1 is the second action, and clicking it opens a comment dialog titled with the
        // action instead of acting at once.
        actions.findViewHolderForAdapterPosition(1).itemView.findViewById(BUTTON).performClick();
        MaterialDialog comment = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Devolver ao autor", comment.getTitleView().getText().toString());
        comment.getInputEditText().setText("Falta a assinatura");
        // Confirming sends the action with the typed comment, and the toast awaited next marks the
        // answer.
        comment.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Ação executada".equals(ShadowToast.getTextOfLatestToast()));
        // Advances the main looper by two seconds, so work posted with a delay after the toast
        // runs before the refresh flag and the finishing state are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        HolmesServer.Document stored = stored("Contrato de locação");
        assertEquals("reproved", stored.workflowStatus);
        // The newest log entry is the last one, and it must record the action and the comment that
        // was sent.
        JsonNode entry = stored.log.get(stored.log.size() - 1);
        assertEquals("WORKFLOW_ACTION", entry.path("action").asText());
        assertEquals("Falta a assinatura", entry.path("details").path("comment").asText());
        assertTrue(CompanyDocumentsFragment.isRefreshList);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void actionWithFieldsOpensTheValidationScreen() throws Exception {
        DocumentPreviewActivity preview = openInFolder("Contratos em aprovação", "Contrato de serviço");
        RecyclerView actions = showActions(preview);
        assertEquals(asList("Aprovar", "Reprovar"), rows(actions, BUTTON));
        // The first action here carries properties, so instead of acting it starts the fields
        // screen; the extras carry the action's name, the document id and the action itself as
        // JSON.
        actions.findViewHolderForAdapterPosition(0).itemView.findViewById(BUTTON).performClick();
        Intent fields = shadowOf(preview).getNextStartedActivity();
        assertEquals(ValidationFieldsWorkflowActivity.class.getName(), fields.getComponent().getClassName());
        assertTrue(fields.getBooleanExtra(ValidationFieldsWorkflowActivity.VALIDATION_FIELDS_WORKFLOW_INTENT_KEY, false));
        assertEquals("Aprovar", fields.getStringExtra("ACTION_SELECTED_INTENT_KEY"));
        assertEquals(2L, fields.getLongExtra("DOCUMENT_ID_INTENT_KEY", 0));
        JsonNode action = new ObjectMapper().readTree(fields.getStringExtra("ACTION_WORKFLOW_INTENT_KEY"));
        assertEquals(3, action.path("id").asInt());
        assertEquals("Valor", action.path("properties").path(0).path("name").asText());
    }

    @Test
    public void aDocumentWithoutActionsIsToldAndLosesTheWorkflowButton() throws Exception {
        DocumentPreviewActivity preview = openInFolder("Contratos em revisão", "Nota fiscal 1234");
        tap(preview, R.id.activity_document_preview_button_workflow);
        waitFor(() -> "Não há ações para este documento".equals(ShadowToast.getTextOfLatestToast()));
        // The button is removed from the layout, not just hidden, and the spinner stays usable.
        assertEquals(null, preview.findViewById(R.id.activity_document_preview_button_workflow));
        assertTrue(preview.getSpinner().isEnabled());
    }

    /** Issue 22: the screen turned before the actions arrive; the first screen's answer finds it gone. */
    @Test
    public void turningTheScreenWhileTheActionsLoadLetsTheNewOneAnswer() throws Exception {
        DocumentPreviewActivity preview = openInFolder("Contratos em revisão", "Nota fiscal 1234");
        click(preview, R.id.activity_document_preview_button_workflow);
        // The activity is recreated while the request started by the click is still unanswered, so
        // the toast and the missing button are checked on the new instance.
        DocumentPreviewActivity turned = previewController.recreate().get();
        waitFor(() -> "Não há ações para este documento".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, turned.findViewById(R.id.activity_document_preview_button_workflow));
    }

    /** Signs in, enters the folder as its row does, and opens the document's card. */
    private DocumentPreviewActivity openInFolder(String folder, String name) throws Exception {
        signIn();
        // The folder list comes straight from the server's quickAccess answer, and a title match
        // puts that folder in the singleton before the preview opens. If nothing matches, nothing
        // is selected here; if titles repeat, the last match is kept.
        for (SmartFolder f : new ObjectMapper().readValue(api("quickAccess"), SmartFolder[].class)) {
            if (f.getTitle().equals(folder)) SmartFoldersManager.getInstance().setFolderSelected(f);
        }
        return openPreview(name);
    }

    private static RecyclerView showActions(DocumentPreviewActivity preview) throws Exception {
        // The button must be showing before the tap. The first wait covers the list being attached
        // and given an adapter, and the second covers its first row being bound, so callers can
        // read holders straight away.
        assertNotEquals(View.GONE, preview.findViewById(R.id.activity_document_preview_button_workflow).getVisibility());
        tap(preview, R.id.activity_document_preview_button_workflow);
        waitFor(() -> preview.findViewById(R.id.frag_recyclerview) != null
                && ((RecyclerView) preview.findViewById(R.id.frag_recyclerview)).getAdapter() != null);
        RecyclerView actions = preview.findViewById(R.id.frag_recyclerview);
        waitFor(() -> actions.findViewHolderForAdapterPosition(0) != null);
        return actions;
    }
}
