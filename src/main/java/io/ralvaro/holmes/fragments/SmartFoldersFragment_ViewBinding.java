/*
 * Connects the six view fields of a SmartFoldersFragment to views found under a given layout root
 * and clears them again in unbind, which ButterKnife.bind uses for this fragment.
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

public class SmartFoldersFragment_ViewBinding implements Unbinder {
  private SmartFoldersFragment target;

  @UiThread
  public SmartFoldersFragment_ViewBinding(SmartFoldersFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name appears in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.frag_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mCircleProgressBar = Utils.findRequiredViewAsType(source, R.id.frag_smart_folders_progress_bar, "field 'mCircleProgressBar'", CircleProgressBar.class);
    target.mLinearLayoutFailure = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_image_linearlayout_failure_feedback, "field 'mLinearLayoutFailure'", LinearLayout.class);
    target.mImageViewFailure = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_image_imageview_failure_feedback, "field 'mImageViewFailure'", ImageView.class);
    target.mTextViewFailure = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_image_textview_failure_feedback, "field 'mTextViewFailure'", TextView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.frag_swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartFoldersFragment target = this.target;
    // Unbinding is one-shot: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree.
    target.mRecyclerView = null;
    target.mCircleProgressBar = null;
    target.mLinearLayoutFailure = null;
    target.mImageViewFailure = null;
    target.mTextViewFailure = null;
    target.mSwipeRefresh = null;
  }
}
