/*
 * Fetches one app's detail record from the server and gives it to a detail view. A presenter first
 * calls createAppDetailCallback to wrap the view in a listener, then passes that listener to
 * postServerNet, which forwards the request through TutuNetApi. The listener parses the reply into
 * an AppDetailBean and passes the bean or an error message to the view.
 */
package vip.tutuapp.d.app.mvp.model;

import com.welvelor.android.debug.LogUtils;
import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.AppDetailBean;
import vip.tutuapp.d.app.mvp.view.IGetAppDetailView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

/**
 * App详情页面的Model层
 */
public class AppDetailModel extends AbsBaseModel {

    public static final String REQUEST_TYPE_DETAIL = "app_detail";

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... strings) {
        // The values are read in the order type, appId, uuid, sign. An empty array sends no
        // request and gives the listener the generic app_error string. A type other than
        // REQUEST_TYPE_DETAIL sends nothing and calls no listener.
        if (strings.length >= 1) {
            String type = strings[0];
            if (StringUtils.isEquals(type, REQUEST_TYPE_DETAIL)) {
                String appId = strings[1];
                String uuid = strings[2];
                String sign = strings[3];
                TutuNetApi.getTutuNetApi().getAppDetail(appId, uuid, sign, compositeDisposable, modelListener);
            }
        } else {
            modelListener.onFail(R.string.app_error);
        }
    }

    /**
     * 创建回调Listener
     */
    @SuppressWarnings("unchecked")
    public AbsModelListener createAppDetailCallback(IGetAppDetailView view) {
        return new OnAppDetailModelListener(view);
    }

    /**
     * 获取App详情的请求回调
     */
    class OnAppDetailModelListener extends AbsModelListener<AppDetailBean> {
        /**
         * The view is held weakly so a pending request does not keep a closed view alive. If the
         * view has been collected, onBindData drops the result without effect.
         */
        private WeakReference<IGetAppDetailView> weakReference;

        public OnAppDetailModelListener(IGetAppDetailView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public AppDetailBean interpretingData(JSONObject resultJson) {
            LogUtils.e(resultJson.toString());
            if (resultJson != null) {
                // Only the app_info object is mapped into the bean. Other top-level keys in the
                // reply are not read.
                JSONObject jsonObject = resultJson.optJSONObject("app_info");
                AppDetailBean appDetailBean = new AppDetailBean();
                appDetailBean.formatJson(jsonObject);
                return appDetailBean;
            }
            return null;
        }

        @Override
        protected void onBindData(int status, AppDetailBean resultObject, String originMsg, int errorMsg) {
            //请求网络数据完成
            IGetAppDetailView view = weakReference.get();
            if (view != null) {
                view.hideDetailProgress();
                // Success needs status 1 and a parsed bean. Any other status, or a null bean,
                // takes the error branch.
                if (status == 1 && resultObject != null) {
                    view.bindAppInfo(resultObject);
                } else {
                    // A value of -1 marks an error with no string resource, so the server's own
                    // message is shown instead.
                    if (errorMsg != -1) {
                        //确定错误的字符串在资源文件里面
                        view.showLoadDetailFailed(view.getContext().getString(errorMsg));
                    } else {
                        //错误字符串不在资源文件里面,直接显示
                        view.showLoadDetailFailed(originMsg);
                    }
                }
            }
        }
    }

}
