/*
 * Logs a user into a company and returns a User carrying an encrypted API token; it also sends
 * forgot-password requests. performLogin runs four steps: get a request token, post the
 * credentials and collect the session cookies, authorize the request token with those cookies to
 * get a grant, and exchange the grant for the API token. performLoginV2 gets an access token in a
 * single credentials POST and then loads the user's info with it. Each step writes its URL into
 * the inherited uri field just before its request, so the steps run one at a time on an instance.
 */
package io.ralvaro.holmes.rest;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.ralvaro.holmes.factories.ServicePathFactory;
import io.ralvaro.holmes.models.data.Company;
import io.ralvaro.holmes.models.data.User;
import io.ralvaro.holmes.models.managers.AuthManager;
import io.ralvaro.holmes.utils.EncryptHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class LoginService extends BaseRestService {
    private static final String LOGIN_ENDPOINT = "login";
    private static final String REQUEST_TOKEN_ENDPOINT = "public/oauth/requestToken";
    private static final String AUTOGEN_TOKEN_ENDPOINT = "public/oauth/autogenAccessToken";
    private static final String AUTH_TOKEN_ENDPOINT = "oauth/authorize";
    private static final String EXCHANGE_TOKEN_ENDPOINT = "public/oauth/exchange";
    private static final String USER_ENDPOINT = "users";
    private static final String FORGOT_PASSWORD = "public/forgotPassword";

    /**
     * Any exception in any step, including error statuses thrown by RestTemplate, is printed and
     * turned into null. Callers therefore test for null rather than catch. The User comes from the
     * login step, and the token steps only add to it.
     */
    public User performLogin(final Company company, final String username, final String password) {
        User user;

        try {
            String requestToken = requestToken(company);
            // Serves as a mutable holder, so login can hand back the cookie string alongside its
            // User return value.
            AtomicReference<String> cookies = new AtomicReference<>("");
            user = login(cookies, username, password, company);
            String authToken = authorizeToken(cookies, requestToken, company);
            String apiToken = exchangeToken(authToken, company);

            // The user keeps only the encrypted form of the token.
            user.setAccessToken(EncryptHelper.encrypt(apiToken));
            user.setCompany(company);

        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }

        return user;
    }

    /**
     * Has the same null-on-failure contract as performLogin, but needs no cookies or grant.
     */
    public User performLoginV2(Company company, String username, String password) {
        User user;

        try {
            String apiToken = requestAccessToken(company, username, password);
            user = requestUser(company, username, password, apiToken);

            user.setAccessToken(EncryptHelper.encrypt(apiToken));
            user.setCompany(company);
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }

        return user;
    }

    /**
     * Username user1 gives <base>/users/user1/info. clientId, the new access token and the company
     * name are then added as URL parameters.
     */
    private User requestUser(Company company, String username, String password, String accessToken) throws Exception {
        uri = ServicePathFactory.getServiceBasePathWithEndpoint(company, USER_ENDPOINT);
        uri = String.format(Locale.US, "%s/%s/info", uri, username);

        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

        Map<String, String> vars = new HashMap<>();
        vars.put("clientId", AuthManager.getClientId());
        vars.put("accessToken", accessToken);
        vars.put("companyName", company.getName());

        addParamsToUrl(vars);

        String response = restTemplate.getForObject(uri, String.class);

        ObjectMapper objectMapper = new ObjectMapper();
        // With this off, Jackson does not force access to non-public members, so only accessible
        // fields and accessors are bound.
        objectMapper.configure(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS, false);

        return objectMapper.readValue(response, User.class);
    }

    private String requestAccessToken(Company company, String username, String password) {
        uri = ServicePathFactory.getServiceBasePathWithEndpoint(company, AUTOGEN_TOKEN_ENDPOINT);
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

        // The username is qualified by the company: user1 at company co gives user1@co.
        String user = String.format(Locale.US, "%s@%s", username, company.getName());
        MultiValueMap<String, String> map = new LinkedMultiValueMap<>();
        map.add("clientId", AuthManager.getClientId());
        map.add("username", user);
        map.add("password", password);

        // A MultiValueMap body lets RestTemplate's form converter send the fields as a form.
        HttpEntity<MultiValueMap<String, String>> entity = new HttpEntity<>(map, new HttpHeaders());
        ResponseEntity<String> response = restTemplate.exchange(uri, HttpMethod.POST, entity, String.class);

        // The body is a JSON string, so its quotes are stripped: "abc" becomes abc.
        return response.getBody().replace("\"", "");
    }

    /**
     * Posts with no body; the company name travels as a URL parameter added by addParamsToUrl.
     */
    private String requestToken(Company company) throws Exception {
        uri = ServicePathFactory.getServiceBasePathWithEndpoint(company, REQUEST_TOKEN_ENDPOINT);
        addAuthKeys();

        Map<String, String> vars = new HashMap<>();
        vars.put("companyName", company.getName());

        addParamsToUrl(vars);

        return restTemplate.postForObject(uri, null, String.class).replace("\"", "");
    }

    private User login(AtomicReference<String> cookies, String username, String password, Company company) throws Exception {
        String user = String.format(Locale.US, "%s@%s", username, company.getName());
        uri = ServicePathFactory.getServiceBasePathWithEndpoint(company, LOGIN_ENDPOINT);

        Map<String, String> vars = new HashMap<>();
        vars.put("j_username", user);
        vars.put("j_password", password);
        vars.put("_spring_security_remember_me", "on");

        addParamsToUrl(vars);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(new MediaType("application", "json"));

        HttpEntity<?> entity = new HttpEntity<>("", headers);

        ResponseEntity<String> response = restTemplate.exchange(uri, HttpMethod.POST, entity, String.class);

        // Each Set-Cookie header gives its name=value, without attributes, to a Cookie header:
        // "a=1; Path=/" and "b=2" give "a=1; b=2". Without a Set-Cookie header, get returns null
        // and this loop throws.
        for (String cookie : response.getHeaders().get("Set-Cookie")) {
            cookies.set(cookies.get().isEmpty() ? cookie.split(";")[0] : cookies.get() + "; " + cookie.split(";")[0]);
        }

        String responseString = response.getBody();

        ObjectMapper mapper = new ObjectMapper();

        // The login response body is the user's JSON, parsed with a default mapper.
        return mapper.readValue(responseString, User.class);
    }


    private String authorizeToken(AtomicReference<String> cookies, String requestToken, Company company) throws Exception {
        uri = ServicePathFactory.getServiceBasePathWithEndpoint(company, AUTH_TOKEN_ENDPOINT);
        addAuthKeys();

        Map<String, String> vars = new HashMap<>();
        vars.put("requestToken", requestToken);

        addParamsToUrl(vars);

        HttpHeaders headers = new HttpHeaders();
        // AtomicReference.toString returns the held string, so this sends the joined name=value
        // pairs gathered by login.
        headers.add("Cookie", cookies.toString());

        HttpEntity<?> entity = new HttpEntity<>(null, headers);

        ResponseEntity<String> response = restTemplate.exchange(uri, HttpMethod.POST, entity, String.class);

        String responseString = response.getBody();

        // The grant is the first quoted value of the response, up to the first comma
        int start = 2;
        // For a body ["g1","x"], the comma is at 5, so end is 4 and substring(2, 4) is g1. A body
        // with no comma makes end negative and throws, which performLogin turns into null.
        int end = responseString.indexOf(",") - 1;

        return responseString.substring(start, end);
    }


    /**
     * Sends the grant and the company name as parameters. The API token comes back as a quoted
     * JSON string, and the quotes are stripped.
     */
    private String exchangeToken(String authorizationGrant, Company company) throws Exception {
        uri = ServicePathFactory.getServiceBasePathWithEndpoint(company, EXCHANGE_TOKEN_ENDPOINT);
        addAuthKeys();

        Map<String, String> vars = new HashMap<>();
        vars.put("authorizationGrant", authorizationGrant);
        vars.put("companyName", company.getName());

        addParamsToUrl(vars);

        HttpHeaders headers = new HttpHeaders();

        HttpEntity<?> entity = new HttpEntity<>(null, headers);

        ResponseEntity<String> response = restTemplate.exchange(uri, HttpMethod.POST, entity, String.class);

        return response.getBody().replace("\"", "");
    }

    /**
     * Returns true only for status 200. A RestClientException, which includes error statuses under
     * the default handler, is printed and gives false.
     */
    public Boolean sendForgotPassword(Company company, String email) {
        Boolean wasSent = false;
        uri = ServicePathFactory.getServiceBasePathWithEndpoint(company, FORGOT_PASSWORD);

        addAuthKeys();

        MultiValueMap<String, String> map = new LinkedMultiValueMap<>();
        map.add("userEmail", email);
        map.add("companyName", company.getName());

        HttpEntity<MultiValueMap<String, String>> entity = new HttpEntity<>(map, new HttpHeaders());
        try {
            restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
            ResponseEntity<String> response = restTemplate.exchange(uri, HttpMethod.POST, entity, String.class);

            if (response.getStatusCode().value() == HttpStatus.OK.value()) {
                wasSent = true;
            }
        } catch (RestClientException e) {
            e.printStackTrace();
        }

        return wasSent;
    }
}
