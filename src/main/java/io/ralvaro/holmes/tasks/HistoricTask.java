/*
 * Loads a document's history entries in the background and delivers them to OnReturnHistory on the
 * main thread. HistoricService is asked with the stored id, and any exception becomes null.
 * onPostExecute routes that null to onError, while any non-null list, empty included, goes to
 * onCompletion.
 */
package io.ralvaro.holmes.tasks;

import android.os.AsyncTask;

import io.ralvaro.holmes.models.data.Historic;
import io.ralvaro.holmes.rest.HistoricService;

import java.util.List;

/**
 * Reads the log of one document (its server id).
 */
public class HistoricTask extends AsyncTask<Void, Void, List<Historic>> {
    private Long mDocumentId;
    private OnReturnHistory mListener;

    public interface OnReturnHistory {
        void onCompletion(List<Historic> histories);
        void onError();
    }

    public HistoricTask(Long documentId, OnReturnHistory listener) {
        this.mDocumentId = documentId;
        this.mListener = listener;
    }

    @Override
    protected List<Historic> doInBackground(Void... voids) {
        try {
            return new HistoricService().getHistories(mDocumentId);
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is only printed; onError receives no cause.
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Historic> histories) {
        if (histories != null) {
            mListener.onCompletion(histories);
        } else {
            mListener.onError();
        }
    }
}
