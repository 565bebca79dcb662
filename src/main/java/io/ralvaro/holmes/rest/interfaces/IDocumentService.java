/*
 * Retrofit interface that posts a comment on a document; the comment text goes out as the "value"
 * query parameter, not in a request body.
 */
package io.ralvaro.holmes.rest.interfaces;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface IDocumentService {

    @POST("document/{documentId}/comment")
    Call<Void> createComment(@Path("documentId") Long documentId,
                             @Query("value") String value,
                             @QueryMap Map<String, String> environmentVariables);

}
