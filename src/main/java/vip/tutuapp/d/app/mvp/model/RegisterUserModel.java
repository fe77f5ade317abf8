/*
 * Sends account registration requests in one of three ways and turns the server reply into a login
 * result for a view. postServerNet reads the way from the first argument and passes the remaining
 * arguments, in a fixed positional order, to the matching TutuNetApi call along with the caller's
 * listener. The listener built by createRegisterCallback parses the reply JSON into an
 * AccountNetResult holding a TutuAccountInfo. Its onBindData then reports either that result or an
 * error message to the view, which it holds only weakly.
 */
package vip.tutuapp.d.app.mvp.model;

import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.mvp.view.IAccountLoginView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.user.AccountNetResult;
import vip.tutuapp.d.app.user.bean.TutuAccountInfo;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class RegisterUserModel extends AbsBaseModel<AccountNetResult> {

    /**
     * Values for the first argument of postServerNet; each one selects a registration way and the
     * argument layout that follows it.
     */
    public static final String REGISTER_TUTU_USERNAME = "reg_name";
    public static final String REGISTER_TUTU_MOBILE = "reg_phone";
    public static final String REGISTER_TUTU_EMAIL = "reg_email";

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener listener, String... strings) {
        // With no arguments the listener fails at once with the generic app_error string; a first
        // argument matching none of the three ways sends nothing and never calls the listener.
        if (strings.length >= 1) {
            String registerWay = strings[0];
            if (StringUtils.isEquals(registerWay, REGISTER_TUTU_USERNAME)) {
                //用户注册
                String userName = strings[1];
                // Username layout is way, name, password, confirmation; both passwords are
                // forwarded unchanged.
                String passWord = strings[2];
                String surePassWord = strings[3];
                sendUserNameRegister(userName, passWord, surePassWord, compositeDisposable, listener);
            } else if (StringUtils.isEquals(registerWay, REGISTER_TUTU_MOBILE)) {
                //手机注册
                String phoneNumber = strings[1];
                // Phone layout has five entries: way, number, verification code, password,
                // confirmation.
                String authCode = strings[2];
                String passWord = strings[3];
                String surePassword = strings[4];
                sendMobileRegister(phoneNumber, authCode, passWord, surePassword, compositeDisposable, listener);
            } else if (StringUtils.isEquals(registerWay, REGISTER_TUTU_EMAIL)) {
                //邮箱注册
                String email = strings[1];
                String passWord = strings[2];
                String surePassWord = strings[3];
                sendEmailRegister(email, passWord, surePassWord, compositeDisposable, listener);
            }
        } else {
            listener.onFail(R.string.app_error);
        }
    }

    void sendUserNameRegister(String userName, String passWord, String surePassWord, CompositeDisposable compositeDisposable, AbsModelListener listener) {
        TutuNetApi.getTutuNetApi().sendUserNameRegister(userName, passWord, surePassWord, compositeDisposable, listener);
    }

    void sendMobileRegister(String phoneNumber, String authCode, String passWord, String surePassword, CompositeDisposable compositeDisposable, AbsModelListener listener) {
        // The fixed action string register_phone goes with this request, as register_email does
        // for email, while the username call takes no such string.
        TutuNetApi.getTutuNetApi().sendMobileRegister(phoneNumber, authCode, passWord, surePassword, "register_phone", compositeDisposable, listener);
    }

    void sendEmailRegister(String email, String passWord, String surePassWord, CompositeDisposable compositeDisposable, AbsModelListener listener) {
        TutuNetApi.getTutuNetApi().sendEmailRegister(email, passWord, surePassWord, "register_email", compositeDisposable, listener);
    }

    public OnAccountRegisterModelListener createRegisterCallback(IAccountLoginView loginView) {
        return new OnAccountRegisterModelListener(loginView);
    }

    public class OnAccountRegisterModelListener extends AbsModelListener<AccountNetResult> {

        private WeakReference<IAccountLoginView> weakReference;

        public OnAccountRegisterModelListener(IAccountLoginView loginView) {
            weakReference = new WeakReference<>(loginView);
        }

        @Override
        public AccountNetResult interpretingData(JSONObject jsonObject) {
            // A null reply gives a null result, which onBindData treats as a failure even when the
            // code is 1.
            AccountNetResult result = null;
            if (jsonObject != null) {
                result = new AccountNetResult();
                TutuAccountInfo tutuAccountInfo = new TutuAccountInfo();
                result.tutuAccountInfo = tutuAccountInfo;
                tutuAccountInfo.formatAccount(jsonObject);
            }
            return result;
        }

        @Override
        protected void onBindData(int code, AccountNetResult result, String message, int msgId) {
            // The view is read through a weak reference so a pending request does not keep it
            // alive; if it has already been collected, the reply is dropped silently.
            IAccountLoginView loginView = weakReference.get();
            if (loginView != null) {
                // The progress indicator is hidden on success and on failure alike.
                loginView.hideProgress();
                if (code == 1 && result != null) {
                    //用户注册成功
                    loginView.loginSuccess(result);
                } else {
                    //加载错误
                    if (msgId != -1) {
                        // A msgId other than -1 names a string resource and takes priority over
                        // the raw message; with -1 the message text itself is shown.
                        loginView.onAccountFailed(loginView.getContext().getString(msgId));
                    } else {
                        //本地错误信息
                        loginView.onAccountFailed(message);
                    }
                }
            }
        }

    }

}
