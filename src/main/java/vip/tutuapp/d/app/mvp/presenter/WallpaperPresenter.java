package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.WallpaperListModel;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class WallpaperPresenter extends AbsPresenter<FragmentListView> {
    private WallpaperListModel wallpaperListModel = new WallpaperListModel();

    public WallpaperPresenter(FragmentListView fragmentListView) {
        super(fragmentListView);
    }

    public void getWallpaperList(int i) {
        if (i == 0) {
            getView().showProgress();
        }
        // This posts with getTag() in place of the composite disposable. i of 0 shows progress. 0
        // or 1 sends "0", other values send "1".
        this.wallpaperListModel.postServerNet(getTag(), this.wallpaperListModel.createCallback(getView()), (i == 0 || i == 1) ? "0" : "1");
    }
}
