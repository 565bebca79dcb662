/*
 * Copies an image file into the app's folder on a worker thread and reports the copy through an
 * ImageProcessorListener. run derives the target from the folder and the source's file name, wraps
 * the target's path in a ChosenImage and calls back. setListener must be called before start,
 * since both outcomes call mListener.
 */
package io.ralvaro.holmes.utils;

import android.os.Environment;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.threads.ImageProcessorListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picked or captured image into "<external storage>/<folder>" under its own file name,
 * so the same source always gives the same path, and hands the copy to onProcessedImage on this
 * thread. An image already in the folder is handed over as it is. No thumbnails are made.
 */
public class ImageHelperThread extends Thread {
    private String mSourcePath;
    private String mFolderName;
    private ImageProcessorListener mListener;

    public ImageHelperThread(String sourcePath, String folderName, boolean shouldCreateThumbnails) {
        this.mSourcePath = sourcePath;
        this.mFolderName = folderName;
    }

    public void setListener(ImageProcessorListener listener) {
        this.mListener = listener;
    }

    @Override
    public void run() {
        try {
            File source = new File(mSourcePath);
            File folder = new File(Environment.getExternalStorageDirectory(), mFolderName);
            folder.mkdirs();
            // Two sources with the same file name map to the same target, so the later copy
            // overwrites the earlier one.
            File copy = new File(folder, source.getName());
            if (!copy.getAbsolutePath().equals(source.getAbsolutePath())) {
                copyFile(source, copy);
            }

            ChosenImage image = new ChosenImage();
            image.setFilePathOriginal(copy.getAbsolutePath());
            // Runs on this worker thread, not the main thread, so a listener that touches views
            // must post back to the main thread itself.
            mListener.onProcessedImage(image);
        } catch (IOException e) {
            e.printStackTrace();
            // Only IOException is caught here, and the message handed to onError can be null.
            mListener.onError(e.getMessage());
        }
    }

    private void copyFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
