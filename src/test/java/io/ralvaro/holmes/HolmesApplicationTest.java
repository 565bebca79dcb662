/*
 * Tests how the application moves files on start-up for documents not yet uploaded. The files go
 * from the old visible folder on external storage into a hidden one and are renamed by a running
 * number. The stored paths are updated and the old folder is removed, and an analytics tracker is
 * available afterwards.
 */
package io.ralvaro.holmes;

import android.os.Environment;

import io.ralvaro.holmes.enums.DocumentType;
import io.ralvaro.holmes.enums.UploadStatus;
import io.ralvaro.holmes.models.data.Document;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class HolmesApplicationTest extends HolmesTestCase {

    @Test
    public void startMovesPendingFilesToTheHiddenFolder() throws Exception {
        String ext = Environment.getExternalStorageDirectory().getAbsolutePath();
        File old = new File(ext, "holmes");
        old.mkdirs();
        // The PDF document is saved first, so its two pages take numbers 0 and 1 and the image
        // document takes 2.
        Document pdf = document(DocumentType.PDF, UploadStatus.Waiting, file(old, "p1.jpg"), file(old, "p2.jpg"));
        Document image = document(DocumentType.Image, UploadStatus.UploadError, file(old, "foto.jpg"));

        // Calls onCreate again by hand, now that the saved documents and their files exist.
        app().onCreate();

        // The new extension follows the document type, not the source name: the PDF's pages,
        // written as .jpg, come back as .pdf.
        assertArrayEquals(new String[]{ext + "/.holmes_files/0.pdf", ext + "/.holmes_files/1.pdf"},
                Document.findById(Document.class, pdf.getId()).getPaths());
        assertArrayEquals(new String[]{ext + "/.holmes_files/2.jpg"},
                Document.findById(Document.class, image.getId()).getPaths());
        // Each file holds its own name without .jpg, so reading "p2" from 1.pdf shows that
        // contents moved with the right file.
        assertEquals("p2", read(new File(ext, ".holmes_files/1.pdf")));
        assertEquals("foto", read(new File(ext, ".holmes_files/2.jpg")));
        assertFalse(old.exists());
        assertNotNull(((HolmesApplication) app()).getDefaultTracker());
    }

    /**
     * Saves a document with the given type, status and paths; a waiting status and an upload-error
     * status are both expected to move.
     */
    private static Document document(DocumentType type, UploadStatus status, String... paths) {
        Document document = new Document();
        document.setType(type);
        document.setStatus(status);
        document.setName("Documento");
        document.setPaths(paths);
        document.save();
        return document;
    }

    private static String file(File folder, String name) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writing the bare name into each file lets the test tell the moved files apart by
            // content.
            out.write(name.replace(".jpg", "").getBytes("UTF-8"));
        }
        return file.getAbsolutePath();
    }

    private static String read(File file) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
