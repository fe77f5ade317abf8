/*
 * Loads paged notification lists for three sources (forum, app and system) and parses each page
 * into a NotifyNetResult. postServerNet advances currentPage, which the model shares with its
 * callback, and sends a 30-item page request tagged with the source. The callback rolls the page
 * back when a load fails, so the next call retries the same page. While parsing, the unread counts
 * per source and in total are pushed into PushManager before the message list is read.
 */
package vip.tutuapp.d.app.mvp.model;

import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.AppNotifyHelper;
import vip.tutuapp.d.app.common.bean.ForumNotifyHelper;
import vip.tutuapp.d.app.common.bean.SystemNotifyHelper;
import vip.tutuapp.d.app.mvp.view.INotifyView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.NotifyNetResult;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;
import vip.tutuapp.d.market.notify.PushManager;

/**
 * 通知Model
 */

public class NotifyModel extends AbsBaseModel {
    /**
     * These tags are the values accepted in strings[0] and also the message_source values matched
     * when each message is parsed.
     */
    public static final String NOTIFY_TAG_FORUM = "forum";
    public static final String NOTIFY_TAG_APP = "app";
    public static final String NOTIFY_TAG_SYSTEM = "system";
    /**
     * Last page requested, shared by the request path and the callback. It starts at 0, so the
     * first call asks for page 1.
     */
    private int currentPage = 0;

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener absModelListener, String... strings) {
        if (strings.length >= 1) {
            // The counter is incremented first and then possibly overridden. If strings[1] is "0",
            // loading restarts at page 1; any other value continues. Example: after page 2 has
            // loaded, a call with "1" asks for page 3, while "0" asks for page 1.
            currentPage++;
            String tag = strings[0];
            if (StringUtils.isEquals(strings[1], "0")) {//重置
                currentPage = 1;
            }
            // Clamp that keeps the requested page at 1 or above.
            currentPage = Math.max(1, currentPage);
            // A tag matching none of the three sources sends no request, although currentPage has
            // already been moved.
            if (StringUtils.isEquals(tag, this.NOTIFY_TAG_FORUM)) {
                getForumNotify(compositeDisposable, absModelListener, strings);
            } else if (StringUtils.isEquals(tag, this.NOTIFY_TAG_APP)) {
                getAppNotify(compositeDisposable, absModelListener, strings);
            } else if (StringUtils.isEquals(tag, this.NOTIFY_TAG_SYSTEM)) {
                getSystemNotify(compositeDisposable, absModelListener, strings);
            }
        } else {
            absModelListener.onFail(R.string.app_error);
        }
    }

    /**
     * The three fetchers differ only in the source tag. Each asks for currentPage with a page size
     * of 30 and ignores the extra strings passed in.
     */
    private void getForumNotify(final CompositeDisposable compositeDisposable, final AbsModelListener absModelListener, String... strings) {
        TutuNetApi.getTutuNetApi().getTutuNotify(currentPage, 30, NotifyModel.NOTIFY_TAG_FORUM, compositeDisposable, absModelListener);
    }

    private void getAppNotify(final CompositeDisposable compositeDisposable, final AbsModelListener absModelListener, String... strings) {
        TutuNetApi.getTutuNetApi().getTutuNotify(currentPage, 30, NotifyModel.NOTIFY_TAG_APP, compositeDisposable, absModelListener);
    }

    private void getSystemNotify(final CompositeDisposable compositeDisposable, final AbsModelListener absModelListener, String... strings) {
        TutuNetApi.getTutuNetApi().getTutuNotify(currentPage, 30, NotifyModel.NOTIFY_TAG_SYSTEM, compositeDisposable, absModelListener);
    }


    public AbsModelListener createNotifyCallback(INotifyView iNotifyView) {
        return new OnNotifyModelListener(iNotifyView);
    }

    class OnNotifyModelListener extends AbsModelListener<NotifyNetResult> {
        private WeakReference<INotifyView> weakReference;

        public OnNotifyModelListener(INotifyView iNotifyView) {
            weakReference = new WeakReference<>(iNotifyView);
        }

        @Override
        public NotifyNetResult interpretingData(JSONObject jsonObject) {
            if (jsonObject != null) {
                NotifyNetResult result = new NotifyNetResult();
                // A missing currentPage defaults to 1 and a missing totalPage defaults to 0.
                result.setCurrentPage(jsonObject.optInt("currentPage", 1));
                result.setTotalPage(jsonObject.optInt("totalPage", 0));
                JSONArray jsonArray = jsonObject.optJSONArray("messageList");
                //消息个数
                PushManager.getPushManager().setPushAppMessageSize(jsonObject.optInt("appNum", 0));
                // These counts are written on every parsed reply, whatever page or source was
                // requested, with 0 for any absent field.
                PushManager.getPushManager().setPushForumMessageSize(jsonObject.optInt("forumNum", 0));
                PushManager.getPushManager().setPushSystemMessageSize(jsonObject.optInt("sysNum", 0));
                PushManager.getPushManager().setPushMessageTotalSize(jsonObject.optInt("totalNum", 0));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        AppNotifyHelper helper;
                        // message_source chooses the helper type. Any value other than app or
                        // forum, including an empty or missing one, falls through to the system
                        // helper.
                        String tag = object.optString("message_source");
                        if (StringUtils.isEquals(tag, NOTIFY_TAG_APP)) {//应用消息
                            helper = AppNotifyHelper.newInstance(object);
                        } else if (StringUtils.isEquals(tag, NOTIFY_TAG_FORUM)) {//论坛消息
                            helper = ForumNotifyHelper.newInstance(object);
                        } else {//系统消息
                            helper = SystemNotifyHelper.newInstance(object);
                        }
                        // Entries whose factory returns null are left out of the result.
                        if (helper != null) result.addNotifyHelper(helper);
                    }
                }
                return result;
            }
            return null;
        }

        @Override
        protected void onBindData(int code, NotifyNetResult data, String message, int appError) {
            INotifyView iNotifyView = weakReference.get();
            if (iNotifyView != null) {
                iNotifyView.hideGetNotifyProgress();
                // Only code 1 together with parsed data counts as success.
                if (code == 1 && data != null) {
                    iNotifyView.bindNotify(data);
                } else {
                    // Undoes the increment from postServerNet so the next call asks for the failed
                    // page again, never dropping below page 1. Example: page 3 fails, currentPage
                    // drops to 2, and the next non-reset call asks for page 3 again.
                    currentPage--;
                    currentPage = Math.max(1, currentPage);
                    if (appError != -1) {
                        iNotifyView.showGetNotifyError(iNotifyView.getContext().getString(appError));
                    } else {
                        iNotifyView.showGetNotifyError(message);
                    }
                }
            }
        }
    }
}
