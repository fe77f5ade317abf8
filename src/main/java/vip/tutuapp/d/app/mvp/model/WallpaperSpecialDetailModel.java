/*
 * Holds the paging counter and response parsing for a wallpaper special's detail list.
 * postServerNet advances the counter, resets it when the first parameter is "0", or reports
 * app_error when there are no parameters. The listener from createCallback reads the page fields,
 * an optional specialInfo header into a WallpaperSpecialBean, and the pics array of strings into
 * WallpaperItemHelper items. It then binds the bean to a FragmentListView. A failed load steps the
 * shared counter back.
 */
package vip.tutuapp.d.app.mvp.model;

import com.welvelor.android.debug.LogUtils;
import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.WallpaperItemHelper;
import vip.tutuapp.d.app.common.bean.WallpaperSpecialBean;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

@Deprecated
public class WallpaperSpecialDetailModel extends AbsBaseModel<FragmentListNetBean> {

    /**
     * Number of the current page. It starts at 0, becomes 1 on the first call, and is reset to 1
     * whenever the first parameter is "0".
     */
    private int currentPage;

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable,
                              AbsModelListener listener,
                              String... params) {


        if (params.length >= 1) {

            // Example: a counter of 4 becomes 5 for a call with "1", but becomes 1 for a call with
            // "0".
            currentPage++;

            if (StringUtils.isEquals(params[0], "0")) {
                currentPage = 1;
            }
            currentPage = Math.max(1, currentPage);

        } else {
            // With no params, the counter is left alone and app_error is reported through the
            // listener.
            listener.onFail(R.string.app_error);
        }
    }


    public class OnWallpaperModelListener extends AbsModelListener<FragmentListNetBean> {

        private WeakReference<FragmentListView> weakReference;

        public OnWallpaperModelListener(FragmentListView iWallpaperView) {
            this.weakReference = new WeakReference<FragmentListView>(iWallpaperView);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject object) {

            FragmentListNetBean bean = null;

            if (object != null) {
                bean = new FragmentListNetBean();

                // Unlike WallpaperListModel, the page size is read from pageSize. dataCount is
                // read with optInt, defaulting to 0 when missing.
                bean.currentPage = object.optInt("currentPage");
                bean.pageSize = object.optInt("pageSize");
                bean.dataCount = object.optInt("dataCount", 0);

                // specialInfo is optional. wallpaperSpecialBean is only set when it is present as
                // a JSON object.
                if (object.has("specialInfo")) {
                    JSONObject specialInfo = object.optJSONObject("specialInfo");
                    if (specialInfo != null) {
                        bean.wallpaperSpecialBean = new WallpaperSpecialBean();
                        bean.wallpaperSpecialBean.formatJson(specialInfo);
                    }
                }

                JSONArray jsonArray = object.optJSONArray("pics");

                if (jsonArray != null) {
                    // Each pics entry is a plain string set as the item's wallpaper icon, with no
                    // other field set. optString turns a non-string entry into its string form.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        WallpaperItemHelper itemHelper = new WallpaperItemHelper();
                        itemHelper.setWallpaperIcon(jsonArray.optString(i));
                        bean.appBeanList.add(itemHelper);
                    }
                }
            }
            // The raw response is written to the error log whenever one arrives, after parsing.
            if (object != null) {
                LogUtils.e(object.toString());
            }
            return bean;
        }

        @Override
        protected void onBindData(int code,
                                  FragmentListNetBean bean,
                                  String info,
                                  int errorId) {
            FragmentListView view = weakReference.get();
            if (view != null) {
                view.hideProgress();

                // Success needs code 1 and a non-null bean. Any other result rolls back the page
                // counter and shows an error.
                if (code == 1 && bean != null) {
                    view.bindData(bean);
                } else {

                    // Undoes the increment made in postServerNet, and the clamp keeps it at 1 or
                    // more. For example, a failed page 1 load goes 1, then 0, then back to 1.
                    currentPage--;
                    currentPage = Math.max(currentPage, 1);
                    // -1 means the server's info text is shown; any other value is a string
                    // resource resolved through the view's Context.
                    if (errorId != -1) {
                        view.showLoadListError(view.getContext().getString(errorId));
                    } else {
                        view.showLoadListError(info);
                    }
                }

            }
        }
    }

    /**
     * Returns a new listener bound to the given view. The listener shares this model's currentPage
     * counter.
     */
    public OnWallpaperModelListener createCallback(FragmentListView view) {
        return new OnWallpaperModelListener(view);
    }

}
