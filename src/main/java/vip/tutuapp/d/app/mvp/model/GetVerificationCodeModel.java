/*
 * Asks for a registration verification code by mobile number or by email. It passes the parsed
 * VerificationCodeBean, or an error message, to an IGetVerificationCodeView. postServerNet picks
 * the request from params[0]. The listener from createVerificationCallback parses the reply and
 * drives the view's verification progress and result callbacks.
 */
package vip.tutuapp.d.app.mvp.model;

import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.mvp.view.IGetVerificationCodeView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.user.verification.VerificationCodeBean;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class GetVerificationCodeModel extends AbsBaseModel<VerificationCodeBean> {

    /**
     * Values for params[0] that choose the email request or the mobile request.
     */
    public static final String GET_REGISTER_EMAIL_CODE = "reg_email";
    public static final String GET_REGISTER_MOBILE_CODE = "reg_mobile";

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener listener, String... params) {
        // The mobile request takes params[1] to params[4] as area code, number, send code type and
        // send type. The email request takes params[1] to params[3] as email, email type and send
        // type. An empty array gets app_error; an unknown type sends nothing and leaves the
        // listener uncalled.
        if (params.length > 0) {
            String type = params[0];
            if (StringUtils.isEquals(type, GET_REGISTER_MOBILE_CODE)) {
                sendGetMobileCode(params[1], params[2], params[3], params[4], compositeDisposable, listener);
            } else if (StringUtils.isEquals(type, GET_REGISTER_EMAIL_CODE)) {
                sendGetEmailCode(params[1], params[2], params[3], compositeDisposable, listener);
            }
        } else {
            listener.onFail(R.string.app_error);
        }
    }

    void sendGetMobileCode(String mobileAreaCode, String mobile, String sendCodeType, String sendType, CompositeDisposable compositeDisposable, AbsModelListener listener) {
        TutuNetApi.getTutuNetApi().getMobileVerificationCode(mobileAreaCode, mobile, sendCodeType, sendType, compositeDisposable, listener);
    }

    void sendGetEmailCode(String email, String emailType, String sendType, CompositeDisposable compositeDisposable, AbsModelListener listener) {
        TutuNetApi.getTutuNetApi().getEmailVerificationCode(email, emailType, sendType, compositeDisposable, listener);
    }

    public AbsModelListener createVerificationCallback(IGetVerificationCodeView verificationCodeView) {
        return new OnVerificationModelListener(verificationCodeView);
    }

    class OnVerificationModelListener extends AbsModelListener<VerificationCodeBean> {

        private WeakReference<IGetVerificationCodeView> weakReference;

        public OnVerificationModelListener(IGetVerificationCodeView view) {
            weakReference = new WeakReference<IGetVerificationCodeView>(view);
        }

        /**
         * A null reply gives null, which the bind step treats as failure; otherwise formatJson
         * fills a new bean.
         */
        @Override
        public VerificationCodeBean interpretingData(JSONObject jsonObj) {
            VerificationCodeBean result = null;
            if (jsonObj != null) {
                result = new VerificationCodeBean();
                result.formatJson(jsonObj);
            }
            return result;
        }

        @Override
        protected void onBindData(int serverCode, VerificationCodeBean obj, String msg, int msgres) {
            // Hides only the verification progress. It reports success with the bean when
            // serverCode is 1 and the bean is non-null. Otherwise it reports an error whose text
            // comes from msgres, unless msgres is -1.
            IGetVerificationCodeView verificationCodeView = weakReference.get();
            if (verificationCodeView != null) {
                verificationCodeView.hideVerificationCodeProgress();

                if (serverCode != 1 || obj == null) {
                    if (msgres != -1) {
                        msg = verificationCodeView.getContext().getString(msgres);
                    }
                    verificationCodeView.getVerificationCodeError(msg);
                    return;
                }

                verificationCodeView.getVerificationSuccess(obj);
            }
        }
    }

}
