/*
 * Handles comments on a special topic: paged listing, writing, replying, liking and deleting.
 * postServerNet dispatches on the first argument; most helpers check how many positional arguments
 * they need before calling the matching TutuNetApi request. Each operation has its own listener
 * type, created by a factory method and holding an ICommentView through a weak reference; the
 * listener parses the reply JSON and reports success or an error message to that view. The list
 * operation shares currentPage between getSpecialCommentList, which advances or resets it, and
 * OnSpecialModelListListener, which steps it back after a failed page.
 */
package vip.tutuapp.d.app.mvp.model;

import android.util.Log;

import com.welvelor.android.debug.LogUtils;
import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.CommentHelper;
import vip.tutuapp.d.app.mvp.view.ICommentView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.CommentNetResult;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.app.uibean.SupportCommentNetResult;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class SpecialCommentModel extends AbsBaseModel<FragmentListNetBean> {

    public static final String COMMENT_MODEL_TYPE_LIST = "special_comment_list";
    public static final String COMMENT_MODEL_TYPE_SUBMIT = "special_comment_write";
    public static final String COMMENT_MODEL_TYPE_REPLY = "special_comment_reply";
    public static final String COMMENT_MODEL_TYPE_SUPPORT = "special_comment_support";
    public static final String COMMENT_MODEL_TYPE_DELETE = "special_comment_delete";
    /**
     * Page number of the last list request; 0 until the first load.
     */
    private int currentPage;

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener absModelListener, String... strings) {
        // With no arguments, or a type matching none of the five constants, the listener fails
        // with app_error at once.
        if (strings.length >= 1) {
            String commentModelType = strings[0];
            if (StringUtils.isEquals(commentModelType, COMMENT_MODEL_TYPE_LIST)) {
                getSpecialCommentList(compositeDisposable, absModelListener, strings);
            } else if (StringUtils.isEquals(commentModelType, COMMENT_MODEL_TYPE_SUBMIT)) {
                submitSpecialComment(compositeDisposable, absModelListener, strings);
            } else if (StringUtils.isEquals(commentModelType, COMMENT_MODEL_TYPE_REPLY)) {
                replySpecialComment(compositeDisposable, absModelListener, strings);
            } else if (StringUtils.isEquals(commentModelType, COMMENT_MODEL_TYPE_SUPPORT)) {
                // Like layout is type, comment id, user id, sign; these indices are read here
                // rather than in a helper.
                String commentId = strings[1];
                String userId = strings[2];
                String sign = strings[3];
                supportSpecialComment(commentId, userId, sign, compositeDisposable, absModelListener);
            } else if (StringUtils.isEquals(commentModelType, COMMENT_MODEL_TYPE_DELETE)) {
                deleteSpecialComment(compositeDisposable, absModelListener, strings);
            }else{
                absModelListener.onFail(R.string.app_error);
            }
        } else {
            absModelListener.onFail(R.string.app_error);
        }
    }

    private void deleteSpecialComment(CompositeDisposable compositeDisposable, AbsModelListener absModelListener, String... strings) {
        // Delete needs two entries: type and review id.
        if(strings.length < 2){
            absModelListener.onFail(R.string.app_error);
        }else{
            String reviewId = strings[1];
            TutuNetApi.getTutuNetApi().deleteSpecialComment(reviewId, compositeDisposable, absModelListener);
        }
    }

    private void getSpecialCommentList(CompositeDisposable compositeDisposable, AbsModelListener absModelListener, String... strings) {
        // List layout is type, refresh flag, special id; fewer than three entries fails without
        // touching the page counter.
        if (strings.length < 3) {
            absModelListener.onFail(R.string.app_error);
        } else {
            // The counter advances first, and a refresh flag of 0 then resets it; the floor of 1
            // covers a counter that was rolled back below 1. Example: counter 2 with flag 1 asks
            // for page 3 of 30 comments, and with flag 0 asks for page 1.
            currentPage++;
            String refresh = strings[1];
            if (StringUtils.isEquals(refresh, "0")) {
                currentPage = 1;
            }
            currentPage = Math.max(1, currentPage);
            String specialId = strings[2];
            TutuNetApi.getTutuNetApi().getSpecialComment(currentPage, 30, specialId, compositeDisposable, absModelListener);
        }
    }

    public void submitSpecialComment(CompositeDisposable compositeDisposable, AbsModelListener absModelListener, String... strings) {
        // Submit layout is type, topic id, comment level, content.
        if (strings.length < 4) {
            absModelListener.onFail(R.string.app_error);
        } else {
            String id = strings[1];
            String commentLevel = strings[2];
            String content = strings[3];
            TutuNetApi.getTutuNetApi().submitSpecialComment(id, commentLevel, content, compositeDisposable, absModelListener);
        }
    }

    public void replySpecialComment(CompositeDisposable compositeDisposable, AbsModelListener absModelListener, String... strings) {
        // Reply needs seven entries: the type, then the six values below in the order the network
        // call takes them.
        if (strings.length < 7) {
            absModelListener.onFail(R.string.app_error);
        } else {
            // id, uid, replyId, touid, commentLevel, content
            String id = strings[1];
            String uid = strings[2];
            String replyId = strings[3];
            String toId = strings[4];
            String commentLevel = strings[5];
            String content = strings[6];
            TutuNetApi.getTutuNetApi().replySpecialComment(id, uid, replyId, toId, commentLevel, content, compositeDisposable, absModelListener);
        }
    }

    void supportSpecialComment(String commentId, String userId, String sign, CompositeDisposable compositeDisposable, AbsModelListener absModelListener) {
        TutuNetApi.getTutuNetApi().supportSpecialComment(commentId, userId, sign, compositeDisposable, absModelListener);
    }

    /**
     * Each factory pairs with one request type; the listener passed to postServerNet should match
     * that type, since each listener parses a different reply shape and calls different view
     * methods.
     */
    public OnSpecialModelListListener createSpecialModelListCallback(ICommentView commentView) {
        return new OnSpecialModelListListener(commentView);
    }

    public OnSpecialModelSubmitListener createSpecialModelSubmitCallback(ICommentView commentView) {
        return new OnSpecialModelSubmitListener(commentView);
    }

    public OnSpecialModelReplyListener createSpecialModelReplyCallback(ICommentView commentView) {
        return new OnSpecialModelReplyListener(commentView);
    }

    public AbsModelListener createSupportSpecialCommentCallback(ICommentView commentView) {
        return new OnSupportCommentModelListener(commentView);
    }
    
    public AbsModelListener createDeleteSpecialCommentCallback(ICommentView commentView) {
        return new OnDeleteSpecialCommentModelListener(commentView);
    }

    public class OnSpecialModelListListener extends AbsModelListener<CommentNetResult> {

        private WeakReference<ICommentView> weakReference;

        public OnSpecialModelListListener(ICommentView commentView) {
            weakReference = new WeakReference<>(commentView);
        }

        @Override
        public CommentNetResult interpretingData(JSONObject jsonObject) {
            CommentNetResult result = null;
            if (jsonObject != null) {
                result = new CommentNetResult();

                // optInt gives 0 for missing or non-numeric page fields, and dataCount, read as
                // text, becomes 0 when it does not parse as an integer.
                int currentPage = jsonObject.optInt("currentPage");
                int totalPage = jsonObject.optInt("totalPage");
                String dataCount = jsonObject.optString("dataCount");
                result.setCurrentPage(currentPage);
                result.setTotalPage(totalPage);
                try {
                    result.setDataCount(Integer.parseInt(dataCount));
                } catch (Exception e) {
                    result.setDataCount(0);
                }

                // Each dataList element is turned into a CommentHelper and added in reply order; a
                // missing array leaves the result empty but still non-null.
                JSONArray jsonArray = jsonObject.optJSONArray("dataList");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        if (jsonArray != null) {
                            CommentHelper commentHelper = new CommentHelper();
                            commentHelper.formatJson(jsonObject1);
                            result.addAppComment(commentHelper);
                        }
                    }
                }

            }
            return result;
        }

        @Override
        protected void onBindData(int code, CommentNetResult commentNetResult, String message, int msgId) {
            ICommentView commentView = weakReference.get();
            if (commentView != null) {
                // Success needs code 1 and a parsed result; a null reply therefore lands in the
                // error path.
                if (code == 1 && commentNetResult != null) {
                    //请求数据成功
                    commentView.bindComment(commentNetResult);
                } else {
                    //加载错误
                    currentPage--;
                    currentPage = Math.max(currentPage, 1);
                    if (msgId != -1) {
                        // A msgId other than -1 is resolved to its resource string, otherwise the
                        // raw message is shown; the other listeners below follow the same rule.
                        commentView.getCommentError(commentView.getContext().getString(msgId));
                    } else {
                        //本地错误信息
                        commentView.getCommentError(message);
                    }
                }
            }
        }

    }

    public class OnSpecialModelSubmitListener extends AbsModelListener<String> {

        private WeakReference<ICommentView> weakReference;

        public OnSpecialModelSubmitListener(ICommentView commentView) {
            weakReference = new WeakReference<>(commentView);
        }

        @Override
        public String interpretingData(JSONObject jsonObject) {
            // The reply's code field is passed on as text; success is decided by the code argument
            // of onBindData, not by this value.
            return jsonObject.optString("code");
        }

        @Override
        protected void onBindData(int code, String dataCode, String message, int msgId) {
            Log.e("TAG", "onBindData: ");
            ICommentView commentView = weakReference.get();
            if (commentView != null) {
                // Success depends only on the code being 1; dataCode goes to the view as received.
                if (code == 1) {
                    //请求数据成功
                    commentView.submitCommentSuccess(dataCode);
                } else {
                    //加载错误
                    if (msgId != -1) {
                        commentView.submitCommentError(commentView.getContext().getString(msgId));
                    } else {
                        //本地错误信息
                        commentView.submitCommentError(message);
                    }
                }
            }
        }

    }

    public class OnSpecialModelReplyListener extends AbsModelListener<String> {

        private WeakReference<ICommentView> weakReference;

        public OnSpecialModelReplyListener(ICommentView commentView) {
            weakReference = new WeakReference<>(commentView);
        }

        @Override
        public String interpretingData(JSONObject jsonObject) {
            return jsonObject.optString("code");
        }

        @Override
        protected void onBindData(int code, String dataCode, String message, int msgId) {
            ICommentView commentView = weakReference.get();
            if (commentView != null) {
                // Replies report through the same submitCommentSuccess and submitCommentError
                // methods as new comments, so the callback alone does not tell the view which of
                // the two finished.
                if (code == 1) {
                    //请求数据成功
                    commentView.submitCommentSuccess(dataCode);
                } else {
                    //加载错误
                    if (msgId != -1) {
                        commentView.submitCommentError(commentView.getContext().getString(msgId));
                    } else {
                        //本地错误信息
                        commentView.submitCommentError(message);
                    }
                }
            }
        }

    }

    class OnSupportCommentModelListener extends AbsModelListener<SupportCommentNetResult> {

        private WeakReference<ICommentView> weakReference;

        public OnSupportCommentModelListener(ICommentView commentView) {
            weakReference = new WeakReference<>(commentView);
        }

        @Override
        public SupportCommentNetResult interpretingData(JSONObject jsonObject) {
            LogUtils.e(jsonObject.toString());
            if (jsonObject != null) {
                // The whole reply object is handed to formatJson to fill the like result.
                SupportCommentNetResult result = new SupportCommentNetResult();
                result.formatJson(jsonObject);
                return result;
            }
            return null;
        }

        @Override
        protected void onBindData(int code, SupportCommentNetResult supportCommentNetResult, String s, int msgId) {
            ICommentView commentView = weakReference.get();
            if (commentView != null) {
                // The like progress is hidden before the outcome is reported, on success and
                // failure alike.
                commentView.hideSupportCommentProgress();
                if (code == 1 && supportCommentNetResult != null) {
                    //点赞评论成功
                    commentView.supportCommentSuccess(supportCommentNetResult);
                } else {
                    //加载错误
                    if (msgId != -1) {
                        commentView.supportCommentError(commentView.getContext().getString(msgId));
                    } else {
                        //本地错误信息
                        commentView.supportCommentError(s);
                    }
                }
            }
        }

    }

    class OnDeleteSpecialCommentModelListener extends AbsModelListener<Boolean> {

        private WeakReference<ICommentView> weakReference;

        public OnDeleteSpecialCommentModelListener(ICommentView commentView) {
            weakReference = new WeakReference<>(commentView);
        }

        @Override
        public Boolean interpretingData(JSONObject jsonObject) {
            // The reply body is ignored and a constant true is returned, so success rests on the
            // code alone.
            return true;
        }

        @Override
        protected void onBindData(int code, Boolean aBoolean, String s, int msgId) {
            ICommentView commentView = weakReference.get();
            if (commentView != null) {
                // Deleting calls the same hideSupportCommentProgress method as the like listener
                // before reporting its outcome.
                commentView.hideSupportCommentProgress();
                if (code == 1) {
                    //删除评论成功
                    commentView.deleteCommentSuccess();
                } else {
                    //加载错误
                    if (msgId != -1) {
                        commentView.deleteCommentError(commentView.getContext().getString(msgId));
                    } else {
                        //本地错误信息
                        commentView.deleteCommentError(s);
                    }
                }
            }
        }

    }

}
