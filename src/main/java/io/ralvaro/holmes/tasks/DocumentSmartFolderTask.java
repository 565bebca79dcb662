/*
 * Fetches a page of a smart folder's documents on a background thread and delivers it through
 * OnReturnDocumentsSmartFolders on the main thread. The constructor stores the folder, start and
 * rows, and doInBackground passes them unchanged to DocumentsSmartFolderService; an exception is
 * printed and becomes null. onPostExecute calls onCompletion for any non-null result, even one
 * with no documents, and onError otherwise.
 */
package io.ralvaro.holmes.tasks;

import android.os.AsyncTask;

import io.ralvaro.holmes.models.data.DocumentsSmartFolder;
import io.ralvaro.holmes.models.data.SmartFolder;
import io.ralvaro.holmes.rest.DocumentsSmartFolderService;

/**
 * Loads one page (start, rows) of a smart folder's documents. start and rows are primitive so
 * that an int offset can be passed.
 */
public class DocumentSmartFolderTask extends AsyncTask<Void, Void, DocumentsSmartFolder> {
    private SmartFolder mSmartFolder;
    private long mStart;
    private long mRows;
    private OnReturnDocumentsSmartFolders mListener;

    public interface OnReturnDocumentsSmartFolders {
        void onCompletion(DocumentsSmartFolder documentsSmartFolder);
        void onError();
    }

    public DocumentSmartFolderTask(SmartFolder smartFolder, long start, long rows, OnReturnDocumentsSmartFolders listener) {
        this.mSmartFolder = smartFolder;
        this.mStart = start;
        this.mRows = rows;
        this.mListener = listener;
    }

    @Override
    protected DocumentsSmartFolder doInBackground(Void... voids) {
        try {
            return new DocumentsSmartFolderService().getDocuments(mSmartFolder, mStart, mRows);
        } catch (Exception e) {
            e.printStackTrace();
            // Null is the only failure signal, so the listener gets no error detail.
            return null;
        }
    }

    @Override
    protected void onPostExecute(DocumentsSmartFolder documentsSmartFolder) {
        if (documentsSmartFolder != null) {
            mListener.onCompletion(documentsSmartFolder);
        } else {
            mListener.onError();
        }
    }
}
