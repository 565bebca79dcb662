/*
 * Binds the toolbar view of EditClassificationActivity into its mToolbar field and clears it again
 * on unbind; the one-argument constructor searches from the activity's window decor view.
 */
package io.ralvaro.holmes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EditClassificationActivity_ViewBinding implements Unbinder {
  private EditClassificationActivity target;

  @UiThread
  public EditClassificationActivity_ViewBinding(EditClassificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditClassificationActivity_ViewBinding(EditClassificationActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.holmes_toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditClassificationActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
