// Stand-in for the unserved image and video chooser (com.kbeanie:image-chooser-library): only the members Holmes calls.
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
