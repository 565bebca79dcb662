/*
 * One saved search text as a Sugar row; SearchHistoryDbHelper orders these rows by id to find the
 * newest.
 */
package io.ralvaro.holmes.models.data;

import com.orm.SugarRecord;

/**
 * A submitted search text, persisted through SugarRecord. Newer rows have higher ids.
 */
public class SearchHistory extends SugarRecord {

    private String searchText;

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
