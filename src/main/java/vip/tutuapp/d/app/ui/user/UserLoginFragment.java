/*
 * Drives the account login screen: initView wires the username and password fields, the
 * show-password toggle, and the back, forgot-password, register and login controls. Typing in
 * either field decides whether the login button is clickable, and the login button or the
 * keyboard's GO action hides the keyboard and hands both texts to the account login presenter. The
 * presenters report back through the view callbacks, which show or dismiss the loading dialog,
 * toast an error, or store the returned account and finish the host activity. An EventBus
 * subscription set up in initConfigure also finishes the activity when an auth login event
 * arrives, and onDestroy unregisters it and cancels both presenters' requests.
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.mvp.presenter.AccountLoginPresenter;
import vip.tutuapp.d.app.mvp.presenter.AuthLoginPresenter;
import vip.tutuapp.d.app.mvp.view.IAccountLoginView;
import vip.tutuapp.d.app.mvp.view.IAuthLoginView;
import vip.tutuapp.d.app.ui.basic.AbsUserFragment;
import vip.tutuapp.d.app.user.AccountNetResult;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.user.bean.AuthLoginInfo;

/**
 * User Login Fragment
 */
public class UserLoginFragment extends AbsUserFragment implements View.OnClickListener, IAccountLoginView, IAuthLoginView {

    //presenter
    private AccountLoginPresenter accountLoginPresenter;
    /**
     * Created alongside the account presenter with this fragment as its IAuthLoginView, so its
     * progress and error callbacks land here, and its requests are cancelled in onDestroy.
     */
    private AuthLoginPresenter authLoginPresenter;

    //view
    private EditText userNameEditText;
    private EditText passwordEditText;
    private Button loginBtn;
    private ImageView showPassword;

