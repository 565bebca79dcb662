/*
 * Checks DocumentBuilder's page rules for each document type directly, without a screen. It covers
 * how pages are numbered and named, how a move, delete or insert renumbers them, and which deletes
 * remove the file from disk. It also checks what build queues as Document records. Every case
 * starts from builder(), which initialises the type and then clears it, because initialising the
 * same type again keeps the earlier pages.
 */
package io.ralvaro.holmes;

import io.ralvaro.holmes.enums.DocumentType;
import io.ralvaro.holmes.models.builders.DocumentBuilder;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.models.data.Preview;

import org.junit.Test;
import org.springframework.util.LinkedMultiValueMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DocumentBuilderTest extends HolmesTestCase {

    /**
     * Creates an empty file in the cache if missing and returns its absolute path; the delete
     * checks below look for these files on disk.
     */
    static String file(String name) throws Exception {
        File file = new File(app().getCacheDir(), name);
        file.createNewFile();
        return file.getAbsolutePath();
    }

    /** A fresh builder of the type, with the pages added as the create screen adds them. */
    static DocumentBuilder builder(DocumentType type, Preview... pages) {
        DocumentBuilder.initialize(type, app());
        // initialize alone keeps the earlier pages when the type is unchanged, so clear is needed
        // for each case to start empty.
        DocumentBuilder.clear(app());
        DocumentBuilder builder = DocumentBuilder.getInstance(app());
        for (Preview page : pages) builder.addPagePreview(page);
        return builder;
    }

    /**
     * Picks the path that identifies the page for its type (file path, video path, else image
     * path) and renders each page as name:documentName:pageNumber, e.g. a.jpg:Documento:1.
     */
    static String pages(DocumentBuilder builder) {
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < builder.previewCount(); i++) {
            Preview p = builder.getPreview(i);
            String path = p.getType() == DocumentType.File ? p.getFilePath() : p.getType() == DocumentType.Video ? p.getVideoPath() : p.getImagePath();
            pages.add(new File(path).getName() + ":" + p.getDocumentName() + ":" + p.getPageNumber());
        }
        return pages.toString();
    }

    @Test
    public void eachTypeNumbersNamesReordersAndDeletesItsPagesItsOwnWay() throws Exception {
        DocumentBuilder pdf = builder(DocumentType.PDF, new Preview(file("a.jpg")), new Preview(file("b.jpg")), new Preview(file("c.jpg")));
        assertEquals("[a.jpg:Documento:1, b.jpg:Documento:2, c.jpg:Documento:3]", pages(pdf));
        // This is a move, not an exchange: from [a, b, c], moving index 0 to 2 gives [b, c, a],
        // and swapPreviewsFinished leaves the pages renumbered 1 to 3.
        pdf.swapPreviews(0, 2);
        pdf.swapPreviewsFinished();
        assertEquals("[b.jpg:Documento:1, c.jpg:Documento:2, a.jpg:Documento:3]", pages(pdf));
        pdf.deletePagePreview(1);
        // Deleting a PDF page deletes its image file too.
        assertFalse(new File(app().getCacheDir(), "c.jpg").exists());
        assertEquals("[b.jpg:Documento:1, a.jpg:Documento:2]", pages(pdf));
        pdf.insertPagePreview(0, new Preview(file("f.jpg")));
        assertEquals("[f.jpg:Documento:1, b.jpg:Documento:2, a.jpg:Documento:3]", pages(pdf));
        // A path already used as a page's original image cannot be added again.
        assertFalse(pdf.canAddPageWithPath(pdf.getPreview(0).getOriginalImagePath()));

        Preview receipt = new Preview(file("d.jpg"));
        DocumentBuilder image = builder(DocumentType.Image, new Preview(file("a.jpg")), new Preview(file("b.jpg")), receipt);
        // Each image page is its own document, so every page number is 1 and each default name
        // comes from its position.
        assertEquals("[a.jpg:Imagem 1:1, b.jpg:Imagem 2:1, d.jpg:Imagem 3:1]", pages(image));
        receipt.setDocumentName("Recibo");
        image.swapPreviews(2, 0);
        image.swapPreviewsFinished();
        // A name set by hand follows its page through the move, while the default names are redone
        // for the new positions.
        assertEquals("[d.jpg:Recibo:1, a.jpg:Imagem 2:1, b.jpg:Imagem 3:1]", pages(image));
        image.deletePagePreview(1);
        assertFalse(new File(app().getCacheDir(), "a.jpg").exists());
        assertEquals("[d.jpg:Recibo:1, b.jpg:Imagem 2:1]", pages(image));
        image.insertPagePreview(0, new Preview(file("e.jpg")));
        assertEquals("[e.jpg:Imagem 1:1, d.jpg:Recibo:1, b.jpg:Imagem 3:1]", pages(image));

        DocumentBuilder video = builder(DocumentType.Video, new Preview(file("t1.jpg"), file("v1.mp4")), new Preview(file("t2.jpg"), file("v2.mp4")));
        // A video holds a single page; adding a second replaces the first.
        assertEquals("[v2.mp4:Video:1]", pages(video));
        video.deletePagePreview(0);
        assertFalse(new File(app().getCacheDir(), "v2.mp4").exists());
        assertEquals(0, video.previewCount().intValue());

        DocumentBuilder files = builder(DocumentType.File, new Preview(file("x.txt"), DocumentType.File), new Preview(file("y.txt"), DocumentType.File));
        assertEquals(1, files.previewCount().intValue());
        files.deletePagePreview(0);
        // Deleting a file page leaves the picked file on disk, unlike image and video pages.
        assertTrue(new File(app().getCacheDir(), "y.txt").exists());
        assertEquals(0, files.previewCount().intValue());

        // Choosing the same type again keeps the pages; another type starts empty.
        DocumentBuilder.getInstance(app()).addPagePreview(new Preview(file("z.txt"), DocumentType.File));
        DocumentBuilder.initialize(DocumentType.File, app());
        // Initialising File again keeps the z.txt page; switching to Video starts empty.
        assertEquals(1, DocumentBuilder.getInstance(app()).previewCount().intValue());
        DocumentBuilder.initialize(DocumentType.Video, app());
        assertEquals(0, DocumentBuilder.getInstance(app()).previewCount().intValue());
    }

    @Test
    public void buildQueuesOnePdfWithAllPagesButOneDocumentPerImage() throws Exception {
        LinkedMultiValueMap<String, Object> classification = new LinkedMultiValueMap<>();
        classification.add("1", "Mercado Bom");
        classification.add("natureId", "1");
        DocumentBuilder pdf = builder(DocumentType.PDF, new Preview(file("a.jpg")), new Preview(file("b.jpg")));
        pdf.setClassificationData(classification);
        pdf.build();
        // listAll reads every queued Document, so the counts add up across both builds in this
        // test.
        List<Document> queued = Document.listAll(Document.class);
        assertEquals(1, queued.size());
        // The one PDF document carries both page paths and the classification map as given.
        assertEquals(2, queued.get(0).getPaths().length);
        assertEquals("{1=[Mercado Bom], natureId=[1]}", queued.get(0).getClassificationMap().toString());

        DocumentBuilder image = builder(DocumentType.Image, new Preview(file("a.jpg")), new Preview(file("b.jpg")));
        image.setClassificationData(classification);
        image.build();
        queued = Document.listAll(Document.class);
        // Images add one document per page: two more, three in all, the last being Imagem 2 with
        // b.jpg.
        assertEquals(3, queued.size());
        assertEquals("Imagem 2", queued.get(2).getName());
        assertEquals(DocumentType.Image, queued.get(2).getType());
        assertTrue(queued.get(2).getPaths()[0].endsWith("b.jpg"));
    }
}
