/*
 * Links a nature to one classification property by id, with whether it is required and an optional
 * filter on its values.
 */
package io.ralvaro.holmes.models.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A property as a nature uses it. required reads false when absent or null. A non-empty filter
 * replaces the property's own list of values. Unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClassificationNatureProperty {

    @JsonProperty("propertyId")
    private Long propertyId;

    @JsonProperty("required")
    private Boolean required;

    /**
     * Left null when the key is absent, unlike the arrays of ClassificationPropertieValue, so
     * callers must check for null before reading the length.
     */
    @JsonProperty("filter")
    private String[] filter;

    public Long getPropertyId() {
        return propertyId;
    }

    public Boolean getRequired() {
        // Callers unbox it, so an absent or null value reads as false.
        return Boolean.TRUE.equals(required);
    }

    public String[] getFilter() {
        return filter;
    }
}
