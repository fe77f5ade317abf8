/*
 * Sends app-comment requests, chosen by the tag in params[0]: listing, writing, replying,
 * supporting, modifying and deleting. The remaining params are forwarded to TutuNetApi by
 * position. Each handler checks the params length and fails the listener with the app_error string
 * when too few are given. List requests share the currentPage counter, so successive list calls
 * walk through pages of 30. Listeners for the list, submit and support replies parse the JSON,
 * hold the view weakly and pass either the parsed result or an error message to it.
 */
package vip.tutuapp.d.app.mvp.model;

import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.AppCommentHelper;
import vip.tutuapp.d.app.common.bean.ScoreTableBean;
import vip.tutuapp.d.app.mvp.view.ICommentView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.CommentNetResult;
import vip.tutuapp.d.app.uibean.SupportCommentNetResult;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class AppCommentModel extends AbsBaseModel<CommentNetResult> {

    /**
     * These six tags are the accepted params[0] values; any other tag fails with app_error.
     */
    public static final String COMMENT_MODEL_TYPE_LIST = "app_comment_list";
    public static final String COMMENT_MODEL_TYPE_SUBMIT = "app_comment_write";
    public static final String COMMENT_MODEL_TYPE_REPLY = "app_comment_reply";
    public static final String COMMENT_MODEL_TYPE_SUPPORT = "app_comment_support";
    public static final String COMMENT_MODEL_TYPE_MODIFY = "app_comment_modify";
    public static final String COMMENT_MODEL_TYPE_DELETE = "app_comment_delete";
    /**
     * Page of the last list request; it starts at 0 and is advanced before each list request is
     * sent, whatever that request's result.
     */
    private int currentPage = 0;

    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener listener, String... params) {
        if (params.length >= 1) {
            String tag = params[0];
            if (StringUtils.isEquals(tag, COMMENT_MODEL_TYPE_LIST)) {
                getAppCommentList(disposable, listener, params);
            } else if (StringUtils.isEquals(tag, COMMENT_MODEL_TYPE_SUBMIT)) {
                submitAppComment(disposable, listener, params);
            } else if (StringUtils.isEquals(tag, COMMENT_MODEL_TYPE_REPLY)) {
                replyAppComment(disposable, listener, params);
            } else if (StringUtils.isEquals(tag, COMMENT_MODEL_TYPE_SUPPORT)) {
                // Support takes the comment ID, app ID and user ID from params[1] to params[3].
                supportAppComment(params[1], params[2], params[3], disposable, listener);
            } else if (StringUtils.isEquals(tag, COMMENT_MODEL_TYPE_MODIFY)) {
                modifyAppComment(disposable, listener, params);
            } else if (StringUtils.isEquals(tag, COMMENT_MODEL_TYPE_DELETE)) {
                deleteMyAppComment(disposable, listener, params);
            } else {
                listener.onFail(R.string.app_error);
            }
        } else {
            listener.onFail(R.string.app_error);
        }
    }

    void supportAppComment(String commentId, String appId, String userId, CompositeDisposable disposable, AbsModelListener listener) {
        TutuNetApi.getTutuNetApi().supportAppComment(commentId, appId, userId, disposable, listener);
    }

    /**
     * Creates the listener for list requests; its result carries page info, counts, the user's own
     * comment, the score table and the comment list.
     */
    public AbsModelListener createAppCommentListModelListener(ICommentView view) {
        return new OnGetAppCommentModelListener(view);
    }

    public AbsModelListener createSubmitAppCommentModelListener(ICommentView view) {
        return new OnSubmitAppCommentModelListener(view);
    }

    public AbsModelListener createSupportCommentModelListener(ICommentView view) {
        return new OnSupportCommentModelListener(view);
    }

    private void getAppCommentList(CompositeDisposable disposable, AbsModelListener listener, String... params) {
        // Layout: params[1] is the page flag, params[2] the app ID, params[3] the sort type.
        if (params.length < 4) {
            listener.onFail(R.string.app_error);
        } else {

            // Advances one page per call; example: calls with flags 0, 1, 1, then 0 request pages
            // 1, 2, 3, then 1.
            currentPage++;
            // "0" requests the first page again
            if (StringUtils.isEquals(params[1], "0")) {
                currentPage = 1;
            }

            // Ensures the page sent is at least 1.
            currentPage = Math.max(1, currentPage);

            String appId = params[2];
            String sortType = params[3];
            // Page size is fixed at 30 regardless of params.
            int size = 30;

            TutuNetApi.getTutuNetApi().getAppCommentList(appId, sortType,
                    currentPage, size, disposable, listener);
        }
    }


    private void submitAppComment(CompositeDisposable disposable, AbsModelListener listener, String... params) {
        // params[1] to params[6] go to submitComments in order; the seventh argument is null here,
        // while modifyAppComment passes params[7] in that position.
        if (params.length < 7) {
            listener.onFail(R.string.app_error);
        } else {

            TutuNetApi.getTutuNetApi().
                    submitComments(params[1], params[2],
                            params[3], params[4],
                            params[5], params[6],
                            null, disposable, listener);
        }
    }

    private void modifyAppComment(CompositeDisposable disposable, AbsModelListener listener, String... params) {

        // Same call as submitAppComment, but with an eighth param forwarded as the last comment
        // argument.
        if (params.length < 8) {
            listener.onFail(R.string.app_error);
        } else {

            TutuNetApi.getTutuNetApi().
                    submitComments(params[1], params[2],
                            params[3], params[4],
                            params[5], params[6],
                            params[7], disposable, listener);
        }
    }

    private void replyAppComment(CompositeDisposable disposable, AbsModelListener listener, String... params) {
        // Needs params[1] to params[8], forwarded to replyAppComment in order.
        if (params.length < 9) {
            listener.onFail(R.string.app_error);
        } else {

            TutuNetApi.getTutuNetApi().replyAppComment(params[1], params[2],
                    params[3], params[4],
                    params[5], params[6],
                    params[7], params[8],
                    disposable, listener);
        }

    }


    private void deleteMyAppComment(CompositeDisposable disposable, AbsModelListener listener, String... strings) {
        // Layout: comment ID, app ID and user ID in strings[1] to strings[3].
        if (strings.length < 4) {
            listener.onFail(R.string.app_error);
        } else {
            String id = strings[1];
            String appId = strings[2];
            String userId = strings[3];
            TutuNetApi.getTutuNetApi().deleteMyAppComment(id, appId, userId, disposable, listener);
        }
    }


    class OnGetAppCommentModelListener extends AbsModelListener<CommentNetResult> {

        private WeakReference<ICommentView> view;

        public OnGetAppCommentModelListener(ICommentView weakReference) {
            this.view = new WeakReference<>(weakReference);
        }

        @Override
        public CommentNetResult interpretingData(JSONObject jsonObject) {
            // Returns null for a null body, which onBindData reports as an error.
            CommentNetResult result = null;

            if (jsonObject != null) {

                result = new CommentNetResult();

                result.setCurrentPage(jsonObject.optInt("currentPage"));
                result.setTotalPage(jsonObject.optInt("totalPage"));

                // dataCount arrives as a string; an empty or non-numeric value makes parseInt
                // throw, and the count falls back to 0.
                String dataCountStr = jsonObject.optString("dataCount");

                try {
                    result.setDataCount(Integer.parseInt(dataCountStr));
                } catch (Exception e) {
                    result.setDataCount(0);
                }

                if (jsonObject.has("currUserComment")) {

                    JSONObject commentObject = jsonObject.optJSONObject("currUserComment");
                    // The user's own comment is kept only when it has a non-blank id, so an empty
                    // object leaves the field unset.
                    if (commentObject != null && !StringUtils.isBlank(commentObject.optString("id"))) {
                        AppCommentHelper helper = new AppCommentHelper();
                        helper.formatJson(commentObject);
                        result.setMyComment(helper);
                    }

                }

                // The score table is built only when the response has a scoreTab key.
                if (jsonObject.has("scoreTab")) {

                    JSONObject scoreObject = jsonObject.optJSONObject("scoreTab");
                    ScoreTableBean  bean = new ScoreTableBean();
                    bean.formatJson(scoreObject);
                    result.setScoreTableBean(bean);
                }

                // Comments are added in array order; a missing dataList adds none.
                JSONArray array = jsonObject.optJSONArray("dataList");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        if (array != null) {

                            AppCommentHelper commentHelper = new AppCommentHelper();
                            commentHelper.formatJson(object);
                            result.addAppComment(commentHelper);
                        }
                    }

                }


            }

            return result;
        }

        @Override
        protected void onBindData(int status, CommentNetResult commentNetResult, String msg, int errorId) {
            ICommentView iCommentView = view.get();
            if (iCommentView != null) {
                if (status == 1 && commentNetResult != null) {
                    iCommentView.bindComment(commentNetResult);
                } else {
                    // errorId -1 means there is no string resource, so the server msg is shown.
                    if (errorId != -1) {
                        iCommentView.getCommentError(iCommentView.getContext().getString(errorId));
                    } else {
                        iCommentView.getCommentError(msg);
                    }
                }

            }
        }
    }


    class OnSubmitAppCommentModelListener extends AbsModelListener<String> {

        private WeakReference<ICommentView> view;

        public OnSubmitAppCommentModelListener(ICommentView weakReference) {
            this.view = new WeakReference<>(weakReference);
        }

        @Override
        public String interpretingData(JSONObject jsonObject) {
          // Returns the reply's code field as a string, empty when absent; this is the value
          // submitCommentSuccess receives.
          return   jsonObject.optString("code");
        }

        @Override
        protected void onBindData(int status, String s, String msg, int errorId) {
            ICommentView ICommentView = view.get();
            if (ICommentView != null) {
                // Success depends only on status; the parsed code string is passed on whatever its
                // value.
                if (status == 1) {
                    ICommentView.submitCommentSuccess(s);
                } else {
                    if (errorId != -1) {
                        ICommentView.submitCommentError(ICommentView.getContext().getString(errorId));
                    } else {
                        ICommentView.submitCommentError(msg);
                    }

                }

            }
        }
    }

    class OnSupportCommentModelListener extends AbsModelListener<SupportCommentNetResult> {

        private WeakReference<ICommentView> view;

        public OnSupportCommentModelListener(ICommentView weakReference) {
            this.view = new WeakReference<>(weakReference);
        }

        @Override
        public SupportCommentNetResult interpretingData(JSONObject jsonObject) {
            SupportCommentNetResult commentNetResult = null;

            if (jsonObject != null) {
                commentNetResult = new SupportCommentNetResult();
                // A null body yields null, which makes onBindData report failure even with status
                // 1.
                commentNetResult.formatJson(jsonObject);
            }
            return commentNetResult;
        }

        @Override
        protected void onBindData(int status, SupportCommentNetResult commentNetResult, String msg, int errorId) {
            ICommentView iCommentView = view.get();
            if (iCommentView != null) {
                // Progress is hidden before either outcome, so the view leaves its loading state
                // on both success and failure.
                iCommentView.hideSupportCommentProgress();
                if (status == 1 && commentNetResult != null) {
                    iCommentView.supportCommentSuccess(commentNetResult);
                } else {
                    if (errorId != -1) {
                        iCommentView.supportCommentError(iCommentView.getContext().getString(errorId));
                    } else {
                        iCommentView.supportCommentError(msg);
                    }
                }

            }
        }

    }
}
