/*
 * Binds the views of CreateDocumentFragment and wires its two floating buttons to
 * loadImageFromCamera and loadImageFromLibrary. The button views are also kept in this object's
 * own fields. That lets unbind detach their click listeners as well as null the fragment's fields,
 * and unbind can run only once.
 */
package io.ralvaro.holmes.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import io.ralvaro.holmes.R;

public class CreateDocumentFragment_ViewBinding implements Unbinder {
  private CreateDocumentFragment target;

  /**
   * Kept only so unbind can remove the listener that the constructor sets.
   */
  private View cameraButtonView;

  private View photoButtonView;

  @UiThread
  public CreateDocumentFragment_ViewBinding(final CreateDocumentFragment target, View source) {
    this.target = target;

    View view;
    // The placeholder is bound as a plain View, with no type check.
    target.mViewPlaceHolder = Utils.findRequiredView(source, R.id.frag_create_doc_placeholder, "field 'mViewPlaceHolder'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.frag_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mFloatingMenu = Utils.findRequiredViewAsType(source, R.id.frag_floating_menu, "field 'mFloatingMenu'", FloatingActionMenu.class);
    // One lookup serves both as the typed field and as the click target, and the description names
    // both for any error message.
    view = Utils.findRequiredView(source, R.id.frag_create_doc_floating_button_camera, "field 'mFloatingButtonCamera' and method 'loadImageFromCamera'");
    target.mFloatingButtonCamera = Utils.castView(view, R.id.frag_create_doc_floating_button_camera, "field 'mFloatingButtonCamera'", FloatingActionButton.class);
    cameraButtonView = view;
    // ButterKnife's DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap
    // does not call loadImageFromCamera twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.loadImageFromCamera(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.frag_create_doc_floating_button_photo, "field 'mFloatingButtonPhoto' and method 'loadImageFromLibrary'");
    target.mFloatingButtonPhoto = Utils.castView(view, R.id.frag_create_doc_floating_button_photo, "field 'mFloatingButtonPhoto'", FloatingActionButton.class);
    photoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.loadImageFromLibrary(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateDocumentFragment target = this.target;
    // A second call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPlaceHolder = null;
    target.mRecyclerView = null;
    target.mFloatingMenu = null;
    target.mFloatingButtonCamera = null;
    target.mFloatingButtonPhoto = null;

    // Removing the listeners stops the buttons from calling into the fragment after unbinding.
    cameraButtonView.setOnClickListener(null);
    cameraButtonView = null;
    photoButtonView.setOnClickListener(null);
    photoButtonView = null;
  }
}
