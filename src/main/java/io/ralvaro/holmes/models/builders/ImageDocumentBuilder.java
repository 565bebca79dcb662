/*
 * Treats each image as its own one-page document and keeps default names numbered by list position
 * as "Imagem N". Appending numbers the new entry from the current size. Inserts, deletions and
 * finished reorders rename the whole list.
 */
package io.ralvaro.holmes.models.builders;

import io.ralvaro.holmes.interfaces.BaseDocumentBuilder;
import io.ralvaro.holmes.models.data.Preview;

import java.util.List;
import java.util.Locale;

/**
 * Construtor de imagem, permite a construção de um ou mais imagens como documentos<br>
 * E que permite a movimentação dentre as imagens adicionais
 */
public class ImageDocumentBuilder implements BaseDocumentBuilder {

    @Override
    public void insertPagePreview(Integer position, Preview preview, List<Preview> previewList) {
        preview.setDocumentName("Imagem");
        preview.setPageNumber(1);
        previewList.add(position, preview);

        // The placeholder contains "imagem", so it receives its positional number. For example,
        // inserting at 0 into [Imagem 1, Imagem 2] yields Imagem 1, 2, 3.
        renameDocument(previewList);
    }

    @Override
    public void addPagePreview(Preview preview, List<Preview> previewList) {
        preview.setDocumentName("Imagem "+ (previewList.size() + 1));
        preview.setPageNumber(1);
        previewList.add(preview);
    }

    @Override
    public void deletePagePreview(Integer position, List<Preview> previewList) {
        previewList.remove(previewList.get(position));

        renameDocument(previewList);
    }

    @Override
    public void swapPreviewsFinished(List<Preview> previewList) {
        renameDocument(previewList);
    }

    private void renameDocument(List<Preview> previews){
        for (int i = 0; i < previews.size(); i++) {
            // Only names containing "imagem" in any case are renumbered. Other names keep their
            // text but still take up a position.
            if(previews.get(i).getDocumentName().toLowerCase(Locale.US).contains("imagem")) {
                previews.get(i).setDocumentName("Imagem " + (i + 1));
            }
        }
    }
}
