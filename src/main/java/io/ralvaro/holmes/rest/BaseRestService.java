/*
 * Shared base for the REST clients: it holds one RestTemplate per instance with 30-second connect
 * and read timeouts, plus a mutable uri that subclasses build step by step. A subclass first sets
 * uri to an absolute http(s) URL. It then calls addAuthKeys and addParamsToUrl, each of which
 * parses uri, appends query parameters and writes it back, so both need uri set first and their
 * order fixes the parameter order. getAuth and addAuthKeys(MultiValueMap) supply the same
 * credentials as maps instead of query parameters.
 */
package io.ralvaro.holmes.rest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.ralvaro.holmes.factories.ServicePathFactory;
import io.ralvaro.holmes.models.data.Company;
import io.ralvaro.holmes.models.managers.AuthManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public class BaseRestService {
    protected final RestTemplate restTemplate;
    /**
     * Milliseconds: 30000 is 30 seconds.
     */
    private static final Integer BASE_CONNECT_TIMEOUT = 30000;
    private static final Integer BASE_READ_TIMEOUT = 30000;
    protected String baseUrl = ServicePathFactory.getServiceBasePath();
    /**
     * Per-instance URL under construction; each request method overwrites it, so one instance
     * cannot build two requests at the same time.
     */
    protected String uri;

    public BaseRestService() {
        // The default RestTemplate uses SimpleClientHttpRequestFactory, so setTimeout below
        // applies both timeouts.
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        setTimeout(BASE_CONNECT_TIMEOUT, BASE_READ_TIMEOUT);
    }

    /**
     * Reads getUserCompany().getName() without checking hasUserAuthenticated, unlike addAuthKeys,
     * so the user's company must be set before this is called.
     */
    public static Map<String, String> getAuth(){
        Map<String, String> auth = new HashMap<>();
        auth.put("accessToken", AuthManager.getAccessToken());
        auth.put("companyName", AuthManager.getUserCompany().getName());
        auth.put("clientId", AuthManager.getClientId());
        return auth;
    }

    /**
     * The flag's value is not read; this constructor differs by turning off request body
     * buffering, so bodies are streamed to the connection instead of held in memory first.
     */
    public BaseRestService(boolean isCustom) {
        SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
        requestFactory.setBufferRequestBody(false);
        restTemplate = new RestTemplate(requestFactory);

        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        setTimeout(BASE_CONNECT_TIMEOUT, BASE_READ_TIMEOUT);
    }

	protected void addParamsToUrl(Map<String, String> params) {
		// Values go in as given, without encode().
		UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(uri);

		for (String param : params.keySet()) {
			builder.queryParam(param, params.get(param));
		}
		uri = builder.build().toUriString();
	}

	/**
	 * Every value of a key becomes its own parameter: {a=[1,2]} gives "a=1&a=2". The values come
	 * out encoded, so the uri is sent as a URI, not expanded again as a template.
	 */
	protected void addParamsToUrl(MultiValueMap<String, Object> params) {
		UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(uri);

		for (String param : params.keySet()) {
			List<Object> values = params.get(param);
			for (Object value : values) {
				builder.queryParam(param, value);
			}
		}
		uri = builder.build().encode().toUriString();
	}

	protected void addAuthKeys() {
		UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(uri);

		// Without a logged-in user only clientId is added, giving "?clientId=..."; with one,
		// accessToken and companyName come first.
		if (AuthManager.hasUserAuthenticated()) {
			builder.queryParam("accessToken", AuthManager.getAccessToken());
			builder.queryParam("companyName", AuthManager.getUserCompany().getName());
		}

        builder.queryParam("clientId", AuthManager.getClientId());

		uri = builder.build().toUriString();
	}

    protected Company getCompany() {
        return AuthManager.getUserCompany();
    }

    protected void addAuthKeys(MultiValueMap<String, Object> params) {
        if (AuthManager.hasUserAuthenticated()) {
            params.add("accessToken", AuthManager.getAccessToken());
            params.add("companyName", AuthManager.getUserCompany().getName());
        }

        params.add("clientId", AuthManager.getClientId());
    }

    /**
     * Returns a raw List; the element type comes only from the TypeReference passed in, e.g. new
     * TypeReference<List<Company>>(){}.
     */
    protected List parseJsonToList(String jsonArrayAsString, TypeReference t) throws IOException {
        return new ObjectMapper().readValue(jsonArrayAsString, t);
    }

	protected void setTimeout(int connectionTimeout, int readTimeout) {
        // Timeouts are set only for these two factory types; any other factory keeps its own
        // settings.
        if(restTemplate.getRequestFactory() instanceof SimpleClientHttpRequestFactory) {
            ((SimpleClientHttpRequestFactory)restTemplate.getRequestFactory())
                    .setConnectTimeout(connectionTimeout);

            ((SimpleClientHttpRequestFactory)restTemplate.getRequestFactory())
                    .setReadTimeout(readTimeout);

        } else if(restTemplate.getRequestFactory() instanceof HttpComponentsClientHttpRequestFactory) {
            ((HttpComponentsClientHttpRequestFactory)restTemplate.getRequestFactory())
                    .setReadTimeout(readTimeout);

            ((HttpComponentsClientHttpRequestFactory)restTemplate.getRequestFactory())
                    .setConnectTimeout(connectionTimeout);
        }
    }
}
