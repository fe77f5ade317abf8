/*
 * Loads a paged list of apps for one list type, asking for 30 items per page, and converts the
 * reply into a FragmentListNetBean for a FragmentListView. postServerNet advances or resets the
 * page counter before each request, and the listener from createCallback parses app entries,
 * carousel ads, popular apps and popular channels into the bean. A failed load steps the shared
 * counter back so the next request retries that page. The Activity given to the constructor is
 * held by the model and passed to every ListAppBean it builds.
 */
package vip.tutuapp.d.app.mvp.model;

import android.app.Activity;
import android.util.Log;

import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.CarouselAdBean;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.common.bean.SpecialChannelInfoHelper;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class FragmentListModel extends AbsBaseModel<FragmentListNetBean> {
    /**
     * Shared with the inner listener, which lowers it after a failed load.
     */
    private int currentPage;
    /**
     * Kept only so each parsed ListAppBean can be built with it.
     */
    private Activity activity;
    public FragmentListModel(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable,
                              AbsModelListener callback, String... params) {
        // params[0] is "0" for a fresh load or anything else for the next page, and params[1] is
        // the list type sent to the server.
        if (params.length >= 2) {
            currentPage++;
            if (StringUtils.isEquals(params[0], "0")) {
                currentPage = 1;
            }
            String type = params[1];
            // Clamps the page to at least 1 before it is sent; starting from 0, the first
            // non-reset call sends page 1.
            currentPage = Math.max(1, currentPage);
            // The page size is fixed at 30, so page 2 covers items 31 to 60 in the server's
            // ordering.
            TutuNetApi.getTutuNetApi().getFragmentListData(currentPage, 30,
                    type, compositeDisposable, callback);
        } else {
            callback.onFail(R.string.app_error);
        }
    }
    
    /**
     * The returned listener must be the callback passed to postServerNet so that failures roll
     * back this model's counter.
     */
    public AbsModelListener<FragmentListNetBean> createCallback(FragmentListView fragmentListView) {
        return new OnFragmentListModelListener(fragmentListView);
    }
    
    class OnFragmentListModelListener extends AbsModelListener<FragmentListNetBean> {
        private WeakReference<FragmentListView> reference;

        public OnFragmentListModelListener(FragmentListView fragmentListView) {
            this.reference = new WeakReference<>(fragmentListView);
        }

        /**
         * Returns null only for a null object; otherwise it returns a bean whose sections stay
         * unfilled when their keys are missing or empty.
         */
        @Override
        public FragmentListNetBean interpretingData(JSONObject object) {
            FragmentListNetBean bean = null;
            if (object != null) {
                bean = new FragmentListNetBean();
                // optInt returns 0 for a missing or non-numeric key, so these three counts read 0
                // rather than failing.
                bean.dataCount = object.optInt("dataCount");
                bean.currentPage = object.optInt("currentPage");
                bean.pageSize = object.optInt("pageSize");
                // App entries are appended to the appBeanList already held by the bean; unlike the
                // other sections, no new list is created here.
                if (object.has("dataList")) {
                    JSONArray array = object.optJSONArray("dataList");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            if (json != null) {
                                ListAppBean appBean = new ListAppBean(activity);
                                appBean.formatJson(json);
                                bean.appBeanList.add(appBean);
                            }
                        }
                    }
                }
                if (object.has("adList")) {
                    JSONArray array = object.optJSONArray("adList");
                    if (array != null && array.length() > 0) {
                        // A new ad list is created only when adList has at least one element, so
                        // an empty or missing array leaves the field as the bean initialised it.
                        bean.carouselAdBeanList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            if (json != null) {
                                CarouselAdBean adBean = new CarouselAdBean();
                                adBean.formatJsonTutu(json);
                                bean.carouselAdBeanList.add(adBean);
                            }
                        }
                    }
                }
                // Popular apps are parsed with the same ListAppBean parser as the main list but
                // kept in their own list.
                if (object.has("popularList")) {
                    JSONArray array = object.optJSONArray("popularList");
                    if (array != null && array.length() > 0) {
                        bean.popularList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            if (json != null) {
                                ListAppBean appBean = new ListAppBean(activity);
                                appBean.formatJson(json);
                                bean.popularList.add(appBean);
                            }
                        }
                    }
                }
                // Channel entries use a different parser (SpecialChannelInfoHelper) from the app
                // entries above.
                if (object.has("popularSpecialList")) {
                    JSONArray array = object.optJSONArray("popularSpecialList");
                    if (array != null && array.length() > 0) {
                        bean.popularChannelList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            if (json != null) {
                                SpecialChannelInfoHelper infoHelper = new SpecialChannelInfoHelper();
                                infoHelper.formatJson(json);
                                bean.popularChannelList.add(infoHelper);
                            }
                        }
                    }
                }
            }
            return bean;
        }

        @Override
        protected void onBindData(int code, FragmentListNetBean baseResult, String msg,
                                  int errorStr) {
            FragmentListView fragmentListView = reference.get();
            if (fragmentListView != null) {
                fragmentListView.hideProgress();
                // Success needs code 1 and a parsed bean; a null bean falls through to the error
                // path even when the code is 1.
                if (code == 1 && baseResult != null) {
                    Log.e("TAG123122331","onBindData: ");
                    fragmentListView.bindData(baseResult);
                } else {
                    // A failed page 3 leaves the counter at 2, so the next non-reset call asks for
                    // page 3 again; at page 1 the clamp keeps it at 1.
                    currentPage = Math.max(--currentPage, 1);
                    // errorStr is a string resource id, and -1 means there is none, in which case
                    // the server's msg is shown.
                    if (errorStr != -1) {
                        fragmentListView.showLoadListError(fragmentListView.getContext()
                                .getString(errorStr));
                    } else {
                        fragmentListView.showLoadListError(msg);
                    }
                }
            }
        }
    }
}
