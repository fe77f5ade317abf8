/*
 * Sends account edits to the server and turns the reply into a TutuMyAccountInfo for the account
 * screen. postServerNet picks one of two requests from its first argument. The callback made by
 * createModifyCallback parses the JSON reply and then reports to a view it holds only weakly. On
 * success the view is told first and the cache is cleared after that.
 */
package vip.tutuapp.d.app.mvp.model;

import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ClearCacheManager;
import vip.tutuapp.d.app.mvp.view.IModifyAccountView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.user.bean.TutuMyAccountInfo;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

/**
 * 修改账户信息的Model
 */

public class ModifyAccountModel extends AbsBaseModel<TutuMyAccountInfo> {
    public static final String MODIFY_ACCOUNT_INFO = "modify_account_info";
    public static final String MODIFY_ACCOUNT_ICON = "modify_account_icon";

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener absModelListener, String... s) {
        if (s.length >= 1) {
            // s[0] selects the request. MODIFY_ACCOUNT_INFO expects seven more values in s[1] to
            // s[7], passed on in that order, and MODIFY_ACCOUNT_ICON expects one value in s[1]. A
            // type matching neither constant sends nothing and does not call the listener.
            String type = s[0];
            if (StringUtils.isEquals(type, this.MODIFY_ACCOUNT_INFO)) {
                TutuNetApi.getTutuNetApi().sendModifyPersonalInformation(s[1], s[2], s[3], s[4], s[5], s[6],
                        s[7], compositeDisposable, absModelListener);
            } else if (StringUtils.isEquals(type, this.MODIFY_ACCOUNT_ICON)) {
                TutuNetApi.getTutuNetApi().sendModifyUserIcon(s[1], compositeDisposable, absModelListener);
            }
        } else {
            // With no arguments at all, the failure is reported at once through the listener using
            // the generic app_error string resource.
            absModelListener.onFail(R.string.app_error);
        }
    }

    public AbsModelListener createModifyCallback(IModifyAccountView iModifyAccountView) {
        return new OnModifyAccountModelListener(iModifyAccountView);
    }


    class OnModifyAccountModelListener extends AbsModelListener<TutuMyAccountInfo> {
        /**
         * Held weakly so a pending request does not keep the screen alive; once the view is
         * collected, onBindData drops the reply without doing anything.
         */
        private WeakReference<IModifyAccountView> weakReference;

        public OnModifyAccountModelListener(IModifyAccountView iModifyAccountView) {
            this.weakReference = new WeakReference<>(iModifyAccountView);
        }

        @Override
        public TutuMyAccountInfo interpretingData(JSONObject jsonObject) {
            // A null reply yields null, which onBindData treats as a failure even when code is 1.
            if (jsonObject != null) {
                TutuMyAccountInfo helper = new TutuMyAccountInfo();
                helper.formatJson(jsonObject);
                return helper;
            }
            return null;
        }

        @Override
        protected void onBindData(int code, TutuMyAccountInfo data, String message, int appError) {
            IModifyAccountView iModifyAccountView = this.weakReference.get();
            if (iModifyAccountView != null) {
                iModifyAccountView.hideProgress();
                if (code == 1 && data != null) {
                    iModifyAccountView.modifyAccountInfoSuccess(data);
                    ClearCacheManager.getClearCacheManager().clearCache();
                } else {
                    // An appError other than -1 is a string resource id and is resolved through
                    // the view's context; -1 means the server's own message is shown as it is.
                    if (appError != -1) {
                        iModifyAccountView.loadFailed(iModifyAccountView.getContext().getString(appError));
                    } else {
                        iModifyAccountView.loadFailed(message);
                    }
                }
            }
        }
    }
}
