/*
 * Requests a share link for a set of version ids in the background and hands it to OnReturnShare
 * on the main thread. ShareService gets the stored array as it is, and an exception becomes null.
 * onPostExecute sends null to onError and any other string, even an empty one, to onCompletion.
 */
package io.ralvaro.holmes.tasks;

import android.os.AsyncTask;

import io.ralvaro.holmes.rest.ShareService;

/**
 * Asks the server for the short external link of the given versions.
 */
public class ShareTask extends AsyncTask<Void, Void, String> {
    private String[] mVersionIds;
    private OnReturnShare mListener;

    public interface OnReturnShare {
        void onCompletion(String link);
        void onError();
    }

    public ShareTask(String[] versionIds, OnReturnShare listener) {
        this.mVersionIds = versionIds;
        this.mListener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return new ShareService().getLinkShare(mVersionIds);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String link) {
        if (link != null) {
            mListener.onCompletion(link);
        } else {
            mListener.onError();
        }
    }
}
