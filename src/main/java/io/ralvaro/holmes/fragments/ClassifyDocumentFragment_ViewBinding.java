/*
 * Binds ClassifyDocumentFragment's list, floating action button, swipe refresh layout and confirm
 * button to its fields, and routes clicks on the floating button to createDocumentPressed. unbind
 * clears the fields and detaches that click listener, so the views no longer reach the fragment.
 */
package io.ralvaro.holmes.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.CircularProgressButton;
import com.github.clans.fab.FloatingActionButton;

import io.ralvaro.holmes.R;

public class ClassifyDocumentFragment_ViewBinding implements Unbinder {
  private ClassifyDocumentFragment target;

  /**
   * Kept so unbind can remove the listener from the button after the target's field has been
   * nulled.
   */
  private View floatingButtonView;

  @UiThread
  public ClassifyDocumentFragment_ViewBinding(final ClassifyDocumentFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.frag_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    // The button is first found as a plain View because it serves both the field and the click
    // method, then cast to the button type with castView.
    view = Utils.findRequiredView(source, R.id.frag_floating_button, "field 'mFloatingButton' and method 'createDocumentPressed'");
    target.mFloatingButton = Utils.castView(view, R.id.frag_floating_button, "field 'mFloatingButton'", FloatingActionButton.class);
    floatingButtonView = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap does not call createDocumentPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.createDocumentPressed(clickedView);
      }
    });
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.frag_swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mButtonWorkflowConfirm = Utils.findRequiredViewAsType(source, R.id.frag_classify_button_workflow_confirm, "field 'mButtonWorkflowConfirm'", CircularProgressButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassifyDocumentFragment target = this.target;
    // A second unbind throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mFloatingButton = null;
    target.mSwipeRefreshLayout = null;
    target.mButtonWorkflowConfirm = null;

    // Removing the listener makes the button drop its reference to the fragment.
    floatingButtonView.setOnClickListener(null);
    floatingButtonView = null;
  }
}
