/*
 * Runs the phone-number registration screen. initView wires the views, listeners and three
 * presenters, then asks for the country area-code list; the presenters answer through the view
 * callbacks below. The selected country in countryFlagBean is shared state: both the
 * verification-code request and the registration request need it and show a toast instead of
 * sending while it is null. The get-code button's label and clickability come from
 * VerificationCodeManager's countdown under the key "register_mobile". They are refreshed on every
 * text change, on each area-code selection and on each countdown tick. The fragment registers with
 * the manager in initView, and in onDestroy it unregisters and cancels all presenter requests.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.ui.base.CommonAdapter;
import com.welvelor.android.utils.BitmapUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.CountryFlagBean;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.mvp.presenter.GetVerificationCodePresenter;
import vip.tutuapp.d.app.mvp.presenter.MobileAreaCodePresenter;
import vip.tutuapp.d.app.mvp.presenter.RegisterUserPresenter;
import vip.tutuapp.d.app.mvp.view.IAccountLoginView;
import vip.tutuapp.d.app.mvp.view.IGetVerificationCodeView;
import vip.tutuapp.d.app.mvp.view.IMobileAreaCodeView;
import vip.tutuapp.d.app.ui.adapter.country.MobileCountryAdapter;
import vip.tutuapp.d.app.ui.basic.AbsUserFragment;
import vip.tutuapp.d.app.user.AccountNetResult;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.user.verification.VerificationCodeBean;
import vip.tutuapp.d.app.user.verification.VerificationCodeManager;

/**
 * 手机号注册
 */
