/*
 * Turns forum list requests into paged network calls and converts the JSON replies into
 * ForumListNetResult objects for an IForumListView. postServerNet advances or resets one page
 * counter, then picks a TutuNetApi request by list type; the listeners made by the two factory
 * methods later parse the reply and report it to the view. Those listeners are inner classes, so
 * they share the model's currentPage and step it back after a failed load, letting the next
 * request retry the same page. Each listener keeps its view only through a WeakReference, so a
 * reply that arrives after the view is collected changes nothing.
 */
package vip.tutuapp.d.app.mvp.model;

import com.welvelor.android.debug.LogUtils;
import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.ForumPostListHelper;
import vip.tutuapp.d.app.common.bean.HotAppForumItemHelper;
import vip.tutuapp.d.app.common.bean.HotStickHelper;
import vip.tutuapp.d.app.mvp.view.IForumListView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.ForumListNetResult;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

/**
 * One instance keeps one page counter, so every list type loaded through the same model advances
 * and rolls back the same number.
 */
public class ForumListModel extends AbsBaseModel {
    public static final String FORUM_LIST_TYPE_HOME_PAGE = "forum_home";
    public static final String FORUM_LIST_TYPE_HOT_APP = "hot_app";
    public static final String FORUM_LIST_TYPE_PLATE = "forum_module";
    public static final String FORUM_LIST_TYPE_MY_POST = "my_post";
    /**
     * Starts at 0, so the first non-reset request asks for page 1; the listeners lower it by one
     * on failure but never below 1.
     */
    private int currentPage;

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable,
                              AbsModelListener callback, String... params) {
        // params[0] is "0" to reload from the first page or any other value to load the next page,
        // and params[1] is one of the FORUM_LIST_TYPE_* constants; with fewer than two values
        // nothing is requested and the listener gets the generic app_error string.
        if (params.length >= 2) {
            currentPage ++;
            // The increment runs before the reset check, so a reset always ends at 1. For example,
            // after pages 1 and 2 a call with "0" sets the counter to 1, while a call with "1"
            // moves it to 3.
            if (StringUtils.isEquals(params[0],"0")) {
                currentPage = 1;
            }
            String type = params[1];
            if (StringUtils.isEquals(type,FORUM_LIST_TYPE_HOME_PAGE)) {
                getForumHomePage(compositeDisposable, callback);
            } else if (StringUtils.isEquals(type,FORUM_LIST_TYPE_HOT_APP)) {
                // hot app lists send no request here
            } else if (StringUtils.isEquals(type,FORUM_LIST_TYPE_PLATE)) {
                getForumPlate(compositeDisposable, callback, params);
            } else if (StringUtils.isEquals(type,FORUM_LIST_TYPE_MY_POST)) {
                getMyPost(compositeDisposable, callback);
            }
        } else {
            callback.onFail(R.string.app_error);
        }
    }

    private void getForumHomePage(CompositeDisposable compositeDisposable, AbsModelListener callback) {
        TutuNetApi.getTutuNetApi().getForumHomePage(currentPage,compositeDisposable,callback);
    }

    /**
     * The plate request also reads params[2] and params[3], so plate callers pass four values:
     * reset flag, type, and the two plate arguments.
     */
    private void getForumPlate(CompositeDisposable compositeDisposable, AbsModelListener callback, String... params) {
        TutuNetApi.getTutuNetApi().getForumPlate(currentPage, params[2], params[3],compositeDisposable,callback);
    }

    private void getMyPost(CompositeDisposable compositeDisposable, AbsModelListener callback) {
        TutuNetApi.getTutuNetApi().getMyPostForum(currentPage,compositeDisposable,callback);
    }

    /**
     * Returns the listener that parses hot-app and post arrays; pass it as the callback for the
     * home-page type.
     */
    public AbsModelListener createForumHomePageModelListener(IForumListView forumListView) {
        return new OnForumHomePageModelListener(forumListView);
    }

    /**
     * Returns the listener that parses regular and top post arrays; pass it as the callback for
     * the plate type.
     */
    public AbsModelListener createForumPlateListModel(IForumListView forumListView){
        return new OnForumPlateListModel(forumListView);
    }


    /**
     * Parses a plate reply into regular posts plus pinned top posts and sends the outcome to the
     * view.
     */
    class OnForumPlateListModel extends AbsModelListener<ForumListNetResult>{

        private WeakReference<IForumListView> weakReference;

        public OnForumPlateListModel(IForumListView forumListView) {
            weakReference = new WeakReference<>(forumListView);
        }

        @Override
        public ForumListNetResult interpretingData(JSONObject resultObj) {
            LogUtils.e(resultObj.toString());
            ForumListNetResult result = null;
            if (resultObj != null) {
                result = new ForumListNetResult();
                // This local currentPage shadows the model's field, so the page number reported by
                // the server goes only into the result and never changes the request counter; it
                // falls back to 1 when the key is missing.
                int currentPage = resultObj.optInt("currentPage",1);
                result.setCurrentForumListPage(currentPage);
                JSONArray postListArray = resultObj.optJSONArray("postlist");
                if (postListArray != null) {
                    // Elements that are not JSON objects are skipped, so the result can hold fewer
                    // posts than the array length.
                    for (int i = 0; i < postListArray.length(); i++) {
                        JSONObject json = postListArray.optJSONObject(i);
                        if (json != null) {
                            ForumPostListHelper postListHelper = new ForumPostListHelper();
                            postListHelper.formatJson(json);
                            result.addForumPostHelpers(postListHelper);
                        }
                    }
                }
                // Pinned posts go to a separate list from regular posts, so the view can show them
                // apart.
                JSONArray topPostListArray = resultObj.optJSONArray("topPostlist");
                if (topPostListArray != null) {
                    for (int i = 0; i < topPostListArray.length(); i++) {
                        JSONObject json = topPostListArray.optJSONObject(i);
                        if (json != null) {
                            HotStickHelper hotStick = new HotStickHelper();
                            hotStick.formatJson(json);
                            result.addForumHotStick(hotStick);
                        }
                    }
                }
            }
            // A result is null only when no JSON object was given; an object with neither array
            // still gives an empty result.
            return result;
        }

        @Override
        protected void onBindData(int code, ForumListNetResult netResult,
                                  String msg, int errorStr) {
            // A missing view means the reply is dropped without hiding progress or rolling back
            // the page.
            IForumListView forumListView = weakReference.get();
            if (forumListView != null) {
                forumListView.hideGetForumListProgress();
                // Success needs both code 1 and a parsed result; any other code, or a null result,
                // takes the error path.
                if (code == 1 && netResult != null) {
                    forumListView.bindForumList(netResult);
                } else{

                    // The pre-decrement writes the field before Math.max runs, so a failed page 3
                    // leaves the counter at 2, and a failed page 1 goes to 0 and is then clamped
                    // back to 1.
                    currentPage = Math.max(--currentPage, 1);
                    // errorStr holds an Android string resource id, and -1 means there is none, so
                    // the server's msg text is shown instead.
                    if (errorStr != -1) {
                        forumListView.getForumListError(forumListView.getContext().getString(errorStr));
                    }else {
                        forumListView.getForumListError(msg);
                    }
                }
            }
        }
    }

    /**
     * Parses a home-page reply into featured hot-app items plus the post list; it has no top-post
     * section.
     */
    class OnForumHomePageModelListener extends AbsModelListener<ForumListNetResult> {

        private WeakReference<IForumListView> weakReference;

        public OnForumHomePageModelListener(IForumListView forumHomeView) {
            weakReference = new WeakReference<>(forumHomeView);

        }

        @Override
        public ForumListNetResult interpretingData(JSONObject resultObj) {
            LogUtils.e(resultObj.toString());
            ForumListNetResult result = null;
            if (resultObj != null) {
                result = new ForumListNetResult();
                // Here the page is read as a string and converted, so a numeric value sent either
                // as text or as a number is accepted, while a non-numeric string makes
                // Integer.parseInt throw NumberFormatException.
                int currentPage = Integer.parseInt(resultObj.optString("currentPage","1"));
                result.setCurrentForumListPage(currentPage);
                JSONArray hotAppArray = resultObj.optJSONArray("hotapp");
                if (hotAppArray != null) {
                    for (int i = 0; i < hotAppArray.length(); i++) {
                        JSONObject json = hotAppArray.optJSONObject(i);
                        if (json != null) {
                            HotAppForumItemHelper hotAppForumItemHelper = new HotAppForumItemHelper();
                            hotAppForumItemHelper.formatJson(json);
                            result.addForumHotAppForumItemHelper(hotAppForumItemHelper);
                        }
                    }
                }

                JSONArray postListArray = resultObj.optJSONArray("postlist");
                if (postListArray != null) {
                    for (int i = 0; i < postListArray.length(); i++) {
                        JSONObject json = postListArray.optJSONObject(i);
                        if (json != null) {
                            ForumPostListHelper postListHelper = new ForumPostListHelper();
                            postListHelper.formatJson(json);
                            result.addForumPostHelpers(postListHelper);
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected void onBindData(int code, ForumListNetResult netResult, String msg,int errorStr) {
            IForumListView forumHomeView = weakReference.get();
            if (forumHomeView != null) {
                forumHomeView.hideGetForumListProgress();
                if (code == 1 && netResult != null) {
                    forumHomeView.bindForumList(netResult);
                } else{
                    // Same rollback as the plate listener: a failed page 2 leaves the counter at
                    // 1, so the next non-reset request asks for page 2 again.
                    currentPage = Math.max(--currentPage, 1);
                    if (errorStr != -1) {
                        forumHomeView.getForumListError(forumHomeView.getContext().getString(errorStr));
                    }else {
                        forumHomeView.getForumListError(msg);
                    }
                }
            }
        }
    }
}
