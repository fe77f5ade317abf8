/*
 * Loads whether the current account has an email and a phone bound, and shows that on an
 * account-safety view. postServerNet ignores its params and starts the request. The listener from
 * createCallback maps the two JSON flags into an AccountSafeNetBean, then hides the view's
 * progress and either binds the bean or shows an error.
 */
package vip.tutuapp.d.app.mvp.model;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import vip.tutuapp.d.app.mvp.view.IAccountSafeView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.AccountSafeNetBean;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class AccountSafeModel extends AbsBaseModel<AccountSafeNetBean> {
    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener listener, String... params) {
        TutuNetApi.getTutuNetApi().getAccountSafeStatus(disposable, listener);
    }

    public OnAccountSafeModelListener createCallback(IAccountSafeView safeView) {
        return new OnAccountSafeModelListener(safeView);
    }

    public class OnAccountSafeModelListener extends AbsModelListener<AccountSafeNetBean> {

        /**
         * Weak, so results arriving after the view is gone are dropped.
         */
        private WeakReference<IAccountSafeView> view;

        public OnAccountSafeModelListener(IAccountSafeView iAccountSafeView) {
            view = new WeakReference<>(iAccountSafeView);
        }


        @Override
        public AccountSafeNetBean interpretingData(JSONObject jsonObject) {
            AccountSafeNetBean netBean = new AccountSafeNetBean();
            // optBoolean gives false when a key is missing or unreadable, so an absent flag reads
            // as unbound; the server key bind_phone fills the mobile flag.
            netBean.setBindEmail(jsonObject.optBoolean("bind_email"));
            netBean.setBindMobile(jsonObject.optBoolean("bind_phone"));
            return netBean;
        }

        @Override
        protected void onBindData(int code, AccountSafeNetBean result, String message, int messageResId) {
            IAccountSafeView iAccountSafeView = view.get();
            if (iAccountSafeView != null) {
                iAccountSafeView.hideAccountSafeProgress();

                // A null bean counts as failure even when code is 1.
                if (code == 1 && result != null) {
                    iAccountSafeView.bindAccountSafe(result);
                } else {
                    // A messageResId of -1 means there is no string resource, so the server
                    // message is shown.
                    if (messageResId != -1) {
                        iAccountSafeView.showAccountSafeError(iAccountSafeView.getContext().getString(messageResId));
                    } else {
                        iAccountSafeView.showAccountSafeError(message);
                    }

                }
            }
        }
    }


}
