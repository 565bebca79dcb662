/*
 * Sends a document comment to the server with Retrofit. A client is built for each call from the
 * current base path, and the request carries the auth value from BaseRestService. The answer
 * reaches the listener once, as success or error.
 */
package io.ralvaro.holmes.rest;

import io.ralvaro.holmes.factories.ServicePathFactory;
import io.ralvaro.holmes.interfaces.IServiceResponse;
import io.ralvaro.holmes.rest.interfaces.IDocumentService;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Document calls over Retrofit, reported through IServiceResponse on the main thread.
 */
public class DocumentService extends BaseRestService {

    /**
     * Adds a comment to the document's history. Only a 200 succeeds, with a null body.
     */
    public void createComment(Long documentId, String comment, final IServiceResponse<Void> responseListener) {
        // Building the client on each call makes it use the base path in force at that moment.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(JacksonConverterFactory.create())
                .baseUrl(ServicePathFactory.getServiceBasePath())
                .build();

        IDocumentService service = retrofit.create(IDocumentService.class);
        service.createComment(documentId, comment, getAuth()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    responseListener.onSuccess(response.body());
                } else {
                    // Any code other than 200, including other 2xx codes, is an error that carries
                    // the HTTP reason phrase.
                    responseListener.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Network or conversion failures report the exception's message, which can be
                // null.
                responseListener.onError(t.getLocalizedMessage());
            }
        });
    }
}
