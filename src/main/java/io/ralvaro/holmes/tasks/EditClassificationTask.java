/*
 * Submits an edited classification for a document in the background and reports to an
 * IServiceResponse on the main thread. The map, document id and nature id go unchanged to
 * ClassificationService.editClassification. A thrown exception is printed, its message is kept in
 * mErrorMessage, and null is returned. onPostExecute then picks onSuccess or onError, and the task
 * can be executed only once.
 */
package io.ralvaro.holmes.tasks;

import android.os.AsyncTask;

import io.ralvaro.holmes.interfaces.IServiceResponse;
import io.ralvaro.holmes.rest.ClassificationService;

import org.springframework.util.MultiValueMap;

/**
 * Sends a document's new classification. Only a true answer reaches onSuccess; a failed request
 * reaches onError with its message.
 */
public class EditClassificationTask extends AsyncTask<Void, Void, Boolean> {
    private MultiValueMap<String, Object> mClassification;
    private Long mDocumentId;
    private Long mNatureId;
    private IServiceResponse<Boolean> mListener;
    private String mErrorMessage;

    public EditClassificationTask(MultiValueMap<String, Object> classification, Long documentId, Long natureId,
                                  IServiceResponse<Boolean> listener) {
        this.mClassification = classification;
        this.mDocumentId = documentId;
        this.mNatureId = natureId;
        this.mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            return new ClassificationService().editClassification(mClassification, mDocumentId, mNatureId);
        } catch (Exception e) {
            e.printStackTrace();
            mErrorMessage = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // A false answer with no exception reaches onError with a null message, since
        // mErrorMessage is set only in the catch block.
        if (success != null && success) {
            mListener.onSuccess(true);
        } else {
            mListener.onError(mErrorMessage);
        }
    }
}
