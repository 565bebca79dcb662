// Stand-in for the unserved image and video chooser (com.kbeanie:image-chooser-library): only the members Holmes calls.
package com.kbeanie.imagechooser.api;

/**
 * Told about a chosen video on the chooser's worker thread.
 */
public interface VideoChooserListener {

    void onVideoChosen(ChosenVideo video);

    void onError(String reason);
}
