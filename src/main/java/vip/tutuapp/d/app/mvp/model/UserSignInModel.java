/*
 * Sends a user sign-in request. postServerNet reads the user name and password from the first two
 * parameters and passes them to TutuNetApi.sendSignIn. The listener from createSignInCallback
 * keeps only the server's info text from the response. It reports signInSuccess when the code is 1
 * and that text is not blank, and loadFailed otherwise.
 */
package vip.tutuapp.d.app.mvp.model;

import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.mvp.view.ISignInView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

/**
 * 用户签到模型
 */
public class UserSignInModel extends AbsBaseModel<String> {

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable,
                              AbsModelListener listener,
                              String... params) {
        // Fewer than two params sends nothing and reports app_error through onFail. Any params
        // beyond the second are ignored.
        if (params.length >= 2) {
            String userName = params[0];
            String passWord = params[1];
            TutuNetApi.getTutuNetApi().sendSignIn(userName, passWord, compositeDisposable, listener);
        } else {
            listener.onFail(R.string.app_error);
        }
    }

    /**
     * Returns a raw AbsModelListener wrapping a new listener bound to the given view.
     */
    public AbsModelListener createSignInCallback(ISignInView signInView) {
        return new OnUserSignInModelListener(signInView);
    }

    class OnUserSignInModelListener extends AbsModelListener<String> {

        private WeakReference<ISignInView> weakReference;

        public OnUserSignInModelListener(ISignInView signInView) {
            weakReference = new WeakReference<ISignInView>(signInView);
        }

        @Override
        public String interpretingData(JSONObject object) {
            // For a non-null response, optString returns the empty string when info is missing.
            // onBindData then treats that as failure.
            if (object != null) {
                return object.optString("info");
            }
            return null;
        }

        @Override
        protected void onBindData(int code,
                                  String json,
                                  String info,
                                  int errorResId) {
            final ISignInView signInView = weakReference.get();
            if (signInView != null) {
                signInView.hideProgress();
                // Both conditions are required. For example, code 1 with an empty info string goes
                // to loadFailed rather than signInSuccess.
                if (code == 1 && !StringUtils.isBlank(json)) {
                    signInView.signInSuccess(json);
                } else {
                    // -1 means the server's info text is passed on; any other value is a string
                    // resource resolved through the view's Context.
                    if (errorResId != -1) {
                        signInView.loadFailed(signInView.getContext().getString(errorResId));
                    } else {
                        signInView.loadFailed(info);
                    }
                }
            }
        }
    }
}
