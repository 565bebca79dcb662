/*
 * Connects the seven view fields of DocumentsToApproveWorkflowFragment to views found by id in the
 * given root, including the list, both progress bars, the refresh layout and the three failure
 * views. unbind nulls them again. A binding serves one target and can be unbound only once.
 */
package io.ralvaro.holmes.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import io.ralvaro.holmes.R;

public class DocumentsToApproveWorkflowFragment_ViewBinding implements Unbinder {
  private DocumentsToApproveWorkflowFragment target;

  @UiThread
  public DocumentsToApproveWorkflowFragment_ViewBinding(DocumentsToApproveWorkflowFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the requested
    // type, and the quoted field name appears in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.frag_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.frag_documents_to_approve_workflow_progress_bar, "field 'mProgressBar'", CircleProgressBar.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.frag_swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mLinearLayoutFailure = Utils.findRequiredViewAsType(source, R.id.failure_feedback_linearlayout, "field 'mLinearLayoutFailure'", LinearLayout.class);
    target.mImageViewFailure = Utils.findRequiredViewAsType(source, R.id.failure_feedback_imageview, "field 'mImageViewFailure'", ImageView.class);
    target.mTextViewFailure = Utils.findRequiredViewAsType(source, R.id.failure_feedback_textview, "field 'mTextViewFailure'", TextView.class);
    target.mCircleProgressBarIncrease = Utils.findRequiredViewAsType(source, R.id.frag_documents_to_approve_workflow_increase_progress_bar, "field 'mCircleProgressBarIncrease'", CircleProgressBar.class);
  }

  @Override
  @CallSuper public void unbind() {
    // Reading the target and then nulling it makes unbind single-use: a second call finds null and
    // throws IllegalStateException.
    DocumentsToApproveWorkflowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every bound field in the fragment is null until a new binding is made, so
    // fragment code that touches them later finds null.
    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.mSwipeRefresh = null;
    target.mLinearLayoutFailure = null;
    target.mImageViewFailure = null;
    target.mTextViewFailure = null;
    target.mCircleProgressBarIncrease = null;
  }
}
