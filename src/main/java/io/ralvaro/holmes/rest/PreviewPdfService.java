/*
 * Requests the PDF of a document version through Retrofit and hands the raw body to the listener.
 * The call runs asynchronously and reports once, as success with the body or as an error with a
 * message.
 */
package io.ralvaro.holmes.rest;

import io.ralvaro.holmes.factories.ServicePathFactory;
import io.ralvaro.holmes.interfaces.IServiceResponse;
import io.ralvaro.holmes.rest.interfaces.IPreviewPdfService;

import java.net.HttpURLConnection;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Downloads the PDF of a document version. The body is streamed, so the caller reads it off the
 * main thread.
 */
public class PreviewPdfService extends BaseRestService {

    public void downloadPdf(Long documentVersionId, final IServiceResponse<ResponseBody> responseListener) {
        // A new client on each call uses the base path current at that moment.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(JacksonConverterFactory.create())
                .baseUrl(ServicePathFactory.getServiceBasePath())
                .build();

        IPreviewPdfService service = retrofit.create(IPreviewPdfService.class);
        // The preview is asked for with print=false.
        service.downloadPdf(documentVersionId, false, getAuth()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // The body is handed over unread, so the listener owns it and must close it
                    // after reading, or the connection stays open.
                    responseListener.onSuccess(response.body());
                } else {
                    // Other status codes report only the HTTP reason phrase; no error body is
                    // read.
                    responseListener.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                responseListener.onError(t.getLocalizedMessage());
            }
        });
    }
}
