/*
 * Sends account requests, chosen by the type string in params[0]: login with a Tutu account, login
 * with an app ID and key, or logout. Callers pair postServerNet with a listener from
 * createLoginCallback or createLogoutCallback. The login listener parses the reply into an
 * AccountNetResult, and the logout listener uses only the status. Both hold the view weakly, hide
 * its progress first and report failures through onAccountFailed.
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

public class AccountLoginModel extends AbsBaseModel<AccountNetResult> {
    /**
     * These three values are the accepted params[0] types in postServerNet.
     */
    public static final String ACCOUNT_LOGIN_TYPE_TUTU = "login_tutu_account";
    public static final String ACCOUNT_LOGIN_TYPE_MULTIPLE = "login_multiple_account";
    public static final String ACCOUNT_LOGIN_TYPE_LOGOUT = "logout";

    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener listener, String... params) {
        // Layout: login types take params[1] and params[2] (account and password, or app ID and
        // key); logout takes the account ID in params[1]. An empty params array fails with the
        // app_error string.
        if (params.length >= 1) {
            String type = params[0];
            if (StringUtils.isEquals(type, ACCOUNT_LOGIN_TYPE_TUTU)) {
                sendTutuLogin(params[1], params[2], disposable, listener);
            } else if (StringUtils.isEquals(type, ACCOUNT_LOGIN_TYPE_MULTIPLE)) {
                sendMultiple(params[1], params[2], disposable, listener);
            } else if (StringUtils.isEquals(type, ACCOUNT_LOGIN_TYPE_LOGOUT)) {
                sendTutuLogout(params[1], disposable, listener);
            }
        } else {
            listener.onFail(R.string.app_error);
        }
    }

    void sendMultiple(String appId, String appKey, CompositeDisposable disposable, AbsModelListener listener) {
        TutuNetApi.getTutuNetApi().sendMultipleLogin(appId, appKey, disposable, listener);
    }

    void sendTutuLogin(String account, String pwd, CompositeDisposable disposable, AbsModelListener listener) {
        TutuNetApi.getTutuNetApi().sendTutuLogin(account, pwd, disposable, listener);
    }

    void sendTutuLogout(String accountId, CompositeDisposable disposable, AbsModelListener listener) {
        TutuNetApi.getTutuNetApi().sendTutuLogout(accountId, disposable, listener);
    }

    public AbsModelListener createLoginCallback(IAccountLoginView view) {
        return new OnAccountLoginModelListener(view);
    }

    public AbsModelListener createLogoutCallback(IAccountLoginView view) {
        return new OnAccountLogoutModelListener(view);
    }

    /**
     * Reports logout results; no body data is needed, so only the status decides success.
     */
    class OnAccountLogoutModelListener extends AbsModelListener<String> {

        /**
         * Weak, so a finished screen is not kept alive by a pending request; results for a cleared
         * view are dropped.
         */
        private WeakReference<IAccountLoginView> weakReference;

        public OnAccountLogoutModelListener(IAccountLoginView accountLoginView) {
            weakReference = new WeakReference<>(accountLoginView);
        }

        @Override
        protected void onBindData(int status, String s, String msg, int errorId) {
            IAccountLoginView view = weakReference.get();
            if (view != null) {
                view.hideProgress();
                if (status == 1) {
                    view.logOutSuccess();
                } else {
                    if (errorId != -1) {
                        view.onAccountFailed(view.getContext().getString(errorId));
                    } else {
                        view.onAccountFailed(msg);
                    }
                }
            }
        }

        @Override
        public String interpretingData(JSONObject jsonObject) {
            // The body is ignored; an empty string is returned since onBindData checks only the
            // status.
            return "";
        }
    }

    class OnAccountLoginModelListener extends AbsModelListener<AccountNetResult> {

        private WeakReference<IAccountLoginView> weakReference;

        public OnAccountLoginModelListener(IAccountLoginView accountLoginView) {
            weakReference = new WeakReference<>(accountLoginView);
        }

        @Override
        public AccountNetResult interpretingData(JSONObject jsonObject) {
            // Wraps a TutuAccountInfo parsed from the body; a null body gives null, which
            // onBindData treats as failure even when status is 1.
            AccountNetResult result = null;

            if (jsonObject != null) {
                result = new AccountNetResult();
                result.tutuAccountInfo = new TutuAccountInfo();
                result.tutuAccountInfo.formatAccount(jsonObject);

            }
            return result;
        }

        @Override
        protected void onBindData(int status, AccountNetResult netResult, String msg, int errorId) {
            IAccountLoginView view = weakReference.get();
            if (view != null) {
                view.hideProgress();
                if (status == 1 && netResult != null) {
                    view.loginSuccess(netResult);
                } else {
                    // errorId -1 means no string resource exists, so the server's msg is shown.
                    if (errorId != -1) {
                        view.onAccountFailed(view.getContext().getString(errorId));
                    } else {
                        view.onAccountFailed(msg);
                    }
                }
            }

        }

    }


}
