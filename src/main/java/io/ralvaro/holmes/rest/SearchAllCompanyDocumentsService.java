/*
 * Runs a full-text search limited by a nature clause and returns one page of results sorted by
 * upload date. The connect and read timeouts are each 60000 ms.
 */
package io.ralvaro.holmes.rest;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.ralvaro.holmes.factories.ServicePathFactory;
import io.ralvaro.holmes.models.data.DocumentsSmartFolder;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

public class SearchAllCompanyDocumentsService extends BaseRestService {
    public static final String NATURE = "_nature:";
    private static final String ENDPOINT = "search?query=";
    private static final String START = "&start=";
    private static final String ROWS = "&rows=";
    private static final String ALL = "_all:";
    private static final String SORT_BY = "&sortBy=_uploaddate";
    private static final String ALL_IN_SMART_FOLDER = "+_all:";
    private static final int CONNECT_TIMEOUT = 1000 * 60;
    private static final int READ_TIMEOUT = 1000 * 60;

    /**
     * Request and parse failures propagate to the caller. The search term is always quoted, so abc
     * is sent as "abc".
     */
    public DocumentsSmartFolder getDocuments(int scope, String searchTerm, String nature, Long start, Long rows) throws Exception {
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        searchTerm = "\"" + searchTerm + "\"";
        // Scope 0 and term abc give the query <nature> _all:"abc", which RestTemplate puts in
        // {query} and encodes; start 0 and rows 20 then add "&start=0&rows=20&sortBy=_uploaddate".
        uri = ServicePathFactory.getServiceBasePathWithEndPoint(ENDPOINT + "{query}" + START + start + ROWS + rows + SORT_BY);
        addAuthKeys();
        setTimeout(CONNECT_TIMEOUT, READ_TIMEOUT);
        // The last argument fills {query}, so RestTemplate encodes its spaces and quotes instead
        // of placing them raw in the URL.
        ResponseEntity<String> response = restTemplate.exchange(uri, HttpMethod.GET, null, String.class, nature + " " + getAllSearch(scope) + searchTerm);
        return new ObjectMapper().readValue(response.getBody(), DocumentsSmartFolder.class);
    }

    // Scope 0 searches everything; any other scope makes the term mandatory
    private String getAllSearch(int scope) {
        return scope == 0 ? ALL : ALL_IN_SMART_FOLDER;
    }
}
