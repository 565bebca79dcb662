/*
 * Wires LoginActivity to its layout: the constructor looks up each bound view by id, stores it in
 * the activity's fields, and attaches a debouncing click listener on the forgot-password label
 * that calls openForgotPassword. unbind reverses this by nulling the fields and detaching that
 * listener, and may run only once.
 */
package io.ralvaro.holmes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.CircularProgressButton;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View forgotPassLabelView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mTextInputLayoutSup = Utils.findRequiredViewAsType(source, R.id.activity_login_input_layout_sup, "field 'mTextInputLayoutSup'", TextInputLayout.class);
    target.mTextInputLayoutInf = Utils.findRequiredViewAsType(source, R.id.activity_login_input_layout_inf, "field 'mTextInputLayoutInf'", TextInputLayout.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.activity_login_button, "field 'mButton'", CircularProgressButton.class);
    target.mLabelLogoMinor = Utils.findRequiredViewAsType(source, R.id.activity_login_logo_minor, "field 'mLabelLogoMinor'", TextView.class);
    target.mLabelLogoMajor = Utils.findRequiredViewAsType(source, R.id.activity_login_logo_major, "field 'mLabelLogoMajor'", TextView.class);
    // One lookup serves both the field and the click binding, so the error text names both.
    view = Utils.findRequiredView(source, R.id.activity_login_forgot_pass, "field 'mLabelForgotPass' and method 'openForgotPassword'");
    target.mLabelForgotPass = Utils.castView(view, R.id.activity_login_forgot_pass, "field 'mLabelForgotPass'", TextView.class);
    // Kept so unbind can remove the click listener after the activity's field is nulled.
    forgotPassLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openForgotPassword();
      }
    });
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.activity_login_scrollview, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextInputLayoutSup = null;
    target.mTextInputLayoutInf = null;
    target.mButton = null;
    target.mLabelLogoMinor = null;
    target.mLabelLogoMajor = null;
    target.mLabelForgotPass = null;
    target.mScrollView = null;

    // Detaching the listener drops the reference to target held by the anonymous listener.
    forgotPassLabelView.setOnClickListener(null);
    forgotPassLabelView = null;
  }
}
