/*
 * Jackson model of a paged search answer. The outer object only wraps Response, which carries the
 * total match count and the documents of the current page.
 */
package io.ralvaro.holmes.models.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a search: {"response":{"numFound":N,"start":S,"docs":[...]}}. numFound counts every
 * match, docs holds only the requested page and can be appended to. Unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DocumentsSmartFolder {

    @JsonProperty("response")
    private Response response;

    public Response getResponse() {
        return response;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Response {

        /**
         * Starts at 0, so a missing numFound reads as no matches.
         */
        @JsonProperty("numFound")
        private Long numFound = 0L;

        /**
         * A mutable ArrayList, so pages loaded later can be added to the same list.
         */
        @JsonProperty("docs")
        private List<Doc> docs = new ArrayList<>();

        public Long getNumFound() {
            return numFound;
        }

        public List<Doc> getDocs() {
            return docs;
        }
    }
}
