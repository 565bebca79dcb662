/*
 * Calls the workflow service for one document: it fetches the actions available, submits a chosen
 * action with a message, and reads the workflow status. Four of the five methods build a Retrofit
 * client per call against the base service path and pass the auth map from getAuth. They report
 * through an IServiceResponse listener once the enqueued call completes. The fifth, a
 * requestActionSelected overload, sends a blocking PUT through the inherited RestTemplate and
 * builds its URL in the shared uri field.
 */
package io.ralvaro.holmes.rest;

import io.ralvaro.holmes.factories.ServicePathFactory;
import io.ralvaro.holmes.interfaces.IServiceResponse;
import io.ralvaro.holmes.models.data.ActionWorkflow;
import io.ralvaro.holmes.models.data.DocumentPreview;
import io.ralvaro.holmes.rest.interfaces.IWorkflowService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.MultiValueMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ActionWorkflowService extends BaseRestService {

    /**
     * Path appended to the company's service base path by the blocking requestActionSelected; the
     * Retrofit calls take their paths from IWorkflowService instead.
     */
    private final static String ACTION_SELECTED_ENDPOINT = "workflows/process";

    public void getActionWorkflow(Long documentId, final IServiceResponse<List<ActionWorkflow>> responseListener) {

        // A new Retrofit client is built on every call, with Jackson converting JSON to the
        // declared types.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(JacksonConverterFactory.create())
                .baseUrl(ServicePathFactory.getServiceBasePath())
                .build();

        IWorkflowService service = retrofit.create(IWorkflowService.class);
        Call<List<ActionWorkflow>> workflowCall = service.getActionWorkflow(documentId, getAuth());
        // enqueue returns at once, so this method returns before the response exists; the listener
        // hears back only from one of the two callbacks below.
        workflowCall.enqueue(new Callback<List<ActionWorkflow>>() {
            @Override
            public void onResponse(Call<List<ActionWorkflow>> call, Response<List<ActionWorkflow>> response) {
                // Retrofit leaves errorBody null for 2xx responses, so any 2xx code counts as
                // success here, and the body passed on can be null, as with a 204.
                if (response.errorBody() == null) {
                    responseListener.onSuccess(response.body());
                } else {
                    // If reading the error body throws IOException, the trace is printed and the
                    // listener is not called at all.
                    try {
                        responseListener.onError(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<List<ActionWorkflow>> call, Throwable t) {
                // Network or conversion failures reach the listener as a fixed text rather than
                // the Throwable's message.
                responseListener.onError("Erro!");
            }
        });
    }

    public void requestActionSelected(Long documentId, Long actionId, String message,
                                      final IServiceResponse<String> responseListener) {
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(JacksonConverterFactory.create())
                .baseUrl(ServicePathFactory.getServiceBasePath())
                .build();

        IWorkflowService service = retrofit.create(IWorkflowService.class);

        Call<Void> workflowCall = service.requestActionWorkflow(documentId, actionId, message, getAuth());
        workflowCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                // Only a status of exactly 200 counts as success; the listener then gets the HTTP
                // reason phrase, such as "OK", since a Void call has no body to pass.
                if(response.code() == HttpURLConnection.HTTP_OK) {
                    responseListener.onSuccess(response.message());
                } else {
                    try {
                        responseListener.onError(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                responseListener.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Same call as the overload above, plus a map of extra workflow values handed to
     * IWorkflowService; on a non-200 status it reports the reason phrase rather than the error
     * body's text.
     */
    public void requestActionSelected(Map<String, Object> workflowParams, Long documentId, Long actionId, String message, final IServiceResponse<String> responseListener) {
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(JacksonConverterFactory.create())
                .baseUrl(ServicePathFactory.getServiceBasePath())
                .build();

        IWorkflowService service = retrofit.create(IWorkflowService.class);

        Call<Void> workflowCall = service.requestActionWorkflow(workflowParams, documentId, actionId, message, getAuth());
        workflowCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                if(response.code() == HttpURLConnection.HTTP_OK) {
                    responseListener.onSuccess(response.message());
                } else {
                    responseListener.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                responseListener.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * The URL is built as base path, then auth keys, then the caller's params with documentId,
     * actionId and message added to that same map, so the caller's map is changed. For ids 5 and 7
     * and message "ok" the query ends "...&clientId=...&documentId=5&actionId=7&message=ok". The
     * request is a PUT with an empty body.
     */
    public Boolean requestActionSelected(MultiValueMap<String, Object> params, Long documentId, Long actionId, String message) throws Exception {

        uri = ServicePathFactory.getServiceBasePathWithEndpoint(getCompany(), ACTION_SELECTED_ENDPOINT);
        addAuthKeys();

        params.add("documentId", documentId);
        params.add("actionId", actionId);
        params.add("message", message);

        addParamsToUrl(params);

        HttpEntity<String> requestEntity = new HttpEntity<String>("", new HttpHeaders());

        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

        Boolean isRequestSuccessful = false;
        // RestTemplate's default error handler throws on 4xx and 5xx, so those escape as
        // exceptions; false comes back only for other non-200 codes.
        ResponseEntity response = restTemplate.exchange(URI.create(uri), HttpMethod.PUT, requestEntity, String.class);
        if(response.getStatusCode().value() == HttpStatus.OK.value()) {
            isRequestSuccessful = true;
        }

        return isRequestSuccessful;
    }

    public void getStatusWorkflow(Long documentId, final IServiceResponse<String> statusResponseListener) {
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(JacksonConverterFactory.create())
                .baseUrl(ServicePathFactory.getServiceBasePath())
                .build();

        IWorkflowService service = retrofit.create(IWorkflowService.class);

        Call<DocumentPreview> response = service.getStatusWorkflow(documentId, getAuth());
        response.enqueue(new Callback<DocumentPreview>() {
            @Override
            public void onResponse(Call<DocumentPreview> call, Response<DocumentPreview> response) {

                if(response.code() == HttpURLConnection.HTTP_OK) {
                    // On 200, only the workflow status string is taken from the returned
                    // DocumentPreview.
                    statusResponseListener.onSuccess(response.body().getWorkflowStatus());
                } else {
                    statusResponseListener.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<DocumentPreview> call, Throwable t) {
                statusResponseListener.onError(t.getLocalizedMessage());
            }
        });
    }
}
