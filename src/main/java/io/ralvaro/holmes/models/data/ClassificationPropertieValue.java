/*
 * One selectable value of a list property, plus the parent values under which it is available in a
 * dependent list.
 */
package io.ralvaro.holmes.models.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One value of a list property. parents holds the values of the parent property under which this
 * value is offered; it is empty when the key is absent. Unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClassificationPropertieValue {

    @JsonProperty("value")
    private String value;

    /**
     * Defaults to an empty array, so callers can loop over a value without parents without a null
     * check.
     */
    @JsonProperty("parents")
    private String[] parents = new String[0];

    public String getValue() {
        return value;
    }

    public String[] getParents() {
        return parents;
    }
}
