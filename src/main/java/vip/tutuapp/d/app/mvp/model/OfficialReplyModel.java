/*
 * Fetches official replies for one item in pages of 30 and parses them into an
 * OfficialReplyNetResult. postServerNet advances or resets currentPage and then requests that page
 * through getOfficialReplyList. The callback created by createReplyCallback fills the result and
 * reports to the view. After a failure it lowers currentPage so the same page is asked for again.
 */
package vip.tutuapp.d.app.mvp.model;

import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.OfficialReplyHelper;
import vip.tutuapp.d.app.mvp.view.IOfficialReplyView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.OfficialReplyNetResult;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

/**
 * 官方回复
 */

public class OfficialReplyModel extends AbsBaseModel {
    /**
     * The default is 0, so the first non-reset call requests page 1.
     */
    private int currentPage;

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener absModelListener, String... strings) {
        if (strings.length >= 2) {
            currentPage++;
            // If strings[0] is "0", loading restarts at page 1; strings[1] is the item id.
            // Example: after pages 1 and 2, a call with "1" requests page 3 and a call with "0"
            // requests page 1.
            if (StringUtils.isEquals(strings[0], "0")) {
                currentPage = 1;
            }
            String itemId = strings[1];
            getOfficialReplyList(itemId, compositeDisposable, absModelListener);
        } else {
            absModelListener.onFail(R.string.app_error);
        }
    }

    /**
     * Reads currentPage at call time, so it has to run after postServerNet has updated the
     * counter.
     */
    void getOfficialReplyList(String itemId, CompositeDisposable compositeDisposable, AbsModelListener absModelListener) {
        TutuNetApi.getTutuNetApi().getOfficialComment(itemId, currentPage, 30, compositeDisposable, absModelListener);
    }

    public AbsModelListener<OfficialReplyNetResult> createReplyCallback(IOfficialReplyView officialReplyView) {
        return new OnOfficialReplyListModelListener(officialReplyView);
    }


    private class OnOfficialReplyListModelListener extends AbsModelListener<OfficialReplyNetResult> {
        private WeakReference<IOfficialReplyView> weakReference;

        public OnOfficialReplyListModelListener(IOfficialReplyView officialReplyView) {
            this.weakReference = new WeakReference<>(officialReplyView);
        }

        @Override
        public OfficialReplyNetResult interpretingData(JSONObject jsonObject) {
            if (jsonObject != null) {
                OfficialReplyNetResult data = new OfficialReplyNetResult();
                // optInt without a default gives 0 for a missing currentPage, dataCount or
                // totalPage.
                data.setCurrentPage(jsonObject.optInt("currentPage"));
                data.setDataCount(jsonObject.optInt("dataCount"));
                data.setTotalPage(jsonObject.optInt("totalPage"));
                JSONArray dataList = jsonObject.optJSONArray("dataList");
                if (dataList != null) {
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject object = dataList.optJSONObject(i);
                        // Entries that are not JSON objects are skipped; the others keep the
                        // server's order.
                        if (object != null) {
                            OfficialReplyHelper helper = new OfficialReplyHelper();
                            helper.formatJson(object);
                            data.addOfficialReply(helper);
                        }
                    }
                }
                return data;
            } else {
                return null;
            }
        }

        @Override
        protected void onBindData(int code, OfficialReplyNetResult data, String message, int appError) {
            IOfficialReplyView officialReplyView = weakReference.get();
            if (officialReplyView != null) {
                officialReplyView.hideGetOfficialReplyProgress();
                if (code == 1 && data != null) {
                    officialReplyView.bindOfficialReply(data);
                } else {
                    // Decrements first, then clamps. A failed page 3 leaves currentPage at 2, so
                    // the next call asks for page 3 again. A failed page 1 goes to 0 and is
                    // clamped back to 1.
                    currentPage = Math.max(--currentPage, 1);
                    if (appError != -1) {
                        officialReplyView.getOfficialReplyError(officialReplyView.getContext().getString(appError));
                    } else {
                        officialReplyView.getOfficialReplyError(message);
                    }
                }
            }
        }
    }
}
