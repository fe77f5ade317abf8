/*
 * Fetches a short list of related apps for a "may like" section. postServerNet reads a type and
 * subtype from strings[0] and strings[1] and reuses the category list endpoint with sequence "n",
 * page 1 and 8 items, so it keeps no paging state. The listener built by createMayLikeCallback
 * turns the reply's dataList into OtherLikeHelper items and gives them, or an error message, to
 * the view.
 */
package vip.tutuapp.d.app.mvp.model;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.OtherLikeHelper;
import vip.tutuapp.d.app.mvp.view.IGetMayLikeView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

/**
 * App可能喜欢的数据获取
 */
public class AppMayLikeModel extends AbsBaseModel<OtherLikeHelper> {

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener modelListener, String... strings) {
        // With fewer than two values, no request is sent and the listener reports app_error. Any
        // values beyond the second are not read.
        if (strings.length >= 2) {
            String type = strings[0];
            String subType = strings[1];
            TutuNetApi.getTutuNetApi().getCategoryAppList(type, subType, "n", 1, 8, compositeDisposable, modelListener);
        } else {
            modelListener.onFail(R.string.app_error);
        }
    }

    /**
     * 创建回调Listener
     */
    @SuppressWarnings("unchecked")
    public AbsModelListener createMayLikeCallback(IGetMayLikeView view) {
        return new OnMayLikeModelListener(view);
    }

    /**
     * 获取可能喜欢的App列表
     */
    class OnMayLikeModelListener extends AbsModelListener<List<OtherLikeHelper>> {

        /**
         * The view is held weakly so the request does not keep it alive. A collected view means
         * the result is discarded.
         */
        private WeakReference<IGetMayLikeView> weakReference;

        public OnMayLikeModelListener(IGetMayLikeView view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public List<OtherLikeHelper> interpretingData(JSONObject resultJson) {
            // A null reply yields null, which onBindData treats as a failure.
            if (resultJson != null) {
                List<OtherLikeHelper> otherLikeHelperList = new ArrayList<>();
                // A missing dataList produces an empty list, and entries that are not objects are
                // skipped. onBindData still treats both outcomes as success.
                JSONArray dataArray = resultJson.optJSONArray("dataList");
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject temp = dataArray.optJSONObject(i);
                        if (temp != null) {
                            OtherLikeHelper otherLikeHelper = new OtherLikeHelper();
                            otherLikeHelper.formatJson(temp);
                            otherLikeHelperList.add(otherLikeHelper);
                        }
                    }
                }
                return otherLikeHelperList;
            }
            return null;
        }

        @Override
        protected void onBindData(int status, List<OtherLikeHelper> resultObject, String originMsg, int errorMsg) {
            //请求完成
            IGetMayLikeView view = weakReference.get();
            // No progress indicator is hidden here. The method only binds the list or reports an
            // error.
            if (view != null) {
                if (status == 1 && resultObject != null) {
                    view.bindMayLike(resultObject);
                } else {
                    // A value of -1 means the error has no string resource, so the server's
                    // message is passed on unchanged.
                    if (errorMsg != -1) {
                        //确定错误的字符串在资源文件里面
                        view.getMayLikeError(view.getContext().getString(errorMsg));
                    } else {
                        //错误字符串不在资源文件里面,直接显示
                        view.getMayLikeError(originMsg);
                    }
                }
            }
        }
    }

}
