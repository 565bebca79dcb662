// Stand-in for the unserved PDF viewer (com.github.barteksc:android-pdf-viewer): only the members Holmes calls.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    /**
     * Called once the document is read, with its number of pages.
     */
    void loadComplete(int nbPages);
}
