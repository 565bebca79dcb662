// Stand-in for the unserved image and video chooser (com.kbeanie:image-chooser-library): only the members Holmes calls.
package com.kbeanie.imagechooser.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a video from the gallery or records one with the camera. The result is copied into
 * "<external storage>/<folder>" with its frame images, and the listener hears about it on a
 * worker thread.
 */
public class VideoChooserManager {

    private static final int REQUEST_CAPTURE_VIDEO = 292;

    private final Fragment fragment;
    private final int type;
    private final String folderName;
    private final boolean shouldCreateThumbnails;
    private VideoChooserListener listener;

    public VideoChooserManager(Fragment fragment, int type, String folderName, boolean shouldCreateThumbnails) {
        this.fragment = fragment;
        this.type = type;
        this.folderName = folderName;
        this.shouldCreateThumbnails = shouldCreateThumbnails;
    }

    public void setVideoChooserListener(VideoChooserListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the camera (292) or else the gallery (295) from the fragment. The result comes back to
     * the fragment's onActivityResult with the same request code.
     */
    public void choose() {
        Intent intent;
        if (type == REQUEST_CAPTURE_VIDEO) {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
        }
        fragment.startActivityForResult(intent, type);
    }

    /**
     * Copies the video returned to onActivityResult, on a worker thread.
     */
    public void submit(int requestCode, final Intent data) {
        // In this stub requestCode is not read, so a result sent under any code is handled as if
        // it were of the chooser's own type. The library instead reports an error to the listener
        // when the code differs from the type given to the constructor.
        final Context context = fragment.getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (data == null || data.getData() == null) {
                    listener.onError("No video was returned");
                    return;
                }
                try {
                    listener.onVideoChosen(copyVideo(context, data.getData()));
                } catch (IOException | RuntimeException e) {
                    listener.onError("Could not copy the video: " + e.getMessage());
                }
            }
        }).start();
    }

    private ChosenVideo copyVideo(Context context, Uri uri) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        String name = "VID_" + System.currentTimeMillis();
        File video = new File(folder, name + extension(context, uri));
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(video);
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

        ChosenVideo chosen = new ChosenVideo();
        chosen.videoFilePath = video.getAbsolutePath();
        if (shouldCreateThumbnails) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap frame;
            try {
                retriever.setDataSource(context, uri);
                frame = retriever.getFrameAtTime();
            } finally {
                retriever.release();
            }
            if (frame == null) {
                throw new IOException("No frame could be read from " + uri);
            }
            chosen.videoPreviewImage = writeJpeg(frame, new File(folder, name + ".jpg"));
            chosen.thumbnailPath = writeJpeg(scaleDown(frame, 2), new File(folder, name + "_fact_1.jpg"));
            chosen.thumbnailSmallPath = writeJpeg(scaleDown(frame, 4), new File(folder, name + "_fact_2.jpg"));
        }
        return chosen;
    }

    /**
     * ".mp4" for a "video/mp4" content Uri, else the extension of the Uri's own file name, if any.
     */
    private static String extension(Context context, Uri uri) {
        String mimeType = context.getContentResolver().getType(uri);
        if (mimeType != null) {
            return "." + mimeType.substring(mimeType.indexOf('/') + 1);
        }
        String fileName = uri.getLastPathSegment();
        return fileName != null && fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')) : "";
    }

    private static Bitmap scaleDown(Bitmap frame, int divisor) {
        return Bitmap.createScaledBitmap(frame, Math.max(1, frame.getWidth() / divisor), Math.max(1, frame.getHeight() / divisor), true);
    }

    private static String writeJpeg(Bitmap bitmap, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
