/*
 * Keeps at most one file preview. Adding or inserting replaces the list contents with the new
 * preview as page 1. Deleting empties the list whatever the position, and reordering does nothing.
 */
package io.ralvaro.holmes.models.builders;

import io.ralvaro.holmes.interfaces.BaseDocumentBuilder;
import io.ralvaro.holmes.models.data.Preview;

import java.util.List;

/**
 * Construtor de arquivos, em que permite somente uma adição de documento,<br>
 * Onde não permite a movimentação.
 */
public class FileDocumentBuilder implements BaseDocumentBuilder{

    @Override
    public void insertPagePreview(Integer position, Preview preview, List<Preview> previewList) {
        // The position is ignored because the list never holds more than one entry.
        addPagePreview(preview, previewList);
    }

    @Override
    public void addPagePreview(Preview preview, List<Preview> previewList) {
        previewList.clear();
        preview.setPageNumber(1);
        previewList.add(preview);
    }

    @Override
    public void deletePagePreview(Integer position, List<Preview> previewList) {
        previewList.clear();
    }

    @Override
    public void swapPreviewsFinished(List<Preview> previewList) {

    }
}
