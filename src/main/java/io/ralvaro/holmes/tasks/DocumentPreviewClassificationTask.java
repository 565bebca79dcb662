/*
 * Fetches one document's classification off the main thread and hands it to an
 * OnReturnDocumentDetails listener on the main thread. doInBackground calls
 * DocumentPreviewClassificationService with the stored id, and any exception there is printed and
 * turned into null. onPostExecute treats null as the only failure signal, so onError carries no
 * detail.
 */
package io.ralvaro.holmes.tasks;

import android.os.AsyncTask;

import io.ralvaro.holmes.models.data.DocumentPreview;
import io.ralvaro.holmes.rest.DocumentPreviewClassificationService;

/**
 * Reads the classification of one document (its server id, not the local one).
 */
public class DocumentPreviewClassificationTask extends AsyncTask<Void, Void, DocumentPreview> {
    private Long mDocumentId;
    private OnReturnDocumentDetails mListener;

    public interface OnReturnDocumentDetails {
        void onCompletion(DocumentPreview documentPreview);
        void onError();
    }

    public DocumentPreviewClassificationTask(Long documentId, OnReturnDocumentDetails listener) {
        this.mDocumentId = documentId;
        this.mListener = listener;
    }

    @Override
    protected DocumentPreview doInBackground(Void... voids) {
        try {
            return new DocumentPreviewClassificationService().getDocumentClassification(mDocumentId);
        } catch (Exception e) {
            e.printStackTrace();
            // A null returned by the service itself cannot be told apart from this failure.
            return null;
        }
    }

    @Override
    protected void onPostExecute(DocumentPreview documentPreview) {
        if (documentPreview != null) {
            mListener.onCompletion(documentPreview);
        } else {
            mListener.onError();
        }
    }
}
