/*
 * Fills the about screen's two text fields from the fragment's view and empties them on unbind,
 * keeping the fragment only until then.
 */
package io.ralvaro.holmes.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.ralvaro.holmes.R;

/**
 * Binds the e-mail and version labels of AboutFragment. unbind sets them back to null.
 */
public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  @UiThread
  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the layout or the view is not a
    // TextView, instead of leaving the field null.
    target.mTextViewEmail = Utils.findRequiredViewAsType(source, R.id.frag_about_textview_email, "field 'mTextViewEmail'", TextView.class);
    target.mTextViewVersionApp = Utils.findRequiredViewAsType(source, R.id.frag_about_textview_version, "field 'mTextViewVersionApp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewEmail = null;
    target.mTextViewVersionApp = null;
  }
}
