/*
 * Attaches the radio button of a single-selector dialog row to its holder and releases it again.
 * The constructor finds the view by id and stores it on the holder, and unbind drops the holder
 * reference and then clears that field.
 */
package io.ralvaro.holmes.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.ralvaro.holmes.R;

public class MaterialDialogSingleSelectorListViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MaterialDialogSingleSelectorListViewAdapter.ViewHolder target;

  @UiThread
  public MaterialDialogSingleSelectorListViewAdapter$ViewHolder_ViewBinding(MaterialDialogSingleSelectorListViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.radioButton = Utils.findRequiredViewAsType(source, R.id.cell_item_single_selector_list_material_dialog_radiobutton, "field 'radioButton'", AppCompatRadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialDialogSingleSelectorListViewAdapter.ViewHolder target = this.target;
    // The first unbind sets target to null, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioButton = null;
  }
}
