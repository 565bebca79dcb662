/*
 * Holds the one button of an ActionWorkflowAdapter.ViewHolder. The constructor finds the required
 * row view and stores it on the holder. unbind clears it and refuses to run a second time.
 */
package io.ralvaro.holmes.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dd.CircularProgressButton;

import io.ralvaro.holmes.R;

public class ActionWorkflowAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ActionWorkflowAdapter.ViewHolder target;

  @UiThread
  public ActionWorkflowAdapter$ViewHolder_ViewBinding(ActionWorkflowAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mButtonAction = Utils.findRequiredViewAsType(source, R.id.cell_action_workflow_button_action, "field 'mButtonAction'", CircularProgressButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionWorkflowAdapter.ViewHolder target = this.target;
    // The target is nulled on the first unbind, so a repeated call reaches this throw instead of
    // clearing fields on a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonAction = null;
  }
}
