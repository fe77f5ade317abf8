/*
 * Fetches the country phone-code list and parses it into an AccountNetResult for an
 * IMobileAreaCodeView. postServerNet ignores its params and sends the same request every time; the
 * listener the caller passes decides the item type. OnPhoneAreaCodeModelListener fills
 * countryFlagList with CountryFlagBean items, and OnCountryModelListener fills it with
 * CountryHelper items. Both report to the view through the same progress, success and failure
 * methods.
 */
package vip.tutuapp.d.app.mvp.model;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.app.common.bean.CountryFlagBean;
import vip.tutuapp.d.app.common.bean.CountryHelper;
import vip.tutuapp.d.app.mvp.view.IMobileAreaCodeView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.user.AccountNetResult;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class MobileAreaCodeModel extends AbsBaseModel<AccountNetResult> {

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener listener, String... params) {
        // No params are read, so calls with or without arguments behave alike.
        TutuNetApi.getTutuNetApi().getCountryPhoneCode(compositeDisposable, listener);
    }

    public OnPhoneAreaCodeModelListener createPhoneAreaCodeCallback(IMobileAreaCodeView view) {
        return new OnPhoneAreaCodeModelListener(view);
    }

    /**
     * Parses the same reply as the phone-code callback, but into CountryHelper items.
     */
    public OnCountryModelListener createCountryCallback(IMobileAreaCodeView view) {
        return new OnCountryModelListener(view);
    }

    /**
     * Holds the view weakly; a released view gets no callback.
     */
    public class OnPhoneAreaCodeModelListener extends AbsModelListener<AccountNetResult> {

        private WeakReference<IMobileAreaCodeView> weakReference;

        public OnPhoneAreaCodeModelListener(IMobileAreaCodeView view) {
            weakReference = new WeakReference<>(view);
        }

        /**
         * Returns null when the reply or its dataList array is missing, which the bind step treats
         * as failure. An empty dataList gives a result with an empty list, which binds as success.
         */
        @Override
        public AccountNetResult interpretingData(JSONObject jsonObj) {
            AccountNetResult result = null;
            if (jsonObj != null) {
                JSONArray jsonArray = jsonObj.optJSONArray("dataList");
                if (jsonArray != null) {
                    result = new AccountNetResult();
                    result.countryFlagList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            CountryFlagBean bean = new CountryFlagBean();
                            // The position passed is the 1-based array index, and skipped
                            // non-object entries still use up their index. For entries object,
                            // null, object, the two beans get 1 and 3.
                            bean.formatJson(i + 1, jsonObject);
                            result.countryFlagList.add(bean);
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Hides the area-code progress, then binds when serverCode is 1 and there is a result.
         * Otherwise it shows an error whose text comes from msgres, unless msgres is -1.
         */
        @Override
        protected void onBindData(int serverCode, AccountNetResult obj, String msg, int msgres) {
            IMobileAreaCodeView mobileAreaCodeView = weakReference.get();
            if (mobileAreaCodeView != null) {
                mobileAreaCodeView.hideMobileAreaCodeProgress();

                if (serverCode != 1 || obj == null) {
                    if (msgres != -1) {
                        msg = mobileAreaCodeView.getContext().getString(msgres);
                    }
                    mobileAreaCodeView.getAreaCodeFailed(msg);
                    return;
                }

                mobileAreaCodeView.bindMobileAreaCode(obj);
            }
        }
    }

    /**
     * Same structure as the phone-code listener; only the element type built per entry differs.
     */
    public class OnCountryModelListener extends AbsModelListener<AccountNetResult> {

        private WeakReference<IMobileAreaCodeView> weakReference;

        public OnCountryModelListener(IMobileAreaCodeView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public AccountNetResult interpretingData(JSONObject jsonObj) {
            AccountNetResult result = null;
            if (jsonObj != null) {
                JSONArray jsonArray = jsonObj.optJSONArray("dataList");
                if (jsonArray != null) {
                    result = new AccountNetResult();
                    result.countryFlagList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            CountryHelper bean = new CountryHelper();
                            // Numbered the same way as in the phone-code listener, from the
                            // 1-based array index, so skipped entries leave gaps.
                            bean.formatJson(i + 1, jsonObject);
                            result.countryFlagList.add(bean);
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Matches the phone-code listener's bind step and reports through the same view methods,
         * including hideMobileAreaCodeProgress.
         */
        @Override
        protected void onBindData(int serverCode, AccountNetResult obj, String msg, int msgres) {
            IMobileAreaCodeView mobileAreaCodeView = weakReference.get();
            if (mobileAreaCodeView != null) {
                mobileAreaCodeView.hideMobileAreaCodeProgress();

                if (serverCode != 1 || obj == null) {
                    if (msgres != -1) {
                        msg = mobileAreaCodeView.getContext().getString(msgres);
                    }
                    mobileAreaCodeView.getAreaCodeFailed(msg);
                    return;
                }

                mobileAreaCodeView.bindMobileAreaCode(obj);
            }
        }
    }
}
