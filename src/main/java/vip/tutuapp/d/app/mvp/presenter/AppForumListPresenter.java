package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.AppForumListModel;
import vip.tutuapp.d.app.mvp.view.IAppForumListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class AppForumListPresenter extends AbsPresenter<IAppForumListView> {

    private AppForumListModel appForumListModel;

    public AppForumListPresenter(IAppForumListView view) {
        super(view);
        appForumListModel = new AppForumListModel();
    }

    /**
     * Only pageMode 0 shows progress. pageMode 0 or 1 maps to mode "0" and anything else to "1".
     * No action name leads this array.
     */
    public void getAppForumList(String appId, int pageMode) {

        if (pageMode == 0) {
            getView().showForumListProgress();
        }

        String mode = "1";
        if (pageMode == 0 || pageMode == 1) {
            mode = "0";
        }

        appForumListModel.postServerNet(getCompositeDisposable(),
                appForumListModel.createAppForumListCallback(getView()),
                new String[]{mode, appId});
    }
}
