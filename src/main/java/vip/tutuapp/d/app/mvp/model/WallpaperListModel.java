/*
 * Tracks paging for the wallpaper channel list and parses its responses. postServerNet only
 * advances the page counter, resets it when the first parameter is "0", or reports app_error when
 * there are no parameters. The listener from createCallback parses each response into a
 * FragmentListNetBean: page metadata, an optional list of WallpaperChannelInfoHelper channels from
 * specialList, and WallpaperItemHelper entries from pictureList. It then hands the bean to a
 * FragmentListView. On failure the listener steps the shared counter back, so the next call lands
 * on the same page again.
 */
package vip.tutuapp.d.app.mvp.model;

import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.WallpaperChannelInfoHelper;
import vip.tutuapp.d.app.common.bean.WallpaperItemHelper;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

/**
 * 壁纸自带频道模型
 */
public class WallpaperListModel extends AbsBaseModel<FragmentListNetBean> {

    /**
     * Number of the current page. It starts at 0 so the first call moves it to 1, and it is at
     * least 1 after any call that has parameters.
     */
    private int currentPage;

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable,
                              AbsModelListener listener, String... params) {
        if (params.length >= 1) {

            // Example: with the counter at 2, a call with "1" moves it to 3. A call with "0" sets
            // it to 1 whatever its value.
            currentPage++;

            if (StringUtils.isEquals(params[0], "0")) {
                currentPage = 1;
            }

            // Keeps the counter at 1 or more after earlier failure rollbacks.
            currentPage = Math.max(1, currentPage);
        } else {
            // With no params, the counter is left untouched and the listener is told about the
            // generic app_error string.
            listener.onFail(R.string.app_error);
        }
    }

    public OnWallpaperLoadListener createCallback(FragmentListView iWallpaperListView) {
        return new OnWallpaperLoadListener(iWallpaperListView);
    }

    /**
     * Inner (non-static) so that onBindData can roll back the model's currentPage.
     */
    public class OnWallpaperLoadListener extends AbsModelListener<FragmentListNetBean> {

        private WeakReference<FragmentListView> weakReference;

        public OnWallpaperLoadListener(FragmentListView iWallpaperListView) {
            this.weakReference = new WeakReference<FragmentListView>(iWallpaperListView);
        }

        @Override
        public FragmentListNetBean interpretingData(JSONObject object) {

            // Remains null for a null response, which onBindData reports as failure.
            FragmentListNetBean bean = null;

            if (object != null) {

                JSONArray jsonArray;

                bean = new FragmentListNetBean();
                // dataCount is parsed from its string form. The server's totalPage value is stored
                // in the pageSize field.
                bean.dataCount = Integer.parseInt(object.optString("dataCount"));
                bean.currentPage = object.optInt("currentPage");
                bean.pageSize = object.optInt("totalPage");

                // specialList is optional. popularChannelList is only assigned when the array is
                // present and non-empty.
                if (object.has("specialList")) {
                    jsonArray = object.optJSONArray("specialList");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        bean.popularChannelList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object1 = jsonArray.optJSONObject(i);
                            WallpaperChannelInfoHelper infoHelper = new WallpaperChannelInfoHelper();
                            // A channel is kept only when formatJson returns true. Unlike the
                            // pictureList loop, no null check comes first, so entries that are not
                            // objects are passed on for formatJson to judge.
                            if (infoHelper.formatJson(object1)) {
                                bean.popularChannelList.add(infoHelper);
                            }
                        }
                    }
                }

                // The jsonArray variable is reused for the wallpapers. Each object becomes a
                // WallpaperItemHelper in appBeanList, and entries that are not objects are
                // skipped.
                jsonArray = object.optJSONArray("pictureList");

                if (jsonArray != null && jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object1 = jsonArray.optJSONObject(i);
                        if (object1 != null) {
                            WallpaperItemHelper infoHelper = new WallpaperItemHelper();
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

            FragmentListView iWallpaperListView = weakReference.get();

            if (iWallpaperListView != null) {

                iWallpaperListView.hideProgress();

                // Success needs code 1 and a non-null bean. The counter rollback below runs only
                // on failure and only while the view is still alive.
                if (code == 1 && bean != null) {
                    iWallpaperListView.bindData(bean);
                } else {

                    //错误了 撤销current
                    currentPage--;

                    // Keeps a failed first-page load at 1 rather than 0: the counter goes 1, then
                    // 0, then back to 1.
                    currentPage = Math.max(currentPage, 1);

                    // -1 means the server's info text is shown; any other value is a string
                    // resource resolved through the view's Context.
                    if (errorResId != -1) {
                        iWallpaperListView.showLoadListError(iWallpaperListView.getContext().getString(errorResId));
                    } else {
                        iWallpaperListView.showLoadListError(info);
                    }

                }
            }

        }
    }
}
