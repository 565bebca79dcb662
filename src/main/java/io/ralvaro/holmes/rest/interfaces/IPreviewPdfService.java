/*
 * Retrofit interface that downloads the PDF preview of one document version, passing the print
 * flag and environment map as query parameters.
 */
package io.ralvaro.holmes.rest.interfaces;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

public interface IPreviewPdfService {

    /**
     * Streaming keeps Retrofit from buffering the whole PDF in memory, so the caller must read and
     * close the ResponseBody itself.
     */
    @Streaming
    @GET("download/pdfPreview/{documentVersionId}")
    Call<ResponseBody> downloadPdf(@Path("documentVersionId") Long documentVersionId,
                                                @Query("print") boolean print,
                                                @QueryMap Map<String, String> environmentVariables);

}
