// Stand-in for the unserved image and video chooser (com.kbeanie:image-chooser-library): only the members Holmes calls.
package com.kbeanie.imagechooser.api;

/**
 * A video copied by VideoChooserManager, with its frame images. The thumbnails are named
 * "<name>_fact_<n>.jpg", the frame halved n times; the full frame is "<name>.jpg".
 */
public class ChosenVideo {

    String videoFilePath;
    String videoPreviewImage;
    String thumbnailPath;
    String thumbnailSmallPath;

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public String getVideoPreviewImage() {
        return videoPreviewImage;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getThumbnailSmallPath() {
        return thumbnailSmallPath;
    }
}
