/*
 * Loads a wallpaper special's detail list, paged by pullMode, into a generic list view. Unlike
 * most presenters here, it posts with its tag, set to "WallpaperSpecialPresenter" in the
 * constructor, rather than with a composite disposable.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.WallpaperSpecialDetailModel;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

@Deprecated
public class WallpaperSpecialPresenter extends AbsPresenter<FragmentListView> {
    private WallpaperSpecialDetailModel wallpaperSpecialDetailModel = new WallpaperSpecialDetailModel();

    public WallpaperSpecialPresenter(FragmentListView fragmentListView) {
        super(fragmentListView);
        // Set in the constructor, before any request, since getWallpaperSpecialDetail passes
        // getTag() to the model.
        setTag("WallpaperSpecialPresenter");
    }

    public void getWallpaperSpecialDetail(String specialId, int pullMode) {
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }
        // The page flag goes before the special id. INIT or REFRESH sends "0", and others such as
        // ADD send "1".
        this.wallpaperSpecialDetailModel.postServerNet(getTag(), this.wallpaperSpecialDetailModel.createCallback(getView()), (pullMode == PRESENTER_LOAD_STATE_INIT || pullMode == PRESENTER_LOAD_STATE_REFRESH) ? "0" : "1", specialId);
    }
}
