/*
 * Connects an image page cell's holder to its image, progress spinner and failure-feedback views,
 * each found by id inside the cell. unbind releases the holder and clears the four fields. A
 * second call throws because the holder reference is already gone.
 */
package io.ralvaro.holmes.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import io.ralvaro.holmes.R;

public class ImageDocumentPreviewListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ImageDocumentPreviewListAdapter.ViewHolder target;

  @UiThread
  public ImageDocumentPreviewListAdapter$ViewHolder_ViewBinding(
      ImageDocumentPreviewListAdapter.ViewHolder target, View source) {
    this.target = target;

    // A required lookup throws if the cell has no view with that id, or if the view is not of the
    // expected type. The quoted field name appears in that error.
    target.image = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_image_cell_imageview, "field 'image'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.frag_image_document_preview_progress_bar, "field 'progressBar'", CircleProgressBar.class);
    target.linearLayoutFailureFeedback = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_image_linearlayout_failure_feedback, "field 'linearLayoutFailureFeedback'", LinearLayout.class);
    target.imageViewFailureFeedback = Utils.findRequiredViewAsType(source, R.id.frag_document_preview_image_imageview_failure_feedback, "field 'imageViewFailureFeedback'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageDocumentPreviewListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first is what lets the null check above reject repeated unbind calls.
    this.target = null;

    target.image = null;
    target.progressBar = null;
    target.linearLayoutFailureFeedback = null;
    target.imageViewFailureFeedback = null;
  }
}
