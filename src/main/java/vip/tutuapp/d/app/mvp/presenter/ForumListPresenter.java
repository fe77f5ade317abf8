/*
 * Loads three forum lists for an IForumListView: the home page sections, one module's plate list
 * and the user's own posts. Each method may first show the view's list progress. It then turns the
 * pull mode into "0" or "1" and hands that string, a request name and any ids to one shared
 * ForumListModel. The base presenter's composite disposable and a listener built around the view
 * go with each request.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.ForumListModel;
import vip.tutuapp.d.app.mvp.view.IForumListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class ForumListPresenter extends AbsPresenter<IForumListView> {

    /**
     * One model instance, created with the presenter, serves all three list requests.
     */
    private ForumListModel forumListModel = new ForumListModel();

    public ForumListPresenter(IForumListView view) {
        super(view);
    }

    /**
     * 获取论坛首页板块列表
     *
     * @param pullMode
     */
    public void getForumHomePageList(int pullMode) {
        // Progress shows only for PRESENTER_LOAD_STATE_INIT. INIT or REFRESH maps to mode "0",
        // other values to "1".
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showGetForumListProgress();
        }
        String mode = "1";
        if (pullMode == PRESENTER_LOAD_STATE_INIT || pullMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }
        // Here the mode comes before the request name "forum_home", so the model receives them in
        // that order.
        forumListModel.postServerNet(getCompositeDisposable(), forumListModel.createForumHomePageModelListener(getView()), mode, "forum_home");
    }

    /**
     * 获取论坛模块列表
     *
     * @param pullMode
     */
    public void getForumPlateList(int pullMode, String moduleId, String userId) {
        // Progress and mode follow the same rule as in getForumHomePageList.
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showGetForumListProgress();
        }
        String mode = "1";
        if (pullMode == PRESENTER_LOAD_STATE_INIT || pullMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }
        // The module id and user id follow the request name "forum_module", in the order of this
        // method's parameters.
        forumListModel.postServerNet(getCompositeDisposable(), forumListModel.createForumPlateListModel(getView()), mode, "forum_module", moduleId, userId);
    }

    /**
     * 获取论坛我的发表列表
     *
     * @param pullMode
     */
    public void getMyPostList(int pullMode) {
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showGetForumListProgress();
        }
        String mode = "1";
        if (pullMode == PRESENTER_LOAD_STATE_INIT || pullMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }
        // "my_post" reuses the home page listener, so the user's posts reach the view through the
        // same callback as the home page sections.
        forumListModel.postServerNet(getCompositeDisposable(), forumListModel.createForumHomePageModelListener(getView()), mode, "my_post");
    }
}
