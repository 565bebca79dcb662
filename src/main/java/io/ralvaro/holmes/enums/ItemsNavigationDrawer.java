/*
 * Describes each drawer row: its list position, view id, normal and pressed icons and title, with
 * lookup by position.
 */
package io.ralvaro.holmes.enums;

import io.ralvaro.holmes.R;

/**
 * Rows of the navigation drawer, in display order. EXIT must stay last: binding the last row tells
 * MainActivity the list is complete.
 */
public enum ItemsNavigationDrawer {
    /**
     * Positions are written out instead of taken from ordinal(), so createWithPosition matches the
     * position field; each position must be unique, or the first constant that has it wins.
     */
    SMART_FOLDERS(0, R.id.navigation_drawer_smart_folders, R.mipmap.pasta_inteligente, R.mipmap.pasta_inteligente_press, R.string.navigation_drawer_smart_folders),
    WORKFLOW(1, R.id.navigation_drawer_workflow, R.mipmap.workflow, R.mipmap.workflow_press, R.string.navigation_drawer_workflow),
    SUBMIT_DOCUMENT(2, R.id.navigation_drawer_submit_documents, R.mipmap.enviar_doc, R.mipmap.enviar_doc_press, R.string.navigation_drawer_submit_documents),
    DOCUMENTS_SEND(3, R.id.navigation_drawer_documents_sent, R.mipmap.documentos_enviados, R.mipmap.documentos_enviados_press, R.string.navigation_drawer_documents_sent),
    ABOUT(4, R.id.navigation_drawer_about, R.mipmap.sobre, R.mipmap.sobre_press, R.string.navigation_drawer_about),
    EXIT(5, R.id.navigation_drawer_exit, R.mipmap.sair, R.mipmap.sair_press, R.string.navigation_drawer_exit);

    private final int position;
    /**
     * id is a view id from R.id, not the row's position, so the two must not be mixed when looking
     * rows up.
     */
    private final int id;
    private final int iconId;
    private final int iconPressId;
    private final int titleId;

    ItemsNavigationDrawer(int position, int id, int iconId, int iconPressId, int titleId) {
        this.position = position;
        this.id = id;
        this.iconId = iconId;
        this.iconPressId = iconPressId;
        this.titleId = titleId;
    }

    /**
     * Returns null for a position outside 0..5.
     */
    public static ItemsNavigationDrawer createWithPosition(int position) {
        // A linear scan over the six constants that returns the first match in declaration order.
        for (ItemsNavigationDrawer item : values()) {
            if (item.position == position) {
                return item;
            }
        }
        return null;
    }

    public int getPosition() {
        return position;
    }

    public int getId() {
        return id;
    }

    public int getIconId() {
        return iconId;
    }

    public int getIconPressId() {
        return iconPressId;
    }

    public int getTitleId() {
        return titleId;
    }
}
