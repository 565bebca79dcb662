/*
 * Connects the four annotated fields of ForgotPasswordActivity to views found under the given root
 * and routes clicks on the forgot button to sendNewPassword; unbind nulls the fields and detaches
 * that listener. Each lookup throws if its view id is missing or has the wrong type, so the layout
 * must contain all four views.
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

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  /**
   * The button view is kept here so that unbind can remove the click listener after the target's
   * fields have been cleared.
   */
  private View forgotButtonView;

  @UiThread
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mTextInputLayoutSup = Utils.findRequiredViewAsType(source, R.id.activity_forgot_input_layout_sup, "field 'mTextInputLayoutSup'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_forgot_button, "field 'mButton' and method 'sendNewPassword'");
    target.mButton = Utils.castView(view, R.id.activity_forgot_button, "field 'mButton'", CircularProgressButton.class);
    forgotButtonView = view;
    // The debouncing listener drops a repeat click that arrives before it resets, so a double tap
    // sends only one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendNewPassword();
      }
    });
    target.mLabelLogoMinor = Utils.findRequiredViewAsType(source, R.id.activity_forgot_logo_minor, "field 'mLabelLogoMinor'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.activity_forgot_scrollview, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextInputLayoutSup = null;
    target.mButton = null;
    target.mLabelLogoMinor = null;
    target.mScrollView = null;

    // Removing the listener stops a later click from calling into the released activity.
    forgotButtonView.setOnClickListener(null);
    forgotButtonView = null;
  }
}
