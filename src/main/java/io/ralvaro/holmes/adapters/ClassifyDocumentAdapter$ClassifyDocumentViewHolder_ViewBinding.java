/*
 * Attaches the text input layout and button of a
 * ClassifyDocumentAdapter.ClassifyDocumentViewHolder. The constructor finds both required views in
 * the row and stores them on the holder. unbind nulls both fields and the target reference, so a
 * second unbind throws.
 */
package io.ralvaro.holmes.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.ralvaro.holmes.R;

public class ClassifyDocumentAdapter$ClassifyDocumentViewHolder_ViewBinding implements Unbinder {
  private ClassifyDocumentAdapter.ClassifyDocumentViewHolder target;

  @UiThread
  public ClassifyDocumentAdapter$ClassifyDocumentViewHolder_ViewBinding(ClassifyDocumentAdapter.ClassifyDocumentViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the row layout lacks this id or holds a view of another
    // type, and the field name goes into that error message.
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.frag_classify_input_nature, "field 'inputLayout'", TextInputLayout.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.frag_classify_button_nature, "field 'button'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassifyDocumentAdapter.ClassifyDocumentViewHolder target = this.target;
    // The target is cleared on the first call, so this guard rejects every later unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputLayout = null;
    target.button = null;
  }
}
