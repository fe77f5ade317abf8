/*
 * Loads pages of an app's forum posts and passes them to a forum list view. postServerNet keeps
 * its own page counter: it advances the counter on each call, or resets it to 1 when strings[0] is
 * "0", then requests that page for the app id in strings[1]. The listener from
 * createAppForumListCallback parses the reply into an AppForumListNetResult. On failure it steps
 * the shared counter back, so the next call asks for the same page again.
 */
package vip.tutuapp.d.app.mvp.model;

import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.ForumPostListHelper;
import vip.tutuapp.d.app.common.bean.HotAppForumItemHelper;
import vip.tutuapp.d.app.common.bean.HotStickHelper;
import vip.tutuapp.d.app.mvp.view.IAppForumListView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.AppForumListNetResult;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

/**
 * App中贴子模块的数据请求Model层
 */
public class AppForumListModel extends AbsBaseModel {

    /**
     * Holds the page last requested. It starts at 0, so the first call asks for page 1. Both
     * postServerNet and the inner listener write to it; the listener reaches it through its
     * enclosing model instance.
     */
    private int currentPage;

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... strings) {
        if (strings.length >= 2) {
            // The counter advances first and a "0" then overrides it. For example, after page 2
            // has loaded, a call with "1" asks for page 3 and a call with "0" asks for page 1.
            currentPage++;
            if (StringUtils.isEquals(strings[0], "0")) {
                currentPage = 1;
            }
            String appId = strings[1];
            // Keeps the page sent to the server at 1 or more.
            currentPage=Math.max(1,currentPage);
            TutuNetApi.getTutuNetApi().getAppForumList(currentPage, appId, compositeDisposable, modelListener);
        } else {
            // With fewer than two values, no request is sent, the counter stays unchanged, and the
            // listener receives app_error.
            modelListener.onFail(R.string.app_error);
        }
    }

    /**
     * 创建回调Listener
     */
    public AbsModelListener createAppForumListCallback(IAppForumListView view) {
        return new OnAppForumListModelListener(view);
    }

    /**
     * App中贴子模块的数据请求回调
     */
    class OnAppForumListModelListener extends AbsModelListener<AppForumListNetResult> {

        /**
         * The view is held weakly so an unfinished request cannot keep it alive. Once the view is
         * collected, results and errors are dropped.
         */
        private WeakReference<IAppForumListView> weakReference;

        public OnAppForumListModelListener(IAppForumListView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public AppForumListNetResult interpretingData(JSONObject resultJson) {
            // A null reply yields null, and onBindData reports that as a failure.
            if (resultJson != null) {
                AppForumListNetResult appForumListNetResult = new AppForumListNetResult();
                //服务器真实的当前页数
                appForumListNetResult.setCurrentPage(resultJson.optInt("currentPage"));
                //服务器返回的每页数量大小
                appForumListNetResult.setPageSize(resultJson.optInt("pageSize"));
                //关联的App信息,可能不存在
                JSONObject relateAppInfoJson = resultJson.optJSONObject("relateAppInfo");
                // relateAppInfo is optional. When it is absent, the result carries no
                // HotAppForumItemHelper.
                if (relateAppInfoJson != null) {
                    HotAppForumItemHelper hotAppForumItemHelper = new HotAppForumItemHelper();
                    hotAppForumItemHelper.formatJson(relateAppInfoJson);
                    appForumListNetResult.setHotAppForumItemHelper(hotAppForumItemHelper);
                }
                //Forum帖子列表
                JSONArray postListJsonArray = resultJson.optJSONArray("postlist");
                // A missing array is skipped, and so is any entry that is not a JSON object. A
                // reply with no posts therefore still succeeds, just with empty lists.
                if (postListJsonArray != null) {
                    for (int i = 0; i < postListJsonArray.length(); i++) {
                        JSONObject itemJson = postListJsonArray.optJSONObject(i);
                        if (itemJson != null) {
                            ForumPostListHelper forumPostListHelper = new ForumPostListHelper();
                            forumPostListHelper.formatJson(itemJson);
                            appForumListNetResult.addForumListHelper(forumPostListHelper);
                        }
                    }
                }
                //热门置顶帖子列表
                JSONArray topPostJsonArray = resultJson.optJSONArray("topPostlist");
                // Pinned posts are collected separately from the ordinary post list and are parsed
                // the same way.
                if (topPostJsonArray != null) {
                    for (int i = 0; i < topPostJsonArray.length(); i++) {
                        JSONObject itemJson = topPostJsonArray.optJSONObject(i);
                        if (itemJson != null) {
                            HotStickHelper hotStickHelper = new HotStickHelper();
                            hotStickHelper.formatJson(itemJson);
                            appForumListNetResult.addHotStickHelper(hotStickHelper);
                        }
                    }
                }
                return appForumListNetResult;
            }
            return null;
        }

        @Override
        protected void onBindData(int status, AppForumListNetResult resultObject, String originMsg, int errorMsg) {
            //请求完成
            IAppForumListView view = weakReference.get();
            if (view != null) {
                view.hideForumListProgress();
                // Success needs status 1 and a parsed result. Only the failure branch touches the
                // page counter.
                if (status == 1 && resultObject != null) {
                    view.bindAppForumList(resultObject);
                } else {
                    //请求失败,还原当前页码
                    currentPage = Math.max(1, --currentPage);
                    // A value of -1 means the error has no string resource, so the server's
                    // message is shown as is.
                    if (errorMsg != -1) {
                        //确定错误的字符串在资源文件里面
                        view.getForumListError(view.getContext().getString(errorMsg));
                    } else {
                        //错误字符串不在资源文件里面,直接显示
                        view.getForumListError(originMsg);
                    }
                }
            }
        }
    }
}
