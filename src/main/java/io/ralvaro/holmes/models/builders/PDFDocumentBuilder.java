/*
 * Treats previews as the pages of one PDF, all named "Documento", and keeps each page number equal
 * to its list position counted from 1. Appending numbers the new page from the size. Insert,
 * delete and finished reorder renumber every page.
 */
package io.ralvaro.holmes.models.builders;

import io.ralvaro.holmes.interfaces.BaseDocumentBuilder;
import io.ralvaro.holmes.models.data.Preview;

import java.util.List;

/**
 * Construtor de PDF, possui algumas regras como reordenação de página.
 */
public class PDFDocumentBuilder implements BaseDocumentBuilder {

    @Override
    public void insertPagePreview(Integer position, Preview preview, List<Preview> previewList) {
        preview.setDocumentName("Documento");
        previewList.add(position, preview);
        reorderPageNumbers(previewList);
    }

    @Override
    public void addPagePreview(Preview preview, List<Preview> previewList) {
        preview.setDocumentName("Documento");
        preview.setPageNumber(previewList.size() + 1);
        previewList.add(preview);
    }

    @Override
    public void deletePagePreview(Integer position, List<Preview> previewList) {
        previewList.remove(previewList.get(position));
        reorderPageNumbers(previewList);
    }

    @Override
    public void swapPreviewsFinished(List<Preview> previewList) {
        reorderPageNumbers(previewList);
    }

    /**
     * Assigns 1..n in list order. For example, after deleting the second of three pages, the
     * remaining two become pages 1 and 2.
     */
    private void reorderPageNumbers(List<Preview> previews){
        int i = 0;
        for (Preview preview : previews) {
            preview.setPageNumber(++i);
        }
    }
}
