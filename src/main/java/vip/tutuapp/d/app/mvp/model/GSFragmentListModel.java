/*
 * Loads one page of app listings for a list screen and turns the JSON reply into a
 * FragmentListNetBean for a FragmentListView. postServerNet reads its string params to choose
 * between a category request and a typed list request, and keeps a page counter; every request
 * asks for 30 items. The inner listener comes from createCallback. It parses apps, carousel ads,
 * this-week and last-week sections with header rows, and editor picks, then hands the bean or an
 * error to the view. Both sides share currentPage: requests advance it, week and editor-pick
 * replies rewind it to 1, and failed replies step it back.
 */
package vip.tutuapp.d.app.mvp.model;

import android.app.Activity;
import android.util.Log;

import com.welvelor.android.utils.JsonUtil;
import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.CarouselAdBean;
import vip.tutuapp.d.app.common.bean.EditorPicksHelper;
import vip.tutuapp.d.app.common.bean.GSNewTableHelper;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

public class GSFragmentListModel extends AbsBaseModel<FragmentListNetBean> {

    /**
     * Page counter shared with the inner listener. It starts at 0, so the first request resolves
     * to page 1.
     */
    private int currentPage;
    /**
     * Handed to every ListAppBean built while parsing.
     */
    private Activity activity;

