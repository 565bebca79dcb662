/*
 * Keeps at most one video preview, named "Video", as page 1. Add and insert replace the contents
 * and ignore the position. Delete empties the list, and reordering does nothing.
 */
package io.ralvaro.holmes.models.builders;

import io.ralvaro.holmes.interfaces.BaseDocumentBuilder;
import io.ralvaro.holmes.models.data.Preview;

import java.util.List;

/**
 * Construtor de vídeo, permite somente um vídeo.
 */
public class VideoDocumentBuilder implements BaseDocumentBuilder {

    @Override
    public void insertPagePreview(Integer position, Preview preview, List<Preview> previewList) {
        addPagePreview(preview, previewList);
    }

    @Override
    public void addPagePreview(Preview preview, List<Preview> previewList) {
        // Clearing first means a new video replaces the previous one instead of joining it.
        previewList.clear();
        preview.setDocumentName("Video");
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
