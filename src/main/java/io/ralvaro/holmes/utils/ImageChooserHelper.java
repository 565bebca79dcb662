/*
 * Launches the system camera and remembers where the photo was asked to be saved. choose must run
 * before the result arrives, because it is what sets mOriginalPath. That path lives only in this
 * object, so after the fragment is recreated a new helper needs reinitialize with the saved path
 * before getOriginalPath is read.
 */
package io.ralvaro.holmes.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.kbeanie.imagechooser.api.ImageChooserListener;

import java.io.File;

/**
 * Takes a picture with the camera for the create screen. choose() starts the camera from the
 * fragment with the request type as request code, writing to a new file in
 * "<external storage>/<folder>"; the fragment's onActivityResult then processes that file
 * (getOriginalPath()) with ImageHelperThread.
 */
public class ImageChooserHelper {
    private static final String DEFAULT_FOLDER_NAME = ".holmes_files";

    private Fragment mFragment;
    private int mType;
    private String mFolderName;
    private String mOriginalPath;
    private ImageChooserListener mListener;

    public ImageChooserHelper(Fragment fragment, int type, String folderName, boolean shouldCreateThumbnails) {
        this.mFragment = fragment;
        this.mType = type;
        this.mFolderName = folderName;
    }

    /**
     * For a chooser rebuilt after the fragment was recreated; reinitialize gives it back its path.
     */
    public ImageChooserHelper(Fragment fragment, int type, boolean shouldCreateThumbnails) {
        // Uses the same ".holmes_files" folder name as DocumentUtil's root, so the photo lands in
        // the app's file folder.
        this(fragment, type, DEFAULT_FOLDER_NAME, shouldCreateThumbnails);
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns the path the picture will be written to.
     */
    public String choose() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), mFolderName);
        folder.mkdirs();
        // Named by the current time in milliseconds, so successive captures get distinct files.
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        mOriginalPath = file.getAbsolutePath();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // mType serves as the request code, so the fragment's onActivityResult can tell this
        // capture apart from other requests.
        mFragment.startActivityForResult(intent, mType);
        return mOriginalPath;
    }

    public void reinitialize(String path) {
        this.mOriginalPath = path;
    }

    public String getOriginalPath() {
        return mOriginalPath;
    }
}
