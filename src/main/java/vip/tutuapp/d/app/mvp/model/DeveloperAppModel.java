/*
 * Pages through the apps selected by a key and value pair and hands each page to an
 * IGetDeveloperAppView. postServerNet moves a page counter and calls TutuNetApi with the key,
 * value, page and size. The listener from createCallback parses the reply into a CommonNetResult
 * of DeveloperAppHelper items. After a failed load the listener steps the same counter back, so
 * the failed page is asked for again.
 */
package vip.tutuapp.d.app.mvp.model;

import com.welvelor.android.debug.LogUtils;
import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.DeveloperAppHelper;
import vip.tutuapp.d.app.mvp.view.IGetDeveloperAppView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.CommonNetResult;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class DeveloperAppModel extends AbsBaseModel<CommonNetResult> {
    /**
     * Starts at 0, so the first request asks for page 1.
     */
    private int currentPage;

    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener listener, String... values) {
        // Needs at least three values: the reset flag ("0" restarts at page 1), then the key and
        // the value. With fewer values the listener gets app_error and no request is sent.
        if (values.length >= 3) {
            currentPage++;
            if (StringUtils.isEquals(values[0], "0")) {
                currentPage = 1;
            }
            String key = values[1];
            String val = values[2];
            int size = 30;
            // An optional values[3] replaces the default page size of 30. It must be a decimal
            // integer, because Integer.parseInt throws NumberFormatException otherwise.
            if (values.length > 3) {
                String sz = values[3];
                size = Integer.parseInt(sz);
            }
            getDevAppList(key, val, currentPage, size, disposable, listener);
        } else {
            listener.onFail(R.string.app_error);
        }
    }

    private void getDevAppList(String key, String value, int page, CompositeDisposable disposable, AbsModelListener listener) {
        getDevAppList(key, value, page, 30, disposable, listener);
    }

    private void getDevAppList(String key, String value, int page, int size, CompositeDisposable disposable, AbsModelListener listener) {
        TutuNetApi.getTutuNetApi().getDevApp(key, value, page, size, disposable, listener);
    }

    public OnDeveloperAppModelListener createCallback(IGetDeveloperAppView iGetDeveloperAppView) {
        return new OnDeveloperAppModelListener(iGetDeveloperAppView);
    }

    public class OnDeveloperAppModelListener extends AbsModelListener<CommonNetResult> {

        private WeakReference<IGetDeveloperAppView> weakReference;

        public OnDeveloperAppModelListener(IGetDeveloperAppView iGetDeveloperAppView) {
            this.weakReference = new WeakReference<>(iGetDeveloperAppView);
        }

        /**
         * A null response gives null. An absent or empty dataList gives a result that has the
         * paging counts but no helpers.
         */
        @Override
        public CommonNetResult interpretingData(JSONObject response) {
            CommonNetResult result = null;
            if (response != null) {
                LogUtils.e(response.toString());
                result = new CommonNetResult();

                result.setDataCount(response.optInt("dataCount"));
                result.setCurrentPage(response.optInt("currentPage"));
                result.setTotalPage(response.optInt("totalPage"));
                if (response.has("dataList")) {
                    JSONArray dataList = response.optJSONArray("dataList");
                    if (dataList != null && dataList.length() > 0) {
                        for (int i = 0; i < dataList.length(); i++) {
                            JSONObject jsonObject = dataList.optJSONObject(i);
                            DeveloperAppHelper helper = new DeveloperAppHelper();
                            helper.formatJson(jsonObject);
                            result.addHelper(helper);
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Does nothing once the view is gone. Otherwise it hides the progress first, then binds
         * the data or shows an error, using netMsg when errorRes is -1.
         */
        @Override
        protected void onBindData(int status, CommonNetResult data, String netMsg, int errorRes) {
            IGetDeveloperAppView view = weakReference.get();
            if (view != null) {
                view.hideGetDeveloperAppProgress();
                if (status == 1 && data != null) {
                    view.bindDeveloperApp(data);
                } else {
                    // Steps the counter back, but not below 1. A failed page 4 leaves 3, so the
                    // next request without a reset asks for page 4 again.
                    currentPage = Math.max(--currentPage, 1);
                    if (errorRes != -1) {
                        view.getDeveloperAppError(view.getContext().getString(errorRes));
                    } else {
                        view.getDeveloperAppError(netMsg);
                    }
                }
            }
        }
    }
}
