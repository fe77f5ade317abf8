/*
 * Runs the username registration screen, with a password field and a repeat-password field. A
 * shared text watcher enables the register button once all three fields hold text. Submitting, by
 * button or by the keyboard's Go action on the repeat field, hides the keyboard, checks that both
 * passwords match and passes them to RegisterUserPresenter. The presenter answers through
 * IAccountLoginView callbacks, which show or dismiss a loading dialog, show failures as a toast,
 * or store the new account and close the screen. Each password field has its own visibility flag
 * and eye toggle, and other links switch to email or mobile registration or go back.
 */
package vip.tutuapp.d.app.ui.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.mvp.presenter.RegisterUserPresenter;
import vip.tutuapp.d.app.mvp.view.IAccountLoginView;
import vip.tutuapp.d.app.ui.basic.AbsUserFragment;
import vip.tutuapp.d.app.user.AccountNetResult;
import vip.tutuapp.d.app.user.TutuUserManager;

/**
 * 用户名注册
 */
public class UserRegisterUserNameFragment extends AbsUserFragment implements
        View.OnClickListener, IAccountLoginView {
    /**
     * Visibility flags for the first and the repeated password; both start false, so both fields
     * begin masked.
     */
    private boolean isPasswordShow;
    private ImageView showPassword;
    private EditText passwordInput;
    private EditText usernameInput;
    private EditText passwordAgainInput;
    private Button registerButton;
    private RegisterEditorChangeListener registerEditorChangeListener;
    private RegisterUserPresenter registerUserPresenter;
    private boolean isAgainPasswordShow;
    private ImageView showAgainPassword;


    @Override
    protected void initView(Bundle savedInstanceState) {
        registerUserPresenter = new RegisterUserPresenter(this);
        // One watcher instance is attached to all three inputs, so any edit re-checks the register
        // button.
        registerEditorChangeListener = new RegisterEditorChangeListener();
        findViewById(R.id.tutu_user_register_username_widget_back).setOnClickListener(this);
        registerButton = findViewById(R.id.tutu_username_register_button);
        registerButton.setOnClickListener(this);
        usernameInput = findViewById(R.id.tutu_username_register_input_username);
        passwordAgainInput = findViewById(R.id.tutu_username_register_input_password_again);
        showPassword = findViewById(R.id.tutu_username_register_show_password);
        showPassword.setOnClickListener(this);
        showAgainPassword = findViewById(R.id.tutu_username_register_show_password_again);
        showAgainPassword.setOnClickListener(this);
        passwordInput = findViewById(R.id.tutu_username_register_input_password);
        usernameInput.addTextChangedListener(registerEditorChangeListener);
        passwordAgainInput.addTextChangedListener(registerEditorChangeListener);
        passwordInput.addTextChangedListener(registerEditorChangeListener);
        // Go on the repeat-password field submits; other actions return false for default
        // handling.
        passwordAgainInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    sendRegister();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tutu_username_register_other_mobile).setOnClickListener(this);
        findViewById(R.id.tutu_username_register_back_login).setOnClickListener(this);
        findViewById(R.id.tutu_username_register_other_email).setOnClickListener(this);
        // Applies the initial masked state to both fields and starts with the register button
        // disabled.
        setPasswordShow(isPasswordShow);
        setAgainPasswordShow(isAgainPasswordShow);
        setRegisterButtonClickAble(false);

    }




    /**
     * Hides the keyboard, then compares the raw texts of the two password fields. A mismatch shows
     * a toast and sends nothing; on a match the username and both passwords go to the presenter.
     */
    void sendRegister() {
        setKeyBroadHid(passwordInput.getWindowToken());
        if (StringUtils.isEquals(passwordInput.getText().toString(), passwordAgainInput.getText().toString())) {
            registerUserPresenter.sendUserNameRegister(usernameInput.getText().toString(),
                    passwordInput.getText().toString(), passwordAgainInput.getText().toString());
        } else {
            ToastUtils.createToast().show(getContext(), R.string.edt_password_difference_error);
        }
    }

    /**
     * Clickability and background change together, so a disabled button also looks disabled.
     */
    void setRegisterButtonClickAble(boolean clickAble) {
        registerButton.setClickable(clickAble);
        if (clickAble) {
            registerButton.setBackgroundResource(R.drawable.tutu_user_center_button_pressed_selector);
        } else {
            registerButton.setBackgroundResource(R.drawable.tutu_user_center_button_unpressed_background);
        }
    }


    /**
     * The visible variation is set with TYPE_CLASS_TEXT. Changing the input type moves the
     * cursor, so it is put back at the end of non-blank text.
     */
    void setPasswordShow(boolean show) {
        showPassword.setImageResource(show ? R.mipmap.login_ic_eye_close : R.mipmap.login_ic_eye_open);
        int inputType = (show) ? (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT) : (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordInput.setInputType(inputType);
        if (!StringUtils.isBlank(passwordInput.getText().toString())) {
            passwordInput.setSelection(passwordInput.getText().toString().length());
        }
    }

    /**
     * Same as setPasswordShow but for the repeat field and its own icon; the cursor is moved back
     * to the end of non-blank text after the input type changes.
     */
    void setAgainPasswordShow(boolean show) {
        showAgainPassword.setImageResource(show ? R.mipmap.login_ic_eye_close : R.mipmap.login_ic_eye_open);
        int inputType = (show) ? (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT) : (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordAgainInput.setInputType(inputType);
        if (!StringUtils.isBlank(passwordAgainInput.getText().toString())) {
            passwordAgainInput.setSelection(passwordAgainInput.getText().toString().length());
        }
    }


    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void showProgress() {
        // The loading dialog carries the register_sending message and is passed false.
        showLoadingDialog(R.string.register_sending, false);
    }

    @Override
    public void onAccountFailed(String msg) {
        // Dismisses the loading dialog before showing the failure message.
        dismissLoadingDialog();
        ToastUtils.createToast().show(getContext(), msg);
    }

    /**
     * Stores the new account with TutuUserManager, passing true, then goes back and finishes the
     * host activity.
     */
    @Override
    public void loginSuccess(AccountNetResult bean) {
        ToastUtils.createToast().show(getContext(), R.string.register_success);
        TutuUserManager.getTutuUserManager().addAccount(bean.tutuAccountInfo, true);
        getTutuBasicActivity().onBackPressed();
        getTutuBasicActivity().finish();
    }



    @Override
    public void logOutSuccess() {

    }


    /**
     * Both back targets hide the keyboard with the password field's token and then go back.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_username_register_back_login) {
            setKeyBroadHid(passwordInput.getWindowToken());
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_user_register_username_widget_back) {
            setKeyBroadHid(passwordInput.getWindowToken());
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_username_register_show_password) {
            // Each eye icon toggles only its own field's flag.
            isPasswordShow = !isPasswordShow;
            setPasswordShow(isPasswordShow);
        } else if (v.getId() == R.id.tutu_username_register_show_password_again) {
            isAgainPasswordShow = !isAgainPasswordShow;
            setAgainPasswordShow(isAgainPasswordShow);
        } else if (v.getId() == R.id.tutu_username_register_button) {
            sendRegister();
        } else if (v.getId() == R.id.tutu_username_register_other_email) {
            // Switches to email or mobile registration through the host activity, passing this
            // fragment along.
            getTutuBasicActivity().gotoFragment(new UserRegisterEmailFragment(), this);
        } else if (v.getId() == R.id.tutu_username_register_other_mobile) {
            getTutuBasicActivity().gotoFragment(new UserRegisterMobileFragment(), this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending registration requests when the fragment is destroyed.
        registerUserPresenter.cancelAllRequest();
    }

    @Override
    public String getFragmentTag() {
        return "UserRegisterEmailFragment";
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_user_register_username_layout;
    }

    private class RegisterEditorChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Enabled only when username, password and repeat are all non-empty; whitespace counts
            // as text, and matching is checked later in sendRegister.
            if (!StringUtils.isEmpty(usernameInput.getText().toString()) &&
                    !StringUtils.isEmpty(passwordInput.getText().toString()) &&
                    !StringUtils.isEmpty(passwordAgainInput.getText().toString())
            ) {
                setRegisterButtonClickAble(true);
            } else {
                setRegisterButtonClickAble(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
