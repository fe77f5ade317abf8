/*
 * Pages through the list of specials. postServerNet keeps a page counter, resets it when the first
 * parameter is "0", and asks TutuNetApi.getSpacialList for that page at 30 items per page. The
 * listener parses the page metadata and SpecialInfoHelper entries into a FragmentListNetBean and
 * hands it to a FragmentListView. The counter is shared between postServerNet and the listener. A
 * failed load steps it back, so the next call requests the same page again. The listener is an
 * inner class so that it can reach the counter.
 */
package vip.tutuapp.d.app.mvp.model;

import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.SpecialInfoHelper;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class SpecialListModel extends AbsBaseModel<SpecialInfoHelper> {

    /**
     * Number of the page last requested. It starts at 0, so the first call asks for page 1, and it
     * is at least 1 after any request.
     */
    private int currentPage;

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable,
                              AbsModelListener listener,
                              String... params) {
        if (params.length >= 1) {

            // Example: after pages 1 and 2 have loaded, the counter is 2, so a call with "5"
            // requests page 3. A call with "0" requests page 1 whatever the counter holds.
            currentPage++;

            if (StringUtils.isEquals(params[0], "0")) {
                currentPage = 1;
            }

            // Guards against a counter that failure rollbacks pushed to 0 or below.
            currentPage = Math.max(1, currentPage);

            // The page size is fixed at 30 items per request.
            TutuNetApi.getTutuNetApi().getSpacialList(
                    currentPage,
                    30,
                    compositeDisposable,
                    listener
            );
        } else {
            listener.onFail(R.string.app_error);
        }
    }

    public class OnSpacialModelLoadListener extends AbsModelListener<FragmentListNetBean> {

        private WeakReference<FragmentListView> reference;

        public OnSpacialModelLoadListener(FragmentListView iSpacialView) {
            reference = new WeakReference<FragmentListView>(iSpacialView);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject object) {

            // Unlike the detail model, the bean is created even for a null response. A null object
            // therefore yields an empty bean, which counts as success when the code is 1.
            FragmentListNetBean bean = new FragmentListNetBean();

            if (object != null) {

                // dataCount arrives as a string and is parsed to an int. The server's totalPage
                // value is stored in the pageSize field.
                bean.dataCount = Integer.parseInt(object.optString("dataCount"));
                bean.currentPage = object.optInt("currentPage");
                bean.pageSize = object.optInt("totalPage");

                JSONArray jsonArray = object.optJSONArray("dataList");

                // Entries that are not JSON objects are skipped. An empty or missing dataList
                // leaves appBeanList with nothing added.
                if (jsonArray != null && jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object1 = jsonArray.optJSONObject(i);
                        if (object1 != null) {
                            SpecialInfoHelper infoHelper = new SpecialInfoHelper();
                            infoHelper.formatJson(object1);
                            bean.appBeanList.add(infoHelper);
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

            FragmentListView iSpacialView = reference.get();

            if (iSpacialView != null) {

                iSpacialView.hideProgress();

                // Success needs code 1 and a non-null bean. Only the error branch touches the page
                // counter.
                if (code == 1 && bean != null) {
                    iSpacialView.bindData(bean);
                } else {

                    // Undoes the increment made in postServerNet. For example, a failed request
                    // for page 3 leaves the counter at 2, so the next load asks for page 3 again.
                    currentPage--;

                    // Keeps a failed first-page load at 1 instead of 0.
                    currentPage = Math.max(currentPage, 1);

                    // -1 means the server's info text is shown; any other value is a string
                    // resource resolved through the view's Context.
                    if (errorResId != -1) {
                        iSpacialView.showLoadListError(iSpacialView.getContext().getString(errorResId));
                    } else {
                        iSpacialView.showLoadListError(info);
                    }

                }
            }
        }
    }

    public OnSpacialModelLoadListener createCallback(FragmentListView listView) {
        return new OnSpacialModelLoadListener(listView);
    }
}
