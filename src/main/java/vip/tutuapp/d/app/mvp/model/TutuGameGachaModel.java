/*
 * Loads the mobile game list in one fixed-size request of 30 items, with no paging state kept in
 * the model. The listener built by createCallback turns each dataList object into a
 * GameGachaItemHelper inside a FragmentListNetBean. It then hides the FragmentListView's progress
 * indicator and shows either the list or an error.
 */
package vip.tutuapp.d.app.mvp.model;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.app.common.bean.GameGachaItemHelper;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

/**
 * 手游模型
 */
public class TutuGameGachaModel extends AbsBaseModel<FragmentListNetBean> {

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable,
                              AbsModelListener listener, String... params) {
        // Params are ignored and no page number is sent. Every call fetches the same 30-item list.
        TutuNetApi.getTutuNetApi().gameGachaList(30, compositeDisposable, listener);
    }

    public AbsModelListener<FragmentListNetBean> createCallback(FragmentListView listView) {
        return new OnGameGachaModelListener(listView);
    }

    class OnGameGachaModelListener extends AbsModelListener<FragmentListNetBean> {

        private WeakReference<FragmentListView> reference;

        public OnGameGachaModelListener(FragmentListView fragmentListView) {
            this.reference = new WeakReference<FragmentListView>(fragmentListView);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject object) {

            FragmentListNetBean bean = null;

            // The bean is null only for a null response. That null is reported as failure in
            // onBindData.
            if (object != null) {
                FragmentListView fragmentListView = reference.get();
                bean = new FragmentListNetBean();
                // Paging fields are fixed at dataCount 0 and page 1 rather than read from the
                // response, which marks the result as a single page.
                bean.dataCount = 0;
                bean.currentPage = 1;
                // Items are parsed only while the view is still alive. If it has been collected,
                // an empty bean is returned, and onBindData would then skip binding anyway.
                if (fragmentListView != null) {

                    // Both the has check and the null check are needed. A dataList key whose value
                    // is not an array makes optJSONArray return null, and it is skipped.
                    if (object.has("dataList")) {
                        JSONArray jsonArray = object.optJSONArray("dataList");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object1 = jsonArray.optJSONObject(i);
                                if (object1 != null) {
                                    // Each helper reads its own fields from the JSON object passed
                                    // to its constructor. Non-object entries are skipped.
                                    GameGachaItemHelper helper = new GameGachaItemHelper(object1);
                                    bean.appBeanList.add(helper);
                                }
                            }
                        }
                    }
                }
            }

            return bean;
        }

        @Override
        protected void onBindData(int code,
                                  FragmentListNetBean bean,
                                  String info,
                                  int errorResId) {

            FragmentListView fragmentListView = reference.get();

            if (fragmentListView != null) {

                fragmentListView.hideProgress();

                // Success needs code 1 and a non-null bean. Otherwise the error branch chooses
                // between a string resource and the server's info text.
                if (code == 1 && bean != null) {
                    fragmentListView.bindData(bean);
                } else {
                    // -1 means no resource id, so the raw info text is shown.
                    if (errorResId != -1) {
                        fragmentListView.showLoadListError(fragmentListView.getContext().getString(errorResId));
                    } else {
                        fragmentListView.showLoadListError(info);
                    }
                }
            }
        }
    }
}
