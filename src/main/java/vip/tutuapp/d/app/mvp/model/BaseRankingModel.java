/*
 * Loads ranking lists page by page and splits each response into the groups a ranking screen
 * shows. postServerNet moves a page counter and asks TutuNetApi for 30 items of the given ranking
 * and sort type. The listener made by createCallback parses the JSON into a FragmentListNetBean
 * and hands it to a FragmentListView. The counter lives on the model and both sides read and write
 * it: the listener uses it to pick the top-list items, resets it when weekly lists arrive, and
 * steps it back after a failed load so the same page is asked for again.
 */
package vip.tutuapp.d.app.mvp.model;

import android.app.Activity;
import android.util.Log;

import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.CarouselAdBean;
import vip.tutuapp.d.app.common.bean.GSNewTableHelper;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.common.bean.RankingAppHelper;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class BaseRankingModel extends AbsBaseModel<FragmentListNetBean> {

    private Activity activity;
    /**
     * Page of the last request. It starts at 0, and postServerNet keeps it at 1 or above before
     * any request goes out.
     */
    private int currentPage;

    public BaseRankingModel(Activity activity) {
        this.activity = activity;
    }

    /**
     * Needs at least three values: values[0] is "0" for a fresh first page and anything else for
     * the next page, then the ranking type and the sort type. From 0 the first call asks for page
     * 1, and a call with "0" asks for page 1 again whatever the counter held. With fewer values
     * the listener gets app_error and no request is sent.
     */
    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener listener, String... values) {
        if (values.length >= 3) {
            currentPage++;
            if (StringUtils.isEquals(values[0], "0")) {
                currentPage = 1;
            }
            // Keeps the page at 1 or more, even when the counter was stepped back to 0 or below.
            currentPage = Math.max(1, currentPage);
            String rank_top_type = values[1];
            String sort_type = values[2];
            Log.e("TAG", "postServerNet: " + currentPage);
            // The page size of 30 here must match the 30 used to number ranks in interpretingData.
            TutuNetApi.getTutuNetApi().getRankingListByType(currentPage, 30, rank_top_type, sort_type, disposable, listener);
        } else {
            listener.onFail(R.string.app_error);
        }
    }

    public OnRankingFragmentListModelListener createCallback(FragmentListView fragmentListView) {
        return new OnRankingFragmentListModelListener(fragmentListView);
    }

    /**
     * Holds the view weakly so that a pending request does not keep a closed screen alive, and
     * each callback checks the reference first.
     */
    public class OnRankingFragmentListModelListener extends AbsModelListener<FragmentListNetBean> {

        private WeakReference<FragmentListView> weakReference;

        public OnRankingFragmentListModelListener(FragmentListView fragmentListView) {
            this.weakReference = new WeakReference<>(fragmentListView);
        }

        /**
         * A null response gives null. Paging fields are copied from the response, then dataList,
         * adList, thisWeekDataList and lastWeekDataList are each parsed only when present. Null
         * entries in any of these arrays are skipped.
         */
        @Override
        public FragmentListNetBean interpretingData(JSONObject response) {
            FragmentListNetBean result = null;
            Log.e("TAG", "interpretingData: " + currentPage);
            if (response != null) {
                result = new FragmentListNetBean();
                result.dataCount = response.optInt("dataCount");
                result.currentPage = response.optInt("currentPage");
                result.pageSize = response.optInt("pageSize");
                if (response.has("dataList")) {
                    JSONArray dataList = response.optJSONArray("dataList");
                    if (dataList != null) {
                        for (int i = 0; i < dataList.length(); i++) {
                            JSONObject jsonObject = dataList.optJSONObject(i);
                            if (jsonObject != null) {
                                // the first three items of page one go to the top list
                                if (i < 3 && currentPage == 1) {
                                    ListAppBean appBean = new ListAppBean(activity);
                                    appBean.formatJson(jsonObject);
                                    result.rankUpList.add(appBean);
                                } else {
                                    RankingAppHelper rankingItem = new RankingAppHelper(activity);
                                    // The rank is the position across pages, taken from the
                                    // response's page. On page 2, i = 0 gives (2 - 1) * 30 + 0 + 1
                                    // = 31. On page 1 the first rank built here is for i = 3,
                                    // giving 4, because items 1 to 3 went to rankUpList.
                                    rankingItem.formatJson(jsonObject, (result.currentPage - 1) * 30 + i + 1);
                                    result.appBeanList.add(rankingItem);
                                }
                            }
                        }
                    }
                }
                if (response.has("adList")) {
                    JSONArray adList = response.optJSONArray("adList");
                    if (adList != null && adList.length() > 0) {
                        // The ad list is only created when adList has at least one element.
                        result.carouselAdBeanList = new ArrayList<>();
                        for (int i = 0; i < adList.length(); i++) {
                            JSONObject jsonObject = adList.optJSONObject(i);
                            if (jsonObject != null) {
                                CarouselAdBean carouselAdBean = new CarouselAdBean();
                                carouselAdBean.formatJsonTutu(jsonObject);
                                result.carouselAdBeanList.add(carouselAdBean);
                            }
                        }
                    }
                }
                if (response.has("thisWeekDataList")) {
                    // Weekly data comes as a single page, so paging is forced to page 1 with a
                    // data count of 0. The model counter is also reset, so the next request
                    // without a reset asks for page 2.
                    result.currentPage = 1;
                    result.dataCount = 0;
                    currentPage = 1;
                    JSONArray weekThisList = response.optJSONArray("thisWeekDataList");
                    if (weekThisList != null) {
                        FragmentListView view = weakReference.get();
                        // The header title needs a Context from the view. If the view is gone, the
                        // result is returned at once without this list and without the last-week
                        // section.
                        if (view == null) {
                            return result;
                        }
                        result.weekThisList = new ArrayList<>();
                        for (int i = 0; i < weekThisList.length(); i++) {
                            JSONObject jsonObject = weekThisList.optJSONObject(i);
                            if (jsonObject != null) {
                                ListAppBean appBean = new ListAppBean(activity);
                                appBean.formatJson(jsonObject);
                                result.weekThisList.add(appBean);
                            }
                        }
                        // A header row titled with this_week goes in at index 0, but only when at
                        // least one app was parsed, so an empty week shows no header.
                        if (result.weekThisList.size() > 0) {
                            GSNewTableHelper gsNewTableHelper = new GSNewTableHelper();
                            result.weekThisList.add(0, gsNewTableHelper);
                            gsNewTableHelper.setTitle(view.getContext().getString(R.string.this_week));
                        }
                    }
                }
                // Handled like the this-week block: paging is reset, and a last_week header goes
                // in front of a non-empty list.
                if (response.has("lastWeekDataList")) {
                    currentPage = 1;
                    result.currentPage = 1;
                    result.dataCount = 0;
                    JSONArray weekUpList = response.optJSONArray("lastWeekDataList");
                    if (weekUpList != null) {
                        FragmentListView view = weakReference.get();
                        if (view == null) {
                            // If the view is gone, the result is returned without weekUpList.
                            return result;
                        }
                        result.weekUpList = new ArrayList<>();
                        for (int i = 0; i < weekUpList.length(); i++) {
                            JSONObject jsonObject = weekUpList.optJSONObject(i);
                            if (jsonObject != null) {
                                ListAppBean appBean = new ListAppBean(activity);
                                appBean.formatJson(jsonObject);
                                result.weekUpList.add(appBean);
                            }
                        }
                        if (result.weekUpList.size() > 0) {
                            GSNewTableHelper gsNewTableHelper = new GSNewTableHelper();
                            gsNewTableHelper.setTitle(view.getContext().getString(R.string.last_week));
                            result.weekUpList.add(0, gsNewTableHelper);
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Does nothing once the view is gone. Otherwise it hides the progress, then binds the data
         * when the status is 1 and the result is not null.
         */
        @Override
        protected void onBindData(int status, FragmentListNetBean data, String netMsg, int errorRes) {
            FragmentListView listView = weakReference.get();
            if (listView != null) {
                listView.hideProgress();
                if (status == 1 && data != null) {
                    listView.bindData(data);
                } else {
                    // After a failed load the counter steps back, but not below 1. A failed page 3
                    // leaves it at 2, so the next postServerNet asks for page 3 again.
                    currentPage = Math.max(--currentPage, 1);
                    // An errorRes of -1 means there is no local message resource, so the server's
                    // netMsg is shown instead.
                    if (errorRes != -1) {
                        listView.showLoadListError(listView.getContext().getString(errorRes));
                    } else {
                        listView.showLoadListError(netMsg);
                    }
                }
            }
        }
    }
}
