/*
 * Sends the requests of a forum thread screen, namely loading a post's detail, publishing a thread
 * and supporting a post, and routes each reply to an IForumThreadView. postServerNet reads the
 * action from params[0] and passes the remaining positional values to the matching TutuNetApi
 * call. Each action has its own listener from a factory method; the caller must pass the listener
 * that matches the action, because each listener parses a different result type and calls
 * different view methods. The listeners hold the view weakly and do nothing once it is gone; only
 * the detail listener touches the shared currentPage.
 */
package vip.tutuapp.d.app.mvp.model;

import com.welvelor.android.debug.LogUtils;
import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ForumThreadBean;
import vip.tutuapp.d.app.mvp.view.IForumThreadView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.ForumThreadNetResult;
import vip.tutuapp.d.app.uibean.SupportCommentNetResult;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class ForumThreadModel extends AbsBaseModel {
    public static final String TYPE_FORUM_INFO = "forum_detail";
    public static final String TYPE_FORUM_POST= "forum_post";
    public static final String TYPE_FORUM_SUPPORT= "forum_support";
    /**
     * Moved only by the detail action and its listener, never by the post or support actions.
     */
    public int currentPage;
    @Override
    public void postServerNet(CompositeDisposable compositeDisposable,
                              AbsModelListener callback, String... params) {
        // params[0] names the action (one of the TYPE_* constants), and the meaning of the later
        // positions depends on it; an unknown action or a short array reports app_error to the
        // listener.
        if (params.length >= 2) {
            String type = params[0];
            if (StringUtils.isEquals(type,TYPE_FORUM_INFO)) {
                // For the detail action params[1] is the reset flag: "0" sets the counter to 1,
                // and any other value advances it, e.g. from 1 to 2.
                currentPage ++;
                if (StringUtils.isEquals(params[1],"0")) {
                    currentPage = 1;
                }
                // The detail request is built from params[2] and params[3] alone, and the counter
                // is not among its arguments.
                TutuNetApi.getTutuNetApi().getForumPostDetail(params[2],params[3],compositeDisposable,callback);
            } else if (StringUtils.isEquals(type,TYPE_FORUM_POST)) {
                postThread(compositeDisposable, callback, params);
            } else if(StringUtils.isEquals(type,TYPE_FORUM_SUPPORT)){
                supportThread(compositeDisposable,callback,params);
            } else {
                callback.onFail(R.string.app_error);
            }
        } else {
            callback.onFail(R.string.app_error);
        }

    }

    /**
     * The support action expects five values in this order: action, user id, tid, fid and the save
     * flag.
     */
    private void supportThread(CompositeDisposable compositeDisposable, AbsModelListener callback, String... params) {
        String userId = params[1];
        String tid = params[2];
        String fid = params[3];
        String save = params[4];
        TutuNetApi.getTutuNetApi().sendSupportForumPost(userId,tid,fid,save,compositeDisposable,callback);
    }

    /**
     * The post action forwards params[1] to params[5] in order, so callers must pass six values
     * including the action.
     */
    private void postThread(CompositeDisposable compositeDisposable, AbsModelListener callback, String... params) {
        TutuNetApi.getTutuNetApi().sendPostThread(params[1], params[2], params[3], params[4], params[5], compositeDisposable, callback);
    }

    /**
     * Pair this listener with TYPE_FORUM_SUPPORT requests.
     */
    public AbsModelListener createForumSupportCallback(IForumThreadView iForumThreadView) {
        return new OnSupportThreadModelListener(iForumThreadView);
    }

    /**
     * Pair this listener with TYPE_FORUM_POST requests.
     */
    public AbsModelListener createForumPostCallback(IForumThreadView iForumThreadView) {
        return new OnForumPostModelListener(iForumThreadView);
    }

    /**
     * Pair this listener with TYPE_FORUM_INFO requests; it is the one that rolls back currentPage
     * on failure.
     */
    public AbsModelListener createForumThreadCallback(IForumThreadView iForumThreadView) {
        return new OnForumThreadModelListener(iForumThreadView);
    }

    /**
     * Turns a support reply into a SupportCommentNetResult and reports success or failure to the
     * view.
     */
    class OnSupportThreadModelListener extends AbsModelListener<SupportCommentNetResult> {
        private WeakReference<IForumThreadView> weakReference;

        public OnSupportThreadModelListener(IForumThreadView iForumThreadView) {
            weakReference = new WeakReference<>(iForumThreadView);
        }

        @Override
        public SupportCommentNetResult interpretingData(JSONObject object) {
            LogUtils.e(object.toString());
            SupportCommentNetResult result = null;
            if (object != null) {
                result = new SupportCommentNetResult();
                // The whole reply object is handed to the result's own formatJson, so this
                // listener doesn't depend on particular keys.
                result.formatJson(object);
            }
            return result;
        }

        @Override
        protected void onBindData(int code, SupportCommentNetResult baseResult, String msg,int errorStr) {
            IForumThreadView forumThreadView = weakReference.get();
            if (forumThreadView != null) {
                forumThreadView.hideSupportThreadProgress();
                // Success needs code 1 and a non-null result; otherwise the error text is either
                // the resource named by errorStr or, when errorStr is -1, the server message.
                if (code == 1 && baseResult != null) {
                    forumThreadView.supportThreadSuccess(baseResult);
                } else {
                    if (errorStr != -1) {
                        forumThreadView.supportThreadError(forumThreadView.getContext().getString(errorStr));
                    } else {
                        forumThreadView.supportThreadError(msg);
                    }
                }
            }
        }
    }

    /**
     * Reports whether publishing a thread worked; the Boolean payload carries no information.
     */
    class OnForumPostModelListener extends AbsModelListener<Boolean> {
        private WeakReference<IForumThreadView> weakReference;

        public OnForumPostModelListener(IForumThreadView iForumThreadView) {
            weakReference = new WeakReference<>(iForumThreadView);
        }

        @Override
        public Boolean interpretingData(JSONObject object) {
            //not have return data
            return new Boolean(true);
        }

        @Override
        protected void onBindData(int code, Boolean baseResult, String msg, int errorStr) {
            IForumThreadView forumThreadView = weakReference.get();
            if (forumThreadView != null) {
                forumThreadView.hidePostThreadProgress();
                // Only the response code decides the outcome, because interpretingData always
                // yields a non-null true.
                if (code == 1) {
                    forumThreadView.bindPostThread();
                } else {
                    if (errorStr != -1) {
                        forumThreadView.showPostThreadError(forumThreadView.getContext().getString(errorStr));
                    } else {
                        forumThreadView.showPostThreadError(msg);
                    }
                }
            }
        }
    }

    /**
     * Builds one ForumThreadBean from a detail reply that may carry related-app info and the post
     * itself.
     */
    class OnForumThreadModelListener extends AbsModelListener<ForumThreadNetResult> {
        private WeakReference<IForumThreadView> weakReference;

        public OnForumThreadModelListener(IForumThreadView iForumThreadView) {
            weakReference = new WeakReference<>(iForumThreadView);
        }

        @Override
        public ForumThreadNetResult interpretingData(JSONObject object) {
            ForumThreadNetResult result = null;
            if (object != null) {
                result = new ForumThreadNetResult();
                ForumThreadBean threadBean = new ForumThreadBean();

                // App info is written into the bean first, so when postInfo is present too, both
                // end up in the same bean.
                JSONObject appInfo = object.optJSONObject("relateAppInfo");
                if (appInfo != null)
                threadBean.formatAppInfo(appInfo);
                JSONObject postInfo = object.optJSONObject("postInfo");
                // The bean is attached only when postInfo exists, so a reply with only
                // relateAppInfo yields a non-null result without a thread bean, and the view's
                // bind still runs.
                if (postInfo != null) {
                    threadBean.formatJson(postInfo);
                    result.setForumThreadBean(threadBean);
                }
            }
            return result;
        }

        @Override
        protected void onBindData(int code, ForumThreadNetResult baseResult, String msg, int errorStr) {
            IForumThreadView forumThreadView = weakReference.get();
            if (forumThreadView != null) {
                forumThreadView.hideGetForumThreadProgress();
                if (code == 1 && baseResult != null) {
                    forumThreadView.bindForumThread(baseResult);
                } else {
                    // Lowers the counter raised in postServerNet, clamped at 1, so a retry without
                    // reset asks for the same position again.
                    currentPage = Math.max(--currentPage, 1);
                    if (errorStr != -1) {
                        forumThreadView.showGetForumThreadError(forumThreadView.getContext().getString(errorStr));
                    } else {
                        forumThreadView.showGetForumThreadError(msg);

                    }
                }
            }
        }
    }


}