public class UserRegisterMobileFragment extends AbsUserFragment implements
        View.OnClickListener, IMobileAreaCodeView, IGetVerificationCodeView,
        CommonAdapter.OnItemButtonClickListener<CountryFlagBean>, VerificationCodeManager.OnVerificationCodeCountDownListener,
        IAccountLoginView {
    /**
     * Area-code view states passed to setPhoneAreaCodeViewState: 0 is loading, 1 is failed and 2
     * is success. Each is derived from the previous one, so the three stay consecutive.
     */
    private static final int AREACODE_STATUE_LOADING = 0;
    private static final int AREACODE_STATUE_FAILED = AREACODE_STATUE_LOADING + 1;
    private static final int AREACODE_STATUE_SUCCESS = AREACODE_STATUE_FAILED + 1;
    /**
     * Current password visibility, flipped by the eye icon; it starts false, so the password
     * begins masked.
     */
    private boolean isPasswordShow;
    private MobileAreaCodePresenter mobileAreaCodePresenter;
    private TextView mobileAreaCodeView;
    private ImageView countryFlagView;
    private ListPopupWindow listPopupWindow;
    private MobileCountryAdapter mobileCountryAdapter;
    private ImageView showPassword;
    private EditText passwordInput;
    private EditText verificationCodeInput;
    private Button registerButton;
    private Button getCodeButton;
    private RegisterEditorChangeListener registerEditorChangeListener;
    private EditText mobileInput;
    private RegisterUserPresenter registerUserPresenter;
    /**
     * Country chosen for the phone number; null until the area-code list arrives or the user picks
     * one, and checked before either request is sent.
     */
    private CountryFlagBean countryFlagBean;
    private GetVerificationCodePresenter getVerificationCodePresenter;
    private View retryGetPhoneAreaCode;
    private View selectAreaCodeView;
    private ProgressBar loadAreaCode;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Each presenter gets this fragment as its view and reports back through the
        // IMobileAreaCodeView, IGetVerificationCodeView and IAccountLoginView callbacks below.
        mobileAreaCodePresenter = new MobileAreaCodePresenter(this);
        getVerificationCodePresenter = new GetVerificationCodePresenter(this);
        registerUserPresenter = new RegisterUserPresenter(this);
        // One watcher instance is shared by all three inputs, so a change in any of them
        // re-evaluates both the register button and the get-code button.
        registerEditorChangeListener = new RegisterEditorChangeListener();
        findViewById(R.id.tutu_user_register_phone_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_mobile_register_other_email).setOnClickListener(this);
        mobileAreaCodeView = findViewById(R.id.tutu_mobile_register_area_code);
        countryFlagView = findViewById(R.id.tutu_mobile_register_national_flag);
        loadAreaCode = findViewById(R.id.tutu_mobile_register_area_code_loading);
        retryGetPhoneAreaCode = findViewById(R.id.tutu_mobile_register_area_code_retry);
        retryGetPhoneAreaCode.setOnClickListener(this);
        mobileCountryAdapter = new MobileCountryAdapter(getContext(), R.layout.tutu_phone_number_country_layout);
        mobileCountryAdapter.initializeItemClickListener(this);
        registerButton = findViewById(R.id.tutu_mobile_register_button);
        registerButton.setOnClickListener(this);
        getCodeButton = findViewById(R.id.tutu_mobile_register_get_verification_code);
        getCodeButton.setOnClickListener(this);
        selectAreaCodeView = findViewById(R.id.tutu_mobile_register_select_country_view);
        mobileInput = findViewById(R.id.tutu_mobile_register_input_mobile);
        verificationCodeInput = findViewById(R.id.tutu_mobile_register_input_verification_code);
        showPassword = findViewById(R.id.tutu_mobile_register_show_password);
        showPassword.setOnClickListener(this);
        passwordInput = findViewById(R.id.tutu_mobile_register_input_password);
        mobileInput.addTextChangedListener(registerEditorChangeListener);
        verificationCodeInput.addTextChangedListener(registerEditorChangeListener);
        passwordInput.addTextChangedListener(registerEditorChangeListener);
        // The keyboard's Go action on the password field submits just like the register button;
        // other actions return false so default handling continues.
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
        findViewById(R.id.tutu_mobile_register_back_login).setOnClickListener(this);
        selectAreaCodeView.setOnClickListener(this);
        setPasswordShow(isPasswordShow);
        // Registering makes onCodeCountDown fire on each timer tick; the matching unregister is in
        // onDestroy.
        VerificationCodeManager.getInstance()
                .register(this);
        // Runs while the mobile field is still empty, so the get-code button starts disabled with
        // its default label.
        setRepeatAuthCodeBtnStatus();
        // Shows the spinner and hides the country selector until the area-code request answers.
        setPhoneAreaCodeViewState(AREACODE_STATUE_LOADING);
        mobileAreaCodePresenter.getCountryPhoneCode();
        setRegisterButtonClickAble(false);
    }

    /**
     * Shows one area-code widget per state: the selector on success, the retry view on failure, or
     * the progress bar while loading. Outside success the selector is INVISIBLE rather than GONE,
     * so it keeps its layout space and is also made unclickable; any other value hides all three.
     */
    void setPhoneAreaCodeViewState(int statue) {
        selectAreaCodeView.setClickable(statue == AREACODE_STATUE_SUCCESS);
        selectAreaCodeView.setVisibility(statue == AREACODE_STATUE_SUCCESS ? View.VISIBLE : View.INVISIBLE);
        retryGetPhoneAreaCode.setVisibility(statue == AREACODE_STATUE_FAILED ? View.VISIBLE : View.GONE);
        loadAreaCode.setVisibility(statue == AREACODE_STATUE_LOADING ? View.VISIBLE : View.GONE);
    }


    /**
     * Area code 86 is shown as "+86". The flag image loads through ImageController's callback only
     * when the flag value is non-blank, with a default icon as placeholder. The choice is then
     * stored and the get-code button refreshed.
     */
    void setSelectAreaCode(CountryFlagBean areaCodeBean) {
        mobileAreaCodeView.setText("+" + areaCodeBean.getAreaCode());
        if (!StringUtils.isBlank(areaCodeBean.getNationalFlag())) {
            ImageController.getImageStatus(getContext(), () -> {
                ImageDisplay.getImageDisplay()
                        .displayImage(countryFlagView, areaCodeBean.getNationalFlag(), R.drawable.tutu_country_national_flag_default_icon);
            });
        }
        this.countryFlagBean = areaCodeBean;
        setRepeatAuthCodeBtnStatus();
    }


    void sendRegister() {
        // Hides the keyboard first, then sends area code, mobile, password and code exactly as
        // typed; no content checks happen here.
        setKeyBroadHid(passwordInput.getWindowToken());
        if (countryFlagBean != null) {
            registerUserPresenter.sendMobileRegister(countryFlagBean.getAreaCode(),
                    mobileInput.getText().toString(),
                    passwordInput.getText().toString(),
                    verificationCodeInput.getText().toString());
        } else {
            // Reached when no country has been selected yet.
            ToastUtils.createToast().show(getContext(), R.string.app_error);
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
     * Here isClickable is true when the mobile field is empty, and that case gives the default
     * label and a disabled button. Otherwise the manager's remaining seconds for "register_mobile"
     * decide: -1 means no countdown is running, so the button is enabled with the default label,
     * while 42 disables it and shows "42 S".
     */
    private void setRepeatAuthCodeBtnStatus() {
        boolean isClickable = StringUtils.isEmpty(mobileInput.getText().toString());
        if (!isClickable) {
            int seconds = VerificationCodeManager.getInstance()
                    .getVerificationCodeLastTime("register_mobile");
            setGetVerificationCodeButtonClickAble(seconds == -1);
            getCodeButton.setText(seconds != -1 ? seconds + " S" : getString(R.string.get_verification_code));
        } else {
            getCodeButton.setText(R.string.get_verification_code);
            setGetVerificationCodeButtonClickAble(false);
        }

    }

    /**
     * Background and clickability are switched together, as for the register button.
     */
    void setGetVerificationCodeButtonClickAble(boolean clickAble) {
        getCodeButton.setClickable(clickAble);
        if (clickAble) {
            getCodeButton.setBackgroundResource(R.drawable.tutu_register_get_verification_code_selector);
        } else {
            getCodeButton.setBackgroundResource(R.drawable.tutu_register_get_verification_code_unclick_background);
        }
    }

    /**
     * Both the visible and the masked variation are combined with TYPE_CLASS_TEXT. Changing the
     * input type moves the cursor, so it is put back at the end of any non-blank text.
     */
    void setPasswordShow(boolean show) {
        // The closed-eye icon shows while the password is visible and the open eye while it is
        // masked.
        showPassword.setImageResource(show ? R.mipmap.login_ic_eye_close : R.mipmap.login_ic_eye_open);
        int inputType = (show) ? (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT) :
                (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordInput.setInputType(inputType);
        if (!StringUtils.isBlank(passwordInput.getText().toString())) {
            passwordInput.setSelection(passwordInput.getText().toString().length());
        }
    }

    @Override
    public void showMobileAreaCodeProgress() {
        setPhoneAreaCodeViewState(AREACODE_STATUE_LOADING);
    }

    /**
     * Intentionally empty: the spinner is replaced by bindMobileAreaCode or getAreaCodeFailed
     * through setPhoneAreaCodeViewState.
     */
    @Override
    public void hideMobileAreaCodeProgress() {
    }

    @Override
    public void getAreaCodeFailed(String msg) {
        setPhoneAreaCodeViewState(AREACODE_STATUE_FAILED);
        ToastUtils.createToast().show(getContext(), msg);

    }

    @Override
    public void bindMobileAreaCode(AccountNetResult bean) {
        // Only a non-empty list counts as success. Its first entry becomes the default selection
        // and the whole list fills the popup adapter. A null result or an empty list shows the
        // retry view, just like a failure.
        if (bean != null && bean.countryFlagList != null && bean.countryFlagList.size() > 0) {
            setPhoneAreaCodeViewState(AREACODE_STATUE_SUCCESS);
            setSelectAreaCode(bean.countryFlagList.get(0));
            mobileCountryAdapter.addAdapterList(bean.countryFlagList);
        } else {
            setPhoneAreaCodeViewState(AREACODE_STATUE_FAILED);
        }
    }

    @Override
    public void onItemButtonClick(Object view, CountryFlagBean areaCodeBean) {
        setSelectAreaCode(areaCodeBean);
        listPopupWindow.dismiss();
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
    public void getVerificationCodeError(String msg) {
        ToastUtils.createToast().show(getContext(), msg);

    }

    @Override
    public void getVerificationSuccess(VerificationCodeBean bean) {
        // Stamps the fixed key before handing the bean to the manager, because
        // setRepeatAuthCodeBtnStatus reads the countdown back under that same key.
        bean.setCodeKey("register_mobile");
        VerificationCodeManager.getInstance()
                .addTimer(bean.getCodeKey(), bean);
    }

    /**
     * Every tick refreshes the button, whatever codeKey it carries.
     */
    @Override
    public void onCodeCountDown(String codeKey, int seconds) {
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
    public void onAccountFailed(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
    }

    /**
     * Stores the returned account with TutuUserManager, passing true, then goes back and finishes
     * the host activity.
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
     * The popup is built lazily on the first open and reused, so its size and anchor come from
     * that first call. Its width is the screen width minus twice the start margin minus 20 px; for
     * example 1080 - 2 * 16 - 20 = 1028. It is 500 px high and non-modal.
     */
    void showSelectAreaCodeWindow(View anchorView) {
        if (listPopupWindow == null) {
            int padding = (int) getResources().getDimension(R.dimen.tutu_register_input_margin_start) * 2;
            int width = getResources().getDisplayMetrics().widthPixels - padding - 20;
            listPopupWindow = new ListPopupWindow(getContext());
            listPopupWindow.setAdapter(mobileCountryAdapter);
            listPopupWindow.setWidth(width);
            listPopupWindow.setHeight(500);
            listPopupWindow.setAnchorView(anchorView);
            listPopupWindow.setModal(false);
            listPopupWindow.setVerticalOffset((int) getResources().getDimension(R.dimen.tutu_select_country_view_margin_top));
            listPopupWindow.setHorizontalOffset(10);
            listPopupWindow.setBackgroundDrawable(BitmapUtils.getDrawableFromResource(getContext(), R.drawable.tutu_select_country_background));

        }
        listPopupWindow.show();
    }

    /**
     * Dispatches on view id; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_mobile_register_select_country_view) {
            showSelectAreaCodeWindow(selectAreaCodeView);
        } else if (v.getId() == R.id.tutu_mobile_register_back_login
                || v.getId() == R.id.tutu_user_register_phone_widget_back) {
            // Hides the keyboard using the password field's window token before leaving.
            setKeyBroadHid(passwordInput.getWindowToken());
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_mobile_register_show_password) {
            isPasswordShow = !isPasswordShow;
            setPasswordShow(isPasswordShow);
        } else if (v.getId() == R.id.tutu_mobile_register_button) {
            sendRegister();
        } else if (v.getId() == R.id.tutu_mobile_register_get_verification_code) {
            // Requests a code with purpose "register" for the typed number; a country must be
            // selected first.
            if (countryFlagBean != null) {
                getVerificationCodePresenter.getMobileVerificationCode(countryFlagBean.getAreaCode(),
                        mobileInput.getText().toString(), "register", null);
            } else {
                ToastUtils.createToast().show(getContext(), R.string.get_phone_area_code_error);
            }
        } else if (v.getId() == R.id.tutu_mobile_register_other_email) {
            getTutuBasicActivity().gotoFragment(new UserRegisterEmailFragment(), this);
        } else if (v.getId() == R.id.tutu_mobile_register_area_code_retry) {
            // Retry re-issues the same area-code request that initView makes.
            mobileAreaCodePresenter.getCountryPhoneCode();
        }
    }


    /**
     * The popup is dismissed whenever the fragment stops; the instance is kept and shown again on
     * the next open.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (listPopupWindow != null) {
            listPopupWindow.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VerificationCodeManager.getInstance()
                .unregister(this);
        // Cancels outstanding requests of all three presenters when the fragment is destroyed.
        mobileAreaCodePresenter.cancelAllRequest();
        registerUserPresenter.cancelAllRequest();
        getVerificationCodePresenter.cancelAllRequest();
    }

    @Override
    public String getFragmentTag() {
        return "UserRegisterMobileFragment";
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_user_register_phone_layout;
    }

    private class RegisterEditorChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Register is enabled only when all three fields are non-empty; isEmpty is used, so
            // whitespace counts as text. The get-code button is then refreshed as well, since the
            // mobile field may be the one that changed.
            if (!StringUtils.isEmpty(mobileInput.getText().toString()) && !StringUtils.isEmpty
                    (passwordInput.getText().toString()) && !StringUtils.isEmpty(verificationCodeInput.getText().toString())) {
                setRegisterButtonClickAble(true);
            } else {
                setRegisterButtonClickAble(false);
            }
            setRepeatAuthCodeBtnStatus();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
