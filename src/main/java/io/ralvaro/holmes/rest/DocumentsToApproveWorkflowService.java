/*
 * Loads one page of the documents that the logged-in user published and that are still approving,
 * in three ways. The first is a blocking RestTemplate call that parses the JSON itself. The second
 * is a Retrofit call whose callback reports to an IServiceResponse. The third is an AsyncTask that
 * fetches the page, asks DocumentPreviewClassificationService for a classification of each doc,
 * and then reports. In that task, the background thread and the classification callbacks share a
 * counter and a flag. The thread polls the flag until every request has answered, and
 * onPostExecute then hands over the folder or an error.
 */
package io.ralvaro.holmes.rest;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.ralvaro.holmes.factories.ServicePathFactory;
import io.ralvaro.holmes.interfaces.IServiceResponse;
import io.ralvaro.holmes.models.data.Doc;
import io.ralvaro.holmes.models.data.DocumentPreview;
import io.ralvaro.holmes.models.data.DocumentsSmartFolder;
import io.ralvaro.holmes.models.managers.AuthManager;
import io.ralvaro.holmes.rest.interfaces.IDocumentsToApproveWorkflowService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class DocumentsToApproveWorkflowService extends BaseRestService {
    private static final String PUBLISH_BY = "query=+_publishedby:";
    private static final String START = "&start=";
    private static final String ROWS = "&rows=";
    private static final String WORKFLOW_STATUS = " +_workflowstatus:approving";
    private static final String ENDPOINT = "search?";

    /**
     * The query depends on AuthManager already holding a user. For example, user user1 with start
     * 0 and rows 10 gives search?query=+_publishedby:user1
     * +_workflowstatus:approving&start=0&rows=10. Request and parse failures reach the caller as
     * exceptions.
     */
    public DocumentsSmartFolder getDocumentsToApprove(Long rows, Long start) throws Exception {
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        uri = ServicePathFactory.getServiceBasePathWithEndPoint(ENDPOINT + PUBLISH_BY + AuthManager.getUser().getUsername() + WORKFLOW_STATUS + START + start + ROWS + rows);
        addAuthKeys();
        ResponseEntity<String> response = restTemplate.exchange(uri, HttpMethod.GET, null, String.class);
        return new ObjectMapper().readValue(response.getBody(), DocumentsSmartFolder.class);
    }


    /**
     * Although named Count, it delivers the whole DocumentsSmartFolder page through the callback.
     * The Retrofit interface takes start before rows, the reverse of this method's parameter
     * order.
     */
    public void getDocumentsToApproveCount(Long rows, Long start, final IServiceResponse<DocumentsSmartFolder> response) {
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(JacksonConverterFactory.create())
                .baseUrl(ServicePathFactory.getServiceBasePath())
                .build();

        IDocumentsToApproveWorkflowService service = retrofit.create(IDocumentsToApproveWorkflowService.class);

        Call<DocumentsSmartFolder> call = service.getDocumentsToApprove(start, rows, getAuth());

        call.enqueue(new Callback<DocumentsSmartFolder>() {
            @Override
            public void onResponse(Call<DocumentsSmartFolder> call, Response<DocumentsSmartFolder> responseServ) {
                // A response with an error body, such as a non-2xx status, goes to onError with
                // the HTTP status message. Otherwise the parsed body goes to onSuccess.
                if (responseServ.errorBody() == null) {
                    response.onSuccess(responseServ.body());
                } else {
                    response.onError(responseServ.message());
                }
            }

            @Override
            public void onFailure(Call<DocumentsSmartFolder> call, Throwable t) {
                // Network and conversion failures arrive here instead of in onResponse.
                response.onError(t.getLocalizedMessage());
            }
        });
    }


    /**
     * This overload enriches each doc's workflow status before calling back. It is the only one of
     * the three that waits for per-doc classification.
     */
    public void getDocumentsToApprove(final Long rows, final Long start, final IServiceResponse<DocumentsSmartFolder> response) {
        new AsyncTask<Void, Void, Void>() {
            // Number of classification callbacks still outstanding. It is set only when the page
            // has docs.
            Integer countCall;
            // Stays null unless the page request returned HTTP 200, and onPostExecute reads it to
            // choose between success and error.
            DocumentsSmartFolder documentsSmartFolder = null;
            // Set by the callback that brings countCall to zero, which releases the polling loop.
            Boolean isFinished = false;

            @Override
            protected Void doInBackground(Void... voids) {
                Response<DocumentsSmartFolder> documents = getDocuments(start, rows);
                // A null response (an IOException in getDocuments) or any status other than 200
                // leaves documentsSmartFolder null, so the caller gets onError with an empty
                // message.
                if (documents != null && documents .code() == HttpURLConnection.HTTP_OK) {
                    documentsSmartFolder = documents.body();

                    // With no docs on the page no classification request is sent and the wait
                    // loop is skipped. Otherwise countCall starts at the number of docs, and every
                    // callback counts it down.
                    if (documentsSmartFolder.getResponse().getDocs().size() > 0) {
                        countCall = documentsSmartFolder.getResponse().getDocs().size();
                        for (int i = 0; i < documentsSmartFolder.getResponse().getDocs().size(); i++) {
                            // countCall is set before any request starts, so a callback that
                            // answers quickly still counts down from the full total.
                            updateStatusWorkflow(i);
                        }

                        // Wait until every classification request has answered
                        while (!isFinished) {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return null;
            }

            // When the classification has a status, the doc's status becomes that status, a dash
            // and the doc's nature; for example, status A and nature B give "A - B". Success and
            // error both count down, so a failed request does not stall the wait.
            private void updateStatusWorkflow(final int position) {
                final List<Doc> docs = documentsSmartFolder.getResponse().getDocs();
                new DocumentPreviewClassificationService().getDocumentClassification(docs.get(position).getDocument(), new IServiceResponse<DocumentPreview>() {
                    @Override
                    public void onSuccess(DocumentPreview object) {
                        if (object.getWorkflowStatus() != null) {
                            Doc doc = docs.get(position);
                            doc.setWorkflowStatus(object.getWorkflowStatus() + " - " + doc.getNature());
                        }

                        verifyFinishRequest();
                    }

                    @Override
                    public void onError(String error) {
                        verifyFinishRequest();
                    }
                });
            }

            // Sends the same Retrofit request as getDocumentsToApproveCount, but with execute() on
            // the background thread. An IOException is printed and turns into a null return.
            private Response<DocumentsSmartFolder> getDocuments(Long start, Long rows) {
                Retrofit retrofit = new Retrofit.Builder()
                        .addConverterFactory(JacksonConverterFactory.create())
                        .baseUrl(ServicePathFactory.getServiceBasePath())
                        .build();

                IDocumentsToApproveWorkflowService service = retrofit.create(IDocumentsToApproveWorkflowService.class);

                Call<DocumentsSmartFolder> call = service.getDocumentsToApprove(start, rows, getAuth());

                Response<DocumentsSmartFolder> response = null;
                try {
                    response = call.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }


            // With three docs, the third callback takes countCall from 1 to 0 and sets the flag.
            private void verifyFinishRequest() {
                countCall--;

                if (countCall == 0) {
                    isFinished = true;
                }
            }

            // Runs after doInBackground returns. It reports the folder even when some
            // classification requests failed, in which case those docs keep their original status.
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (documentsSmartFolder != null) {
                    response.onSuccess(documentsSmartFolder);
                } else {
                    response.onError("");
                }
            }
        }.execute();
    }
}
