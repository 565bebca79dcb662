/*
 * Streams a downloaded PDF response body to external storage on a background thread. It reports
 * progress after each chunk, then one success or error on the UI thread. The started AsyncTask is
 * returned so the caller keeps a handle to it. The file is named by the document's version id, so
 * downloading the same version again overwrites the earlier file.
 */
package io.ralvaro.holmes.models.managers;

import android.os.AsyncTask;
import android.os.Environment;

import io.ralvaro.holmes.interfaces.IServiceResponse;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.rest.BaseRestService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class PreviewPdfManager extends BaseRestService {
    public interface IPreviewPdfManager {
        void onProgress(Long writtenBytes, Long totalBytes);
    }

    public AsyncTask<Void, Void, Boolean> writePdfToDisk(final ResponseBody body, final Document document, final IPreviewPdfManager listener, final IServiceResponse<Void> callback) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    File filepath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + document.getHolmesDocument().getDocumentVersionId() + ".pdf");
                    InputStream inputStream = null;
                    OutputStream outputStream = null;

                    try {
                        byte[] fileReader = new byte[4096];
                        // OkHttp reports -1 when the length is unknown, and that value is passed
                        // to onProgress unchanged.
                        final long fileSize = body.contentLength();
                        long fileSizeDownloaded = 0;

                        inputStream = body.byteStream();
                        outputStream = new FileOutputStream(filepath);

                        while (true) {
                            int read = inputStream.read(fileReader);

                            // End of stream is the loop's only normal exit; an IOException leaves
                            // through the catch and yields false.
                            if (read == -1) {
                                break;
                            }

                            outputStream.write(fileReader, 0, read);

                            fileSizeDownloaded += read;

                            // Called on the background thread after every chunk of up to 4096
                            // bytes, so a listener that updates views must post to the UI thread.
                            if (listener != null) {
                                listener.onProgress(fileSizeDownloaded, fileSize);
                            }
                        }

                        outputStream.flush();

                        return true;
                    } catch (IOException e) {
                        return false;
                    } finally {
                        // The nested finally closes the output stream even if closing the input
                        // throws. An IOException from either close reaches the outer catch and
                        // turns the result into false.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } finally {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        }
                    }
                } catch (IOException e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (aBoolean) {
                    if (callback != null) {
                        // The Void payload is null, and onError gets an empty message.
                        callback.onSuccess(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError("");
                    }
                }
            }
        };

        task.execute();

        return task;
    }
}
