// Stand-in for the unserved multiple image picker (net.yazeed44.imagepicker:imagepicker): only the members Holmes calls.
package net.yazeed44.imagepicker.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import net.yazeed44.imagepicker.model.ImageEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose images with the system's multiple-choice picker and hands their paths to
 * the PickListener. The picker is started from a fragment without a view, added to the calling
 * activity, so its result needs no forwarding by the app. The system picker draws its own screen,
 * so the theme and colours given to the Builder are not used.
 */
public class Picker {

    private static final int REQUEST_PICK_IMAGES = 1;

    private final Context context;
    private final PickListener listener;
    private final PickMode pickMode;

    private Picker(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
        this.pickMode = builder.pickMode;
    }

    /**
     * The context given to the Builder must be a support FragmentActivity.
     */
    public void startActivity() {
        ResultFragment fragment = new ResultFragment();
        fragment.listener = listener;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Unlike the library's own picking screen, choosing several images here depends on the
        // system picker honouring EXTRA_ALLOW_MULTIPLE. Android treats that extra as a hint, so
        // some pickers return only one image.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, pickMode == PickMode.MULTIPLE_IMAGES);
        fragment.startActivityForResult(intent, REQUEST_PICK_IMAGES);
    }

    public enum PickMode {
        MULTIPLE_IMAGES
    }

    public interface PickListener {

        void onPickedSuccessfully(ArrayList<ImageEntry> images);

        void onCancel();
    }

    public static class Builder {

        private final Context context;
        private final PickListener listener;
        private PickMode pickMode;

        public Builder(Context context, PickListener listener, int themeResId) {
            this.context = context;
            this.listener = listener;
        }

        public Builder disableCaptureImageFromCamera() {
            // The system picker offers no camera.
            return this;
        }

        public Builder setDoneFabIconTintColor(int color) {
            return this;
        }

        public Builder setFabBackgroundColor(int color) {
            return this;
        }

        public Builder setFabBackgroundColorWhenPressed(int color) {
            return this;
        }

        public Builder setImageBackgroundColor(int color) {
            return this;
        }

        public Builder setImageBackgroundColorWhenChecked(int color) {
            return this;
        }

        public Builder setPickMode(PickMode pickMode) {
            this.pickMode = pickMode;
            return this;
        }

        public Picker build() {
            return new Picker(this);
        }
    }

    /**
     * Receives the system picker's result, removes itself and reports to the listener: the images
     * that could be read, or onCancel when there are none.
     */
    public static class ResultFragment extends Fragment {

        private PickListener listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commit();
            // After the activity is recreated the listener is gone, and the result is dropped.
            if (listener == null) {
                return;
            }
            List<Uri> uris = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK && data != null) {
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        uris.add(clipData.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
            }
            ArrayList<ImageEntry> images = new ArrayList<>();
            for (Uri uri : uris) {
                try {
                    ImageEntry image = new ImageEntry();
                    image.path = toPath(uri);
                    images.add(image);
                } catch (IOException e) {
                    Log.e("Picker", "Image not read: " + uri, e);
                }
            }
            if (images.isEmpty()) {
                listener.onCancel();
            } else {
                listener.onPickedSuccessfully(images);
            }
        }

        /**
         * A file Uri is used as it is. Content is copied into the cache, named after its Uri so
         * the same image always gets the same path, and keeping its type as the extension (".gif"
         * for "image/gif").
         */
        private String toPath(Uri uri) throws IOException {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            String mimeType = getContext().getContentResolver().getType(uri);
            String name = Integer.toHexString(uri.toString().hashCode());
            if (mimeType != null) {
                name += "." + mimeType.substring(mimeType.indexOf('/') + 1);
            }
            File copy = new File(getContext().getCacheDir(), name);
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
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
            return copy.getAbsolutePath();
        }
    }
}
