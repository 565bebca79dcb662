/*
 * Stores one JSON string per Sugar row, kept unparsed; readers turn it back into objects.
 */
package io.ralvaro.holmes.models.data;

import com.orm.SugarRecord;

/**
 * Cached classification structure: the raw JSON of the last natures/v2/simple answer.
 */
public class ClassificationDAO extends SugarRecord {

    private String json;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
