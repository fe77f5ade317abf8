/*
 * Loads one notification's message thread in pages of 30 and parses it into a
 * NotifyDetailNetResult, along with any related item info. postServerNet moves currentPage forward
 * or resets it. The callback made by createMsgDetailCallback steps the counter back on failure, so
 * both sides share it. Each dataList entry becomes a NotifyMsgDetailHelper, and a relateInfo
 * object, when present, becomes a NotifyMsgRelateBean.
 */
package vip.tutuapp.d.app.mvp.model;

import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.NotifyMsgDetailHelper;
import vip.tutuapp.d.app.common.bean.NotifyMsgRelateBean;
import vip.tutuapp.d.app.mvp.view.INotifyMsgDetailView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.NotifyDetailNetResult;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;
import vip.tutuapp.d.market.notify.PushManager;

/**
 * 消息详情
 */

public class NotifyMsgDetailModel extends AbsBaseModel {
    /**
     * Page last requested. It starts at 0, so the first call asks for page 1.
     */
    private int currentPage = 0;

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener absModelListener, String... strings) {
        if (strings.length >= 2) {
            currentPage++;
            // strings[0] is a reset flag: "0" restarts at page 1, and any other value loads the
            // next page. strings[1] is passed on as the type and strings[2] as the notice id.
            if (StringUtils.isEquals(strings[0], "0")) {
                currentPage = 1;
            }
            currentPage = Math.max(1, currentPage);
            String type = strings[1];
            String noticeId = strings[2];
            TutuNetApi.getTutuNetApi().getTutuNotifyDetail(currentPage, 30, type, noticeId, compositeDisposable, absModelListener);
        } else {
            absModelListener.onFail(R.string.app_error);
        }
    }

    public AbsModelListener createMsgDetailCallback(INotifyMsgDetailView iNotifyMsgDetailView) {
        return new OnMsgDetailModelListener(iNotifyMsgDetailView);
    }

    class OnMsgDetailModelListener extends AbsModelListener<NotifyDetailNetResult> {
        private WeakReference<INotifyMsgDetailView> weakReference;

        public OnMsgDetailModelListener(INotifyMsgDetailView iNotifyMsgDetailView) {
            this.weakReference = new WeakReference<>(iNotifyMsgDetailView);
        }

        @Override
        public NotifyDetailNetResult interpretingData(JSONObject jsonObject) {
            if (jsonObject != null) {
                NotifyDetailNetResult result = new NotifyDetailNetResult();
                PushManager.getPushManager().getPushUnReadSize();
                JSONArray dataList = jsonObject.optJSONArray("dataList");
                if (dataList != null) {
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject object = dataList.optJSONObject(i);
                        // Entries in dataList that are not JSON objects are skipped.
                        if (object != null) {
                            NotifyMsgDetailHelper helper = new NotifyMsgDetailHelper();
                            helper.formatJson(object);
                            result.addNotifyHelper(helper);
                        }
                    }
                }
                // relateInfo is optional; when it is absent, no related bean is set on the result.
                JSONObject relateInfo = jsonObject.optJSONObject("relateInfo");
                if (relateInfo != null) {
                    NotifyMsgRelateBean bean = NotifyMsgRelateBean.CreateByJson(relateInfo);
                    result.setNotifyMsgRelateBean(bean);
                }
                return result;
            }
            return null;
        }

        @Override
        protected void onBindData(int code, NotifyDetailNetResult data, String message, int appError) {
            INotifyMsgDetailView iNotifyMsgDetailView = this.weakReference.get();
            if (iNotifyMsgDetailView != null) {
                iNotifyMsgDetailView.hideGetMsgDetailProgress();
                // Only code 1 together with parsed data counts as success.
                if (code == 1 && data != null) {
                    iNotifyMsgDetailView.binMsgDetail(data);
                } else {
                    // Steps the counter back so the failed page is requested again next time,
                    // clamped at 1. Example: page 2 fails, currentPage returns to 1, and the next
                    // non-reset call asks for page 2 again.
                    currentPage--;
                    currentPage = Math.max(1, currentPage);
                    // An appError other than -1 is a string resource id resolved through the
                    // view's context; otherwise the server message is shown.
                    if (appError != -1) {
                        iNotifyMsgDetailView.showGetMsgDetailError(iNotifyMsgDetailView.getContext().getString(appError));
                    } else {
                        iNotifyMsgDetailView.showGetMsgDetailError(message);
                    }
                }
            }
        }
    }
}
