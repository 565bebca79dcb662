/*
 * Contract for the page rules of each document type. DocumentBuilder passes in its own preview
 * list, and each implementation changes that list in place.
 */
package io.ralvaro.holmes.interfaces;

import io.ralvaro.holmes.models.data.Preview;

import java.util.List;

public interface BaseDocumentBuilder {

    void insertPagePreview(Integer position, Preview preview, List<Preview> previewList);
    void addPagePreview(Preview preview, List<Preview> previewList);
    void deletePagePreview(Integer position, List<Preview> previewList);
    void swapPreviewsFinished(List<Preview> previewList);
}
