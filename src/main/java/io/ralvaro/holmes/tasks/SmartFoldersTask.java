/*
 * Wraps one call to SmartFoldersService.getSmartFoldersList in an AsyncTask whose only input is
 * the listener. doInBackground prints any exception and converts it into null, and onPostExecute
 * uses that null as the failure signal. An empty list is not a failure and goes to onCompletion.
 */
package io.ralvaro.holmes.tasks;

import android.os.AsyncTask;

import io.ralvaro.holmes.models.data.SmartFolder;
import io.ralvaro.holmes.rest.SmartFoldersService;

import java.util.List;

/**
 * Loads the company's smart folders off the main thread. A failed request or a null list reaches
 * onError; both callbacks run on the main thread.
 */
public class SmartFoldersTask extends AsyncTask<Void, Void, List<SmartFolder>> {
    private OnReturnSmartFolders mListener;

    public interface OnReturnSmartFolders {
        void onCompletion(List<SmartFolder> smartFolders);
        void onError();
    }

    public SmartFoldersTask(OnReturnSmartFolders listener) {
        this.mListener = listener;
    }

    @Override
    protected List<SmartFolder> doInBackground(Void... voids) {
        try {
            return new SmartFoldersService().getSmartFoldersList();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null here is what routes the outcome to onError.
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<SmartFolder> smartFolders) {
        if (smartFolders != null) {
            mListener.onCompletion(smartFolders);
        } else {
            mListener.onError();
        }
    }
}
