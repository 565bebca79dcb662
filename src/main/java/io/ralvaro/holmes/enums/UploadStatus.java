/*
 * Lists the upload states of a local document, each with a fixed Portuguese label, so the label
 * does not follow the device language.
 */
package io.ralvaro.holmes.enums;

/**
 * Upload state of a local document, stored by Sugar by constant name. The description is the text
 * shown in the sent-documents list and in the upload notification.
 */
public enum UploadStatus {
    Waiting("Aguardando envio"),
    Uploading("Enviando"),
    Done("Enviado"),
    Error("Erro"),
    PdfError("Erro ao gerar o PDF"),
    UploadError("Erro no envio");

    private final String description;

    UploadStatus(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
