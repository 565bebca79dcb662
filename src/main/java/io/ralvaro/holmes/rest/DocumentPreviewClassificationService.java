/*
 * Loads the classification preview of one document. The blocking form builds its URL from the
 * endpoint path, the document id and the auth query keys, then parses the body with Jackson. The
 * async form passes the id and getAuth() to IClassificationService through Retrofit and reports to
 * an IServiceResponse listener.
 */
package io.ralvaro.holmes.rest;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.ralvaro.holmes.factories.ServicePathFactory;
import io.ralvaro.holmes.interfaces.IServiceResponse;
import io.ralvaro.holmes.models.data.DocumentPreview;
import io.ralvaro.holmes.rest.interfaces.IClassificationService;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class DocumentPreviewClassificationService extends BaseRestService {

    private static final String CLASSIFICATION_ENDPOINT = "classification/readClassification/";
    private boolean isTermined = false;

    /**
     * Método que recupera a preview de um documento informado
     */
    public DocumentPreview getDocumentClassification(Long documentId) throws Exception {
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

        // For id 42 the path ends "classification/readClassification/42", followed by the auth
        // query keys.
        uri = ServicePathFactory.getServiceBasePathWithEndPoint(CLASSIFICATION_ENDPOINT + documentId.toString());
        addAuthKeys();

        // The body is fetched as a String and parsed below rather than by a converter;
        // RestTemplate throws on 4xx or 5xx, so such errors reach the caller as exceptions.
        ResponseEntity response = restTemplate.exchange(uri, HttpMethod.GET, null, String.class);

        return new ObjectMapper().readValue((String)response.getBody(), DocumentPreview.class);
    }

    public void getDocumentClassification(Long documentId, final IServiceResponse<DocumentPreview> responseListener) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Requests carry the access token, so their contents are not logged
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        // A fresh OkHttp client per call carries the interceptor, added as a network interceptor
        // so it sits where requests are actually sent.
        OkHttpClient okHtppClient = new OkHttpClient().newBuilder().addNetworkInterceptor(logging).build();

        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(JacksonConverterFactory.create())
                .baseUrl(ServicePathFactory.getServiceBasePath())
                .client(okHtppClient).build();

        IClassificationService service = retrofit
                .create(IClassificationService.class);
        service.getClassification(documentId, getAuth()).enqueue(new Callback<DocumentPreview>() {
                    @Override
                    public void onResponse(Call<DocumentPreview> call, Response<DocumentPreview> classification) {

                        // Only status 200 passes the parsed preview on; other codes send the error
                        // body text, and an IOException while reading it leaves the listener
                        // uncalled.
                        if (classification.code() == HttpURLConnection.HTTP_OK) {
                            responseListener.onSuccess(classification.body());
                        } else {
                            try {
                                responseListener.onError(classification.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DocumentPreview> call, Throwable e) {
                        // Network or conversion failures pass the Throwable's localized message.
                        responseListener.onError(e.getLocalizedMessage());
                    }
                });
    }
}
