/*
 * Performs a document search on a background thread and returns the matching page through
 * OnReturnSearchAllCompanyDocuments on the main thread. The constructor stores scope, term,
 * nature, start and rows, and doInBackground forwards all five unchanged to
 * SearchAllCompanyDocumentsService. Any exception is printed and replaced by null, so
 * onPostExecute sends null to onError and every other result, including an empty page, to
 * onCompletion.
 */
package io.ralvaro.holmes.tasks;

import android.os.AsyncTask;

import io.ralvaro.holmes.models.data.DocumentsSmartFolder;
import io.ralvaro.holmes.rest.SearchAllCompanyDocumentsService;

/**
 * Runs one page of a search. Scope 0 searches all documents, any other value searches inside the
 * folder query given as nature.
 */
public class SearchAllCompanyDocumentsTask extends AsyncTask<Void, Void, DocumentsSmartFolder> {
    private int mScope;
    private String mSearchTerm;
    private String mNature;
    private long mStart;
    /**
     * Passed straight through; this class applies no bound or check to start or rows.
     */
    private long mRows;
    private OnReturnSearchAllCompanyDocuments mListener;

    public interface OnReturnSearchAllCompanyDocuments {
        void onCompletion(DocumentsSmartFolder result);
        void onError();
    }

    public SearchAllCompanyDocumentsTask(int scope, String searchTerm, String nature, long start, long rows,
                                         OnReturnSearchAllCompanyDocuments listener) {
        this.mScope = scope;
        this.mSearchTerm = searchTerm;
        this.mNature = nature;
        this.mStart = start;
        this.mRows = rows;
        this.mListener = listener;
    }

    @Override
    protected DocumentsSmartFolder doInBackground(Void... voids) {
        try {
            return new SearchAllCompanyDocumentsService().getDocuments(mScope, mSearchTerm, mNature, mStart, mRows);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(DocumentsSmartFolder result) {
        if (result != null) {
            mListener.onCompletion(result);
        } else {
            mListener.onError();
        }
    }
}
