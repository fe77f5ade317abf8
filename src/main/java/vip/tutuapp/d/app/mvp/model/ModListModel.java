/*
 * Loads pages of mod listings, 30 per page, and parses each reply's dataList into ListAppBean
 * items inside a FragmentListNetBean for a FragmentListView. postServerNet advances or resets a
 * page counter. The listener from createCallback parses replies, binds them to the view, and on
 * failure steps the shared counter back.
 */
package vip.tutuapp.d.app.mvp.model;

import android.app.Activity;

import com.welvelor.android.debug.LogUtils;
import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class ModListModel extends AbsBaseModel<FragmentListNetBean> {

    /**
     * Starts at 0, so the first request resolves to page 1. The inner listener decrements it on
     * failure.
     */
    private int currentPage;
    /**
     * Handed to every ListAppBean built while parsing.
     */
    private Activity activity;

    public ModListModel(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener listener, String... params) {

        // Needs at least one param. If params[0] is "0" the counter resets to page 1; any other
        // value advances it, for example from 4 to 5. An empty array gets app_error and leaves the
        // counter alone.
        if (params.length >= 1) {
            currentPage++;
            if (StringUtils.isEquals(params[0], "0")) {
                currentPage = 1;
            }
            TutuNetApi.getTutuNetApi().getModList(currentPage, 30, compositeDisposable, listener);
        } else
            listener.onFail(R.string.app_error);

    }

    public AbsModelListener<FragmentListNetBean> createCallback(FragmentListView fragmentListView) {
        return new OnAppListModelListener(fragmentListView);
    }

    class OnAppListModelListener extends AbsModelListener<FragmentListNetBean> {
        private WeakReference<FragmentListView> weakReference;

        public OnAppListModelListener(FragmentListView view) {
            weakReference = new WeakReference<>(view);
        }

        /**
         * A null reply gives null. Otherwise the counts come from optInt, which defaults to 0, and
         * an absent, non-array or empty dataList adds no items.
         */
        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObj) {
            FragmentListNetBean result = null;
            if (jsonObj != null) {
                LogUtils.e(jsonObj.toString());
                result = new FragmentListNetBean();
                result.dataCount = jsonObj.optInt("dataCount");
                result.currentPage = jsonObj.optInt("currentPage");
                result.pageSize = jsonObj.optInt("pageSize");
                jsonObj.optString("result_type");
                if (jsonObj.has("dataList")) {
                    JSONArray jsonArray = jsonObj.optJSONArray("dataList");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null) {
                                ListAppBean listItem = new ListAppBean(activity);
                                listItem.formatJson(jsonObject);
                                result.appBeanList.add(listItem);
                            }
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected void onBindData(int serverCode, FragmentListNetBean result, String msg, int msgres) {
            FragmentListView fragmentListView = weakReference.get();
            if (fragmentListView != null) {
                fragmentListView.hideProgress();

                // 当加载数据失败时，要减少页码，不影响下次加载
                if (serverCode != 1 || result == null) {
                    // Steps back one page, never below 1. If page 5 fails the counter becomes 4,
                    // so the next request tries page 5 again.
                    currentPage = Math.max(--currentPage, 1);
                    // A msgres of -1 keeps the server's msg; any other value loads that string
                    // resource.
                    if (msgres != -1) {
                        msg = fragmentListView.getContext().getString(msgres);
                    }
                    fragmentListView.showLoadListError(msg);
                    return;
                }


                fragmentListView.bindData(result);
            }
        }

    }

}
