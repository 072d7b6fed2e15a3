// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer, not served by the registry): told which page is shown.
package com.github.barteksc.pdfviewer.listener;

/**
 * Told when the page shown changes, and once after loading.
 */
public interface OnPageChangeListener {

    /**
     * @param page      the page shown, from 0
     * @param pageCount the document's number of pages
     */
    void onPageChanged(int page, int pageCount);
}
