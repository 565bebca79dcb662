/*
 * Lists the document kinds the user can submit, each with a numeric id and the icon, title and
 * description resources a selection screen shows.
 */
package io.ralvaro.holmes.enums;

import io.ralvaro.holmes.R;

/**
 * Kind of document the user sends. The constant names are stored by Sugar and sent to analytics.
 * Ids are distinct and never 0, since 0 means no saved type.
 */
public enum DocumentType {
    /**
     * Declaration order sets the ordinals and the order of values(), independent of the ids, which
     * run from 1 to 4.
     */
    PDF(1, R.drawable.document_placeholder, R.string.document_type_pdf_title, R.string.document_type_pdf_description),
    Image(2, R.drawable.image_placeholder, R.string.document_type_image_title, R.string.document_type_image_description),
    Video(3, R.drawable.video_placeholder, R.string.document_type_video_title, R.string.document_type_video_description),
    File(4, R.drawable.upload_placeholder, R.string.document_type_file_title, R.string.document_type_file_description);

    /**
     * Numeric key for the type, kept apart from the ordinal so that reordering the constants does
     * not change it.
     */
    private final int id;
    private final int iconId;
    private final int titleId;
    private final int descriptionId;

    DocumentType(int id, int iconId, int titleId, int descriptionId) {
        this.id = id;
        this.iconId = iconId;
        this.titleId = titleId;
        this.descriptionId = descriptionId;
    }

    public int getId() {
        return id;
    }

    public int getIconId() {
        return iconId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getDescriptionId() {
        return descriptionId;
    }
}
