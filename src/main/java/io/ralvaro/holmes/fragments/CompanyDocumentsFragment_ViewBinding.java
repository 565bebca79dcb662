/*
 * Binds the six views of CompanyDocumentsFragment from an inflated layout and clears them again.
 * The constructor looks up each id in the source view and assigns it, with its type, to the
 * fragment's matching field. unbind nulls the same fields and works only once per binding object.
 */
package io.ralvaro.holmes.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import io.ralvaro.holmes.R;

public class CompanyDocumentsFragment_ViewBinding implements Unbinder {
  private CompanyDocumentsFragment target;

  @UiThread
  public CompanyDocumentsFragment_ViewBinding(CompanyDocumentsFragment target, View source) {
    this.target = target;

    // The quoted description names the field in the error raised when the id is missing or the
    // view has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.frag_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mCircleProgressBar = Utils.findRequiredViewAsType(source, R.id.frag_smart_folders_progress_bar, "field 'mCircleProgressBar'", CircleProgressBar.class);
    target.mCircleProgressBarIncrease = Utils.findRequiredViewAsType(source, R.id.frag_documents_company_progress_bar, "field 'mCircleProgressBarIncrease'", CircleProgressBar.class);
    target.mLinearLayoutFailure = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_image_linearlayout_failure_feedback, "field 'mLinearLayoutFailure'", LinearLayout.class);
    target.mImageViewFailure = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_image_imageview_failure_feedback, "field 'mImageViewFailure'", ImageView.class);
    target.mTextViewFailure = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_image_textview_failure_feedback, "field 'mTextViewFailure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyDocumentsFragment target = this.target;
    // A second call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means this binding no longer holds the fragment.
    this.target = null;

    target.mRecyclerView = null;
    target.mCircleProgressBar = null;
    target.mCircleProgressBarIncrease = null;
    target.mLinearLayoutFailure = null;
    target.mImageViewFailure = null;
    target.mTextViewFailure = null;
  }
}
