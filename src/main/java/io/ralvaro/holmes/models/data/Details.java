/*
 * Holds the details key of a history entry; HistoricAction.getDescriptionString chooses which
 * field to show for each action.
 */
package io.ralvaro.holmes.models.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The details of a history entry. name is the new name (RENAME) or the action's name
 * (WORKFLOW_ACTION); comment is the comment text (COMMENT) or the message sent with a workflow
 * action; users are the notified users (NOTIFY). Keys an entry does not use stay null. Unknown
 * keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Details {

    @JsonProperty("name")
    private String name;

    @JsonProperty("comment")
    private String comment;

    /**
     * Null when the key is absent, and getDescriptionString turns that into an empty description
     * for NOTIFY.
     */
    @JsonProperty("users")
    private String[] users;

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public String[] getUsers() {
        return users;
    }
}
