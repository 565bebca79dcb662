/*
 * Binds the five views of ActionWorkflowFragment's layout to its fields and later clears them. The
 * constructor finds each view by id under the given root, and unbind sets the fields back to null,
 * so the fragment must not use them after unbind.
 */
package io.ralvaro.holmes.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.ralvaro.holmes.R;

public class ActionWorkflowFragment_ViewBinding implements Unbinder {
  private ActionWorkflowFragment target;

  @UiThread
  public ActionWorkflowFragment_ViewBinding(ActionWorkflowFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing view or one of the wrong type throws at once, with the
    // quoted field name in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.frag_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frag_action_workflow_frame_layout_control_size_layout, "field 'mFrameLayout'", FrameLayout.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.frag_action_workflow_linear_layout_list, "field 'mLinearLayout'", LinearLayout.class);
    target.mTextViewTitleStep = Utils.findRequiredViewAsType(source, R.id.frag_action_workflow_textview_title_step, "field 'mTextViewTitleStep'", TextView.class);
    target.mTextViewDescriptionStep = Utils.findRequiredViewAsType(source, R.id.frag_action_workflow_textview_description_step, "field 'mTextViewDescriptionStep'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionWorkflowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mFrameLayout = null;
    target.mLinearLayout = null;
    target.mTextViewTitleStep = null;
    target.mTextViewDescriptionStep = null;
  }
}
