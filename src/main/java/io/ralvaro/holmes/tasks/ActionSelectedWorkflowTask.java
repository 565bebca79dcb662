/*
 * Sends one workflow action request on a background thread and reports the outcome to an
 * IServiceResponse on the main thread. The constructor captures every argument, and doInBackground
 * passes them unchanged to ActionWorkflowService. onPostExecute then chooses the callback from the
 * returned Boolean, with mErrorMessage carried between the two steps. Like any AsyncTask, it can
 * be executed only once.
 */
package io.ralvaro.holmes.tasks;

import android.os.AsyncTask;

import io.ralvaro.holmes.interfaces.IServiceResponse;
import io.ralvaro.holmes.rest.ActionWorkflowService;

import org.springframework.util.MultiValueMap;

/**
 * Runs a workflow action on a document with the fields and comment it asks for. Only a true
 * answer reaches onSuccess; a failed request reaches onError with its message.
 */
public class ActionSelectedWorkflowTask extends AsyncTask<Void, Void, Boolean> {
    private MultiValueMap<String, Object> mFields;
    private Long mDocumentId;
    private Long mActionId;
    private String mComment;
    private IServiceResponse<Boolean> mListener;
    /**
     * Assigned only in the catch block, so it stays null when the service simply answers false.
     */
    private String mErrorMessage;

    public ActionSelectedWorkflowTask(MultiValueMap<String, Object> fields, Long documentId, Long actionId,
                                      String comment, IServiceResponse<Boolean> listener) {
        this.mFields = fields;
        this.mDocumentId = documentId;
        this.mActionId = actionId;
        this.mComment = comment;
        this.mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            return new ActionWorkflowService().requestActionSelected(mFields, mDocumentId, mActionId, mComment);
        } catch (Exception e) {
            e.printStackTrace();
            mErrorMessage = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // A false and a null result both go to onError; after a plain false no exception ran, so
        // the message passed is null.
        if (success != null && success) {
            mListener.onSuccess(true);
        } else {
            mListener.onError(mErrorMessage);
        }
    }
}
