package io.ralvaro.holmes.rest;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.ralvaro.holmes.factories.ServicePathFactory;
import io.ralvaro.holmes.models.data.DocumentsSmartFolder;
import io.ralvaro.holmes.models.data.SmartFolder;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

public class DocumentsSmartFolderService extends BaseRestService {

    private static final String ENDPOINT = "search?query=";
    private static final String SORT_BY = "&sortBy=_uploaddate";
    private static final String START = "&start=";
    private static final String ROWS = "&rows=";

    /**
     * Método responsável por carregar os documentos de uma pasta inteligente
     */
    public DocumentsSmartFolder getDocuments(SmartFolder pastaInteligente, Long start, Long rows) throws Exception {
        String query = pastaInteligente.getQuery();
        String parameter = verifyIfQueryContainPeriod(query);
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

        // The query goes into the URL unchanged. For query "a", start 0 and rows 20 the result is
        // "search?query=a&start=0&rows=20&sortBy=_uploaddate"; auth keys are then appended.
        uri = ServicePathFactory.getServiceBasePathWithEndPoint(
                ENDPOINT + pastaInteligente.getQuery() + START + start + ROWS + rows +SORT_BY);
        addAuthKeys();

        // The extra argument fills the first URI template variable, so a query containing "{p}" is
        // sent with "p" in its place. Without braces, the empty argument is not used.
        String smartFolders = restTemplate.getForObject(uri, String.class, parameter);

        return new ObjectMapper().readValue(smartFolders, DocumentsSmartFolder.class);
    }

    // Returns the text between the first "{" and "}" of the query, or "" if there is none
    private String verifyIfQueryContainPeriod(String query) {
        String parameter = StringUtils.substringBetween(query, "{", "}");
        return (parameter == null) ? "" : StringUtils.substringBetween(query, "{", "}");
    }
}
