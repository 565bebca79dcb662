/*
 * Connects a workflow row's view holder to its three text views, and later releases them. The
 * constructor finds each view by id inside the row and stores it in the holder. unbind drops the
 * holder and then clears those fields, so it can succeed only once per binding.
 */
package io.ralvaro.holmes.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.ralvaro.holmes.R;

public class DocumentsToApproveWorkflowAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DocumentsToApproveWorkflowAdapter.ViewHolder target;

  @UiThread
  public DocumentsToApproveWorkflowAdapter$ViewHolder_ViewBinding(
      DocumentsToApproveWorkflowAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the row has no view with that id. The quoted field name goes
    // into that error message.
    target.mTextViewNameDocument = Utils.findRequiredViewAsType(source, R.id.cell_documents_workflow_textview_name_document, "field 'mTextViewNameDocument'", TextView.class);
    target.mTextViewNature = Utils.findRequiredViewAsType(source, R.id.cell_documents_workflow_textview_nature, "field 'mTextViewNature'", TextView.class);
    target.mTextViewStatusWorkflow = Utils.findRequiredViewAsType(source, R.id.cell_documents_workflow_textview_status_workflow, "field 'mTextViewStatusWorkflow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentsToApproveWorkflowAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a second unbind call fails the null check
    // above.
    this.target = null;

    target.mTextViewNameDocument = null;
    target.mTextViewNature = null;
    target.mTextViewStatusWorkflow = null;
  }
}
