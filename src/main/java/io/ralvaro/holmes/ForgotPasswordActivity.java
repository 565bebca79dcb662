/*
 * Lets a user request a password reset by email. The entered address goes to
 * AuthManager.sendEmailForgotPassword along with the shared static company, while the progress
 * button shows loading and the text field is locked. On success the screen shows a toast and
 * closes itself after 1.5 seconds. On failure it restores the button and the field so the user can
 * try again. The scroll view is kept pinned to its bottom and ignores user touches.
 */
package io.ralvaro.holmes;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dd.CircularProgressButton;

import io.ralvaro.holmes.models.data.Company;
import io.ralvaro.holmes.models.managers.AuthManager;
import io.ralvaro.holmes.utils.KeyboardUtil;

public class ForgotPasswordActivity extends AppCompatActivity {

    @BindView(R.id.activity_forgot_logo_minor)
    TextView mLabelLogoMinor;
    @BindView(R.id.activity_forgot_input_layout_sup)
    TextInputLayout mTextInputLayoutSup;
    @BindView(R.id.activity_forgot_button)
    CircularProgressButton mButton;
    @BindView(R.id.activity_forgot_scrollview)
    ScrollView mScrollView;

    private AuthManager mAuthManager = new AuthManager();
    /**
     * Static and shared by every instance, so whatever Company a caller stores here before opening
     * the screen is the one sent with the request.
     */
    public static Company company = new Company();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);
        ButterKnife.bind(this);
        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        // The first fullScroll may run before the content has been measured, so this listener
        // scrolls again after the first layout pass and then removes itself so that it runs only
        // once.
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                // A touch listener that returns true consumes every event, so the user cannot
                // scroll the view away from the bottom.
                mScrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
        });
       setupUniversalditTextListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pins the view to the bottom again each time the screen returns to the foreground.
        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    private void setupUniversalditTextListeners() {
        mTextInputLayoutSup.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // hasFocus is not checked, so the error is cleared both when the field gains focus
                // and when it loses it.
                mTextInputLayoutSup.setErrorEnabled(false);
            }
        });
    }

    @OnClick(R.id.activity_forgot_button)
    void sendNewPassword(){
        String email = mTextInputLayoutSup.getEditText().getText().toString();
        // An empty field shows the error and sends nothing; any other text, even spaces only, is
        // sent as it is.
        if(email.length() > 0){
            removeFocusAndCloseKeyboard();
            sendUserData(email);
        }else if(email.length() <= 0){
            mTextInputLayoutSup.setErrorEnabled(true);
            mTextInputLayoutSup.setError(getString(R.string.activity_login_input_user_name_error));
        }
    }

    private void removeFocusAndCloseKeyboard(){
        mTextInputLayoutSup.clearFocus();
        KeyboardUtil.closeKeyboard(this, mTextInputLayoutSup.getEditText());
    }

    private void stopLoading(Boolean success){
        mTextInputLayoutSup.getEditText().setEnabled(true);
        // For this button, progress 0 returns it to its idle state and 100 shows the completed
        // state; disabling it after success stops a second request.
        if(!success){
            mButton.setProgress(0);
        }else{
            mButton.setProgress(100);
            mButton.setEnabled(false);
        }
    }

    private void startLoading(){
        mTextInputLayoutSup.getEditText().setEnabled(false);
        // Progress 50 in indeterminate mode shows the spinning state until stopLoading sets 0 or
        // 100.
        mButton.setIndeterminateProgressMode(true);
        mButton.setProgress(50);
        mButton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
    }

    private void sendUserData(String email){
        startLoading();
        mAuthManager.sendEmailForgotPassword(company, email, new AuthManager.AuthManagerForgotPassCallback() {
            @Override
            public void onEmailSuccess() {
                stopLoading(true);
                Toast.makeText(ForgotPasswordActivity.this, getString(R.string.activity_forgot_email_sended),Toast.LENGTH_SHORT).show();
                    // finish() runs 1500 ms later, so the completed button and the toast stay
                    // visible briefly before the screen closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                }
            @Override
                public void onEmailError(String error) {
                stopLoading(false);
                    // The callback's error text is not shown; every failure shows the same
                    // email-not-found message.
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.activity_forgot_email_not_found),Toast.LENGTH_SHORT).show();
            }
        });
    }
}
