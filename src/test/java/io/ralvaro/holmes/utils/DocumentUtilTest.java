/*
 * Checks what DocumentUtil.createDocument builds for upload from a saved Document. A PDF type
 * becomes a new PDF file with one page per image, each page sized to its image. Image and file
 * types send the file they already have. The resulting UploadData carries the upload name and the
 * file path.
 */
package io.ralvaro.holmes.utils;

import io.ralvaro.holmes.enums.DocumentType;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.models.data.UploadData;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DocumentUtilTest {

    private static String image(String name, int width, int height) throws Exception {
        File file = DocumentUtil.createEmpty(name);
        // The format name is taken from the file's extension, so the test can mix PNG and JPEG
        // pages.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), name.endsWith("png") ? "png" : "jpg", file);
        return file.getAbsolutePath();
    }

    private static Document document(DocumentType type, String name, String... paths) {
        Document document = new Document();
        document.setType(type);
        document.setName(name);
        document.setPaths(paths);
        document.save();
        return document;
    }

    @Test
    public void pdfGetsOnePagePerImageAtItsSizeAndOtherTypesSendTheirFile() throws Exception {
        UploadData pdf = DocumentUtil.createDocument(document(DocumentType.PDF, "Contrato",
                image("p1.png", 40, 60), image("p2.jpg", 80, 30)), RuntimeEnvironment.getApplication());
        assertEquals("Contrato.pdf", pdf.getName());
        try (PDDocument read = PDDocument.load(new File(pdf.getFilePath()))) {
            assertEquals(2, read.getNumberOfPages());
            // The tolerance of 0.5 allows for the float size of the box.
            assertEquals(40, read.getPage(0).getMediaBox().getWidth(), 0.5);
            assertEquals(30, read.getPage(1).getMediaBox().getHeight(), 0.5);
        }

        String photo = image("foto.jpg", 10, 10);
        UploadData image = DocumentUtil.createDocument(document(DocumentType.Image, "Imagem 1", photo), RuntimeEnvironment.getApplication());
        // An image gets .jpg added to its name and is sent from its own path, not from a copy.
        assertEquals("Imagem 1.jpg", image.getName());
        assertEquals(photo, image.getFilePath());
        assertEquals(new File(photo), image.getData().getFile());
        UploadData file = DocumentUtil.createDocument(document(DocumentType.File, "planilha.XLSX", "/sdcard/planilha.xlsx"),
                RuntimeEnvironment.getApplication());
        // A file type keeps its name as given, upper-case extension included, with nothing added.
        assertEquals("planilha.XLSX", file.getName());
    }
}
