/*
 * Fetches a domain string from the server. postServerNet ignores its parameters and calls
 * TutuNetApi.getDomain with the listener from createDomainListener. That listener's
 * interpretingData pulls the domain field out of the response. Its onBindData is left empty, so no
 * view is told about the result through this listener.
 */
package vip.tutuapp.d.app.mvp.model;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import vip.tutuapp.d.app.mvp.view.IDomainView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

/**
 * 域名获取
 */
public class TutuDomainModel extends AbsBaseModel<String> {

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable,
                              AbsModelListener listener,
                              String... params) {
        // All params are ignored; the request always has the same shape.
        TutuNetApi.getTutuNetApi().getDomain(compositeDisposable, listener);
    }

    public AbsModelListener<String> createDomainListener(IDomainView iDomainView) {
        return new DomainModelListener(iDomainView);
    }

    /**
     * Private, so callers only see it as an AbsModelListener<String> returned by
     * createDomainListener.
     */
    private class DomainModelListener extends AbsModelListener<String> {

        private WeakReference<IDomainView> weakReference;

        public DomainModelListener(IDomainView iDomainView) {
            this.weakReference = new WeakReference<IDomainView>(iDomainView);
        }

        @Override
        public String interpretingData(JSONObject object) {
            // For a non-null response, optString returns the empty string when domain is missing.
            // Null is returned only when the response object itself is null.
            if (object != null) {
                return object.optString("domain");
            }
            return null;
        }

        @Override
        protected void onBindData(int code, String json, String info, int errorResId) {
            //此接口不做回调处理
        }
    }
}
