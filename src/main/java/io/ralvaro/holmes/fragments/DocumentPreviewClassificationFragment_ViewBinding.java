/*
 * Wires the six view fields of DocumentPreviewClassificationFragment to the inflated layout and
 * clears them again. The constructor looks up each id in the source view and casts it to the
 * field's type. unbind nulls the same fields so the fragment holds no views afterwards.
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

public class DocumentPreviewClassificationFragment_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind knows which fragment to clear; set to null once bindings are cleared.
   */
  private DocumentPreviewClassificationFragment target;

  @UiThread
  public DocumentPreviewClassificationFragment_ViewBinding(DocumentPreviewClassificationFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or the view has the wrong type; the
    // quoted text names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.frag_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mCircleProgressBar = Utils.findRequiredViewAsType(source, R.id.frag_image_document_preview_progress_bar, "field 'mCircleProgressBar'", CircleProgressBar.class);
    target.mLinearLayoutFailureFeedback = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_image_linearlayout_failure_feedback, "field 'mLinearLayoutFailureFeedback'", LinearLayout.class);
    target.mImageViewFailureFeedback = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_image_imageview_failure_feedback, "field 'mImageViewFailureFeedback'", ImageView.class);
    target.mTextViewFailureFeedback = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_image_textview_failure_feedback, "field 'mTextViewFailureFeedback'", TextView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.frag_swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentPreviewClassificationFragment target = this.target;
    // A second unbind call throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so later calls hit the check above.
    this.target = null;

    // Nulling these makes any later callback that touches the views fail, rather than update a
    // discarded layout.
    target.mRecyclerView = null;
    target.mCircleProgressBar = null;
    target.mLinearLayoutFailureFeedback = null;
    target.mImageViewFailureFeedback = null;
    target.mTextViewFailureFeedback = null;
    target.mSwipeRefresh = null;
  }
}
