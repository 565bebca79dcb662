// Stand-in for the unserved image and video chooser (com.kbeanie:image-chooser-library): only the members Holmes calls.
package com.kbeanie.imagechooser.api;

/**
 * An image chosen or processed for the app, by the path of its file.
 */
public class ChosenImage {

    private String filePathOriginal;

    public String getFilePathOriginal() {
        return filePathOriginal;
    }

    public void setFilePathOriginal(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }
}
