/*
 * Checks the sent-documents list. Three records are saved straight into the database, one each in
 * Done, UploadError and Waiting, and each must show as a row with its name, placeholder icon,
 * status text and date. Tapping the failed row must queue it again and start the upload service.
 * Tapping the sent row must open its preview, and the toolbar close item must finish the activity.
 * An empty list must offer a dialog whose positive button leads to the document type chooser.
 */
package io.ralvaro.holmes;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.ralvaro.holmes.enums.DocumentType;
import io.ralvaro.holmes.enums.UploadStatus;
import io.ralvaro.holmes.fragments.ChooserDocumentTypeFragment;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.services.UploadDocumentService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SyncFragmentTest extends HolmesTestCase {

    /**
     * Builds on the queued record from the service test, then forces the state the upload service
     * would leave behind. Every status but Waiting gets the upload flag, and a failed record gets
     * error count 4, the count the service test reaches after one try and three retries. The fixed
     * creation date makes the date label predictable; GregorianCalendar months start at zero, so 2
     * is March.
     */
    private static Document document(DocumentType type, String name, UploadStatus status, String code) {
        Document document = UploadDocumentServiceTest.queue(type, name, "/" + name);
        document.setStatus(status);
        document.setUpload(status != UploadStatus.Waiting);
        document.setStatusCodeRequest(code);
        document.setErrorCount(status == UploadStatus.UploadError ? 4 : 0);
        document.setCreateDate(new GregorianCalendar(2024, 2, 5).getTime());
        document.save();
        return document;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position with no bound holder, so this
        // reaches only rows already laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    private static int icon(View row) {
        // Robolectric's drawable shadow records the resource the drawable was loaded from, so the
        // icon can be compared with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.card_status_image_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheDocumentsAndTapsRetryOrPreview() throws Exception {
        MainActivity main = signIn();
        // Takes the service start that signing in queued, so the check after the retry tap reads
        // the start made by that tap.
        shadowOf(app()).getNextStartedService();
        Document done = document(DocumentType.PDF, "Contrato", UploadStatus.Done, null);
        Document failed = document(DocumentType.Image, "Foto", UploadStatus.UploadError, "500");
        document(DocumentType.Video, "Video", UploadStatus.Waiting, null);

        MainActivityTest.drawer(main, R.id.navigation_drawer_documents_sent);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.activity_sync_recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        // Rows come in reverse of the order the records were saved: the last one, Video, is first.
        assertEquals("Video", label(row(list, 0), R.id.card_status_label_name));
        assertEquals(R.drawable.video_placeholder, icon(row(list, 0)));
        assertEquals("Aguardando envio", label(row(list, 0), R.id.card_status_label_status));
        assertEquals("Foto", label(row(list, 1), R.id.card_status_label_name));
        assertEquals(R.drawable.image_placeholder, icon(row(list, 1)));
        // The status code stored on the record is appended to the error text.
        assertEquals("Erro no envio - 500", label(row(list, 1), R.id.card_status_label_status));
        assertEquals(R.drawable.document_placeholder, icon(row(list, 2)));
        assertEquals("Enviado", label(row(list, 2), R.id.card_status_label_status));
        String date = label(row(list, 2), R.id.card_status_label_date);
        assertTrue(date, date.startsWith("Mar") && date.endsWith("05, 2024"));

        row(list, 1).performClick();
        // Reloaded so the check sees what the tap saved. The upload flag must be false again,
        // because the database helper picks the records still to send by that flag.
        Document retried = Document.findById(Document.class, failed.getId());
        assertEquals(UploadStatus.Waiting, retried.getStatus());
        assertEquals(0, (int) retried.getErrorCount());
        assertFalse(retried.getUpload());
        assertEquals(UploadDocumentService.ACTION_SERVICE_UPLOAD, shadowOf(app()).getNextStartedService().getAction());

        row(list, 2).performClick();
        // The sent row opens the preview screen instead of retrying; its extras carry the record
        // id as text and preview as the text 0.
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(DocumentPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(String.valueOf(done.getId()), preview.getStringExtra("id"));
        assertEquals("0", preview.getStringExtra("preview"));

        // The close item is offered and goes back (issue 22).
        main.getMyToolbar().getMenu().performIdentifierAction(R.id.menu_close, 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void emptyListOffersToSubmitADocument() throws Exception {
        MainActivity main = signIn();
        MainActivityTest.drawer(main, R.id.navigation_drawer_documents_sent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Nenhum documento enviado", ((TextView) dialog.findViewById(R.id.message_error_dialog_textview_title)).getText().toString());
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        MainActivityTest.settle();
        // settle runs first so that the fragment change started by the button has taken effect
        // before the shown fragment is read.
        assertTrue(shown(main) instanceof ChooserDocumentTypeFragment);
    }
}
