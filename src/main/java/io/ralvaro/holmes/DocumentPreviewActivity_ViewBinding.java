/*
 * Connects DocumentPreviewActivity's bound fields to views looked up by id under a root view. It
 * attaches click listeners to the share, comment, workflow and edit buttons that call share,
 * addComment, showWorkflow and editClassification. The four button views are kept in fields so
 * unbind can detach their listeners after it has nulled every bound field on the activity.
 */
package io.ralvaro.holmes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class DocumentPreviewActivity_ViewBinding implements Unbinder {
  private DocumentPreviewActivity target;

  private View shareButtonView;
  private View commentButtonView;
  private View workflowButtonView;
  private View editButtonView;

  @UiThread
  public DocumentPreviewActivity_ViewBinding(DocumentPreviewActivity target) {
    // Uses the window's decor view as the root, so every id in the activity's layout can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DocumentPreviewActivity_ViewBinding(final DocumentPreviewActivity target, View source) {
    this.target = target;

    View view;
    // The find methods throw IllegalStateException, quoting the given field description, if the id
    // is absent or the view has another type, so the layout must contain every id bound here.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.holmes_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.activity_document_preview_spinner, "field 'mSpinner'", Spinner.class);
    target.mFloatingActionMenu = Utils.findRequiredViewAsType(source, R.id.frag_floating_button, "field 'mFloatingActionMenu'", FloatingActionMenu.class);
    view = Utils.findRequiredView(source, R.id.activity_document_preview_button_share, "field 'mFloatingActionButtonShare' and method 'share'");
    target.mFloatingActionButtonShare = Utils.castView(view, R.id.activity_document_preview_button_share, "field 'mFloatingActionButtonShare'", FloatingActionButton.class);
    shareButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so one burst of taps triggers the action
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_document_preview_button_comment, "field 'mFloatingActionButtonComment' and method 'addComment'");
    target.mFloatingActionButtonComment = Utils.castView(view, R.id.activity_document_preview_button_comment, "field 'mFloatingActionButtonComment'", FloatingActionButton.class);
    commentButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_document_preview_button_workflow, "field 'mFloatingActionButtonWorkflow' and method 'showWorkflow'");
    target.mFloatingActionButtonWorkflow = Utils.castView(view, R.id.activity_document_preview_button_workflow, "field 'mFloatingActionButtonWorkflow'", FloatingActionButton.class);
    workflowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showWorkflow();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_document_preview_button_edit, "field 'mFloatingActionButtonEdit' and method 'editClassification'");
    target.mFloatingActionButtonEdit = Utils.castView(view, R.id.activity_document_preview_button_edit, "field 'mFloatingActionButtonEdit'", FloatingActionButton.class);
    editButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editClassification();
      }
    });
    target.mFrameLayoutToolbarHide = Utils.findRequiredViewAsType(source, R.id.activity_document_preview_frame_layout_toolbar_action_workflow, "field 'mFrameLayoutToolbarHide'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentPreviewActivity target = this.target;
    // A second unbind throws; target is cleared first so any later call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSpinner = null;
    target.mFloatingActionMenu = null;
    target.mFloatingActionButtonShare = null;
    target.mFloatingActionButtonComment = null;
    target.mFloatingActionButtonWorkflow = null;
    target.mFloatingActionButtonEdit = null;
    target.mFrameLayoutToolbarHide = null;

    // Listener removal goes through the saved views because the activity's fields were nulled just
    // above.
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    commentButtonView.setOnClickListener(null);
    commentButtonView = null;
    workflowButtonView.setOnClickListener(null);
    workflowButtonView = null;
    editButtonView.setOnClickListener(null);
    editButtonView = null;
  }
}
