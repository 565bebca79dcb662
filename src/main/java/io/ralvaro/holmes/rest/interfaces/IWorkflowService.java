/*
 * Retrofit interface for a document's workflow: listing the actions open on it, reading its status
 * and triggering an action with a message through a PUT to workflows/process. Every call appends
 * the environment map as query parameters.
 */
package io.ralvaro.holmes.rest.interfaces;

import io.ralvaro.holmes.models.data.ActionWorkflow;
import io.ralvaro.holmes.models.data.DocumentPreview;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface IWorkflowService {

    @GET("workflows/document/{documentNumber}/actions")
    Call<List<ActionWorkflow>> getActionWorkflow(@Path("documentNumber") Long documentNumber,
                                                 @QueryMap Map<String, String> environmentVariables);

    /**
     * Hits the same readClassification endpoint as IClassificationService.getClassification and
     * returns the same DocumentPreview type.
     */
    @GET("classification/readClassification/{documentId}")
    Call<DocumentPreview> getStatusWorkflow(@Path("documentId") Long documentId,
                                                   @QueryMap Map<String, String> environmentVariables);

    /**
     * Differs from the overload below only by the extra fields map, which Retrofit sends as more
     * query parameters; a null message is left out of the query.
     */
    @PUT("workflows/process")
    Call<Void> requestActionWorkflow(@QueryMap Map<String, Object> fields,
                                     @Query("documentId") Long documentId,
                                     @Query("actionId") Long actionId,
                                     @Query("message") String message,
                                     @QueryMap Map<String, String> environmentVariables);

    @PUT("workflows/process")
    Call<Void> requestActionWorkflow(@Query("documentId") Long documentId,
                                     @Query("actionId") Long actionId,
                                     @Query("message") String message,
                                     @QueryMap Map<String, String> environmentVariables);

}
