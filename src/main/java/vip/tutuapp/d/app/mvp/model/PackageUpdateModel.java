/*
 * Checks installed packages for available updates by sending a JSON array to the server, then
 * turns the reply into a FragmentListNetBean of ListUpdateHelper entries. Requests go through
 * postJSONArray. postServerNet is empty, so the string-argument path sends no request. The
 * callback made by createCallback parses the reply and hands it to an IPackageUpdateView held
 * through a weak reference.
 */
package vip.tutuapp.d.app.mvp.model;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.app.common.bean.ListUpdateHelper;
import vip.tutuapp.d.app.mvp.view.IPackageUpdateView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

/**
 * 本地应用的更新
 */

public class PackageUpdateModel extends AbsBaseModel<FragmentListNetBean> {

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener absModelListener, String... strings) {

    }

    @Override
    public void postJSONArray(CompositeDisposable compositeDisposable, AbsModelListener absModelListener,
                              JSONArray jsonArray) {
        // The array built by the caller is forwarded as given, together with the disposable
        // container and the listener.
        TutuNetApi.getTutuNetApi().checkInstallUpdate(jsonArray, compositeDisposable, absModelListener);
    }

    public OnPackageCheckUpdateModelListener createCallback(IPackageUpdateView iPackageUpdateView) {
        return new OnPackageCheckUpdateModelListener(iPackageUpdateView);
    }

    public class OnPackageCheckUpdateModelListener extends AbsModelListener<FragmentListNetBean> {
        /**
         * Weak so the callback does not keep the view alive; if the view has been collected, the
         * reply is ignored.
         */
        private WeakReference<IPackageUpdateView> weakReference;

        public OnPackageCheckUpdateModelListener(IPackageUpdateView iPackageCheckUpdateView) {
            this.weakReference = new WeakReference<>(iPackageCheckUpdateView);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {
            if (jsonObject != null) {
                FragmentListNetBean data = new FragmentListNetBean();
                JSONArray dataList = jsonObject.optJSONArray("dataList");
                // Each entry becomes a ListUpdateHelper appended to appBeanList in the server's
                // order. A reply without dataList leaves the list as the bean created it.
                if (dataList != null) {
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject object = dataList.optJSONObject(i);
                        ListUpdateHelper helper = new ListUpdateHelper();
                        helper.formatJson(object);
                        data.appBeanList.add(helper);
                    }
                }
                return data;
            } else {
                return null;
            }
        }

        @Override
        protected void onBindData(int code, FragmentListNetBean data, String message, int appError) {
            IPackageUpdateView iPackageCheckUpdateView = weakReference.get();
            if (iPackageCheckUpdateView != null) {
                // Success depends only on code being 1, and data is passed on as parsed.
                if (code == 1 && iPackageCheckUpdateView != null) {
                    iPackageCheckUpdateView.bindPackageUpdate(data);
                } else {
                    // An appError other than -1 is a string resource id resolved through the
                    // view's context; otherwise the server message is used.
                    if (appError != -1) {
                        iPackageCheckUpdateView.showCheckError(iPackageCheckUpdateView.getContext().getString(appError));
                    } else {
                        iPackageCheckUpdateView.showCheckError(message);
                    }
                }
            }
        }
    }
}
