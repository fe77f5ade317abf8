/*
 * Loads pages of discovery videos and turns the reply's list array into VideoHelper items inside a
 * FragmentListNetBean for a FragmentListView. postServerNet sends the page and a fill type taken
 * from params. The listener from createCallback carries its own fill type, which decides whether
 * each item is marked as a full video. The listener shares the model's page counter and steps it
 * back when a load fails.
 */
package vip.tutuapp.d.app.mvp.model;

import android.app.Activity;

import com.welvelor.android.debug.LogUtils;
import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.video.VideoHelper;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class GetVideoListModel extends AbsBaseModel<FragmentListNetBean> {

    /**
     * Starts at 0, so the first request resolves to page 1.
     */
    private int currentPage;
    private Activity activity;

    public GetVideoListModel(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener listener, String... params) {

        // Needs two params. If params[0] is "0" the list restarts at page 1; any other value moves
        // to the next page. params[1] is the fill type, sent with a page size of 30. With fewer
        // params the listener gets app_error.
        if (params.length >= 2) {
            currentPage++;
            if (StringUtils.isEquals(params[0], "0")) {
                currentPage = 1;
            }
            currentPage = Math.max(1, currentPage);
            String fillType = params[1];
            TutuNetApi.getTutuNetApi().getDiscoveryVideoList(currentPage, 30, fillType, compositeDisposable, listener);
        } else
            listener.onFail(R.string.app_error);
    }

    public AbsModelListener<FragmentListNetBean> createCallback(FragmentListView fragmentListView, String fillType) {
        return new OnVideoListModelListener(fragmentListView, fillType);
    }

    class OnVideoListModelListener extends AbsModelListener<FragmentListNetBean> {

        private WeakReference<FragmentListView> reference;
        /**
         * Set per listener and independent of the fill type that postServerNet sends.
         */
        private String fillType;

        public OnVideoListModelListener(FragmentListView fragmentListView, String fillType) {
            reference = new WeakReference<>(fragmentListView);
            this.fillType = fillType;
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObj) {
            FragmentListNetBean data;
            LogUtils.e(jsonObj.toString());

            // A reply without a list array returns null, so the bind step reports failure and
            // rolls the page back.
            JSONArray jsonArray = jsonObj.optJSONArray("list");
            if (jsonArray == null) {
                return null;
            } else {
                data = new FragmentListNetBean();
                // The page falls back to 1 when the reply has none.
                data.currentPage = jsonObj.optInt("page", 1);
                data.appBeanList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonArray != null) {
                        VideoHelper videoHelper = new VideoHelper(activity);
                        // Only the fill type "video_list" clears the full-video flag; any other
                        // value sets it. So "video_list" gives false, and any other fill type
                        // gives true.
                        videoHelper.setFullVideo(!StringUtils.isEquals(fillType, "video_list"));
                        videoHelper.formatJson(jsonObject);
                        data.appBeanList.add(videoHelper);
                    }
                }
                return data;
            }
        }

        @Override
        protected void onBindData(int serverCode, FragmentListNetBean result, String msg, int msgres) {
            FragmentListView fragmentListView = reference.get();


            if (fragmentListView != null) {
                fragmentListView.hideProgress();

                // 当加载数据失败时，要减少页码，不影响下次加载
                if (serverCode != 1 || result == null) {
                    // Failure steps the shared counter back by one, never below 1, so the next
                    // request repeats the failed page. From 4 the counter drops to 3 and the retry
                    // asks for 4.
                    currentPage = Math.max(--currentPage, 1);
                    // A msgres of -1 keeps the server's msg; any other value loads that string
                    // resource.
                    if (msgres != -1) {
                        msg = fragmentListView.getContext().getString(msgres);
                    }
                    fragmentListView.showLoadListError(msg);
                    return;
                }


                fragmentListView.bindData(result);
            }
        }
    }


}
