/*
 * Display model that pairs a DocumentType with its icon resource id and its localized title and
 * description, all resolved once when built.
 */
package io.ralvaro.holmes.models.data;

import android.content.Context;

import io.ralvaro.holmes.enums.DocumentType;

public class DocumentTypeRepresentation {

    private Integer iconId;
    private String title;
    private String description;
    private DocumentType type;

    /**
     * Looks up both strings through the given Context at call time, so the texts stay in the
     * language active then; type must be non-null.
     */
    public static DocumentTypeRepresentation create(Context context, DocumentType type) {
        return new DocumentTypeRepresentation(
                type.getIconId(),
                context.getString(type.getTitleId()),
                context.getString(type.getDescriptionId()),
                type
        );
    }

    public DocumentTypeRepresentation(Integer iconId, String title, String description, DocumentType type) {
        this.iconId = iconId;
        this.title = title;
        this.description = description;
        this.type = type;
    }

    public Integer getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public DocumentType getType() {
        return type;
    }

    /**
     * A DocumentType argument counts as equal when it matches this.type; any other argument,
     * including another representation of the same type, falls back to identity. hashCode is
     * inherited unchanged.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof DocumentType){
            DocumentType type = (DocumentType) o;
            return this.type.equals(type);
        } else{
            return super.equals(o);
        }
    }
}
