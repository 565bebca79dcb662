/*
 * Fetches the quick-access list with an authenticated GET and parses the JSON array into
 * SmartFolder objects. Request and parse failures propagate as exceptions.
 */
package io.ralvaro.holmes.rest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.ralvaro.holmes.factories.ServicePathFactory;
import io.ralvaro.holmes.models.data.SmartFolder;

import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

public class SmartFoldersService extends BaseRestService {
    private static final String ENDPOINT = "quickAccess";

    public List<SmartFolder> getSmartFoldersList() throws Exception {
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        uri = ServicePathFactory.getServiceBasePathWithEndPoint(ENDPOINT);
        addAuthKeys();
        ResponseEntity<String> response = restTemplate.exchange(uri, HttpMethod.GET, null, String.class);
        ObjectMapper objectMapper = new ObjectMapper();
        // The anonymous subclass keeps the element type, so the list holds SmartFolder rather than
        // maps.
        TypeReference<List<SmartFolder>> typeRef = new TypeReference<List<SmartFolder>>() {
        };
        return objectMapper.readValue(response.getBody(), typeRef);
    }
}
