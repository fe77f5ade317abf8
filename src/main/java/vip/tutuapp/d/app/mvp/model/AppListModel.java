/*
 * Pages through several kinds of app lists and hands each page to a FragmentListView.
 * postServerNet reads strings[0] as a refresh flag that resets the shared page counter to 1. It
 * reads strings[1] as a list type that selects one TutuNetApi call; most of these take strings[2]
 * as an id or app type and ask for 30 items per page. The listener from createCallback turns the
 * reply into a FragmentListNetBean, building either history-version items or ordinary list items.
 * On failure the listener steps the counter back, so the next load repeats the failed page.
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
import vip.tutuapp.d.app.common.bean.AppHistoryVersionHelper;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

/**
 * App列表的数据请求
 */
public class AppListModel extends AbsBaseModel<FragmentListNetBean> {

    //当前页面
    private int currentPage;

    /**
     * Passed to every ListAppBean and AppHistoryVersionHelper built from a reply. The model keeps
     * a strong reference to it for as long as the model exists.
     */
    private Activity activity;

    public AppListModel(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... strings) {
        if (strings.length >= 2) {
            // The counter advances on every call, and a "0" in strings[0] resets it. For example,
            // after page 1 has loaded, a call with "1" fetches page 2 and a call with "0" fetches
            // page 1 again.
            currentPage++;
            if (StringUtils.isEquals(strings[0], "0")) {
                currentPage = 1;
            }
            // Every branch except most_play reads strings[2], and code_category needs five values
            // in total. A type that matches no branch sends no request and calls no listener.
            String type = strings[1];
            if (StringUtils.isEquals(type, "code_category")) {
                //分类App信息,插件/应用/游戏
                getCategoryList(compositeDisposable, modelListener, strings);
            } else if (StringUtils.isEquals(type, "code_app_history")) {
                //历史的应用
                getAppHistoryList(strings[2], currentPage, compositeDisposable, modelListener);
            } else if (StringUtils.isEquals(type, "code_dev_app")) {
                //开发者的应用
                getDevAppList(strings[2], currentPage, compositeDisposable, modelListener);
            } else if (StringUtils.isEquals(type, "most_play")) {
                //最近玩过
                getMostPlayList(currentPage, compositeDisposable, modelListener);
            } else if (StringUtils.isEquals(type, "recent_update")) {
                //最近更新列表
                getRecentUpdateList(strings[2], currentPage, compositeDisposable, modelListener);
            } else if (StringUtils.isEquals(type, "new_game_and_app")) {
                //新游新App排行,最新发布
                getNewGameAndAppList(strings[2], currentPage, compositeDisposable, modelListener);
            } else if (StringUtils.isEquals(type, "hot_mod")) {
                //热门插件排行
                getHotModList(strings[2], currentPage, compositeDisposable, modelListener);
            } else if (StringUtils.isEquals(type, "cost_free")) {
                //限时免费
                getCostFreeList(strings[2], currentPage, compositeDisposable, modelListener);
            }
        } else {
            // With fewer than two values, the counter stays untouched and the listener reports
            // app_error.
            modelListener.onFail(R.string.app_error);
        }
    }

    /**
     * 获取App历史版本信息列表
     */
    private void getAppHistoryList(String appId, int currentPage, CompositeDisposable compositeDisposable, AbsModelListener modelListener) {
        // The page parameter shadows the field but holds the same value. Page size is fixed at 30
        // here, as in the other list helpers.
        TutuNetApi.getTutuNetApi().getAppHistoryVersion(appId, currentPage, 30, compositeDisposable, modelListener);
    }

    /**
     * 获取开发者的App列表
     */
    private void getDevAppList(String devId, int currentPage, CompositeDisposable compositeDisposable, AbsModelListener modelListener) {
        // The second argument is sent as null, so only the developer id and paging reach the
        // request.
        TutuNetApi.getTutuNetApi().getDevApp(devId, null, currentPage, 30, compositeDisposable, modelListener);
    }

    /**
     * 最近玩过列表
     */
    private void getMostPlayList(int currentPage, CompositeDisposable compositeDisposable, AbsModelListener modelListener) {
        TutuNetApi.getTutuNetApi().getMostPlayList(currentPage, 30, compositeDisposable, modelListener);
    }

    /**
     * 最近更新列表
     */
    private void getRecentUpdateList(String appType, int currentPage, CompositeDisposable compositeDisposable, AbsModelListener modelListener) {
        TutuNetApi.getTutuNetApi().getRecentUpdateList(currentPage, 30, appType, compositeDisposable, modelListener);
    }

    /**
     * 新游新App排行,最新发布列表
     */
    private void getNewGameAndAppList(String appType, int currentPage, CompositeDisposable compositeDisposable, AbsModelListener modelListener) {
        TutuNetApi.getTutuNetApi().getNewGameAndAppList(currentPage, 30, appType, compositeDisposable, modelListener);
    }

