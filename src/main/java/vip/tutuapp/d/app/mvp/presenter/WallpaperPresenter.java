package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.WallpaperListModel;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class WallpaperPresenter extends AbsPresenter<FragmentListView> {
    private WallpaperListModel wallpaperListModel = new WallpaperListModel();

    public WallpaperPresenter(FragmentListView fragmentListView) {
        super(fragmentListView);
    }

    public void getWallpaperList(int pullMode) {
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }
        // This posts with getTag() in place of the composite disposable. INIT shows progress. INIT
        // or REFRESH sends "0", other values send "1".
        this.wallpaperListModel.postServerNet(getTag(), this.wallpaperListModel.createCallback(getView()), (pullMode == PRESENTER_LOAD_STATE_INIT || pullMode == PRESENTER_LOAD_STATE_REFRESH) ? "0" : "1");
    }
}
