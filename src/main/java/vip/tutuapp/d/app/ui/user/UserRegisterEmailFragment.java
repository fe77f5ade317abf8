/*
 * Runs registration by email: the user enters an address, asks for a verification code, then
 * enters that code and a password to register. A shared text watcher re-checks all three fields on
 * each change to decide whether the register button is clickable. It also redraws the get-code
 * button from the countdown that VerificationCodeManager keeps under the key "register_email". A
 * successful code request stores a timer under that key, and each countdown tick calls back here
 * to redraw the button. Registration results arrive through the IAccountLoginView callbacks, which
 * save the new account and close the screen; links also switch to the mobile and username
 * registration fragments.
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
import vip.tutuapp.d.app.mvp.presenter.GetVerificationCodePresenter;
import vip.tutuapp.d.app.mvp.presenter.RegisterUserPresenter;
import vip.tutuapp.d.app.mvp.view.IAccountLoginView;
import vip.tutuapp.d.app.mvp.view.IGetVerificationCodeView;
import vip.tutuapp.d.app.ui.basic.AbsUserFragment;
import vip.tutuapp.d.app.user.AccountNetResult;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.user.verification.VerificationCodeBean;
import vip.tutuapp.d.app.user.verification.VerificationCodeManager;

/**
 * Register users through email fragment
 */
public class UserRegisterEmailFragment extends AbsUserFragment implements View.OnClickListener, IGetVerificationCodeView, VerificationCodeManager.OnVerificationCodeCountDownListener, IAccountLoginView {

    //fragment data
    private boolean isPasswordShow;

    //presenter
    private RegisterUserPresenter registerUserPresenter;
    /**
     * Its results arrive through the IGetVerificationCodeView methods below.
     */
    private GetVerificationCodePresenter getVerificationCodePresenter;

    //view
    private EditText emailInput, verificationCodeInput, passwordInput;
    private ImageView showPassword;
    private Button registerButton,getCodeButton;
    /**
     * One instance watches all three inputs and reads each field itself, so any edit re-evaluates
     * the full form.
     */
    private RegisterEditorChangeListener registerEditorChangeListener;

