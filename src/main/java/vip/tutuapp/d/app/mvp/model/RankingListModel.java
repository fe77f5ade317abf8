/*
 * Loads a ranking of apps for one area code in pages of 30 and parses each page into a
 * FragmentListNetBean. postServerNet moves currentPage forward or resets it. The callback made by
 * createCallback reads that same counter to number each app by its absolute rank, and lowers it
 * after a failure. The Activity given to the constructor is passed to every RankingAppHelper the
 * callback builds.
 */
package vip.tutuapp.d.app.mvp.model;

import android.app.Activity;

import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.RankingAppHelper;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

/**
 * 排行榜列表的model
 */

public class RankingListModel extends AbsBaseModel<FragmentListNetBean> {
    /**
     * Page last requested. The callback also reads it when numbering entries, so it must still
     * hold the page of the reply being parsed.
     */
    private int currentPage;
    private Activity activity;

    public RankingListModel(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener absModelListener, String... strings) {
        if (strings.length >= 2) {
            currentPage++;
            // If strings[0] is "0", loading restarts at page 1; any other value moves to the next
            // page. strings[1] is the area code.
            if (StringUtils.isEquals(strings[0], "0")) {
                currentPage = 1;
            }
            String areaCode = strings[1];
            currentPage = Math.max(1, currentPage);
            TutuNetApi.getTutuNetApi().getGSRankingByType(areaCode, currentPage, 30, compositeDisposable, absModelListener);
        } else {
            absModelListener.onFail(R.string.app_error);
        }
    }

    public AbsModelListener<FragmentListNetBean> createCallback(FragmentListView fragmentListView) {
        return new OnRankingListModelListener(fragmentListView);
    }

    class OnRankingListModelListener extends AbsModelListener<FragmentListNetBean> {
        private WeakReference<FragmentListView> reference;

        public OnRankingListModelListener(FragmentListView fragmentListView) {
            this.reference = new WeakReference<>(fragmentListView);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {
            if (jsonObject != null) {
                FragmentListNetBean data = new FragmentListNetBean();
                data.dataCount = jsonObject.optInt("dataCount");
                data.currentPage = jsonObject.optInt("currentPage");
                data.pageSize = jsonObject.optInt("pageSize");
                // A missing or empty dataList leaves appBeanList as the bean created it, while the
                // counts above are still filled in, with 0 for any that are absent.
                if (jsonObject.has("dataList")) {
                    JSONArray dataList = jsonObject.optJSONArray("dataList");
                    if (dataList != null && dataList.length() > 0) {
                        for (int i = 0; i < dataList.length(); i++) {
                            JSONObject object = dataList.optJSONObject(i);
                            if (object != null) {
                                RankingAppHelper helper = new RankingAppHelper(activity);
                                // The rank is the entry's absolute position across pages: index i
                                // on page p gets i + (p - 1) * 30 + 1. Example: the third entry (i
                                // = 2) on page 2 gets 2 + 30 + 1 = 33. This uses the model's
                                // currentPage, not the currentPage field from the reply.
                                helper.formatJson(object, i + (currentPage - 1) * 30 + 1);
                                data.appBeanList.add(helper);
                            }
                        }
                    }
                }
                return data;
            } else {
                return null;
            }
        }

        @Override
        protected void onBindData(int code, FragmentListNetBean data, String message, int appError) {
            FragmentListView fragmentListView = reference.get();
            if (fragmentListView != null) {
                fragmentListView.hideProgress();
                if (code == 1 && data != null) {
                    fragmentListView.bindData(data);
                } else {
                    // Steps back so the failed page is asked for again; a failed page 1 stays at
                    // 1.
                    currentPage--;
                    currentPage = Math.max(currentPage, 1);
                    if (appError != -1) {
                        fragmentListView.showLoadListError(fragmentListView.getContext().getString(appError));
                    } else {
                        fragmentListView.showLoadListError(message);
                    }
                }
            }
        }
    }
}
