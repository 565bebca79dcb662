/*
 * Retrofit interface that pages through documents whose workflow status is approving. The search
 * query is fixed in the path, and Retrofit appends start, rows and the environment map after it.
 */
package io.ralvaro.holmes.rest.interfaces;

import io.ralvaro.holmes.models.data.DocumentsSmartFolder;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface IDocumentsToApproveWorkflowService {

    @GET("search?query=+_workflowstatus:approving")
    Call<DocumentsSmartFolder> getDocumentsToApprove(@Query("start") Long start,
                                                     @Query("rows") Long rows,
                                                     @QueryMap Map<String, String> environmentVariables);

}
