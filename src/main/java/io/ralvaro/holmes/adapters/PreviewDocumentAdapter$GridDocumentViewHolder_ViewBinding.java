/*
 * Attaches the card views of a preview grid cell to its holder and sends taps on the preview image
 * to cardPreviewPressed. The preview view is also kept in previewView so that unbind can remove
 * its click listener. unbind throws if called twice; otherwise it clears the holder's four fields,
 * the listener and the stored view.
 */
package io.ralvaro.holmes.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.ralvaro.holmes.R;

public class PreviewDocumentAdapter$GridDocumentViewHolder_ViewBinding implements Unbinder {
  private PreviewDocumentAdapter.GridDocumentViewHolder target;

  private View previewView;

  @UiThread
  public PreviewDocumentAdapter$GridDocumentViewHolder_ViewBinding(
      final PreviewDocumentAdapter.GridDocumentViewHolder target, View source) {
    this.target = target;

    View view;
    target.mask = Utils.findRequiredView(source, R.id.card_document_mask, "field 'mask'");
    view = Utils.findRequiredView(source, R.id.card_document_preview, "field 'preview' and method 'cardPreviewPressed'");
    // castView checks that the found view is an ImageView and names the field in its error if it
    // is not.
    target.preview = Utils.castView(view, R.id.card_document_preview, "field 'preview'", ImageView.class);
    previewView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted reset runs, so a
    // quick double tap calls cardPreviewPressed only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cardPreviewPressed(clicked);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.card_document_title, "field 'title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.card_document_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewDocumentAdapter.GridDocumentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mask = null;
    target.preview = null;
    target.title = null;
    target.toolbar = null;

    previewView.setOnClickListener(null);
    previewView = null;
  }
}
