/*
 * Connects the icon, title and description views of an upload-selector row to the fields of
 * UploadSelectorViewHolder by id. On unbind it drops those references along with its own target.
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

public class UploadSelectorAdapter$UploadSelectorViewHolder_ViewBinding implements Unbinder {
  private UploadSelectorAdapter.UploadSelectorViewHolder target;

  @UiThread
  public UploadSelectorAdapter$UploadSelectorViewHolder_ViewBinding(UploadSelectorAdapter.UploadSelectorViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of another class, makes the lookup throw, with the quoted field name
    // in the error.
    target.icon = Utils.findRequiredViewAsType(source, R.id.cell_upload_selector_icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.cell_upload_selector_title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.cell_upload_selector_description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadSelectorAdapter.UploadSelectorViewHolder target = this.target;
    // A repeated unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.description = null;
  }
}