    /**
     * 热门插件排行列表
     */
    private void getHotModList(String appType, int currentPage, CompositeDisposable compositeDisposable, AbsModelListener modelListener) {
        TutuNetApi.getTutuNetApi().getHotModList(currentPage, 30, appType, compositeDisposable, modelListener);
    }

    /**
     * 限时免费列表
     */
    private void getCostFreeList(String appType, int currentPage, CompositeDisposable compositeDisposable, AbsModelListener modelListener) {
        TutuNetApi.getTutuNetApi().getCostFreeList(currentPage, 30, appType, compositeDisposable, modelListener);
    }

    /**
     * 不同类型的App
     */
    private void getCategoryList(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... strings) {
        // The expected values are refresh flag, type code, list type, category type and sequence
        // order. With fewer than five, no request is sent and the listener gets app_error.
        if (strings.length >= 5) {
            String listType = strings[2];
            String type = strings[3];
            String sequence = strings[4];
            // Reads the field currentPage directly, while the other helpers receive the page as a
            // parameter. Both hold the same value at this point.
            TutuNetApi.getTutuNetApi().getCategoryAppList(listType, type, sequence, currentPage, 30, compositeDisposable, modelListener);
        } else {
            modelListener.onFail(R.string.app_error);
        }
    }

    /**
     * 创建回调Listener
     */
    @SuppressWarnings("unchecked")
    public AbsModelListener<FragmentListNetBean> createCallback(FragmentListView view) {
        return new OnAppListModelListener(view);
    }

    /**
     * 不同类型的App列表请求回调
     */
    class OnAppListModelListener extends AbsModelListener<FragmentListNetBean> {

        /**
         * The view is held weakly so a slow reply does not keep a destroyed fragment view alive.
         */
        private WeakReference<FragmentListView> weakReference;

        public OnAppListModelListener(FragmentListView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject resultJson) {
            // A null reply yields null, and onBindData reports that as a failure.
            if (resultJson != null) {
                LogUtils.e(resultJson.toString());
                FragmentListNetBean fragmentListNetBean = new FragmentListNetBean();
                // Paging values come from the reply. A missing key reads as 0 through optInt.
                fragmentListNetBean.dataCount = resultJson.optInt("dataCount");
                fragmentListNetBean.currentPage = resultJson.optInt("currentPage");
                fragmentListNetBean.pageSize = resultJson.optInt("pageSize");
                // result_type picks the item class for every entry on this page. An absent key
                // reads as an empty string, which selects ListAppBean.
                String appType = resultJson.optString("result_type");
                if (resultJson.has("dataList")) {
                    JSONArray dateListJsonArray = resultJson.optJSONArray("dataList");
                    // If dataList is absent, null or empty, appBeanList stays empty, and the bean
                    // is still returned as a success.
                    if (dateListJsonArray != null && dateListJsonArray.length() > 0) {
                        for (int i = 0; i < dateListJsonArray.length(); i++) {
                            JSONObject itemJson = dateListJsonArray.optJSONObject(i);
                            if (itemJson != null) {
                                //历史App需要特殊处理
                                if (StringUtils.isEquals(appType, "app_history")) {
                                    // History versions are parsed by AppHistoryVersionHelper. Both
                                    // item kinds are added to the same appBeanList.
                                    AppHistoryVersionHelper appHistoryVersionHelper = new AppHistoryVersionHelper(activity);
                                    appHistoryVersionHelper.formatJson(itemJson);
                                    fragmentListNetBean.appBeanList.add(appHistoryVersionHelper);
                                } else {
                                    ListAppBean appBean = new ListAppBean(activity);
                                    appBean.formatJson(itemJson);
                                    fragmentListNetBean.appBeanList.add(appBean);
                                }
                            }
                        }
                    }
                }
                return fragmentListNetBean;
            }
            return null;
        }

        @Override
        protected void onBindData(int status, FragmentListNetBean resultObject, String originMsg, int errorMsg) {
            //数据请求已经完成
            FragmentListView view = weakReference.get();
            if (view != null) {
                view.hideProgress();
                // Success needs status 1 and a parsed bean. On failure the counter steps back by
                // one but never below 1. For example, a failed page 4 leaves it at 3, so the next
                // load asks for page 4 again.
                if (status == 1 && resultObject != null) {
                    view.bindData(resultObject);
                } else {
                    //数据请求失败,页码递减
                    currentPage = Math.max(--currentPage, 1);
                    // A value of -1 means no string resource exists for the error, so the raw
                    // server message is displayed.
                    if (errorMsg != -1) {
                        //确定错误的字符串在资源文件里面
                        view.showLoadListError(view.getContext().getString(errorMsg));
                    } else {
                        //错误字符串不在资源文件里面,直接显示
                        view.showLoadListError(originMsg);
                    }
                }
            }
        }
    }

}
