/*
 * Names the kinds of classification property and maps server text to them through the Jackson
 * creator.
 */
package io.ralvaro.holmes.enums;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * Type of a classification property. The server sends the constant names; they are matched
 * ignoring case, and a name not listed here is read as TEXT. NATURE is only used by the app for
 * the nature row of the form.
 */
public enum ClassiticationPropertyType {
    TEXT,
    NUMBER,
    CURRENCY,
    DATE,
    LIST,
    MULTI,
    NATURE;

    @JsonCreator
    public static ClassiticationPropertyType fromName(String name) {
        for (ClassiticationPropertyType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        // A name not listed here gives TEXT instead of an error, and a null name also gives TEXT
        // because equalsIgnoreCase(null) is false.
        return TEXT;
    }
}
