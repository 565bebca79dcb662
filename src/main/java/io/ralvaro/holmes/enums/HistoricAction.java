/*
 * Turns a history entry into the three texts of its row: title, time and description, each chosen
 * by the entry's action constant. The enum holds only resource ids, and the strings are resolved
 * from the Context passed in. None of the three methods changes the Historic it reads.
 */
package io.ralvaro.holmes.enums;

import android.content.Context;
import android.text.TextUtils;

import io.ralvaro.holmes.R;
import io.ralvaro.holmes.models.data.Details;
import io.ralvaro.holmes.models.data.Historic;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Action of a document history entry, read from JSON by constant name. Each action has a row icon
 * and a title; the description comes from the entry's details.
 */
public enum HistoricAction {
    UPLOAD(R.drawable.historic_action_upload, R.string.historic_action_upload),
    PREVIEW(R.drawable.historic_action_preview, R.string.historic_action_preview),
    EXTERNAL_LINK(R.drawable.historic_action_external_link, R.string.historic_action_external_link),
    EMAIL_VIEW(R.drawable.historic_action_email_view, R.string.historic_action_email_view),
    NOTIFY(R.drawable.historic_action_notify, R.string.historic_action_notify),
    RENAME(R.drawable.historic_action_rename, R.string.historic_action_rename),
    COMMENT(R.drawable.historic_action_comment, R.string.historic_action_comment),
    CLASSIFICATION(R.drawable.historic_action_classification, R.string.historic_action_classification),
    WORKFLOW_ACTION(R.drawable.historic_action_workflow_action, R.string.historic_action_workflow_action);

    /**
     * A new SimpleDateFormat is made from this pattern on each call, so no formatter state is
     * shared between calls.
     */
    private static final String TIME_PATTERN = "dd/MM/yyyy HH:mm";

    private final int iconId;
    private final int titleId;

    HistoricAction(int iconId, int titleId) {
        this.iconId = iconId;
        this.titleId = titleId;
    }

    public int getIconId() {
        return iconId;
    }

    /**
     * The action's title. An entry standing for merged repeats tells how many there were, e.g.
     * "Documento visualizado (3 vezes)".
     */
    public String getCustomTitleString(Historic historic, Context context) {
        String title = context.getString(titleId);
        // A count of 0 or 1 shows the plain title. Only merged entries get the counted form, which
        // fills the format string with the title and the count.
        if (historic.getCount() > 1) {
            return context.getString(R.string.historic_action_title_count, title, historic.getCount());
        }
        return title;
    }

    /**
     * The entry's date in local time, e.g. "25/12/2017 14:30"; empty without a date.
     */
    public String getCustomTimeString(Historic historic, Context context) {
        if (historic.getDate() == null) return "";
        // The stored value goes to the Date constructor and is formatted with the device's default
        // time zone and locale.
        return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).format(new Date(historic.getDate()));
    }

    /**
     * The new name (RENAME), the comment (COMMENT), the action's name and message (WORKFLOW_ACTION,
     * e.g. "Aprovar: ok") or the notified users (NOTIFY). Empty for other actions or without
     * details.
     */
    public String getDescriptionString(Historic historic, Context context) {
        Details details = historic.getDetails();
        if (details == null) return "";

        // Stays null for actions the switch does not list, which the last line turns into an empty
        // string.
        String description = null;
        switch (this) {
            case RENAME:
                description = details.getName();
                break;
            case COMMENT:
                description = details.getComment();
                break;
            case WORKFLOW_ACTION:
                // An empty or null comment shows the action's name alone, for example "Aprovar";
                // otherwise the name and the comment are joined with a colon.
                description = TextUtils.isEmpty(details.getComment()) ? details.getName() :
                        String.format(Locale.US, "%s: %s", details.getName(), details.getComment());
                break;
            case NOTIFY:
                // Names are joined with a comma and a space, so ["a", "b"] gives "a, b"; a missing
                // users array leaves the description empty.
                description = details.getUsers() != null ? TextUtils.join(", ", details.getUsers()) : null;
                break;
        }
        return description != null ? description : "";
    }
}
