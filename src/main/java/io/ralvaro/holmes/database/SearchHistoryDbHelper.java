/*
 * Keeps a short, duplicate-free list of search texts in Sugar. Saving deletes any older row with
 * the same text before inserting, so reads ordered by descending id give the most recent distinct
 * searches.
 */
package io.ralvaro.holmes.database;

import io.ralvaro.holmes.models.data.SearchHistory;

import java.util.List;

/**
 * Queries over the saved search texts. The newest search has the highest id.
 */
public class SearchHistoryDbHelper {

    private static final String NEWEST_FIRST = "id DESC";

    /**
     * The last five distinct searches, newest first.
     */
    public List<SearchHistory> getLastFive() {
        // A null where clause and null arguments read every row, and the "5" limit keeps the first
        // five after sorting by id descending.
        return SearchHistory.find(SearchHistory.class, null, null, null, NEWEST_FIRST, "5");
    }

    /**
     * Saves the search as the newest one. An earlier row with the same text is removed, so a
     * repeated search moves to the top instead of being listed twice.
     */
    public void saveSearchHistory(SearchHistory searchHistory) {
        SearchHistory.deleteAll(SearchHistory.class, "search_text = ?", searchHistory.getSearchText());
        searchHistory.save();
    }

    /**
     * The text of the newest search, or "" when there is none.
     */
    public String lastTextSearching() {
        List<SearchHistory> last = SearchHistory.find(SearchHistory.class, null, null, null, NEWEST_FIRST, "1");
        return last.isEmpty() ? "" : last.get(0).getSearchText();
    }
}
