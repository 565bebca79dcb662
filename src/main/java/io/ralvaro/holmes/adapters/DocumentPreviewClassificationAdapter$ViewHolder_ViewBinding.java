/*
 * Connects a DocumentPreviewClassificationAdapter.ViewHolder to its row view. It finds the title
 * and description TextViews by id and stores them in the holder's fields. unbind later sets those
 * fields and the target to null, and it may be called only once.
 */
package io.ralvaro.holmes.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.ralvaro.holmes.R;

public class DocumentPreviewClassificationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DocumentPreviewClassificationAdapter.ViewHolder target;

  @UiThread
  public DocumentPreviewClassificationAdapter$ViewHolder_ViewBinding(
      DocumentPreviewClassificationAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the row or the view is not a
    // TextView. The quoted field name is used only in that error message.
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_classification_historic_textview_title, "field 'textViewTitle'", TextView.class);
    target.textViewDescription = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_classification_historic_textview_description, "field 'textViewDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentPreviewClassificationAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.textViewDescription = null;
  }
}
