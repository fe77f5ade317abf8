/*
 * Sends account-and-password sign-in requests to the tutu web service and reports the outcome to a
 * login view. postServerNet accepts only the AUTH_LOGIN_TUTU_WEB type in strings[0], with account
 * and password in strings[1] and strings[2]. Result handling is split across two listeners. An
 * abstract base listener updates the view on success or failure, and the web-specific subclass
 * only parses the reply into an AuthLoginInfo.
 */
package vip.tutuapp.d.app.mvp.model;

import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.mvp.view.IAuthLoginView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.user.bean.AuthLoginInfo;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

/**
 * 授权登录的数据请求
 */
public class AuthLoginModel extends AbsBaseModel {

    public static final String AUTH_LOGIN_TUTU_WEB = "auth_tutu_web";

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... strings) {
        if (strings.length >= 1) {
            String type = strings[0];
            // Any other type gets app_error with no request sent, the same as an empty array.
            if (StringUtils.isEquals(type, AUTH_LOGIN_TUTU_WEB)) {
                // Expects the account at index 1 and the password at index 2.
                String account = strings[1];
                String password = strings[2];
                TutuNetApi.getTutuNetApi().authTutuWeb(account, password, compositeDisposable, modelListener);
            } else {
                modelListener.onFail(R.string.app_error);
            }
        } else {
            modelListener.onFail(R.string.app_error);
        }
    }

    /**
     * 创建tutuweb登录的回调
     */
    @SuppressWarnings("unchecked")
    public AbsModelListener createTutuWebAuthCallback(IAuthLoginView view) {
        // Returns a new listener each time, bound weakly to the given view.
        return new OnAuthTutuWebLoginModelListener(view);
    }

    /**
     * 授权登录的请求基本类
     */
    abstract class OnBaseAuthLoginModelListener extends AbsModelListener<AuthLoginInfo> {

        /**
         * The view is held weakly so a slow login reply cannot keep it alive. A collected view
         * receives no callback.
         */
        private WeakReference<IAuthLoginView> weakReference;

        public OnBaseAuthLoginModelListener(IAuthLoginView view) {
            weakReference = new WeakReference<>(view);
        }

        /**
         * Shared by every subclass. It first hides the progress indicator, then shows either the
         * account info or an error text.
         */
        @Override
        protected void onBindData(int status, AuthLoginInfo resultObject, String originMsg, int errorMsg) {
            IAuthLoginView view = weakReference.get();
            if (view != null) {
                //请求完成
                view.hideAuthLoginProgress();
                // Success needs status 1 and parsed login info. Anything else is shown as an
                // error.
                if (status == 1 && resultObject != null) {
                    //请求成功
                    view.binAuthLoginAccount(resultObject);
                } else {
                    // A value of -1 marks an error with no string resource, so the server text is
                    // shown as is.
                    if (errorMsg != -1) {
                        //确定错误的字符串在资源文件里面
                        view.showAuthLoginError(view.getContext().getString(errorMsg));
                    } else {
                        //错误字符串不在资源文件里面,直接显示
                        view.showAuthLoginError(originMsg);
                    }
                }
            }
        }
    }

    /**
     * tutu官方网站授权登录的请求
     */
    class OnAuthTutuWebLoginModelListener extends OnBaseAuthLoginModelListener {

        public OnAuthTutuWebLoginModelListener(IAuthLoginView view) {
            super(view);
        }

        @Override
        public AuthLoginInfo interpretingData(JSONObject resultJson) {
            // The whole reply, not a nested object, is handed to formatTutuWebAuth. A null reply
            // yields null, which is reported as a failure.
            if (resultJson != null) {
                AuthLoginInfo authLoginInfo = new AuthLoginInfo();
                authLoginInfo.formatTutuWebAuth(resultJson);
                return authLoginInfo;
            }
            return null;
        }
    }


}
