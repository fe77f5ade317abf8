/*
 * Loads the download history in pages of 30 and turns each server page into list items whose click
 * deletes that entry on the server. postServerNet picks the page number and starts the request.
 * The listener from createCallback parses the reply in interpretingData and then hands it to the
 * view in onBindData. Being an inner class, that listener shares the model's page counter and
 * moves it back when a load fails, so the next request asks for the same page again.
 */
package vip.tutuapp.d.app.mvp.model;

import android.util.Log;
import android.view.View;

import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.DownloadHistoryHelper;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;
import vip.tutuapp.d.market.event.HistoryEvent;

/**
* 下载历史的model
*/
public class DownloadHistoryModel extends AbsBaseModel<FragmentListNetBean> {
    /**
     * Last page requested. It is 0 before any load; postServerNet moves it forward and a failed
     * load moves it back, and both keep it at 1 or more.
     */
    private int currentPage;

    /**
     * parameters[0] equal to "0" means a fresh load from page 1, and any other value means the
     * next page. With no parameters it fails at once with the generic error string and sends
     * nothing.
     */
    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener callback, String... parameters) {
        if(parameters.length>=1){
            currentPage++;
            // Example: after pages 1 and 2 have loaded the counter is 2. Passing "1" requests page
            // 3, while passing "0" first bumps it to 3 and then resets it to 1.
            if (StringUtils.isEquals(parameters[0],"0")) {
                currentPage = 1;
            }
            currentPage = Math.max(1, currentPage);
            TutuNetApi.getTutuNetApi().getDownloadHistory(currentPage, 30, disposable, callback);
        }else {
            callback.onFail(R.string.app_error);
        }
    }
    /**
     * Each call returns a new listener with its own weak link to the given view.
     */
    public OnDownloadHistoryModelListener createCallback(FragmentListView view){
        return new OnDownloadHistoryModelListener(view);
    }
    public class OnDownloadHistoryModelListener extends AbsModelListener<FragmentListNetBean>{
        /**
         * Weak so that a pending request does not keep a closed screen alive; once the view is
         * gone, results are dropped.
         */
        private WeakReference<FragmentListView> viewWeakReference;

        public OnDownloadHistoryModelListener(FragmentListView listView){
            viewWeakReference = new WeakReference<>(listView);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject genObject) {
            FragmentListNetBean listNetBean = null;
            if(genObject!=null){
                listNetBean = new FragmentListNetBean();
                listNetBean.dataCount = genObject.optInt("dataCount");
                listNetBean.currentPage = genObject.optInt("currentPage");
                listNetBean.pageSize = genObject.optInt("pageSize");
                if(genObject.has("dataList")){
                    JSONArray appArray = genObject.optJSONArray("dataList");
                    if(appArray!=null && appArray.length()>0){
                        for (int i = 0;i<appArray.length();i++){
                            JSONObject itemObject = appArray.optJSONObject(i);
                            if(itemObject!=null){
                                final DownloadHistoryHelper listAppBean = new DownloadHistoryHelper();
                                listAppBean.formatJson(itemObject);
                                // A click sends a delete request for this item's app id. Whatever
                                // the result code, it is posted as a HistoryEvent with the code,
                                // message and app id, and subscribers decide how to update the
                                // list.
                                listAppBean.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        TutuNetApi.getTutuNetApi().deleteDownloadHistory(listAppBean.getAppId(), new AbsModelListener() {
                                            @Override
                                            public Object interpretingData(JSONObject genObject) {
                                                Log.e("TAG111", "interpretingData: ");
                                                return null;
                                            }

                                            @Override
                                            protected void onBindData(int dataCode, Object appBean, String dataMsg, int dataMsgId) {
                                                Log.e("TAG111", "onBindData: ");
                                                EventBus.getDefault().post(new HistoryEvent(dataCode,dataMsg,listAppBean.getAppId()));
                                            }
                                        });
                                    }
                                });
                                listNetBean.appBeanList.add(listAppBean);
                            }
                        }
                    }
                }
            }
            return listNetBean;
        }

        @Override
        protected void onBindData(int dataCode, FragmentListNetBean dataBean, String dataMsg, int dataMsgId) {
            // Success needs code 1 and a parsed bean. Anything else moves the page counter back
            // one step, not below 1, and shows the resource message when an id is given, otherwise
            // the server text.
            FragmentListView listView = viewWeakReference.get();
            if(listView!=null){
                listView.hideProgress();
                if(dataCode == 1 && dataBean!=null){
                    listView.bindData(dataBean);
                }else {
                    currentPage--;
                    currentPage = Math.max(currentPage,1);
                    if(dataMsgId!=-1){
                        listView.showLoadListError(listView.getContext().getString(dataMsgId));
                    }else {
                        listView.showLoadListError(dataMsg);
                    }
                }
            }
        }
    }
}