    public GSFragmentListModel(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void postServerNet(CompositeDisposable compositeDisposable, AbsModelListener listener, String... params) {

        // When params[1] is "code_category", the request needs at least five params and sends
        // params[2], params[3] and params[4] with the page. Any other params[1] takes the typed
        // branch, which needs three. With too few params the listener gets app_error and the
        // counter is not touched.
        if (StringUtils.isEquals(params[1], "code_category")) {
            Log.e("TAG123123123123", "postServerNet: ");

            if (params.length >= 5) {
                // If params[0] is "0", the list restarts; any other value loads the next page.
                // From a counter of 2, "1" gives page 3 and "0" gives page 1.
                currentPage++;
                if (StringUtils.isEquals(params[0], "0")) {
                    currentPage = 1;
                }
                TutuNetApi.getTutuNetApi().getCategoryAppList(params[2], params[3], params[4], currentPage, 30, compositeDisposable, listener);
            } else
                listener.onFail(R.string.app_error);
        } else {
            if (params.length >= 3) {
                currentPage++;
                if (StringUtils.isEquals(params[0], "0")) {
                    currentPage = 1;
                }
                // Ensures the requested page is at least 1.
                currentPage = Math.max(1, currentPage);
                // In the typed branch, params[1] is sent as the list type and params[2] as the table type.
                String listType = params[1];
                String tableType = params[2];
                TutuNetApi.getTutuNetApi().getGSListByType(currentPage, 30, listType, tableType, compositeDisposable, listener);
            } else
                listener.onFail(R.string.app_error);
        }

    }

    /**
     * Each call builds a new listener that holds the given view weakly and reads and writes this
     * model's currentPage.
     */
    public OnGSFragmentListModelListener createCallback(FragmentListView view) {
        return new OnGSFragmentListModelListener(view);
    }

    public class OnGSFragmentListModelListener extends AbsModelListener<FragmentListNetBean> {

        /**
         * Held weakly so a pending reply does not keep the view reachable. Every use checks for
         * null.
         */
        private WeakReference<FragmentListView> weakReference;

        public OnGSFragmentListModelListener(FragmentListView view) {
            weakReference = new WeakReference<>(view);
        }

        /**
         * Returns null only for a null reply. Otherwise each section key that is present fills its
         * own list on the bean, and array entries that are not objects are skipped.
         */
        @Override
        public FragmentListNetBean interpretingData(JSONObject jsonObj) {
            FragmentListNetBean result = null;
            if (jsonObj != null) {
                result = new FragmentListNetBean();
                // optInt yields 0 for missing or non-numeric fields, so a sparse reply gives zero
                // counts rather than an error.
                result.dataCount = jsonObj.optInt("dataCount");
                result.currentPage = jsonObj.optInt("currentPage");
                result.pageSize = jsonObj.optInt("pageSize");

                if (jsonObj.has("dataList")) {
                    JSONArray jsonArray = jsonObj.optJSONArray("dataList");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null) {
                                ListAppBean listItem = new ListAppBean(activity);
                                listItem.formatJson(jsonObject);
                                result.appBeanList.add(listItem);
                            }
                        }
                    }
                }

                if (jsonObj.has("adList")) {
                    JSONArray jsonArray = jsonObj.optJSONArray("adList");
                    // The carousel list is assigned only when adList holds at least one entry;
                    // otherwise the bean keeps whatever value it already had.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        result.carouselAdBeanList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null) {
                                CarouselAdBean bean = new CarouselAdBean();
                                bean.formatJsonTutu(jsonObject);
                                result.carouselAdBeanList.add(bean);
                            }
                        }
                    }
                }

                // A week section marks the reply as page 1 with a zero count and rewinds the
                // shared counter to 1, so the next load-more request asks for page 2.
                if (jsonObj.has("thisWeekDataList")) {

                    result.currentPage = 1;
                    result.dataCount = 0;
                    currentPage = 1;

                    JSONArray jsonArray = jsonObj.optJSONArray("thisWeekDataList");
                    if (jsonArray != null) {
                        // The header title needs the view's context. If the view is gone, the bean
                        // is returned as parsed so far, without this week's list or any later
                        // section.
                        FragmentListView fragmentListView = weakReference.get();
                        if (fragmentListView == null) {
                            return result;
                        }


                        result.weekThisList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null) {
                                ListAppBean item = new ListAppBean(activity);
                                item.formatJson(jsonObject);
                                result.weekThisList.add(item);
                            }
                        }
                        // The GSNewTableHelper header, titled with the this_week string, goes to
                        // index 0 only when at least one item parsed, so an empty section shows no
                        // header.
                        if (result.weekThisList.size() > 0) {
                            GSNewTableHelper gsNewTab = new GSNewTableHelper();
                            result.weekThisList.add(0, gsNewTab);
                            gsNewTab.setTitle(fragmentListView.getContext().getString(R.string.this_week));
                        }
                    }

                }
                // Follows the same steps as the this-week section, filling weekUpList under a
                // last_week header.
                if (jsonObj.has("lastWeekDataList")) {

                    currentPage = 1;

                    result.currentPage = 1;
                    result.dataCount = 0;

                    JSONArray jsonArray = jsonObj.optJSONArray("lastWeekDataList");
                    if (jsonArray != null) {
                        FragmentListView fragmentListView = weakReference.get();
                        if (fragmentListView == null) {
                            return result;
                        }
                        result.weekUpList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null) {
                                ListAppBean listItem = new ListAppBean(activity);
                                listItem.formatJson(jsonObject);
                                result.weekUpList.add(listItem);
                            }
                        }
                        if (result.weekUpList.size() > 0) {
                            GSNewTableHelper gsNewTab = new GSNewTableHelper();
                            gsNewTab.setTitle(fragmentListView.getContext().getString(R.string.last_week));
                            result.weekUpList.add(0, gsNewTab);
                        }
                    }
                }


                if (jsonObj.has("editorsPicksList")) {
                    currentPage = 1;
                    result.currentPage = 1;
                    result.dataCount = 0;

                    JSONArray jsonArray = jsonObj.optJSONArray("editorsPicksList");
                    // If editorsPicksList is not an array, or the view is gone, the bean is
                    // returned without editor picks.
                    if (jsonArray == null) {
                        return result;
                    }
                    FragmentListView fragmentListView = weakReference.get();
                    if (fragmentListView == null) {
                        return result;
                    }


                    result.editorPickerList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            // Each entry is mapped by JsonUtil from its JSON text into an
                            // EditorPicksHelper, rather than through formatJson.
                            EditorPicksHelper listItem = JsonUtil.parseJsonToBean(jsonObject.toString(), EditorPicksHelper.class);
                            result.editorPickerList.add(listItem);
                        }
                    }

                }
            }
            return result;
        }

        /**
         * Hides progress, then either binds the bean or shows an error. Nothing happens if the
         * view was released.
         */
        @Override
        protected void onBindData(int serverCode, FragmentListNetBean result, String msg, int msgres) {
            FragmentListView fragmentListView = weakReference.get();
            if (fragmentListView != null) {
                fragmentListView.hideProgress();

                // 当加载数据失败时，要减少页码，不影响下次加载
                if (serverCode != 1 || result == null) {
                    // Success requires serverCode 1 and a non-null bean. On failure the counter
                    // steps back one but not below 1: if page 3 fails the counter becomes 2, so
                    // the next load asks for page 3 again; if page 1 fails it stays at 1.
                    currentPage = Math.max(--currentPage, 1);
                    // A msgres of -1 keeps the server's msg; any other value replaces it with that
                    // string resource.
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
