/*
 * Returns an authenticated URL for a named thumbnail under thumb/, without making a request.
 */
package io.ralvaro.holmes.rest;

import io.ralvaro.holmes.factories.ServicePathFactory;

public class ThumbService extends BaseRestService {
    private static final String ENDPOINT = "thumb/";

    public String mountUrlToThumb(String thumbName) {
        uri = ServicePathFactory.getServiceBasePathWithEndPoint(ENDPOINT + thumbName);
        addAuthKeys();
        return uri;
    }
}
