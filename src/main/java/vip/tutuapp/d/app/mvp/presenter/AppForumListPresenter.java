/*
 * Loads an app's forum list page by page: getAppForumList turns the page mode into "0" or "1",
 * shows progress only on the first load, and posts the mode and app id through AppForumListModel
 * with a callback built for the view.
 */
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
     * Only PRESENTER_LOAD_STATE_INIT shows progress. INIT or REFRESH maps to mode "0" and anything
     * else to "1".
     * No action name leads this array.
     */
    public void getAppForumList(String appId, int pageMode) {

        if (pageMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showForumListProgress();
        }

        String mode = "1";
        if (pageMode == PRESENTER_LOAD_STATE_INIT || pageMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }

        // The mode comes before appId in the array, the reverse of the parameter order.
        appForumListModel.postServerNet(getCompositeDisposable(),
                appForumListModel.createAppForumListCallback(getView()),
                new String[]{mode, appId});
    }
}
