/*
 * Fetches the app's about information and routes the result to an about view. postServerNet
 * ignores its params and starts the request with the listener made by createAboutCallback, which
 * parses the JSON into an AboutInfoBean and then either binds it or shows an error.
 */
package vip.tutuapp.d.app.mvp.model;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import vip.tutuapp.d.app.common.bean.AboutInfoBean;
import vip.tutuapp.d.app.mvp.view.IAboutView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class AboutModel extends AbsBaseModel {

    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener listener, String... params) {
        TutuNetApi.getTutuNetApi().getAbout(disposable, listener);
    }

    public AbsModelListener createAboutCallback(IAboutView view) {
        return new OnAboutModelListener(view);
    }

    class OnAboutModelListener extends AbsModelListener<AboutInfoBean> {

        /**
         * Held weakly so a pending request does not keep a closed view alive; a cleared view drops
         * the result.
         */
        private WeakReference<IAboutView> weakReference;

        public OnAboutModelListener(IAboutView weakReference) {
            this.weakReference = new WeakReference<>(weakReference);
        }

        @Override
        public AboutInfoBean interpretingData(JSONObject jsonObject) {
            AboutInfoBean infoBean = null;
            if (jsonObject != null) {
                infoBean = new AboutInfoBean();
                // A null JSON body yields a null bean, which onBindData treats as failure.
                infoBean.formatJson(jsonObject);
            }
            return infoBean;
        }

        @Override
        protected void onBindData(int status, AboutInfoBean infoBean, String msg, int errorId) {
            IAboutView view = weakReference.get();
            if (view != null) {
                view.hideProgress();
                if (status == 1 && infoBean != null) {
                    view.bindAbout(infoBean);
                } else {
                    // An errorId of -1 means no string resource, so the server message is shown
                    // instead.
                    if (errorId != -1) {
                        view.showError(view.getContext().getString(errorId));
                    } else {
                        view.showError(msg);
                    }

                }

            }
        }

    }

}
