/*
 * Saves and lists collected apps, specials and forum threads, and syncs collections, for an
 * ICollectView. Every request posts an action-named string array through one CollectModel built
 * with the Activity. The three save calls share one save progress method and one save listener.
 * The three list calls share one list progress method, shown only on the first load, and one get
 * listener. Sync has its own progress method and listener.
 */
package vip.tutuapp.d.app.mvp.presenter;

import android.app.Activity;

import vip.tutuapp.d.app.mvp.model.CollectModel;
import vip.tutuapp.d.app.mvp.view.ICollectView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class CollectPresenter extends AbsPresenter<ICollectView> {

    private CollectModel collectModel;

    public CollectPresenter(ICollectView view, Activity activity) {
        super(view);
        collectModel = new CollectModel(activity);
    }

    /**
     * The app id and package sign follow the "collect_app" action; the result reaches the view
     * through the save listener shared with the other two save calls.
     */
    public void saveAppCollect(String appId, String packageSign){

        getView().saveCollectProgress();

        collectModel.postServerNet(getCompositeDisposable(),
                collectModel.createSaveCollectListener(getView()),
                new String[]{ "collect_app", appId, packageSign});
    }

    /**
     * Only PRESENTER_LOAD_STATE_INIT shows the list progress. INIT or REFRESH sends mode "0" and
     * any other value sends "1", placed after the action name.
     */
    public void getAppCollectList(int pageMode) {

        if (pageMode == PRESENTER_LOAD_STATE_INIT) {
            getView().getCollectListProgress();
        }

        String mode = "1";
        if (pageMode == PRESENTER_LOAD_STATE_INIT || pageMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }

        collectModel.postServerNet(getCompositeDisposable(),
                collectModel.createGetCollectListener(getView()),
                new String[]{"collect_app_list", mode});
    }

    /**
     * Same mode rule and listener as the app list; only the "collect_thread_list" action differs.
     */
    public void getForumCollectList(int pageMode) {

        if (pageMode == PRESENTER_LOAD_STATE_INIT) {
            getView().getCollectListProgress();
        }

        String mode = "1";
        if (pageMode == PRESENTER_LOAD_STATE_INIT || pageMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }

        collectModel.postServerNet(getCompositeDisposable(),
                collectModel.createGetCollectListener(getView()),
                new String[]{"collect_thread_list", mode});
    }

    /**
     * The special id, title and image URL follow "collect_special" in parameter order.
     */
    public void saveSpecialCollect(String specialId, String specialTitle, String imageUrl){

        getView().saveCollectProgress();

        collectModel.postServerNet(getCompositeDisposable(),
                collectModel.createSaveCollectListener(getView()),
                new String[]{ "collect_special", specialId, specialTitle, imageUrl});
    }

    /**
     * The four arguments follow "collect_thread" in parameter order and report through the save
     * listener.
     */
    public void saveForumCollect(String specialId, String srcType, String title, String authorName){

        getView().saveCollectProgress();

        collectModel.postServerNet(getCompositeDisposable(),
                collectModel.createSaveCollectListener(getView()),
                new String[]{ "collect_thread", specialId, srcType, title, authorName});
    }

    /**
     * Unlike the app and thread lists, this list also sends the user id after the mode.
     */
    public void getSpecialCollectList(int pageMode, String userId) {

        if (pageMode == PRESENTER_LOAD_STATE_INIT) {
            getView().getCollectListProgress();
        }

        String mode = "1";
        if (pageMode == PRESENTER_LOAD_STATE_INIT || pageMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }

        // For example, a load-more call for user "42" sends {"collect_special_list", "1", "42"}.
        collectModel.postServerNet(getCompositeDisposable(),
                collectModel.createGetCollectListener(getView()),
                new String[]{"collect_special_list", mode, userId});
    }

    /**
     * Sync sends only the action name, with no other arguments.
     */
    public void syncCollect(){
        getView().showSyncCollectProgress();
        collectModel.postServerNet(getCompositeDisposable(),
                collectModel.createSyncCollectListener(getView()),
                new String[]{"syns_special"});
    }
}
