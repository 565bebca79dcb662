// Stand-in for the unserved image and video chooser (com.kbeanie:image-chooser-library): only the members Holmes calls.
package com.kbeanie.imagechooser.threads;

import com.kbeanie.imagechooser.api.ChosenImage;

public interface ImageProcessorListener {

    void onProcessedImage(ChosenImage image);

    void onError(String reason);
}
