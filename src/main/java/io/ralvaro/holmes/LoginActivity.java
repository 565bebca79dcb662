/*
 * Drives the two-stage sign-in screen: the same pair of input fields first takes a company name
 * and URL, then a user name and password, with mScreenType recording which stage is showing.
 * onCreate either shows a logo splash when AuthManager already has a user or prepares the company
 * stage; the Next button validates the company through AuthManager, whose success switches the
 * fields to the login stage, and the Enter button then calls performLogin. startLoading and
 * stopLoading wrap each request by locking the fields and driving the button's progress state.
 * Successful login, or the splash delay, ends in loadMainActivity, which records the user for
 * crash reports and replaces the task with MainActivity.
 */
package io.ralvaro.holmes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.dd.CircularProgressButton;

import io.ralvaro.holmes.models.data.Company;
import io.ralvaro.holmes.models.data.User;
import io.ralvaro.holmes.models.managers.AuthManager;
import io.ralvaro.holmes.utils.KeyboardUtil;

public class LoginActivity extends AppCompatActivity {

    /**
     * Values for mScreenType; the text watcher, onBackPressed and the two setup methods branch on
     * which one is set.
     */
    private final static Integer SCREEN_TYPE_COMPANY = 0;
    private final static Integer SCREEN_TYPE_LOGIN   = 1;

    @BindView(R.id.activity_login_input_layout_sup)
    TextInputLayout mTextInputLayoutSup;

    @BindView(R.id.activity_login_input_layout_inf)
    TextInputLayout mTextInputLayoutInf;

    @BindView(R.id.activity_login_button)
    CircularProgressButton mButton;

    @BindView(R.id.activity_login_logo_minor)
    TextView mLabelLogoMinor;

    @BindView(R.id.activity_login_logo_major)
    TextView mLabelLogoMajor;

    @BindView(R.id.activity_login_forgot_pass)
    TextView mLabelForgotPass;

    @BindView(R.id.activity_login_scrollview)
    ScrollView mScrollView;

    /**
     * Starts empty, collects the typed company name and path, and is replaced by the Company
     * returned from a successful validation, which the login request and the forgot-password
     * screen then use.
     */
    private Company            mCompany     = new Company();
    private AuthManager        mAuthManager = new AuthManager();
    /**
     * Null until setupViewToReceiveCompanyName runs at the end of onCreate; afterwards it is
     * changed only by the two setup methods.
     */
    private Integer            mScreenType;
    /**
     * Runs the splash's move to the main screen; onDestroy drops it, so a user who leaves during
     * the splash is not sent on.
     */
    private Handler            mSplashHandler = new Handler();

