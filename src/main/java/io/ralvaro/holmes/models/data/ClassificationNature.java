/*
 * Jackson-mapped description of one classification nature. The JSON key "id" fills natureId, and
 * the name, the tag and validation flags and the nested properties array are read under their own
 * keys. Unknown keys are ignored. The flags are Boolean objects, so they stay null rather than
 * false when the JSON omits them.
 */
package io.ralvaro.holmes.models.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Classe de dados que representa uma natureza da classificação
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClassificationNature {


    // Data
    @JsonProperty("id")
    private Long natureId;

    @JsonProperty("name")
    private String name;

    @JsonProperty("allowTags")
    private Boolean allowTags;

    @JsonProperty("validationRequired")
    private Boolean validationRequired;

    @JsonProperty("hasExternalValidation")
    private Boolean hasExternalValidation;

    /**
     * Jackson maps each entry into ClassificationNatureProperty. The array is null when the key is
     * missing.
     */
    @JsonProperty("properties")
    private ClassificationNatureProperty[] properties;

    // Methods

    public Long getNatureId() {
        return natureId;
    }

    public void setNatureId(Long natureId) {
        this.natureId = natureId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getAllowTags() {
        return allowTags;
    }

    public void setAllowTags(Boolean allowTags) {
        this.allowTags = allowTags;
    }

    public Boolean getValidationRequired() {
        return validationRequired;
    }

    public void setValidationRequired(Boolean validationRequired) {
        this.validationRequired = validationRequired;
    }

    public Boolean getHasExternalValidation() {
        return hasExternalValidation;
    }

    public void setHasExternalValidation(Boolean hasExternalValidation) {
        this.hasExternalValidation = hasExternalValidation;
    }

    public ClassificationNatureProperty[] getProperties() {
        return properties;
    }

    public void setProperties(ClassificationNatureProperty[] properties) {
        this.properties = properties;
    }
}
