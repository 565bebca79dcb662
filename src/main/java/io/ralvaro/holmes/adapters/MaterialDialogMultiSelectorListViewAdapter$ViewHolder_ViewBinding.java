/*
 * Connects the multi-select row holder to its checkbox, found by id in the row, and clears it on
 * unbind. The holder reference is cleared first, so a second unbind throws.
 */
package io.ralvaro.holmes.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.ralvaro.holmes.R;

public class MaterialDialogMultiSelectorListViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MaterialDialogMultiSelectorListViewAdapter.ViewHolder target;

  @UiThread
  public MaterialDialogMultiSelectorListViewAdapter$ViewHolder_ViewBinding(
      MaterialDialogMultiSelectorListViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the row has no view with that id, or if it is not an AppCompatCheckBox. The quoted
    // field name appears in the error.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.cell_item_multi_selector_list_material_dialog_check_box, "field 'checkBox'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialDialogMultiSelectorListViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
  }
}
