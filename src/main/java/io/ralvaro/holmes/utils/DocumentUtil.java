/*
 * Keeps the app's files under one external-storage folder and turns a queued Document into an
 * UploadData for sending. createDocument branches on the document type: a PDF-type document has
 * its page images merged by createPdf into a cache file, and any other type sends its first path
 * as it is. Both branches name the upload through uploadName. A PDF build failure is recorded on
 * the document's status instead of being thrown.
 */
package io.ralvaro.holmes.utils;

import android.content.Context;
import android.os.Environment;

import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import io.ralvaro.holmes.enums.DocumentType;
import io.ralvaro.holmes.enums.UploadStatus;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.models.data.UploadData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.springframework.core.io.FileSystemResource;

/**
 * The app's files live in <external storage>/.holmes_files/. This class also turns a queued
 * document into the single file that is uploaded.
 */
public final class DocumentUtil {
    private static final String FOLDER_NAME = ".holmes_files";
    private static final String PDF_EXTENSION = ".pdf";

    private DocumentUtil() {
    }

    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + FOLDER_NAME + "/";
    }

    /**
     * Creates an empty file with that name in the root folder, creating the folder if needed.
     */
    public static File createEmpty(String fileName) throws IOException {
        File folder = new File(getRootPath());
        // The results of mkdirs and createNewFile are ignored: an existing folder is reused, and
        // an existing file of that name is returned untouched rather than emptied.
        folder.mkdirs();
        File file = new File(folder, fileName);
        file.createNewFile();
        return file;
    }

    /**
     * A PDF document becomes one PDF built from its page images, one page per image at the image's
     * size; it is written to the cache folder. Other documents upload their single file. When the
     * PDF cannot be built, the document's status becomes PdfError and null is returned.
     */
    public static UploadData createDocument(Document document, Context context) {
        String[] paths = document.getPaths();

        if (document.getType() == DocumentType.PDF) {
            // Named by the document id, so rebuilding the same document overwrites the earlier PDF
            // in the cache.
            File pdfFile = new File(context.getCacheDir(), document.getId() + PDF_EXTENSION);
            try {
                createPdf(paths, pdfFile);
            } catch (Exception e) {
                e.printStackTrace();
                // The caller learns of the failure through the null return and the status; a
                // partly written PDF is not deleted here.
                document.setStatus(UploadStatus.PdfError);
                return null;
            }
            return new UploadData(new FileSystemResource(pdfFile), uploadName(document.getName(), PDF_EXTENSION),
                    pdfFile.getAbsolutePath());
        }

        File file = new File(paths[0]);
        String fileName = file.getName();
        // Keeps the dot and the original case, so "scan.JPG" gives ".JPG"; a file name with no dot
        // gives an empty extension.
        String extension = fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')) : "";
        return new UploadData(new FileSystemResource(file), uploadName(document.getName(), extension),
                file.getAbsolutePath());
    }

    /**
     * The document's name with the file's extension, unless the name already ends with it.
     */
    private static String uploadName(String name, String extension) {
        // The comparison ignores case, so the name "Invoice.jpg" with ".JPG" stays "Invoice.jpg"
        // and "Invoice" becomes "Invoice.JPG". An empty extension always matches, so the name is
        // returned unchanged.
        if (name.toLowerCase(Locale.US).endsWith(extension.toLowerCase(Locale.US))) {
            return name;
        }
        return name + extension;
    }

    private static void createPdf(String[] imagePaths, File pdfFile) throws Exception {
        com.itextpdf.text.Document pdf = new com.itextpdf.text.Document();
        // Zero margins, together with each image placed at (0, 0), make every image cover its page
        // exactly.
        pdf.setMargins(0, 0, 0, 0);
        FileOutputStream outputStream = new FileOutputStream(pdfFile);
        try {
            PdfWriter.getInstance(pdf, outputStream);
            for (int i = 0; i < imagePaths.length; i++) {
                Image image = Image.getInstance(imagePaths[i]);
                // The size set before open or newPage applies to the page that starts there.
                pdf.setPageSize(new Rectangle(image.getWidth(), image.getHeight()));
                if (i == 0) {
                    // Opening waits for the first image so that its size is known; an empty path
                    // array leaves the document unopened.
                    pdf.open();
                } else {
                    pdf.newPage();
                }
                image.setAbsolutePosition(0, 0);
                pdf.add(image);
            }
            pdf.close();
        } finally {
            outputStream.close();
        }
    }
}
