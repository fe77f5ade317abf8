/*
 * Sends the five kinds of feedback request (list, detail, suggestion, app report and crash upload)
 * and turns their replies into view calls. postServerNet picks the request by the type string in
 * parameters[0] and passes the following entries as positional arguments. The three listener
 * factories wrap an IFeedbackView weakly, so replies for a closed screen are dropped. The list and
 * detail listeners are inner classes that share the model's page counter: the list request moves
 * it forward, and a failure in either listener moves it back.
 */
package vip.tutuapp.d.app.mvp.model;

import com.welvelor.android.debug.LogUtils;
import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.FeedbackListHelper;
import vip.tutuapp.d.app.common.bean.FeedbackMyHelper;
import vip.tutuapp.d.app.common.bean.FeedbackTutuHelper;
import vip.tutuapp.d.app.common.bean.NotifyMsgRelateBean;
import vip.tutuapp.d.app.mvp.view.IFeedbackView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.FeedbackNetResult;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class FeedbackModel extends AbsBaseModel {

    /**
     * Type strings that callers put in parameters[0]; postServerNet compares them for equality.
     */
    public static final String FEEDBACK_TYPE_APP = "feedback_app";
    public static final String FEEDBACK_TYPE_CRASH = "feedback_crash";
    public static final String FEEDBACK_TYPE_DETAIL = "feedback_detail";
    public static final String FEEDBACK_TYPE_LIST = "feedback_list";
    public static final String FEEDBACK_TYPE_SUGGESTION = "feedback_suggestion";

    /**
     * Page of the feedback list last requested. It is 0 before the first load.
     */
    private int currentPage;

    /**
     * Each type needs a fixed number of entries: list 2, crash 2, suggestion 4, detail 4, app 7,
     * type included. A type that matches none of the constants sends no request and calls back
     * nothing. An empty array fails at once with the generic error string.
     */
    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener callback, String... parameters) {
        if (parameters.length >= 1) {
            String modelType = parameters[0];
            if (StringUtils.isEquals(modelType, FEEDBACK_TYPE_LIST)) {
                getFeedbackList(parameters[1], disposable, callback);
            } else if (StringUtils.isEquals(modelType, FEEDBACK_TYPE_SUGGESTION)) {
                feedbackSuggestion(parameters[1], parameters[2], parameters[3], disposable, callback);
            } else if (StringUtils.isEquals(modelType, FEEDBACK_TYPE_DETAIL)) {
                getFeedbackDetail(parameters[1],parameters[2],parameters[3], disposable, callback);
            }else if(StringUtils.isEquals(modelType,FEEDBACK_TYPE_CRASH)){
                feedbackCrash(parameters[1],disposable,callback);
            }else if(StringUtils.isEquals(modelType,FEEDBACK_TYPE_APP)){
                feedbackApp(parameters[1],parameters[2],parameters[3],parameters[4],parameters[5],parameters[6],disposable,callback);
            }
        } else {
            callback.onFail(R.string.app_error);
        }
    }

    /**
     * Passes the three ids to the network layer unchanged and does not touch the page counter.
     */
    void getFeedbackDetail(String nextId,String id,String parentId,CompositeDisposable disposable, AbsModelListener callback) {
        TutuNetApi.getTutuNetApi().getFeedbackDetail(nextId,id,parentId,disposable, callback);
    }

    /**
     * "0" restarts at page 1 and any other value fetches the next one, always 30 items per page.
     * Example: the counter is 3 after three pages; "1" asks for page 4, while "0" asks for page 1.
     */
    void getFeedbackList(String isClean, CompositeDisposable disposable, AbsModelListener callback) {
        currentPage++;
        if (StringUtils.isEquals(isClean, "0")) {
            currentPage = 1;
        }
        TutuNetApi.getTutuNetApi().getFeedbackList(currentPage, 30, disposable, callback);
    }

    /**
     * All six values are passed through in order; the model does not check them.
     */
    void feedbackApp(String appId,String appName,String appVersion,String url,String reason,String content,CompositeDisposable disposable,AbsModelListener callback){
        TutuNetApi.getTutuNetApi().feedbackApp(appId,appName,appVersion,url,reason,content,disposable,callback);
    }

    void feedbackSuggestion(String content, String mail, String about, CompositeDisposable disposable, AbsModelListener callback) {
        TutuNetApi.getTutuNetApi().feedback(content, mail, about, disposable, callback);
    }

    /**
     * The crash report is sent as one JSON string built by the caller.
     */
    void feedbackCrash(String crashJson,CompositeDisposable disposable,AbsModelListener callback){
        TutuNetApi.getTutuNetApi().uploadCrash(crashJson, disposable, callback);
    }

    /**
     * Each factory returns a new listener bound weakly to the given view. The caller must pair it
     * with the matching request type, because each listener parses only its own reply shape.
     */
    public AbsModelListener createSubmitCallback(IFeedbackView view) {
        return new OnFeedbackSubmitModelListener(view);
    }

    public AbsModelListener createFeedbackListCallback(IFeedbackView view) {
        return new OnFeedbackListModelListener(view);
    }

    public AbsModelListener createFeedbackDetailCallback(IFeedbackView view) {
        return new OnFeedbackDetailModelListener(view);
    }

    /**
     * Only the result code decides what the view sees. The parsed status string is never read in
     * onBindData.
     */
    class OnFeedbackSubmitModelListener extends AbsModelListener<String> {
        private WeakReference<IFeedbackView> weakReference;

        public OnFeedbackSubmitModelListener(IFeedbackView view) {
            weakReference = new WeakReference<>(view);
        }

        /**
         * Returns the "status" field, or an empty string when there is no reply object.
         */
        @Override
        public String interpretingData(JSONObject genObject) {
            if (genObject != null) {
                return genObject.optString("status");
            }
            return "";
        }

        /**
         * Code 1 counts as success even when the status string is empty. On failure a message
         * resource id, when not -1, is preferred over the server's text.
         */
        @Override
        protected void onBindData(int dataCode, String dataBean, String dataMsg, int dataMsgId) {
            IFeedbackView view = weakReference.get();
            if (view != null) {
                if (dataCode == 1) {
                    view.submitFeedbackSuccess();
                } else {
                    if(dataMsgId!=-1){
                        view.submitFeedbackError(view.getContext().getString(dataMsgId));
                    }else {
                        view.submitFeedbackError(dataMsg);
                    }
                }
            }
        }
    }

    class OnFeedbackListModelListener extends AbsModelListener<FeedbackNetResult> {
        private WeakReference<IFeedbackView> weakReference;

        public OnFeedbackListModelListener(IFeedbackView view) {
            weakReference = new WeakReference<>(view);
        }

        /**
         * Builds a result from current_page, count and total_page, which default to 0 when absent.
         * Each non-null entry of "list" becomes a list row; a missing array gives a result with no
         * rows.
         */
        @Override
        public FeedbackNetResult interpretingData(JSONObject genObject) {
            LogUtils.e(genObject.toString());
            if (genObject != null) {
                FeedbackNetResult netResult = new FeedbackNetResult();
                netResult.setCurrentPage(genObject.optInt("current_page"));
                netResult.setDataCount(genObject.optInt("count"));
                netResult.setTotalPage(genObject.optInt("total_page"));

                JSONArray dataArray = genObject.optJSONArray("list");
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject itemObject = dataArray.optJSONObject(i);
                        if (itemObject != null) {
                            netResult.addFeedbackHelper(FeedbackListHelper.FormatJson(itemObject));
                        }
                    }
                }
                return netResult;
            } else {
                return null;
            }
        }

        /**
         * On failure the counter goes back one page, clamped at 1, so the next non-clean request
         * asks for the same page again.
         */
        @Override
        protected void onBindData(int dataCode, FeedbackNetResult dataBean, String dataMsg, int dataMsgId) {
            IFeedbackView view = weakReference.get();
            if (view != null) {
                if (dataCode == 1 && dataBean != null) {
                    view.bindFeedbackHelper(dataBean);
                } else {
                    currentPage--;
                    currentPage = Math.max(1, currentPage);
                    if(dataMsgId!=-1){
                        view.getFeedbackError(view.getContext().getString(dataMsgId));
                    }else {
                        view.getFeedbackError(dataMsg);
                    }
                }
            }
        }
    }

    class OnFeedbackDetailModelListener extends AbsModelListener<FeedbackNetResult> {
        private WeakReference<IFeedbackView> weakReference;

        public OnFeedbackDetailModelListener(IFeedbackView view) {
            weakReference = new WeakReference<>(view);
        }

        /**
         * The current page is always set to 1, because the whole thread comes in one reply. The
         * optional "app" object becomes the related-app header. In "list", entries whose role is
         * exactly "1" become replies from the service side, and all others, including a missing
         * role, become the user's own messages.
         */
        @Override
        public FeedbackNetResult interpretingData(JSONObject genObject) {
            LogUtils.e(genObject.toString());
            if (genObject != null) {
                FeedbackNetResult netResult = new FeedbackNetResult();
                netResult.setCurrentPage(1);

                JSONObject relateObject = genObject.optJSONObject("app");
                if (relateObject != null) {
                    NotifyMsgRelateBean relateBean = new NotifyMsgRelateBean();
                    relateBean.setRelateId(relateObject.optString("entity_id"));
                    relateBean.setRelateTitle(relateObject.optString("entity_name"));
                    relateBean.setRelateScore(relateObject.optString("score"));
                    relateBean.setRelateIcon(relateObject.optString("icon"));
                    netResult.setRelateBean(relateBean);
                }

                JSONArray dataArray = genObject.optJSONArray("list");
                if (dataArray != null) {
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject itemObject = dataArray.optJSONObject(j);
                        if (itemObject != null) {
                            if (StringUtils.isEquals(itemObject.optString("role"), "1")) {
                                netResult.addFeedbackHelper(FeedbackTutuHelper.FormatJson(itemObject));
                            } else {
                                netResult.addFeedbackHelper(FeedbackMyHelper.FormatJson(itemObject));
                            }
                        }
                    }
                }
                return netResult;
            } else {
                return null;
            }
        }

        /**
         * Uses the same view calls as the list listener. Because it shares the model's counter, a
         * failed detail load also moves the list page back one, not below 1.
         */
        @Override
        protected void onBindData(int dataCode, FeedbackNetResult dataBean, String dataMsg, int dataMsgId) {
            IFeedbackView view = weakReference.get();
            if (view != null) {
                if (dataCode == 1 && dataBean != null) {
                    view.bindFeedbackHelper(dataBean);
                } else {
                    currentPage--;
                    currentPage = Math.max(1, currentPage);
                    if(dataMsgId!=-1){
                        view.getFeedbackError(view.getContext().getString(dataMsgId));
                    }else {
                        view.getFeedbackError(dataMsg);
                    }
                }
            }
        }
    }
}