    /////////////////////////////////////////////////////////// ANDROID LIFECYCLE ///////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // With a stored user the inputs, small logo and button are hidden, only the large logo
        // shows, and after 3000 ms the main screen opens.
        if (AuthManager.hasUserAuthenticated()) {
            mTextInputLayoutSup.setVisibility(View.GONE);
            mTextInputLayoutInf.setVisibility(View.GONE);
            mLabelLogoMinor.setVisibility(View.GONE);
            mLabelLogoMajor.setVisibility(View.VISIBLE);
            mButton.setVisibility(View.GONE);
            mSplashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMainActivity();
                }
            }, 3000);
        }
        else {
            // Runs once after the first layout: the listener removes itself, scrolls to the
            // bottom, then installs a touch listener that returns true, which consumes every touch
            // so the user cannot scroll the view back.
            mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            mScrollView.fullScroll(View.FOCUS_DOWN);
                            mScrollView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent event) {
                                    return true;
                                }
                            });
                        }
            });
        }
        // Runs in both branches, so during the splash the hidden fields still get their listeners
        // and company-stage setup.
        setupUniversalditTextListeners();
        setupViewToReceiveCompanyName();
    }

    @OnClick(R.id.activity_login_forgot_pass)
    void openForgotPassword() {
        // Hands the current company to the next screen through a static field on
        // ForgotPasswordActivity.
        ForgotPasswordActivity.company = mCompany;
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        HolmesApplication.trackerScreen(this, "Login");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, including the
        // delayed splash runnable.
        mSplashHandler.removeCallbacksAndMessages(null);
    }

    /////////////////////////////////////////////////////////// VIEW INTERACTION ///////////////////////////////////////////////////

    private void setupUniversalditTextListeners() {

        EditText mEditTextSup = mTextInputLayoutSup.getEditText();
        mEditTextSup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mTextInputLayoutSup.setErrorEnabled(false);
            }
        });
        // Only on the company stage, each edit of the name recomputes the company path and copies
        // it into the lower field; on the login stage the check fails, so typing a user name
        // leaves the company untouched.
        mEditTextSup.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (mScreenType == SCREEN_TYPE_COMPANY) {
                    mCompany.setNameAndUpdatePath(s.toString().trim());
                    mTextInputLayoutInf.getEditText().setText(mCompany.getPath().trim());
                }
            }
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        // Focusing either field hides its error message.
        mTextInputLayoutInf.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mTextInputLayoutInf.setErrorEnabled(false);
            }
        });
    }

    private void setupViewToReceiveCompanyName() {

        mScreenType = SCREEN_TYPE_COMPANY;

        mLabelForgotPass.setVisibility(View.INVISIBLE);

        mTextInputLayoutSup.setErrorEnabled(false);
        mTextInputLayoutSup.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
        mTextInputLayoutSup.setHint(getString(R.string.activity_login_input_company_name));
        // mScreenType is already COMPANY here, so restoring the saved name fires the text watcher,
        // which rewrites the path before the next block sets the lower field again.
        mTextInputLayoutSup.getEditText().setText(mCompany.getName());

        mTextInputLayoutInf.setErrorEnabled(false);
        mTextInputLayoutInf.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT);
        mTextInputLayoutInf.setHint(getString(R.string.activity_login_input_company_url));
        mTextInputLayoutInf.getEditText().setText(mCompany.getPath());

        mButton.setText(getString(R.string.activity_login_button_next));
        mButton.setIdleText(getString(R.string.activity_login_button_next));
        mButton.setProgress(0);
        // Replaces whatever click listener the login stage installed, since both stages share one
        // button.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {

                mTextInputLayoutSup.setError(null);
                mTextInputLayoutInf.setError(null);
                mTextInputLayoutSup.setErrorEnabled(false);
                mTextInputLayoutInf.setErrorEnabled(false);

                // The raw text is stored untrimmed; hasCompleteData decides whether to proceed.
                mCompany.setName(mTextInputLayoutSup.getEditText().getText().toString());
                mCompany.setPath(mTextInputLayoutInf.getEditText().getText().toString());

                if (mCompany.hasCompleteData()) {
                    LoginActivity.this.removeFocusAndCloseKeyboard();
                    LoginActivity.this.startCompanyProcess();
                }
                else {
                    // When data is incomplete, an error appears only on a field that is empty.
                    if (mCompany.getName().length() <= 0) {
                        mCompany.setName("");
                        mTextInputLayoutSup.setError(LoginActivity.this.getString(R.string.activity_login_input_company_name_error));
                    }
                    if (mCompany.getPath().length() <= 0) {
                        mCompany.setPath("");
                        mTextInputLayoutInf.setError(LoginActivity.this.getString(R.string.activity_login_input_company_url_error));
                    }
                }
            }
        });
    }

    private void setupViewToReceiveLogin() {

        mScreenType = SCREEN_TYPE_LOGIN;

        mLabelForgotPass.setVisibility(View.VISIBLE);

        mTextInputLayoutSup.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
        mTextInputLayoutSup.setHint(getString(R.string.activity_login_input_user_name));
        // Clearing runs after mScreenType became LOGIN, so the text watcher does not overwrite the
        // company name with an empty string.
        mTextInputLayoutSup.getEditText().setText("");
        mTextInputLayoutSup.setErrorEnabled(false);

        // The password variation masks the typed characters.
        mTextInputLayoutInf.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mTextInputLayoutInf.setHint(getString(R.string.activity_login_input_user_password));
        mTextInputLayoutInf.getEditText().setText("");
        mTextInputLayoutInf.setErrorEnabled(false);

        mButton.setText(getString(R.string.activity_login_button_enter));
        mButton.setIdleText(getString(R.string.activity_login_button_enter));
        mButton.setProgress(0);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String userName     = mTextInputLayoutSup.getEditText().getText().toString();
                String userPassword = mTextInputLayoutInf.getEditText().getText().toString();

                // Only emptiness is checked, so a value of spaces counts as filled in.
                if (userName.length() > 0 && userPassword.length() > 0) {
                    LoginActivity.this.removeFocusAndCloseKeyboard();
                    LoginActivity.this.startLoginProcess(userName, userPassword);
                }
                else {
                    if (userName.length() <= 0) {
                        // Each empty field gets its error turned on and its message set; the
                        // others keep their state.
                        mTextInputLayoutSup.setErrorEnabled(true);
                        mTextInputLayoutSup.setError(LoginActivity.this.getString(R.string.activity_login_input_user_name_error));
                    }
                    if (userPassword.length() <= 0) {
                        mTextInputLayoutInf.setErrorEnabled(true);
                        mTextInputLayoutInf.setError(LoginActivity.this.getString(R.string.activity_login_input_user_password_error));
                    }
                }
            }
        });
    }

    private void removeFocusAndCloseKeyboard() {
        mTextInputLayoutSup.clearFocus();
        mTextInputLayoutInf.clearFocus();
        KeyboardUtil.closeKeyboard(this, mTextInputLayoutSup.getEditText());
        KeyboardUtil.closeKeyboard(this, mTextInputLayoutSup.getEditText());
    }

    /**
     * Success leaves the button at 100 and disables it so a second login cannot start; failure
     * returns it to 0, the idle state showing its text.
     */
    private void stopLoading(Boolean success) {
        mTextInputLayoutSup.getEditText().setEnabled(true);
        mTextInputLayoutInf.getEditText().setEnabled(true);
        if (!success) {
            mButton.setProgress(0);
        }
        else {
            mButton.setProgress(100);
            mButton.setEnabled(false);
        }
    }

    /**
     * Locks both fields and puts the button into indeterminate progress at 50 while a request
     * runs.
     */
    private void startLoading() {
        mTextInputLayoutSup.getEditText().setEnabled(false);
        mTextInputLayoutInf.getEditText().setEnabled(false);
        mButton.setIndeterminateProgressMode(true);
        mButton.setProgress(50);
        mButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /////////////////////////////////////////////////////////// COMMUNICATION WITH API //////////////////////////////////////////////

    private void startCompanyProcess() {

        startLoading();
        // On success the validated company replaces mCompany and the login stage is shown;
        // stopLoading(false) returns the button to idle so it can submit credentials.
        mAuthManager.validateCompany(mCompany, new AuthManager.AuthManagerCompanyCallback() {
            @Override
            public void onCompanyValidateSuccess(final Company company) {
                mCompany = company;
                setupViewToReceiveLogin();
                stopLoading(false);

                HolmesApplication.trackerCompanyEvent(LoginActivity.this, company.getName());
            }

            @Override
            public void onCompanyValidateError(String errorMessage) {
                stopLoading(false);

                Toast.makeText(LoginActivity.this, "Nome ou url da empresa inválidos", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startLoginProcess(final String userName, final String userPassword) {

        startLoading();
        // On success the button shows completion, and after 400 ms the main screen opens.
        mAuthManager.performLogin(mCompany, userName, userPassword, new AuthManager.AuthManagerUserCallback() {
            @Override
            public void onUserLoginSuccess(User user) {

                stopLoading(true);
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        loadMainActivity();
                    }
                }, 400);

                HolmesApplication.trackerLoginEvent(LoginActivity.this, userName);
            }

            @Override
            public void onUserLoginError(String errorMessage) {
                stopLoading(false);

                Toast.makeText(LoginActivity.this, "Usuário ou senha inválidos", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /////////////////////////////////////////////////////////// SYSTEM BEHAVIOR /////////////////////////////////////////////////////

    private void loadMainActivity() {
        logUser();
        Intent intent = new Intent(this, MainActivity.class);
        // These flags clear the existing task, so pressing back in MainActivity does not return to
        // this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // On the login stage, back returns to the company stage and keeps the activity open; on
        // the company stage it behaves as normal.
        if (mScreenType == SCREEN_TYPE_LOGIN) {
            setupViewToReceiveCompanyName();
            mButton.invalidate();
        }
        else {
            super.onBackPressed();
        }
    }

    private void logUser() {
        // Reads the stored user and sends its id, email, and a label of company name and user name
        // joined by " - " to Crashlytics.
        User user = AuthManager.getUser();
        Crashlytics.setUserIdentifier(user.getId().toString());
        Crashlytics.setUserEmail(user.getEmail());
        Crashlytics.setUserName(user.getCompany().getName() + " - " + user.getName());
    }

}
