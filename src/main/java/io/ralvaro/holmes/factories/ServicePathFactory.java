/*
 * Builds the base URL of the service's REST API from a company's path, either for a given company
 * or for the authenticated user's company, optionally followed by an endpoint. When no user is
 * authenticated, the user-based methods return an empty string instead, so callers must check for
 * it before use.
 */
package io.ralvaro.holmes.factories;

import io.ralvaro.holmes.models.data.Company;
import io.ralvaro.holmes.models.managers.AuthManager;

import java.util.Locale;

public class ServicePathFactory {

    private static final String SERVICE_API = "holmes/api";

    public static String getServiceBasePath() {
        String result = "";
        if (AuthManager.hasUserAuthenticated()) {
            result = mountBaseString(AuthManager.getUserCompany().getPath());
        }
        return result;
    }

    public static String getServiceBasePath(Company company) {
        return mountBaseString(company.getPath());
    }

    public static String getServiceBasePathWithEndPoint(String endPoint) {
        String result = "";
        if (AuthManager.hasUserAuthenticated()) {
            result = mountBaseStringWithEndpoint(AuthManager.getUserCompany().getPath(), endPoint);
        }
        return result;
    }

    public static String getServiceBasePathWithEndpoint(Company company, String endPoint) {
        return mountBaseStringWithEndpoint(company.getPath(), endPoint);
    }

    /**
     * For a path "p" this gives "p/holmes/api/" with a trailing slash, which the endpoint form
     * below leaves out: endpoint "orders" gives "p/holmes/api/orders". Locale.US keeps the result
     * the same whatever the device locale.
     */
    private static String mountBaseString(String url) {
        return String.format(Locale.US, "%s/%s/", url, SERVICE_API);
    }

    private static String mountBaseStringWithEndpoint(String url, String endPoint) {
        return String.format(Locale.US, "%s/%s/%s", url, SERVICE_API, endPoint);
    }
}
