/*
 * Carries the id, name and type of one input an action needs. The type goes through
 * ClassiticationPropertyType.fromName, so an unknown type name becomes TEXT.
 */
package io.ralvaro.holmes.models.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.ralvaro.holmes.enums.ClassiticationPropertyType;

/**
 * A field an action asks for. The id is a classification property id. Unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActionWorkflowProperties {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("name")
    private String name;

    /**
     * A missing propertyType key leaves the type null, since no default is set here.
     */
    @JsonProperty("propertyType")
    private ClassiticationPropertyType propertyType;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ClassiticationPropertyType getPropertyType() {
        return propertyType;
    }
}
