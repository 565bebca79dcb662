/*
 * Connects DocumentPreviewPdfFragment's PDFView and progress bar fields to views found by id in
 * the given root, and clears both again in unbind.
 */
package io.ralvaro.holmes.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import io.ralvaro.holmes.R;

public class DocumentPreviewPdfFragment_ViewBinding implements Unbinder {
  private DocumentPreviewPdfFragment target;

  @UiThread
  public DocumentPreviewPdfFragment_ViewBinding(DocumentPreviewPdfFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type, and names the field in the
    // message.
    target.mPdfView = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_pdf_pdf_view, "field 'mPdfView'", PDFView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_pdf_progress_bar, "field 'mProgressBar'", CircleProgressBar.class);
  }

  @Override
  @CallSuper public void unbind() {
    DocumentPreviewPdfFragment target = this.target;
    // The target is nulled just below, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPdfView = null;
    target.mProgressBar = null;
  }
}
