// Stand-in for the unserved PDF viewer (com.github.barteksc:android-pdf-viewer): only the members Holmes calls.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {

    /**
     * Called when the file cannot be read as a PDF.
     */
    void onError(Throwable t);
}
