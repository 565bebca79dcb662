/*
 * Describes one classification property as the server sends it: its id, name, type, optional
 * parent property and the values of its list. The values of a child property refer, through their
 * parents, to values of the property whose id is parentId.
 */
package io.ralvaro.holmes.models.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.ralvaro.holmes.enums.ClassiticationPropertyType;

/**
 * Classe de dados que representa uma propriedade da classificação. The JSON key "id" maps to
 * propertyId and "values" to propertyValues; unknown keys are ignored. parentId is null when the
 * property's list does not depend on another property.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClassificationProperty {

    @JsonProperty("id")
    private Long propertyId;

    @JsonProperty("name")
    private String name;

    /**
     * Parsed through ClassiticationPropertyType.fromName, so an unknown type becomes TEXT, while a
     * missing key leaves it null.
     */
    @JsonProperty("type")
    private ClassiticationPropertyType type;

    @JsonProperty("parentId")
    private Long parentId;

    /**
     * Starts empty, so a property without values, such as a text one, still returns an array.
     */
    @JsonProperty("values")
    private ClassificationPropertieValue[] propertyValues = new ClassificationPropertieValue[0];

    public Long getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(Long propertyId) {
        this.propertyId = propertyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ClassiticationPropertyType getType() {
        return type;
    }

    public void setType(ClassiticationPropertyType type) {
        this.type = type;
    }

    public Long getParentId() {
        return parentId;
    }

    public ClassificationPropertieValue[] getPropertyValues() {
        return propertyValues;
    }
}
