/*
 * Drives the upload service end to end against the test server. Documents are queued as the
 * classify step leaves them, and the service then runs with the intent that signing in started.
 * The sync list test reuses queue to build its records. One test follows a two-page PDF to the
 * server, into its list row and into the final notification. The other checks two failures: a page
 * that is no image ends in PdfError, and an image that cannot reach the stopped server ends in
 * UploadError after its retries.
 */
package io.ralvaro.holmes;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import io.ralvaro.holmes.enums.DocumentType;
import io.ralvaro.holmes.enums.UploadStatus;
import io.ralvaro.holmes.fragments.SyncFragment;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.models.managers.AuthManager;
import io.ralvaro.holmes.server.HolmesServer;
import io.ralvaro.holmes.services.UploadDocumentService;
import io.ralvaro.holmes.utils.DocumentUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.springframework.util.LinkedMultiValueMap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadDocumentServiceTest extends HolmesTestCase {

    /** A page image as the camera leaves it in the app's folder. */
    static String page(String name) throws Exception {
        // Writes a blank 40 by 60 PNG into the file DocumentUtil creates, so the PDF step has a
        // real image to place on a page.
        File file = DocumentUtil.createEmpty(name);
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /** A document queued as the classify step leaves it: Waiting, classified, of the user's company. */
    static Document queue(DocumentType type, String name, String... paths) {
        // Numbered keys reach the server as field values under the same number, as the first test
        // shows for key 1; natureId is sent apart as the nature.
        LinkedMultiValueMap<String, Object> classification = new LinkedMultiValueMap<>();
        classification.add("1", "Mercado Bom");
        classification.add("2", "10.00");
        classification.add("5", "SP");
        classification.add("natureId", "1");
        Document document = new Document();
        document.setType(type);
        document.setName(name);
        document.setPaths(paths);
        document.setClassification(classification);
        // Taking the signed-in user's company keeps the record inside DocumentDbHelper's queries,
        // which return only the current company's documents.
        document.setCompany(AuthManager.getUserCompany());
        document.save();
        return document;
    }

    /** Runs the service with the intent the app started it with. */
    static void run(Intent intent) {
        assertEquals(UploadDocumentService.ACTION_SERVICE_UPLOAD, intent.getAction());
        // Robolectric calls onCreate and then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(UploadDocumentService.class, intent).create().startCommand(0, 1);
    }

    static Notification notification() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Gives the most recent notification, or null when none has been posted yet.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Waits until the last notification tells the given text. */
    static void waitForNotification(String text) throws Exception {
        // String.valueOf turns a missing text into the text null, so the wait goes on instead of
        // failing on a null.
        waitFor(() -> notification() != null && text.equals(String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TEXT))));
    }

    static Document reload(Document document) {
        return Document.findById(Document.class, document.getId());
    }

    @Test
    public void uploadsTheQueuedPdfAndTheListFollows() throws Exception {
        MainActivity main = signIn();
        // The start queued by signing in is kept and replayed only after the document is saved, so
        // the service finds it waiting.
        Intent started = shadowOf(app()).getNextStartedService();
        String page1 = page("p1.png");
        Document document = queue(DocumentType.PDF, "Contrato", page1, page("p2.png"));
        MainActivityTest.drawer(main, R.id.navigation_drawer_documents_sent);
        // The same TextView is held across the upload. The wait below passes only if the open list
        // updates this row in place.
        final TextView status = (TextView) ((RecyclerView) main.findViewById(R.id.activity_sync_recyclerview))
                .getChildAt(0).findViewById(R.id.card_status_label_status);
        assertEquals("Aguardando envio", status.getText().toString().trim());

        run(started);
        waitFor(() -> status.getText().toString().trim().equals("Enviado"));
        Document done = reload(document);
        assertEquals(UploadStatus.Done, done.getStatus());
        assertTrue(done.getUpload());
        // The page images are deleted once the PDF is sent. The count of 2 pages below is one per
        // image.
        assertFalse(new File(page1).exists());
        List<HolmesServer.Document> stored = server.documents();
        HolmesServer.Document sent = stored.get(stored.size() - 1);
        assertEquals("Contrato.pdf", sent.name);
        assertEquals("PDF", sent.type);
        assertEquals(2, sent.pages);
        assertEquals(Long.valueOf(1), sent.natureId);
        assertEquals(Arrays.asList("Mercado Bom"), sent.values.get(1L));
        // The version id the server returns is kept on the record.
        assertEquals(Long.valueOf(sent.versionId), done.getHolmesDocument().getDocumentVersionId());

        waitForNotification("Envio concluído");
        Notification notification = notification();
        assertEquals("1 documento enviado", notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        // Starting MainActivity with the notification's saved intent must land on the
        // sent-documents list.
        MainActivity fromNotification = startMain(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(shown(fromNotification) instanceof SyncFragment);
        assertEquals("Documentos enviados", fromNotification.getMyToolbar().getTitle().toString());
    }

    @Test
    public void aPageThatIsNoImageIsAPdfErrorAndFailedSendsEndInUploadError() throws Exception {
        signIn();
        Intent started = shadowOf(app()).getNextStartedService();
        File text = DocumentUtil.createEmpty("nota.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("não é imagem".getBytes("UTF-8"));
        }
        // A text file as the second page makes the PDF step fail for this record before anything
        // is sent.
        Document broken = queue(DocumentType.PDF, "Quebrado", page("p1.png"), text.getAbsolutePath());
        final Document image = queue(DocumentType.Image, "Foto", page("foto.png"));
        int before = server.documents().size();
        // With the server stopped, the image can be built but never sent.
        server.stop();

        run(started);
        // Each pass waits once and stops early as soon as the image reaches UploadError.
        for (int i = 0; i < 3 && reload(image).getStatus() != UploadStatus.UploadError; i++) {
            try {
                waitFor(() -> reload(image).getStatus() == UploadStatus.UploadError);
            } catch (AssertionError stillRetrying) {
                // Three retries 5 s apart take longer than one wait.
            }
        }
        assertEquals(UploadStatus.PdfError, reload(broken).getStatus());
        // Both failures keep the upload flag set, so neither counts as still to send.
        assertTrue(reload(broken).getUpload());
        assertEquals(UploadStatus.UploadError, reload(image).getStatus());
        // Four errors: the first attempt plus three retries.
        assertEquals(4, (int) reload(image).getErrorCount());
        assertTrue(reload(image).getUpload());
        // Nothing new was stored on the server.
        assertEquals(before, server.documents().size());
        waitForNotification("Erro no envio");
    }
}
