// Stand-in for the unserved PDF viewer (com.github.barteksc:android-pdf-viewer): only the members Holmes calls.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    /**
     * @param page zero-based index of the page now shown
     */
    void onPageChanged(int page, int pageCount);
}
