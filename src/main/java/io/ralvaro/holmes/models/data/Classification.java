/*
 * Jackson-mapped container for classification JSON: the arrays under "natures" and "properties",
 * with unknown keys ignored. A field stays null when its key is absent.
 */
package io.ralvaro.holmes.models.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Classe de dados que representa a classificação
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Classification {

    // Data
    @JsonProperty("natures")
    private ClassificationNature[] natures;

    @JsonProperty("properties")
    private ClassificationProperty[] properties;

    // Methods

    public ClassificationNature[] getNatures() {
        return natures;
    }

    public void setNatures(ClassificationNature[] natures) {
        this.natures = natures;
    }

    public ClassificationProperty[] getProperties() {
        return properties;
    }

    public void setProperties(ClassificationProperty[] properties) {
        this.properties = properties;
    }
}