    @Override
    protected void initView(Bundle savedInstanceState) {
        registerUserPresenter = new RegisterUserPresenter(this);
        getVerificationCodePresenter = new GetVerificationCodePresenter(this);
        registerEditorChangeListener=new RegisterEditorChangeListener();
        findViewById(R.id.tutu_user_register_email_widget_back).setOnClickListener(this);
        registerButton=(Button) findViewById(R.id.tutu_email_register_button);
        registerButton.setOnClickListener(this);
        getCodeButton=(Button) findViewById(R.id.tutu_email_register_get_verification_code);
        getCodeButton.setOnClickListener(this);
        emailInput=(EditText) findViewById(R.id.tutu_email_register_input_address);
        verificationCodeInput =(EditText) findViewById(R.id.tutu_email_register_input_verification_code);
        showPassword=(ImageView) findViewById(R.id.tutu_email_register_show_password);
        showPassword.setOnClickListener(this);
        passwordInput=(EditText) findViewById(R.id.tutu_email_register_input_password);
        emailInput.addTextChangedListener(registerEditorChangeListener);
        verificationCodeInput.addTextChangedListener(registerEditorChangeListener);
        passwordInput.addTextChangedListener(registerEditorChangeListener);
        // Returning true for GO consumes the keyboard action after starting registration; other
        // actions fall through to their default handling.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    sendRegister();
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.tutu_email_register_other_mobile).setOnClickListener(this);
        findViewById(R.id.tutu_email_register_other_username).setOnClickListener(this);
        findViewById(R.id.tutu_email_register_back_login).setOnClickListener(this);
        // Initial state: password hidden (the flag defaults to false), get-code button drawn from
        // the manager's countdown, and register button unclickable until the watcher sees a
        // complete form.
        setPasswordShow(isPasswordShow);
        // Subscribes to countdown ticks; paired with the unregister in onDestroy.
        VerificationCodeManager.getInstance().register(this);
        setRepeatAuthCodeBtnStatus();
        setRegisterButtonClickAble(false);
    }

    void sendRegister(){
        setKeyBroadHid(passwordInput.getWindowToken());
        // Argument order is email, password, then verification code.
        registerUserPresenter.sendEmailRegister(emailInput.getText().toString(),passwordInput.getText().toString(), verificationCodeInput.getText().toString());
    }

    void setRegisterButtonClickAble(boolean clickAble) {
        registerButton.setClickable(clickAble);
        if (clickAble) {
            registerButton.setBackgroundResource(R.drawable.tutu_user_center_button_pressed_selector);
        } else {
            registerButton.setBackgroundResource(R.drawable.tutu_user_center_button_unpressed_background);
        }
    }

    private void setRepeatAuthCodeBtnStatus() {
        // A code can be requested only for a well-formed email; any other text shows the default
        // label and makes the button unclickable even while a countdown runs.
        if (StringUtils.isEmailAddress(emailInput.getText().toString())) {
            // Seconds left for the code key; -1 means no countdown, so the button is clickable
            // with the default label. Example: 42 left gives the label "42 S" and an unclickable
            // button, and each tick redraws it until -1 comes back.
            int timeter = VerificationCodeManager.getInstance().getVerificationCodeLastTime("register_email");
            setGetVerificationCodeButtonClickAble(timeter == -1);
            getCodeButton.setText(timeter == -1 ? getString(R.string.get_verification_code) : (timeter + " " + "S"));
        } else {
            getCodeButton.setText(getResources().getString(R.string.get_verification_code));
            setGetVerificationCodeButtonClickAble(false);
        }
    }

    void setGetVerificationCodeButtonClickAble(boolean clickAble) {
        // Only clickability and background change; the clickable state gets the selector
        // background, the other a fixed one.
        getCodeButton.setClickable(clickAble);
        if (clickAble) {
            getCodeButton.setBackgroundResource(R.drawable.tutu_register_get_verification_code_selector);
        } else {
            getCodeButton.setBackgroundResource(R.drawable.tutu_register_get_verification_code_unclick_background);
        }
    }

    void setPasswordShow(boolean isShow) {
        // The icon shows the opposite state: an open eye while the password is hidden, a closed
        // eye while it is visible.
        showPassword.setImageResource(!isShow ? R.mipmap.login_ic_eye_open : R.mipmap.login_ic_eye_close);
        passwordInput.setInputType(isShow ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Changing the input type can move the cursor, so it is put back at the end of any
        // non-blank text.
        if (!StringUtils.isBlank(passwordInput.getText().toString())) {
            passwordInput.setSelection(passwordInput.getText().toString().length());
        }
    }


    @Override
    public void showVerificationCodeProgress() {
        showLoadingDialog(0, false);
    }

    @Override
    public void hideVerificationCodeProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void getVerificationCodeError(String errMsg) {
        ToastUtils.createToast().show(getContext(), errMsg);
    }

    @Override
    public void getVerificationSuccess(VerificationCodeBean verificationCodeBean) {
        // The key must equal the one read in setRepeatAuthCodeBtnStatus, otherwise the timer would
        // run but the button would never show it.
        verificationCodeBean.setCodeKey("register_email");
        //add timer
        VerificationCodeManager.getInstance().addTimer(verificationCodeBean.getCodeKey(), verificationCodeBean);
    }

    @Override
    public void onCodeCountDown(String type, int timeCount) {
        // Redraws the button by asking the manager for the remaining time, which also re-checks
        // the email field.
        setRepeatAuthCodeBtnStatus();
    }

    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void showProgress() {
        showLoadingDialog(0, false);
    }

    @Override
    public void onAccountFailed(String message) {
        // Shows the presenter's failure text as a toast; the form keeps its contents.
        ToastUtils.createToast().show(getContext(), message);
    }

    @Override
    public void loginSuccess(AccountNetResult result) {
        //succeed
        ToastUtils.createToast().show(getContext(), R.string.register_success);
        // Saves the new account the same way the login screen does, then calls onBackPressed and
        // finishes the host activity, so a successful registration closes the whole screen.
        TutuUserManager.getTutuUserManager().addAccount(result.tutuAccountInfo,true);
        getTutuBasicActivity().onBackPressed();
        getTutuBasicActivity().finish();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_email_register_back_login || v.getId() == R.id.tutu_user_register_email_widget_back) {
            // Both back controls hide the keyboard and then go back through the activity.
            setKeyBroadHid(passwordInput.getWindowToken());
            this.getActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_email_register_show_password) {
            isPasswordShow = !isPasswordShow;
            setPasswordShow(isPasswordShow);
        } else if (v.getId()==R.id.tutu_email_register_button){//register button
            sendRegister();
        }else if (v.getId()==R.id.tutu_email_register_get_verification_code){
            // The address is checked again on click; an invalid one shows a tip instead of a
            // request. The "register" purpose and the null third argument go to the presenter as
            // given.
            if (StringUtils.isEmailAddress(emailInput.getText().toString())){
                getVerificationCodePresenter.getEmailVerificationCode(emailInput.getText().toString(),"register",null);
            }else{
                //error email address
                ToastUtils.createToast().show(getContext(),R.string.email_address_error_tips);
            }
        } else if (v.getId() == R.id.tutu_email_register_other_mobile) {
            // Unlike the login screen's navigation, this passes the fragment itself as
            // gotoFragment's second argument.
            getTutuBasicActivity().gotoFragment(new UserRegisterMobileFragment(), this);
        } else if (v.getId() == R.id.tutu_email_register_other_username) {
            getTutuBasicActivity().gotoFragment(new UserRegisterUserNameFragment(), this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the countdown subscription from initView and asks both presenters to cancel their
        // outstanding requests.
        VerificationCodeManager.getInstance().unregister(this);
        getVerificationCodePresenter.cancelAllRequest();
        registerUserPresenter.cancelAllRequest();
    }

    @Override
    public void logOutSuccess() {
        //none
    }

    @Override
    public String getFragmentTag() {
        return "UserRegisterEmailFragment";
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_user_register_email_layout;
    }

    private class RegisterEditorChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!StringUtils.isEmailAddress(emailInput.getText().toString())
                    || StringUtils.isEmpty(passwordInput.getText().toString())
                    || StringUtils.isEmpty(verificationCodeInput.getText().toString())) {
                setRegisterButtonClickAble(false);
            } else {
                setRegisterButtonClickAble(true);
            }
            // Runs on every edit, so finishing a valid email makes the get-code button clickable
            // and breaking the address makes it unclickable again.
            setRepeatAuthCodeBtnStatus();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
