/*
 * A typed document property read from JSON, with a name, a type and a raw value; getPropertyValue
 * returns the value formatted by its type rather than as stored.
 */
package io.ralvaro.holmes.models.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.ralvaro.holmes.utils.DateUtil;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Value {
    @JsonProperty("propertyName")
    private String propertyName;
    @JsonProperty("propertyType")
    private String propertyType;
    @JsonProperty("propertyValue")
    private String propertyValue;

    /**
     * Has no key annotation, but Jackson still binds it through its getter and setter as
     * documentId.
     */
    private Long documentId;

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    /**
     * propertyType is upper-cased first, so date and Date both match DATE; a null type throws
     * NullPointerException. Jackson serializes through this getter, so JSON output carries the
     * formatted text.
     */
    public String getPropertyValue() {
        switch (propertyType.toUpperCase()) {
            case "DATE":
                return DateUtil.formatDate(propertyValue);
            case "CURRENCY":
                // %s leaves the text as is, then every dot becomes a comma: 1234.50 gives 1234,50.
                return String.format(Locale.US, "%s", propertyValue).replaceAll("\\.", ",");
            case "MULTI":
                // Brackets are removed and the first letter upper-cased: [red, blue] gives Red,
                // blue.
                return StringUtils.capitalize(propertyValue.replaceAll("\\[", "").replaceAll("\\]", ""));
            default:
                return propertyValue;
        }
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public Long getDocumentId() {
        return documentId;
    }

    public void setDocumentId(Long documentId) {
        this.documentId = documentId;
    }
}
