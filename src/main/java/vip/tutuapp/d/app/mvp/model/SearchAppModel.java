/*
 * Runs app searches for a view: keyword suggestions while typing and paged search results.
 * postServerNet picks the request from the first argument; suggestions need only a keyword, while
 * result requests also advance or reset the page counter kept by this model. Two inner listeners,
 * built by the create methods, parse the reply JSON into a SearchAppNetResult and pass it to a
 * view held through a weak reference. The results listener shares currentPage with the model and
 * steps it back when a page fails, so the same page is requested again next time; it also uses the
 * model's activity to build each ListAppBean.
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
import vip.tutuapp.d.app.common.bean.SearchRelevanceHelper;
import vip.tutuapp.d.app.mvp.view.ISearchAppView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.SearchAppNetResult;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class SearchAppModel extends AbsBaseModel {

    public static final String MODEL_TYPE_RELEVANCE = "search_relevance";
    public static final String MODEL_TYPE_RESULT = "search_result";
    private Activity activity;
    /**
     * Page number of the last search request sent; it starts at 0, so the first request asks for
     * page 1.
     */
    private int currentPage;

    public SearchAppModel(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener absModelListener, String... strings) {
        // No arguments fails with app_error; a type matching neither constant sends nothing and
        // leaves the listener uncalled.
        if (strings.length >= 1) {
            String requestModelType = strings[0];
            if (StringUtils.isEquals(requestModelType, MODEL_TYPE_RELEVANCE)) {
                //获取搜索相关
                String keyWord = strings[1];
                TutuNetApi.getTutuNetApi().getSearchRelevance(keyWord, compositeDisposable, absModelListener);
            } else if (StringUtils.isEquals(requestModelType, MODEL_TYPE_RESULT)) {
                // The counter moves on before the refresh flag is read, so a flag of 0 overrides
                // it. Example: pages 1 and 2 loaded, counter 2; a flag of 1 asks for page 3, a
                // flag of 0 asks for page 1 again.
                currentPage++;
                String refresh = strings[1];
                if (StringUtils.isEquals(refresh, "0")) {
                    currentPage = 1;
                }
                //根据关键字进行搜索
                String keyWord = strings[2];
                // Result arguments are type, refresh flag, keyword; results come 30 per page.
                TutuNetApi.getTutuNetApi().searchKeyWords(keyWord, currentPage, 30, compositeDisposable, absModelListener);
            }
        } else {
            absModelListener.onFail(R.string.app_error);
        }
    }

    public AbsModelListener createSearchKeyWordsModelListener(ISearchAppView searchAppView) {
        return new OnSearchKeyWordsModelListener(searchAppView);
    }

    public AbsModelListener createRelevanceModelListener(ISearchAppView searchAppView) {
        return new OnSearchRelevanceModelListener(searchAppView);
    }

    class OnSearchRelevanceModelListener extends AbsModelListener<SearchAppNetResult> {

        private WeakReference<ISearchAppView> weakReference;

        public OnSearchRelevanceModelListener(ISearchAppView searchAppView) {
            weakReference = new WeakReference<>(searchAppView);
        }

        @Override
        public SearchAppNetResult interpretingData(JSONObject jsonObject) {
            SearchAppNetResult searchAppNetResult = null;
            if (jsonObject != null) {
                searchAppNetResult = new SearchAppNetResult();
                LogUtils.e(jsonObject.toString());
                // Each dataList entry is taken as plain keyword text; a missing array yields an
                // empty result rather than null, so the view still receives a success.
                JSONArray jsonArray = jsonObject.optJSONArray("dataList");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SearchRelevanceHelper searchRelevanceHelper = new SearchRelevanceHelper();
                        String keyWord = jsonArray.optString(i);
                        searchRelevanceHelper.setKeyWords(keyWord);
                        searchAppNetResult.addHelper(searchRelevanceHelper);
                    }
                }
            }
            return searchAppNetResult;
        }

        @Override
        protected void onBindData(int code, SearchAppNetResult searchAppNetResult, String message, int msgId) {
            ISearchAppView searchAppView = weakReference.get();
            if (searchAppView != null) {
                // Success needs code 1 and a parsed result; otherwise the resource text for msgId,
                // or the raw message when msgId is -1, goes to getRelevanceError.
                if (code == 1 && searchAppNetResult != null) {
                    //请求数据成功
                    searchAppView.bindRelevance(searchAppNetResult);
                } else {
                    //加载错误
                    if (msgId != -1) {
                        searchAppView.getRelevanceError(searchAppView.getContext().getString(msgId));
                    } else {
                        //本地错误信息
                        searchAppView.getRelevanceError(message);
                    }
                }
            }
        }

    }

    class OnSearchKeyWordsModelListener extends AbsModelListener<SearchAppNetResult> {

        private WeakReference<ISearchAppView> weakReference;

        public OnSearchKeyWordsModelListener(ISearchAppView searchAppView) {
            weakReference = new WeakReference<>(searchAppView);
        }

        @Override
        public SearchAppNetResult interpretingData(JSONObject jsonObject) {
            SearchAppNetResult searchAppNetResult = null;
            if (jsonObject != null) {
                searchAppNetResult = new SearchAppNetResult();
                // Paging fields fall back to 1, 0 and 0 when absent; they are read as strings and
                // parsed, and if one fails to parse, the setters after it are skipped and those
                // fields keep their earlier values.
                String currentPage = jsonObject.optString("currentPage", "1");
                String dataCount = jsonObject.optString("dataCount", "0");
                String totalPage = jsonObject.optString("totalPage", "0");
                try {
                    searchAppNetResult.setCurrentPage(Integer.parseInt(currentPage));
                    searchAppNetResult.setDataCount(Integer.parseInt(dataCount));
                    searchAppNetResult.setTotalPage(Integer.parseInt(totalPage));
                } catch (Exception e) {

                }

                JSONArray jsonArray = jsonObject.optJSONArray("dataList");
                // Only object entries become ListAppBean items, each built with the model's
                // activity; other entries are skipped.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        if (jsonObject1 != null) {
                            ListAppBean listAppBean = new ListAppBean(activity);
                            listAppBean.formatJson(jsonObject1);
                            searchAppNetResult.addHelper(listAppBean);
                        }
                    }
                }
            }
            return searchAppNetResult;
        }

        @Override
        protected void onBindData(int code, SearchAppNetResult searchAppNetResult, String message, int msgId) {
            ISearchAppView searchAppView = weakReference.get();
            if (searchAppView != null) {
                if (code == 1 && searchAppNetResult != null) {
                    //请求数据成功
                    searchAppView.binSearchApp(searchAppNetResult);
                } else {
                    //加载错误
                    currentPage--;
                    currentPage = Math.max(1, currentPage);
                    if (msgId != -1) {
                        searchAppView.getSearchAppError(searchAppView.getContext().getString(msgId));
                    } else {
                        //本地错误信息
                        searchAppView.getSearchAppError(message);
                    }
                }
            }
        }

    }

}
