/*
 * Retrofit interface for reading and changing a document's classification; each call also appends
 * the caller's environmentVariables map as query parameters.
 */
package io.ralvaro.holmes.rest.interfaces;

import io.ralvaro.holmes.models.data.DocumentPreview;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface IClassificationService {

    /**
     * The classification fields travel as query parameters alongside documentId and natureId, so
     * this POST carries no body.
     */
    @POST("classification/classifyDocument")
    Call<Void> editClassification(@QueryMap Map<String, Object> fields,
                                    @Query("documentId") Long documentId,
                                    @Query("natureId") Long natureId,
                                    @QueryMap Map<String, String> environmentVariables);

    @GET("classification/readClassification/{documentId}")
    Call<DocumentPreview> getClassification(@Path("documentId") Long documentId,
                                               @QueryMap Map<String, String> environmentVariables);

}
