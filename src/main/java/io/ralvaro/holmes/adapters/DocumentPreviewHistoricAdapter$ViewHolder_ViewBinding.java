/*
 * Connects a DocumentPreviewHistoricAdapter.ViewHolder to its history cell. It finds the icon
 * ImageView and the title, description, author and time TextViews by id and stores them in the
 * holder's fields. unbind clears the target and all five fields so the views can be released, and
 * it may be called only once.
 */
package io.ralvaro.holmes.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.ralvaro.holmes.R;

public class DocumentPreviewHistoricAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DocumentPreviewHistoricAdapter.ViewHolder target;

  @UiThread
  public DocumentPreviewHistoricAdapter$ViewHolder_ViewBinding(
      DocumentPreviewHistoricAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has the wrong class. The quoted field
    // name is used only in that message.
    target.imageViewIcon = Utils.findRequiredViewAsType(source, R.id.cell_document_historic_imageview_icon, "field 'imageViewIcon'", ImageView.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.cell_document_historic_textview_title, "field 'textViewTitle'", TextView.class);
    target.textViewDescription = Utils.findRequiredViewAsType(source, R.id.cell_document_historic_textview_description, "field 'textViewDescription'", TextView.class);
    target.textViewAuthor = Utils.findRequiredViewAsType(source, R.id.cell_document_historic_textview_author, "field 'textViewAuthor'", TextView.class);
    target.textViewTime = Utils.findRequiredViewAsType(source, R.id.cell_document_historic_textview_time, "field 'textViewTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentPreviewHistoricAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewIcon = null;
    target.textViewTitle = null;
    target.textViewDescription = null;
    target.textViewAuthor = null;
    target.textViewTime = null;
  }
}
