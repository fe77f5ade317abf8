/*
 * Requests the topic collections linked to one app and delivers them to a related-topic view.
 * postServerNet takes the app id from strings[0] and calls TutuNetApi with the listener built by
 * createAppRelateSpecialModelListener. That listener parses each object in the reply's dataList
 * into an AppDetailSpecialHelper. It then passes the list, or an error text, to the view if the
 * view is still reachable.
 */
package vip.tutuapp.d.app.mvp.model;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.AppDetailSpecialHelper;
import vip.tutuapp.d.app.mvp.view.IGetAppRelateSpecialView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

/**
 * App相关专题的数据请求
 */
public class AppRelateSpecialModel extends AbsBaseModel<AppDetailSpecialHelper> {


    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... strings) {

        // Only strings[0] is read, and any extra values are ignored. An empty array sends no
        // request and reports app_error.
        if (strings.length >= 1) {
            String appId = strings[0];
            TutuNetApi.getTutuNetApi().getAppRelateSpecialList(appId, compositeDisposable, modelListener);
        } else {
            modelListener.onFail(R.string.app_error);
        }

    }

    /**
     * Returns a new listener on every call, and that listener holds the given view only weakly.
     */
    public AbsModelListener createAppRelateSpecialModelListener(IGetAppRelateSpecialView iGetAppRelateSpecialView) {
        return new AppRelateSpecialModelListener(iGetAppRelateSpecialView);
    }


    class AppRelateSpecialModelListener extends AbsModelListener<List<AppDetailSpecialHelper>> {

        /**
         * The view is held weakly so a pending request does not keep it alive. Once the view is
         * collected, results are dropped.
         */
        private WeakReference<IGetAppRelateSpecialView> weakReference;

        public AppRelateSpecialModelListener(IGetAppRelateSpecialView iGetAppRelateSpecialView) {
            weakReference = new WeakReference<>(iGetAppRelateSpecialView);
        }

        @Override
        public List<AppDetailSpecialHelper> interpretingData(JSONObject resultJson) {
            // A null reply gives null, which onBindData treats as a failure. A reply without
            // dataList gives an empty list, which counts as success.
            if (resultJson != null) {

                List<AppDetailSpecialHelper> listHelperList = new ArrayList<>();
                JSONArray dataArray = resultJson.optJSONArray("dataList");

                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject temp = dataArray.optJSONObject(i);
                        // Entries in dataList that are not JSON objects are skipped, so the list
                        // can be shorter than the array.
                        if (temp != null) {
                            AppDetailSpecialHelper listHelper = new AppDetailSpecialHelper();
                            listHelper.formatJson(temp);
                            listHelperList.add(listHelper);
                        }
                    }
                }
                return listHelperList;
            }
            return null;
        }

        @Override
        protected void onBindData(int status, List<AppDetailSpecialHelper> resultObject, String originMsg, int errorMsg) {
            //请求完成
            IGetAppRelateSpecialView view = weakReference.get();
            if (view != null) {
                // Success needs status 1 and a non-null list, and an empty list still counts as
                // success.
                if (status == 1 && resultObject != null) {
                    view.bindAppRelateSpecial(resultObject);
                } else {
                    // A value of -1 means no string resource exists for the error, so the original
                    // message is shown.
                    if (errorMsg != -1) {
                        //确定错误的字符串在资源文件里面
                        view.getAppRelateSpecialError(view.getContext().getString(errorMsg));
                    } else {
                        //错误字符串不在资源文件里面,直接显示
                        view.getAppRelateSpecialError(originMsg);
                    }
                }
            }
        }
    }
}
