/*
 * Fetches the log entries of one document with an authenticated GET on document/<id>/log and
 * parses the JSON array into Historic objects.
 */
package io.ralvaro.holmes.rest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.ralvaro.holmes.factories.ServicePathFactory;
import io.ralvaro.holmes.models.data.Historic;

import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

public class HistoricService extends BaseRestService {
    private static final String UPLOAD_ENDPOINT = "document/";
    private static final String LOG = "/log";

    /**
     * An id of 42 gives document/42/log. A null id throws at toString before any request is sent.
     */
    public List<Historic> getHistories(Long id) throws Exception {
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        uri = ServicePathFactory.getServiceBasePathWithEndPoint(UPLOAD_ENDPOINT + id.toString() + LOG);
        addAuthKeys();
        ResponseEntity<String> response = restTemplate.exchange(uri, HttpMethod.GET, null, String.class);

        ObjectMapper objectMapper = new ObjectMapper();
        // Enum values this client does not know become null instead of failing the whole parse.
        objectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);

        // The anonymous subclass keeps the generic type, so the elements become Historic rather
        // than maps.
        TypeReference<List<Historic>> typeRef = new TypeReference<List<Historic>>() {
        };
        return objectMapper.readValue(response.getBody(), typeRef);
    }
}
