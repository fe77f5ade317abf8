/*
 * Fetches the categories of one classification id and turns them into list rows for a
 * FragmentListView. postServerNet sends values[0] as the id to TutuNetApi. The listener from
 * createCallback parses category_list into ClassifyItemHelper rows and binds them, or shows an
 * error. The whole list comes in one response, so there is no page counter.
 */
package vip.tutuapp.d.app.mvp.model;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ClassifyItemHelper;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class ClassifyListModel extends AbsBaseModel<FragmentListNetBean> {
    /**
     * Only values[0] is read. An empty values array reports app_error and sends no request.
     */
    @Override
    public void postServerNet(CompositeDisposable disposable, AbsModelListener fragmentListNetBeanAbsModelListener, String... values) {
        if (values.length >= 1) {
            String id = values[0];
            TutuNetApi.getTutuNetApi().getGSClassify(id, disposable, fragmentListNetBeanAbsModelListener);
        } else {
            fragmentListNetBeanAbsModelListener.onFail(R.string.app_error);
        }
    }

    public AbsModelListener<FragmentListNetBean> createCallback(FragmentListView fragmentListView) {
        return new OnClassifyListModelListener(fragmentListView);
    }

    class OnClassifyListModelListener extends AbsModelListener<FragmentListNetBean> {

        private WeakReference<FragmentListView> reference;

        public OnClassifyListModelListener(FragmentListView fragmentListView) {
            reference = new WeakReference<>(fragmentListView);
        }

        /**
         * For a non-null response the result is never null: it is fixed at page 1 with a data
         * count of 0. It holds rows only while the view is alive and category_list has entries,
         * and null entries are skipped. A null response gives null, which onBindData shows as an
         * error.
         */
        @Override
        public FragmentListNetBean interpretingData(JSONObject response) {
            FragmentListNetBean result = null;
            if (response != null) {
                FragmentListView view = reference.get();
                result = new FragmentListNetBean();
                result.dataCount = 0;
                result.currentPage = 1;
                if (view != null && response.has("category_list")) {
                    JSONArray category_list = response.optJSONArray("category_list");
                    if (category_list != null && category_list.length() > 0) {
                        for (int i = 0; i < category_list.length(); i++) {
                            JSONObject jsonObject = category_list.optJSONObject(i);
                            if (jsonObject != null) {
                                ClassifyItemHelper itemHelper = new ClassifyItemHelper(jsonObject);
                                result.appBeanList.add(itemHelper);
                            }
                        }
                    }
                }
            }

            return result;
        }

        /**
         * Status 1 with data binds it. Otherwise the errorRes string is shown, or netMsg when
         * errorRes is -1. Nothing happens once the view is gone.
         */
        @Override
        protected void onBindData(int status, FragmentListNetBean data, String netMsg, int errorRes) {
            FragmentListView view = reference.get();
            if (view != null) {
                view.hideProgress();
                if (status == 1 && data != null) {
                    view.bindData(data);
                } else {
                    if (errorRes != -1) {
                        view.showLoadListError(view.getContext().getString(errorRes));
                    } else {
                        view.showLoadListError(netMsg);
                    }
                }
            }
        }
    }
}
