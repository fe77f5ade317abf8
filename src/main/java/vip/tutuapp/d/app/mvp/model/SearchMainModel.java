/*
 * Loads the search landing page: a main section plus game and software ranking lists.
 * postServerNet sends either the main request or a ranking request for the category named by the
 * first argument. Three tag objects, compared by identity, tell the single listener class which
 * section it serves: the tag given to createCallback decides which JSON arrays are parsed and
 * which view methods receive the data or errors. The tag has to match the request sent; a game
 * ranking reply read with the main tag would look for recommend_appList instead of recommend_List.
 */
package vip.tutuapp.d.app.mvp.model;

import android.app.Activity;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.mvp.view.SearchMainView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class SearchMainModel extends AbsBaseModel<FragmentListNetBean> {

    public static final String SEARCH_REQUEST_TYPE_MAIN = "search_main";
    /**
     * These two values double as the ranking category string sent to the server.
     */
    public static final String SEARCH_REQUEST_TYPE_RANGE_GAME = "game";
    public static final String SEARCH_REQUEST_TYPE_RANGE_SOFT = "app";
    private Activity activity;
    /**
     * Plain objects used only as identity tokens; the getters hand them out so callers can pass
     * the same instance back into createCallback.
     */
    private Object mainDataTag = new Object();
    private Object gameRangeTag = new Object();
    private Object softRangeTag = new Object();

    public SearchMainModel(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener absModelListener, String... strings) {
        // Null or empty arguments fail with app_error; a type matching none of the three constants
        // sends nothing.
        if (strings != null && strings.length > 0) {
            String requestType = strings[0];
            if (StringUtils.isEquals(requestType, SEARCH_REQUEST_TYPE_MAIN)) {
                //请求主搜索数据
                TutuNetApi.getTutuNetApi().getSearchMainData(compositeDisposable, absModelListener);
            } else if (StringUtils.isEquals(requestType, SEARCH_REQUEST_TYPE_RANGE_GAME) || StringUtils.isEquals(requestType, SEARCH_REQUEST_TYPE_RANGE_SOFT)) {
                //排行数据
                TutuNetApi.getTutuNetApi().getSearchRangeData(requestType, compositeDisposable, absModelListener);
            }
        } else {
            absModelListener.onFail(R.string.app_error);
        }
    }

    public Object getMainDataTag() {
        return mainDataTag;
    }

    public Object getGameRangeTag() {
        return gameRangeTag;
    }

    public Object getSoftRangeTag() {
        return softRangeTag;
    }

    public OnSearchMainModelListener createCallback(SearchMainView searchMainView, Object tag) {
        return new OnSearchMainModelListener(searchMainView, tag);
    }

    public class OnSearchMainModelListener extends AbsModelListener<FragmentListNetBean> {

        private WeakReference<SearchMainView> weakReference;
        private Object tag;

        public OnSearchMainModelListener(SearchMainView searchMainView, Object tag) {
            weakReference = new WeakReference<>(searchMainView);
            this.tag = tag;
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObject) {
            FragmentListNetBean netBean = null;
            if (jsonObject != null) {
                netBean = new FragmentListNetBean();
                // Ranking replies fill only appBeanList from recommend_List; the main reply fills
                // appBeanList from recommend_appList and a fresh popularChannelList from
                // recommend_gameList. Any other tag parses no app lists.
                if (tag == getGameRangeTag() || tag == getSoftRangeTag()) {//排行区
                    getAppListFormJSONArray(jsonObject, "recommend_List", netBean.appBeanList);
                } else if (tag == getMainDataTag()) {//主搜索区
                    getAppListFormJSONArray(jsonObject, "recommend_appList", netBean.appBeanList);
                    netBean.popularChannelList = new ArrayList<>();
                    getAppListFormJSONArray(jsonObject, "recommend_gameList", netBean.popularChannelList);
                }

                // Hot keywords are read for every tag; customList is replaced only when hot_keys
                // is present, and each object entry adds its keyword, or empty text if that field
                // is missing.
                JSONArray jsonArray = jsonObject.optJSONArray("hot_keys");
                if(jsonArray != null){
                    netBean.customList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        if(jsonObject1 != null){
                            String keyWord = jsonObject1.optString("keyword");
                            netBean.customList.add(keyWord);
                        }
                    }
                }
            }
            return netBean;
        }

        /**
         * Appends one ListAppBean, built with the model's activity, for each object element of the
         * named array; a missing array or non-object elements add nothing.
         */
        private void getAppListFormJSONArray(JSONObject jsonObject, String name, List<IMulTypeHelper> arrayList) {
            JSONArray jsonArray = jsonObject.optJSONArray(name);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    if (jsonObject1 != null) {
                        ListAppBean appBean = new ListAppBean(activity);
                        appBean.formatJson(jsonObject1);
                        arrayList.add(appBean);
                    }
                }
            }
        }

        /**
         * Routes an error message to the view method of this listener's section; a tag matching
         * none of the three shows nothing.
         */
        private void showErrorMsg(SearchMainView searchMainView, String msg) {
            if (tag == mainDataTag) {
                searchMainView.showLoadMainDataError(msg);
            } else if (tag == gameRangeTag) {
                searchMainView.showLoadGameError(msg);
            } else if (tag == softRangeTag) {
                searchMainView.showLoadSoftError(msg);
            }
        }

        @Override
        protected void onBindData(int code, FragmentListNetBean fragmentListNetBean, String message, int msgId) {
            SearchMainView searchMainView = weakReference.get();
            if (searchMainView != null) {
                // Ranking sections receive only the app list, while the main section receives the
                // whole bean with popular channels and hot keywords.
                if (code == 1 && fragmentListNetBean != null) {
                    //请求数据成功
                    if (tag == mainDataTag) {
                        searchMainView.bindSearchMainData(fragmentListNetBean);
                    } else if (tag == gameRangeTag) {
                        searchMainView.bindGameData(fragmentListNetBean.appBeanList);
                    } else if (tag == softRangeTag) {
                        searchMainView.bindSoftData(fragmentListNetBean.appBeanList);
                    }
                } else {
                    //加载错误
                    if (msgId != -1) {
                        // A msgId other than -1 is resolved to its resource string; otherwise the
                        // raw message is shown.
                        showErrorMsg(searchMainView, searchMainView.getContext().getString(msgId));
                    } else {
                        //本地错误信息
                        showErrorMsg(searchMainView, message);
                    }
                }
            }

        }

    }

}
