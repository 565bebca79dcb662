/*
 * Plain Jackson model of a workflow action. Fields are bound directly through @JsonProperty, so
 * the getters are the only way to read them.
 */
package io.ralvaro.holmes.models.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An action of the document's current workflow step. comment tells whether the action asks for a
 * comment; it is false and properties is empty when the key is absent. Written to JSON and read
 * back when passed between screens. Unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActionWorkflow {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("comment")
    private Boolean comment = false;

    /**
     * An empty array rather than null lets callers loop over the properties without a null check;
     * an explicit JSON null would still replace it.
     */
    @JsonProperty("properties")
    private ActionWorkflowProperties[] properties = new ActionWorkflowProperties[0];

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Boolean getComment() {
        // Callers unbox it, so a null value reads as false.
        return Boolean.TRUE.equals(comment);
    }

    public ActionWorkflowProperties[] getProperties() {
        return properties;
    }
}
