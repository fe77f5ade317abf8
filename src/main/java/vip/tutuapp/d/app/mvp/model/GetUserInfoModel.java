/*
 * Requests either the user's amount info or the user's detail info by user id. The JSON reply
 * becomes a TutuMyAccountInfo for an IGetUserInfoView. postServerNet chooses the call from
 * params[0]. The listener from createGetAccountInfoCallback parses the reply and reports success
 * or failure to the view.
 */
package vip.tutuapp.d.app.mvp.model;

import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.mvp.view.IGetUserInfoView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.user.bean.TutuMyAccountInfo;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class GetUserInfoModel extends AbsBaseModel<TutuMyAccountInfo> {

    /**
     * The two values accepted in params[0]. For both, params[1] carries the uid.
     */
    public static final String GET_ACCOUNT_INFO_TYPE_AMOUNT = "user_amount";
    public static final String GET_ACCOUNT_INFO_TYPE_DETAIL = "user_detail";

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener listener, String... params) {
        // With no params the listener gets app_error. If params[0] matches neither constant, no
        // request is sent and nothing is called on the listener.
        if (params.length >= 1) {
            String type = params[0];
            if (StringUtils.isEquals(type, GET_ACCOUNT_INFO_TYPE_AMOUNT)) {
                getUserAmount(params[1], compositeDisposable, listener);
            } else if (StringUtils.isEquals(type, GET_ACCOUNT_INFO_TYPE_DETAIL)) {
                getUserDetail(params[1], compositeDisposable, listener);
            }
        } else {
            listener.onFail(R.string.app_error);
        }
    }

    void getUserAmount(String uid, CompositeDisposable compositeDisposable, AbsModelListener listener) {
        TutuNetApi.getTutuNetApi().getUserAmountInfo(uid, compositeDisposable, listener);
    }

    void getUserDetail(String uid, CompositeDisposable compositeDisposable, AbsModelListener listener) {
        TutuNetApi.getTutuNetApi().getUserDetailInfo(uid, compositeDisposable, listener);
    }

    public AbsModelListener createGetAccountInfoCallback(IGetUserInfoView view) {
        return new OnGetMyAccountInfoModelListener(view);
    }

    class OnGetMyAccountInfoModelListener extends AbsModelListener<TutuMyAccountInfo> {

        private WeakReference<IGetUserInfoView> weakReference;

        public OnGetMyAccountInfoModelListener(IGetUserInfoView view) {
            weakReference = new WeakReference<>(view);
        }

        /**
         * A null reply yields null, which the bind step treats as failure; otherwise formatJson
         * fills a new bean.
         */
        @Override
        public TutuMyAccountInfo interpretingData(JSONObject jsonObj) {
            TutuMyAccountInfo myAccountInfo = null;
            if (jsonObj != null) {
                myAccountInfo = new TutuMyAccountInfo();
                myAccountInfo.formatJson(jsonObj);
            }
            return myAccountInfo;
        }

        @Override
        protected void onBindData(int serverCode, TutuMyAccountInfo obj, String msg, int msgres) {
            // The view is held weakly, so a released view gets no callback. Success requires
            // serverCode 1 and a non-null bean. On failure, a msgres of -1 keeps msg and any other
            // value loads that string resource.
            IGetUserInfoView accountInfoView = weakReference.get();
            if (accountInfoView != null) {
                accountInfoView.hideProgress();
                if (serverCode != 1 || obj == null) {
                    if (msgres != -1) {
                        msg = accountInfoView.getContext().getString(msgres);
                    }
                    accountInfoView.loadFailed(msg);
                    return;
                }

                accountInfoView.bindUserInfo(obj);
            }
        }
    }
}
