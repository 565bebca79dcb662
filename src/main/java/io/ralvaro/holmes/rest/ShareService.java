/*
 * Makes a share link for document versions. It posts the version ids to get an external token,
 * builds an external address from the user's company name and that token, and posts the address to
 * the URL shortener endpoint. Both requests reuse the inherited uri field in sequence. The
 * shortened link is returned with its quotes stripped.
 */
package io.ralvaro.holmes.rest;

import io.ralvaro.holmes.factories.ServicePathFactory;
import io.ralvaro.holmes.models.managers.AuthManager;

import java.util.Locale;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class ShareService extends BaseRestService {
    private static final String HTTP = "https://";
    private static final String ADDRESS = ".docshare.example/external.html#";
    private static final String UPLOAD_ENDPOINT_EXTERNAL_TOKEN = "document/externalToken";
    private static final String UPLOAD_ENDPOINT_URL_SHORTENER = "urlShortener";
    private static final String KEY_EXTERNAL_TOKEN = "versionIds";
    private static final String KEY_URL_SHORTENER = "url";


    public String getLinkShare(String[] documentVersionIds) throws Exception {
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        uri = ServicePathFactory.getServiceBasePathWithEndPoint(UPLOAD_ENDPOINT_EXTERNAL_TOKEN);
        addAuthKeys();

        // Each id is added under the same key, so two ids send two versionIds parts.
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        for (int i = 0; i < documentVersionIds.length; i++) {
            parts.add(KEY_EXTERNAL_TOKEN, documentVersionIds[i]);
        }

        String externalTokenGenerated = restTemplate.postForObject(uri, parts, String.class);

        // A null token skips the shortener, and the method returns null.
        if (externalTokenGenerated != null) {
            externalTokenGenerated = externalTokenGenerated.replace("\"", "");
            externalTokenGenerated = geturlShortener(externalTokenGenerated);
        }

        // The shortener's reply is a JSON string, so its quotes are stripped as well.
        return externalTokenGenerated != null ? externalTokenGenerated.replace("\"", "") : null;
    }

    private String geturlShortener(String externalTokenGenerated) throws Exception {
        // Needs a logged-in company. The company name goes between HTTP and ADDRESS, and the token
        // follows the trailing #.
        String urlCompany = AuthManager.getUserCompany().getName();
        String urlFull = HTTP + urlCompany + ADDRESS + externalTokenGenerated;

        uri = ServicePathFactory.getServiceBasePathWithEndPoint(UPLOAD_ENDPOINT_URL_SHORTENER);
        addAuthKeys();

        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        parts.add(KEY_URL_SHORTENER, String.format(Locale.US, "%s", urlFull));

        return restTemplate.postForObject(uri, parts, String.class);
    }
}
