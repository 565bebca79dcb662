package io.ralvaro.holmes.rest;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.ralvaro.holmes.factories.ServicePathFactory;
import io.ralvaro.holmes.models.data.DocumentsSmartFolder;
import io.ralvaro.holmes.models.data.SmartFolder;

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
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

        // For start 0 and rows 20 the template is
        // "search?query={query}&start=0&rows=20&sortBy=_uploaddate"; auth keys are then appended.
        uri = ServicePathFactory.getServiceBasePathWithEndPoint(
                ENDPOINT + "{query}" + START + start + ROWS + rows +SORT_BY);
        addAuthKeys();

        // RestTemplate puts the query in {query} and encodes it, so it is sent unchanged, braces,
        // ampersands and all.
        String smartFolders = restTemplate.getForObject(uri, String.class, query);

        return new ObjectMapper().readValue(smartFolders, DocumentsSmartFolder.class);
    }
}
