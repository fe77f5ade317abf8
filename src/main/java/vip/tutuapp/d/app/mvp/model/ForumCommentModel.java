/*
 * Drives the reply thread of a forum post: loading its comments page by page, liking a comment,
 * posting a comment and replying to a comment. postServerNet picks the request by the type string
 * in parameters[0], and each private helper reads its own fixed positions from the rest of the
 * array. The three listener factories wrap an IForumReplyView weakly and turn replies into view
 * calls. The comment list listener shares the model's page counter, moving it back when a load
 * fails.
 */
package vip.tutuapp.d.app.mvp.model;

import com.welvelor.android.debug.LogUtils;
import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ForumCommentHelper;
import vip.tutuapp.d.app.mvp.view.IForumReplyView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.ForumReplyNetResult;
import vip.tutuapp.d.app.uibean.SupportCommentNetResult;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class ForumCommentModel extends AbsBaseModel {

    /**
     * Type strings for parameters[0]. Any other value, or an empty array, fails at once with the
     * generic error string.
     */
    public static final String FORUM_COMMENT_TYPE_LIST = "forum_comment_list";
    public static final String FORUM_COMMENT_TYPE_SUPPORT = "forum_comment_support";
    public static final String FORUM_COMMENT_TYPE_SUBMIT = "forum_comment_submit";
    public static final String FORUM_COMMENT_TYPE_REPLY = "forum_comment_reply";

    /**
     * Page of the comment list last requested. It is 0 before the first load.
     */
    private int currentPage;

    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener callback, String... parameters) {
        if (parameters.length >= 1) {
            String modelType = parameters[0];
            if (StringUtils.isEquals(modelType, FORUM_COMMENT_TYPE_LIST)) {
                getForumCommentList(disposable, callback, parameters);
            } else if (StringUtils.isEquals(modelType, FORUM_COMMENT_TYPE_SUPPORT)) {
                supportForumComment(disposable, callback, parameters);
            } else if (StringUtils.isEquals(modelType, FORUM_COMMENT_TYPE_SUBMIT)) {
                submitForumComment(disposable, callback, parameters);
            } else if (StringUtils.isEquals(modelType, FORUM_COMMENT_TYPE_REPLY)) {
                submitForumCommentReply(disposable, callback, parameters);
            } else {
                callback.onFail(R.string.app_error);
            }
        } else {
            callback.onFail(R.string.app_error);
        }
    }

    /**
     * Layout is {type, content, recId}. The network call takes the post id first and the content
     * second, the reverse of the array order.
     */
    private void submitForumComment(CompositeDisposable disposable, AbsModelListener callback, String... parameters) {
        String content = parameters[1];
        String recId = parameters[2];
        TutuNetApi.getTutuNetApi().sendForumPostReply(recId, content, disposable, callback);
    }

    /**
     * Layout is {type, content, toCommentId, toReplyId, recId}. The network call takes the target
     * comment before the content.
     */
    void submitForumCommentReply(CompositeDisposable disposable, AbsModelListener callback, String... parameters) {
        String content = parameters[1];
        String toCommentId = parameters[2];
        String toReplyId = parameters[3];
        String recId = parameters[4];
        TutuNetApi.getTutuNetApi().sendForumPostReplyComment(toCommentId, content, toReplyId, recId, disposable, callback);
    }

    /**
     * Layout is {type, support type, commentId, actionUrl}, all passed through unchanged.
     */
    private void supportForumComment(CompositeDisposable disposable, AbsModelListener callback, String... parameters) {
        String type = parameters[1];
        String commentId = parameters[2];
        String actionUrl = parameters[3];
        TutuNetApi.getTutuNetApi().supportForumComment(type, commentId, actionUrl, disposable, callback);
    }

    /**
     * Layout is {type, isClean, recId}. "0" restarts at page 1 and anything else fetches the next
     * page. Example: after two loads the counter is 2, so "1" requests page 3.
     */
    private void getForumCommentList(CompositeDisposable disposable, AbsModelListener callback, String... parameters) {
        currentPage++;
        String isClean = parameters[1];
        if(StringUtils.isEquals(isClean,"0")){
            currentPage = 1;
        }
        String recId = parameters[2];
        TutuNetApi.getTutuNetApi().getForumReplyList(currentPage, recId, disposable, callback);
    }

    public AbsModelListener createForumCommentSubmitCallback(IForumReplyView view){
        return new OnForumSubmitCommentModelListener(view);
    }

    public AbsModelListener createForumCommentListCallback(IForumReplyView view) {
        return new OnForumCommentModelListener(view);
    }

    public AbsModelListener createSupportCallback(IForumReplyView view) {
        return new OnForumSupportCommentModelListener(view);
    }

    /**
     * Returns a result even when "dataList" is absent, in which case it has no comments. The
     * current page defaults to 1 when the server leaves it out. The page size is fixed at 30 here
     * and is not read from the reply.
     */
    class OnForumCommentModelListener extends AbsModelListener<ForumReplyNetResult> {
        private WeakReference<IForumReplyView> weakReference;

        public OnForumCommentModelListener(IForumReplyView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public ForumReplyNetResult interpretingData(JSONObject genObject) {
            if (genObject != null) {
                ForumReplyNetResult netResult = new ForumReplyNetResult();
                netResult.setCurrentPage(genObject.optInt("currentPage", 1));
                netResult.setPageSize(30);

                JSONArray dataArray = genObject.optJSONArray("dataList");
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject itemObject = dataArray.optJSONObject(i);
                        if (itemObject != null) {
                            ForumCommentHelper commentHelper = new ForumCommentHelper();
                            commentHelper.formatJson(itemObject);
                            netResult.addForumCommentHelper(commentHelper);
                        }
                    }
                }
                return netResult;
            }
            return null;
        }

        /**
         * On failure the shared counter moves back one page, clamped at 1, so a retry asks for the
         * same page. A message resource id, when not -1, is preferred over the server text.
         */
        @Override
        protected void onBindData(int dataCode, ForumReplyNetResult dataBean, String dataMsg, int dataMsgId) {
            IForumReplyView view = weakReference.get();
            if (view != null) {
                if (dataCode == 1 && dataBean != null) {
                    view.bindForumReply(dataBean);
                } else {
                    currentPage--;
                    currentPage = Math.max(1,currentPage);
                    if(dataMsgId!=-1){
                        view.getReplyError(view.getContext().getString(dataMsgId));
                    }else {
                        view.getReplyError(dataMsg);
                    }
                }
            }
        }
    }

    class OnForumSupportCommentModelListener extends AbsModelListener<SupportCommentNetResult> {
        private WeakReference<IForumReplyView> weakReference;

        public OnForumSupportCommentModelListener(IForumReplyView view) {
            weakReference = new WeakReference<>(view);
        }

        /**
         * The whole reply object is handed to the result bean to read its own fields.
         */
        @Override
        public SupportCommentNetResult interpretingData(JSONObject genObject) {
            if (genObject != null) {
                SupportCommentNetResult result = new SupportCommentNetResult();
                result.formatJson(genObject);
                return result;
            }
            return null;
        }

        /**
         * The progress indicator is hidden first, whether the like succeeded or failed.
         */
        @Override
        protected void onBindData(int dataCode, SupportCommentNetResult dataBean, String dataMsg, int dataMsgId) {
            IForumReplyView view = weakReference.get();
            if (view != null) {
                view.hideSupportReplyProgress();
                if (dataCode == 1 && dataBean != null) {
                    view.supportReplySuccess(dataBean);
                } else {
                    if(dataMsgId!=-1){
                        view.supportReplyError(view.getContext().getString(dataMsgId));
                    }else {
                        view.supportReplyError(dataMsg);
                    }
                }
            }
        }
    }

    class OnForumSubmitCommentModelListener extends AbsModelListener<Boolean>{
        private WeakReference<IForumReplyView> weakReference;

        public OnForumSubmitCommentModelListener(IForumReplyView view){
            weakReference = new WeakReference<>(view);
        }

        /**
         * Returns true for every reply that reaches it, so the result code alone decides success
         * in onBindData.
         */
        @Override
        public Boolean interpretingData(JSONObject genObject) {
            LogUtils.e(genObject.toString());
            return new Boolean(true);
        }

        /**
         * Hides the same progress indicator as the like listener. Success needs code 1 and a true
         * flag, and anything else reports the resource message or the server text.
         */
        @Override
        protected void onBindData(int dataCode, Boolean dataBean, String dataMsg, int dataMsgId) {
            IForumReplyView view = weakReference.get();
            if(view!=null){
                view.hideSupportReplyProgress();
                if(dataCode == 1 && dataBean!=null && dataBean){
                    view.submitReplySuccess();
                }else {
                    if(dataMsgId!=-1){
                        view.submitReplyError(view.getContext().getString(dataMsgId));
                    }else {
                        view.submitReplyError(dataMsg);
                    }
                }
            }
        }
    }
}
