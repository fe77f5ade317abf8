/*
 * Saves and lists a user's favourites of three kinds, special, app and forum thread entries, and
 * syncs saved special entries to the account. postServerNet reads values[0] as one of the type
 * keys below and sends the matching request to TutuNetApi, with the remaining values laid out per
 * key. The special, app and forum list requests share one page counter, which each list request
 * moves forward or resets and OnCollectListModelListener steps back after a failure. The three
 * listener classes come from the create methods; each holds an ICollectView weakly and reports
 * sync, save or list results to it.
 */
package vip.tutuapp.d.app.mvp.model;

import android.app.Activity;

import com.welvelor.android.net.NetListener;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.ForumPostListHelper;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.common.bean.SpecialInfoHelper;
import vip.tutuapp.d.app.mvp.view.ICollectView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.CollectNetResult;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class CollectModel extends AbsBaseModel {

    /**
     * Keys accepted as values[0] by postServerNet. Any other key, or an empty values array,
     * reports app_error.
     */
    public static final String COLLECT_TYPE_SPECIAL_LIST = "collect_special_list";
    public static final String COLLECT_TYPE_SPECIAL = "collect_special";
    public static final String COLLECT_TYPE_APP = "collect_app";
    public static final String COLLECT_TYPE_FORUM = "collect_thread";
    public static final String COLLECT_TYPE_SYNS_SPECIAL = "syns_special";
    public static final String COLLECT_TYPE_FORUM_LIST = "collect_thread_list";
    public static final String COLLECT_TYPE_APP_LIST = "collect_app_list";

    private Activity activity;
    /**
     * A single page counter serves the special, app and forum lists. Switching list type without a
     * reset carries on from the page the other list reached.
     */
    private int currentPage;

    public CollectModel(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener listener, String... values) {
        if (values.length >= 1) {
            String type = values[0];
            // COLLECT_TYPE_SPECIAL expects the id, title and url in values[1] to values[3].
            if (StringUtils.isEquals(type, COLLECT_TYPE_SPECIAL)) {
                String id = values[1];
                String title = values[2];
                String url = values[3];
                saveSpecialCollect(id, title, url, disposable, listener);
            } else if (StringUtils.isEquals(COLLECT_TYPE_SPECIAL_LIST, type)) {
                // The counter moves forward, or resets to 1 when values[1] is "0". values[2] is
                // the userId for the list request.
                currentPage++;
                if (StringUtils.isEquals(values[1], "0")) {
                    currentPage = 1;
                }
                String userId = values[2];
                getSpecialCollectLis(userId, disposable, listener);
            } else if (StringUtils.isEquals(COLLECT_TYPE_SYNS_SPECIAL, type)) {
                syncCollectSpecial(disposable, listener);
            } else if (StringUtils.isEquals(COLLECT_TYPE_APP, type)) {
                // COLLECT_TYPE_APP expects the html type and the html id in values[1] and
                // values[2].
                String html_type = values[1];
                String html_id = values[2];
                saveAppCollect(html_type, html_id, disposable, listener);
            } else if (StringUtils.isEquals(COLLECT_TYPE_FORUM, type)) {
                // COLLECT_TYPE_FORUM expects the id, fid, title and desc in values[1] to
                // values[4].
                String id = values[1];
                String fid = values[2];
                String title = values[3];
                String desc = values[4];
                saveForumPostCollect(id, fid, title, desc, disposable, listener);
            } else if (StringUtils.isEquals(COLLECT_TYPE_APP_LIST, type)) {
                // Same counter rule as the special list: forward by one, or back to 1 when
                // values[1] is "0".
                currentPage++;
                if (StringUtils.isEquals(values[1], "0")) {
                    currentPage = 1;
                }
                getAppCollectLis(disposable, listener);
            } else if (StringUtils.isEquals(COLLECT_TYPE_FORUM_LIST, type)) {
                // The whole values array is passed on, and getForumCollect reads values[1] as its
                // reset flag.
                getForumCollect(disposable, listener, values);
            } else {
                listener.onFail(R.string.app_error);
            }

        } else {
            listener.onFail(R.string.app_error);
        }
    }

    /**
     * Moves the shared counter forward, or to 1 when values[1] is "0", then asks for that page of
     * forum favourites with 30 entries per page.
     */
    public void getForumCollect(CompositeDisposable disposable, NetListener listener, String... values) {
        currentPage++;
        if (StringUtils.isEquals(values[1], "0")) {
            currentPage = 1;
        }
        TutuNetApi.getTutuNetApi().getForumCollectList(currentPage, 30, disposable, listener);
    }

    /**
     * Sends no arguments of its own. OnSyncCollectModelListener checks only the status of the
     * reply.
     */
    public void syncCollectSpecial(CompositeDisposable disposable, NetListener listener) {
        TutuNetApi.getTutuNetApi().synsFavorSpecialToUser(disposable, listener);
    }

    public void saveAppCollect(String html_type, String html_id, CompositeDisposable disposable, AbsModelListener listener) {
        TutuNetApi.getTutuNetApi().saveAppCollect(html_type, html_id, disposable, listener);
    }

    public void saveForumPostCollect(String id, String fid, String title, String desc, CompositeDisposable disposable, AbsModelListener listener) {
        TutuNetApi.getTutuNetApi().saveForumCollect(id, fid, title, desc, disposable, listener);
    }

    /**
     * 存储专题收藏夹
     */
    public void saveSpecialCollect(String id, String title, String url, CompositeDisposable disposable, AbsModelListener listener) {
        // A blank id is sent as "off" and any other id as "on", the same rule getSpecialCollectLis
        // applies to userId.
        String isLogin;
        if (StringUtils.isBlank(id)) {
            isLogin = "off";
        } else {
            isLogin = "on";
        }
        TutuNetApi.getTutuNetApi().saveSpecialCollect(id, title, url, isLogin, disposable, listener);
    }

    /**
     * 获取专题收藏列表
     */
    public void getSpecialCollectLis(String userId, CompositeDisposable disposable, AbsModelListener listener) {
        // A blank userId is sent as "off", and any other userId as "on".
        String isLogin;
        if (StringUtils.isBlank(userId)) {
            isLogin = "off";
        } else {
            isLogin = "on";
        }
        // Uses the page that postServerNet has just set, with 30 entries per page.
        TutuNetApi.getTutuNetApi().getCollectSpecialList(currentPage, 30, userId, isLogin, disposable, listener);
    }

    /**
     * 获取软件收藏列表
     */
    public void getAppCollectLis(CompositeDisposable disposable, AbsModelListener listener) {
        // Sends no user id or login flag, only the shared page and 30 entries per page.
        TutuNetApi.getTutuNetApi().getAppSpecialList(currentPage, 30, disposable, listener);
    }

    public AbsModelListener createSyncCollectListener(ICollectView view) {
        return new OnSyncCollectModelListener(view);
    }

    public AbsModelListener createSaveCollectListener(ICollectView view) {
        return new OnSaveCollectModelListener(view);
    }

    public AbsModelListener createGetCollectListener(ICollectView view) {
        return new OnCollectListModelListener(view);
    }

    /**
     * The reply body is ignored because interpretingData returns an empty string, so success
     * depends on the status alone.
     */
    public class OnSyncCollectModelListener extends AbsModelListener<String> {

        private WeakReference<ICollectView> weakReference;

        public OnSyncCollectModelListener(ICollectView view) {
            this.weakReference = new WeakReference<>(view);
        }

        @Override
        protected void onBindData(int status, String data, String netMsg, int errorRes) {
            ICollectView view = weakReference.get();
            if (view != null) {
                if (status == 1) {
                    view.syncCollectSuccess();
                } else {
                    if (errorRes != -1) {
                        view.syncCollectError(view.getContext().getString(errorRes));
                    } else {
                        view.syncCollectError(netMsg);
                    }
                }
            }
        }

        @Override
        public String interpretingData(JSONObject response) {
            return "";
        }
    }

    public class OnSaveCollectModelListener extends AbsModelListener<String> {

        private WeakReference<ICollectView> weakReference;

        public OnSaveCollectModelListener(ICollectView view) {
            this.weakReference = new WeakReference<>(view);
        }

        /**
         * Returns the is_favorite value as a string, or null when there is no response. optString
         * gives an empty string when the key is missing.
         */
        @Override
        public String interpretingData(JSONObject response) {
            if (response != null) {
                return response.optString("is_favorite");
            }
            return null;
        }

        @Override
        protected void onBindData(int status, String data, String netMsg, int errorRes) {
            ICollectView view = weakReference.get();
            if (view != null) {
                // A blank is_favorite counts as a failure even with status 1, so the view gets
                // saveCollectError with the errorRes text, or netMsg when errorRes is -1.
                if (status == 1 && !StringUtils.isBlank(data)) {
                    view.saveCollectSuccess(data);
                } else {
                    if (errorRes != -1) {
                        view.saveCollectError(view.getContext().getString(errorRes));
                    } else {
                        view.saveCollectError(netMsg);
                    }
                }
            }
        }
    }

    public class OnCollectListModelListener extends AbsModelListener<CollectNetResult> {

        private WeakReference<ICollectView> weakReference;

        public OnCollectListModelListener(ICollectView view) {
            this.weakReference = new WeakReference<>(view);
        }

        /**
         * listType picks the parser for every entry: "special" uses SpecialInfoHelper, "app" uses
         * ListAppBean with the activity, and "forum" uses ForumPostListHelper. For any other
         * listType the object stays null and is still passed to addCollect. Null array entries are
         * skipped, and the paging numbers and offlineCount come straight from the response.
         */
        @Override
        public CollectNetResult interpretingData(JSONObject response) {
            CollectNetResult result = null;
            if (response != null) {
                result = new CollectNetResult();
                result.setCurrentPage(response.optInt("currentPage"));
                result.setDataCount(response.optInt("dataCount"));
                result.setTotalPage(response.optInt("totalPage"));
                result.setOfflineCount(response.optInt("offlineCount"));
                String listType = response.optString("listType");
                JSONArray dataList = response.optJSONArray("dataList");
                if (dataList != null) {
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject dataListItem = dataList.optJSONObject(i);
                        if (dataListItem != null) {
                            IMulTypeHelper object = null;
                            if (StringUtils.isEquals(listType, "special")) {
                                object = SpecialInfoHelper.FormatJson(dataListItem);
                            } else if (StringUtils.isEquals(listType, "app")) {
                                object = ListAppBean.FormatJson(activity, dataListItem);
                            } else if (StringUtils.isEquals(listType, "forum")) {
                                object = ForumPostListHelper.FormatJson(dataListItem);
                            }
                            result.addCollect(object);
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected void onBindData(int status, CollectNetResult data, String netMsg, int errorRes) {
            ICollectView view = weakReference.get();
            if (view != null) {
                if (status == 1 && data != null) {
                    view.binCollectData(data);
                } else {
                    // A failed list load steps the shared counter back, but not below 1. A failed
                    // page 2 leaves 1, so the next request without a reset asks for page 2 again.
                    currentPage = Math.max(--currentPage, 1);
                    if (errorRes != -1) {
                        view.getCollectListError(view.getContext().getString(errorRes));
                    } else {
                        view.getCollectListError(netMsg);
                    }
                }
            }
        }
    }
}
