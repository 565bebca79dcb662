/*
 * Binds and releases the fragment's five annotated view fields. The constructor looks each view up
 * by id under the given root and assigns it to the matching field. unbind nulls those fields and
 * its own reference to the fragment, so a second call throws IllegalStateException.
 */
package io.ralvaro.holmes.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.ralvaro.holmes.R;
import io.ralvaro.holmes.widgets.ViewPagerEnableScroll;
import io.ralvaro.holmes.widgets.ZoomListView;

public class DocumentPreviewImageFragment_ViewBinding implements Unbinder {
  private DocumentPreviewImageFragment target;

  @UiThread
  public DocumentPreviewImageFragment_ViewBinding(DocumentPreviewImageFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if a view is missing or has the wrong class; the quoted field
    // name is used in that error message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_image_viewpager, "field 'mViewPager'", ViewPagerEnableScroll.class);
    target.mZoomListView = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_image_recyclerview, "field 'mZoomListView'", ZoomListView.class);
    target.mLinearLayoutFailureFeedback = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_image_linearlayout_failure_feedback, "field 'mLinearLayoutFailureFeedback'", LinearLayout.class);
    target.mImageViewFailureFeedback = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_image_imageview_failure_feedback, "field 'mImageViewFailureFeedback'", ImageView.class);
    target.mTextViewFailureFeedback = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_image_textview_failure_feedback, "field 'mTextViewFailureFeedback'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentPreviewImageFragment target = this.target;
    // A cleared target marks bindings already released, so repeat calls fail instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared; the local copy is still used to null
    // them.
    this.target = null;

    target.mViewPager = null;
    target.mZoomListView = null;
    target.mLinearLayoutFailureFeedback = null;
    target.mImageViewFailureFeedback = null;
    target.mTextViewFailureFeedback = null;
  }
}