    //data
    private boolean isShowPassword = false;
    /**
     * One watcher instance is shared by both inputs; it reads both fields directly rather than the
     * changed text, so an edit to either one re-checks the whole form.
     */
    private UserEditorChangeListener userEditorChangeListener;

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        // The registration below is paired with the unregister in onDestroy; without that pair the
        // bus would keep this destroyed fragment as a subscriber.
        super.initConfigure(savedInstanceState);
        //listen for auth login events
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both presenters take this fragment as their view, so their results come back through the
        // callback methods further down.
        accountLoginPresenter = new AccountLoginPresenter(this);
        authLoginPresenter = new AuthLoginPresenter(this);
        //back btn
        findViewById(R.id.tutu_login_widget_back).setOnClickListener(this);
        //forget the password
        findViewById(R.id.tutu_user_forget_password).setOnClickListener(this);
        //username input
        userNameEditText = (EditText) findViewById(R.id.tutu_login_edit_user_name);
        //password input
        passwordEditText = (EditText) findViewById(R.id.tutu_login_edit_password);
        //login Button
        loginBtn = (Button) findViewById(R.id.tutu_user_login_button);
        loginBtn.setOnClickListener(this);
        //show password
       showPassword = (ImageView) findViewById(R.id.tutu_login_show_password);
        showPassword.setOnClickListener(this);
        //register user
        findViewById(R.id.tutu_login_register_user).setOnClickListener(this);
        //the password keyboard action starts the login
        passwordEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        //add textChangeListener
        userEditorChangeListener = new UserEditorChangeListener();
        userNameEditText.addTextChangedListener(userEditorChangeListener);
        passwordEditText.addTextChangedListener(userEditorChangeListener);
        // Returning true for GO consumes the action so it is not handled again; any other action
        // returns false and keeps its default behaviour.
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    sendLogin();
                    return true;
                }
                return false;
            }
        });
        //set the button LOGIN button
        setPasswordShow(isShowPassword);
        // Both fields start empty, so the button starts unclickable and the password hidden; the
        // text watcher makes it clickable later.
        setLoginButtonClickAble(false);

    }

    /**
     * LOGIN
     */
    void sendLogin() {
        //hide the keyboard
        setKeyBroadHid(passwordEditText.getWindowToken());
        // The field texts are passed exactly as typed, with no trimming.
        accountLoginPresenter.sendTutuLogin(userNameEditText.getText().toString(), passwordEditText.getText().toString());
    }

    void setPasswordShow(boolean isShow) {
        // The icon shows the opposite state: an open eye while the password is hidden (isShow
        // false), a closed eye while it is visible.
        showPassword.setImageResource(!isShow ? R.mipmap.login_ic_eye_open : R.mipmap.login_ic_eye_close);
        passwordEditText.setInputType(isShow ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Changing the input type can move the cursor, so it is put back at the end of any
        // non-blank text; blank text skips this step.
        if (!StringUtils.isBlank(passwordEditText.getText().toString())) {
            passwordEditText.setSelection(passwordEditText.getText().toString().length());
        }
    }

    void setLoginButtonClickAble(boolean clickAble) {
        // Only clickability and background change; the pressed-state selector is used only while
        // the button is clickable.
        loginBtn.setClickable(clickAble);
        if (clickAble) {
            loginBtn.setBackgroundResource(R.drawable.tutu_user_center_button_pressed_selector);
        } else {
            loginBtn.setBackgroundResource(R.drawable.tutu_user_center_button_unpressed_background);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_login_widget_back) {
            this.getTutuBasicActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_login_show_password) {
            // Flips the stored flag and reapplies it, so repeated taps alternate hidden, visible,
            // hidden.
            isShowPassword = !isShowPassword;
            setPasswordShow(isShowPassword);
        } else if (v.getId() == R.id.tutu_login_register_user) {
            this.getTutuBasicActivity().gotoFragment(new UserRegisterEmailFragment(), null);
        } else if (v.getId() == R.id.tutu_user_login_button) {
            sendLogin();
        } else if (v.getId() == R.id.tutu_user_forget_password) {
            this.getTutuBasicActivity().gotoFragment(new FindPasswordFragment(), null);
        }
    }

    /**
     * Called by EventBus when an AuthLoginInfo is posted; the payload is not read, and any such
     * event closes the host activity.
     */
    @Subscribe()
    public void OnAuthLoginEvent(AuthLoginInfo authLoginInfo) {
        //close the page
        this.getTutuBasicActivity().finish();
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
    public String getFragmentTag() {
        return "UserLoginFragment";
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_user_login_layout;
    }

    @Override
    public void onAccountFailed(String errorMessage) {
        ToastUtils.createToast().show(getContext(), errorMessage);
    }

    @Override
    public void loginSuccess(AccountNetResult result) {
        // The account is stored before finish, so it is already saved when the activity closes;
        // the true flag is passed through as given.
        TutuUserManager.getTutuUserManager().addAccount(result.tutuAccountInfo, true);
        //close the page
        this.getTutuBasicActivity().finish();
    }

    @Override
    public void showAuthLoginProgress() {
        showLoadingDialog(0, false);
    }

    @Override
    public void hideAuthLoginProgress() {
        // Delegates to hideProgress, so both presenters share the one loading dialog.
        hideProgress();
    }

    @Override
    public void showAuthLoginError(String errMsg) {
        ToastUtils.createToast().show(getContext(), errMsg);
    }

    @Override
    public void binAuthLoginAccount(AuthLoginInfo authLoginInfo) {
        //none
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the bus subscription made in initConfigure and asks both presenters to cancel
        // their outstanding requests.
        EventBus.getDefault().unregister(this);
        authLoginPresenter.cancelAllRequest();
        accountLoginPresenter.cancelAllRequest();
    }

    @Override
    public void logOutSuccess() {
        //none
    }

    private class UserEditorChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //user change the input text
            if (StringUtils.isEmpty(userNameEditText.getText().toString()) ||
                    StringUtils.isEmpty(passwordEditText.getText().toString())) {
                setLoginButtonClickAble(false);
            } else {
                setLoginButtonClickAble(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
