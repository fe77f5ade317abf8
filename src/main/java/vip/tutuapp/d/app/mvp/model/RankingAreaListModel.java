/*
 * Fetches the list of ranking areas and parses it into a list of RankingAreaIndicatorBean for a
 * RankingAreaListView. postServerNet ignores its string arguments and sends the same request every
 * time. The callback from createCallback builds the list and reports to a view it holds weakly.
 */
package vip.tutuapp.d.app.mvp.model;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.app.common.bean.RankingAreaIndicatorBean;
import vip.tutuapp.d.app.mvp.view.RankingAreaListView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

/**
 * 排行区域的列表
 */

public class RankingAreaListModel extends AbsBaseModel<List<RankingAreaIndicatorBean>> {
    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener absModelListener, String... strings) {
        TutuNetApi.getTutuNetApi().getRankingAreaCodeList(compositeDisposable, absModelListener);
    }

    public OnRankingAreaListModelListener createCallback(RankingAreaListView rankingAreaListView) {
        return new OnRankingAreaListModelListener(rankingAreaListView);
    }

    public class OnRankingAreaListModelListener extends AbsModelListener<List<RankingAreaIndicatorBean>> {
        private WeakReference<RankingAreaListView> weakReference;

        public OnRankingAreaListModelListener(RankingAreaListView rankingAreaListView) {
            this.weakReference = new WeakReference<>(rankingAreaListView);
        }

        @Override
        public List<RankingAreaIndicatorBean> interpretingData(JSONObject jsonObject) {
            // The list is created before parsing, so a reply without dataList yields an empty list
            // rather than null.
            List<RankingAreaIndicatorBean> result = new ArrayList<>();
            JSONArray dataList = jsonObject.optJSONArray("dataList");
            if (dataList != null) {
                for (int i = 0; i < dataList.length(); i++) {
                    JSONObject object = dataList.optJSONObject(i);
                    // Entries that are not JSON objects are skipped.
                    if (object != null) {
                        RankingAreaIndicatorBean helper = new RankingAreaIndicatorBean();
                        helper.formatJson(object);
                        result.add(helper);
                    }
                }
            }
            return result;
        }

        @Override
        protected void onBindData(int code, List<RankingAreaIndicatorBean> data, String message, int appError) {
            RankingAreaListView rankingAreaListView = this.weakReference.get();
            if (rankingAreaListView != null) {
                rankingAreaListView.hideLoadAreaProgress();
                // An empty list counts as a failure even when code is 1, so the view gets the
                // error path instead of binAreaData.
                if (code == 1 && data.size() > 0) {
                    rankingAreaListView.binAreaData(data);
                } else {
                    // An appError other than -1 is a string resource id resolved through the
                    // view's context; otherwise the server message is shown.
                    if (appError != -1) {
                        rankingAreaListView.showLoadAreaError(rankingAreaListView.getContext().getString(appError));
                    } else {
                        rankingAreaListView.showLoadAreaError(message);
                    }
                }
            }
        }
    }
}
