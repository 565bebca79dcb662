/*
 * Drives the preview screen's PDF tab under Robolectric. Selecting the tab downloads the document
 * into external storage and shows it with a page subtitle. A document that is no PDF gets a toast,
 * and a half-written file is deleted when the screen goes away. Each test signs in and opens a
 * preview through PreviewTestCase.
 */
package io.ralvaro.holmes;

import android.Manifest;
import android.os.Environment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DocumentPreviewPdfFragmentTest extends PreviewTestCase {
    private File pdf;

    @Before
    public void signInWithStorage() throws Exception {
        // Storage permissions are granted up front so the download can write to external storage
        // without a prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn();
        // Only this document is given a .pdf name; the second test opens one without it and gets
        // the not-a-PDF toast.
        stored("Contrato de locação").name = "contrato-locacao.pdf";
        pdf = new File(Environment.getExternalStorageDirectory(), "1001.pdf");
        pdf.delete(); // the storage outlives a test
    }

    @Test
    public void pdfTabDownloadsSavesAndShowsThePdfWithPageNumbers() throws Exception {
        final DocumentPreviewActivity preview = openPreview("contrato-locacao.pdf");
        // Position 3 of the spinner is the PDF tab.
        preview.getSpinner().setSelection(3);
        // The progress bar going away marks the end of the download and save.
        waitFor(() -> preview.findViewById(R.id.frag_document_preview_pdf_progress_bar) != null
                && preview.findViewById(R.id.frag_document_preview_pdf_progress_bar).getVisibility() == View.GONE);
        // ISO-8859-1 maps each byte to one char, so the first four chars are the first four bytes
        // of the file, the PDF header.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").substring(0, 4));
        assertEquals("Página 1", preview.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void aDocumentThatIsNoPdfIsToldAndThePagesStay() throws Exception {
        DocumentPreviewActivity preview = openPreview("Nota fiscal 1234");
        preview.getSpinner().setSelection(3);
        // Idling the main looper lets the tab's check run and its toast be posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Este documento não é um PDF", ShadowToast.getTextOfLatestToast());
        assertNotNull(preview.findViewById(R.id.frag_document_preview_image_recyclerview)); // the pages stay
    }

    /** Issue 9 item 3: the file written as <versionId>.pdf must go when the screen is left mid-write. */
    @Test
    public void leavingThePdfWhileTheFileIsWrittenDeletesIt() throws Exception {
        final DocumentPreviewActivity preview = openPreview("contrato-locacao.pdf");
        final List<Runnable> writes = new ArrayList<>();
        // Background tasks are queued here instead of run, so the test decides when the write
        // happens.
        ShadowPausedAsyncTask.overrideExecutor(writes::add);
        preview.getSpinner().setSelection(3);
        waitFor(() -> !writes.isEmpty());
        writes.get(0).run(); // written, but the screen has not been told yet
        assertTrue(pdf.exists());
        // Takes the activity through pause, stop and destroy while the write's result is still
        // unreported to the screen.
        previewController.pause().stop().destroy();
        assertFalse(pdf.exists());
    }
}
