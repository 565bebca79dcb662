/*
 * Connects a DocumentStatusAdapter.DocumentStatusViewHolder to its status card. It finds the icon,
 * the date, name and status labels, and the progress bar by id and stores them in the holder.
 * unbind sets the target and all five fields to null, and calling it twice throws.
 */
package io.ralvaro.holmes.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.ralvaro.holmes.R;

public class DocumentStatusAdapter$DocumentStatusViewHolder_ViewBinding implements Unbinder {
  private DocumentStatusAdapter.DocumentStatusViewHolder target;

  @UiThread
  public DocumentStatusAdapter$DocumentStatusViewHolder_ViewBinding(
      DocumentStatusAdapter.DocumentStatusViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from the card or the view is not of the requested
    // class. The quoted field name is used only in the error text.
    target.imageIcon = Utils.findRequiredViewAsType(source, R.id.card_status_image_icon, "field 'imageIcon'", ImageView.class);
    target.labelDate = Utils.findRequiredViewAsType(source, R.id.card_status_label_date, "field 'labelDate'", TextView.class);
    target.labelName = Utils.findRequiredViewAsType(source, R.id.card_status_label_name, "field 'labelName'", TextView.class);
    target.labelStatus = Utils.findRequiredViewAsType(source, R.id.card_status_label_status, "field 'labelStatus'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.card_status_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentStatusAdapter.DocumentStatusViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a later unbind fails on the null check above.
    this.target = null;

    target.imageIcon = null;
    target.labelDate = null;
    target.labelName = null;
    target.labelStatus = null;
    target.progressBar = null;
  }
}
