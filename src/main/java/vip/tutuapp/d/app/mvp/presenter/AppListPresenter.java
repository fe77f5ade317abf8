/*
 * Loads app lists for a FragmentListView. Every list method maps its page mode to "0" or "1",
 * shows progress only on the first load, and posts a string array through one AppListModel built
 * with the Activity. Apart from getAppList, each array holds the mode, then one of the list key
 * constants, then at most one extra value. All results go through the same callback the model
 * creates for the view.
 */
package vip.tutuapp.d.app.mvp.presenter;

import android.app.Activity;

import vip.tutuapp.d.app.mvp.model.AppListModel;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class AppListPresenter extends AbsPresenter<FragmentListView> {

    /**
     * Built once in the constructor from the Activity and shared by every request.
     */
    private AppListModel appListModel;

    /**
     * Keys placed right after the mode in the request arrays; each list method other than
     * getAppList sends one of them.
     */
    public static final String CODE_CATEGORY = "code_category";
    public static final String MOST_PLAY = "most_play";
    public static final String RECENT_UPDATE = "recent_update";
    public static final String NEW_GAME_AND_APP = "new_game_and_app";
    public static final String HOT_MOD = "hot_mod";
    public static final String COST_FREE = "cost_free";
    public static final String CODE_APP_HISTORY = "code_app_history";
    public static final String CODE_DEV_APP = "code_dev_app";

    public AppListPresenter(FragmentListView view, Activity activity) {
        super(view);
        appListModel = new AppListModel(activity);
    }

    /**
     * Every list call follows one rule: PRESENTER_LOAD_STATE_INIT or _REFRESH gives mode "0",
     * anything else gives "1", and only INIT shows progress. This call sends no list key, and
     * sortType precedes categoryId.
     */
    public void getAppList(String categoryId, String sortType, String range, String appType, int pageMode) {

        if (pageMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }

        String mode = "1";
        if (pageMode == PRESENTER_LOAD_STATE_INIT || pageMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }

        // For example, a load-more call with categoryId "7" and sortType "new" sends {"1", "new",
        // "7", range, appType}.
        appListModel.postServerNet(getCompositeDisposable(),
                    appListModel.createCallback(getView()),
                    new String[]{mode, sortType, categoryId, range, appType});
    }

    /**
     * For example, an INIT call shows progress and sends {"0", "code_app_history", packageSign}.
     */
    public void getAppHistory(String packageSign, int pageMode) {

        if (pageMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }

        String mode = "1";
        if (pageMode == PRESENTER_LOAD_STATE_INIT || pageMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }

        appListModel.postServerNet(getCompositeDisposable(),
                appListModel.createCallback(getView()),
                new String[]{mode, CODE_APP_HISTORY, packageSign});
    }

    /**
     * Same shape as getAppHistory, but with CODE_DEV_APP and the package signatures.
     */
    public void getDevApp(String packageSignatures, int pageMode) {

        if (pageMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }

        String mode = "1";
        if (pageMode == PRESENTER_LOAD_STATE_INIT || pageMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }

        appListModel.postServerNet(getCompositeDisposable(),
                appListModel.createCallback(getView()),
                new String[]{mode, CODE_DEV_APP, packageSignatures});
    }

    /**
     * The one list call here with no extra value: the array is just the mode and MOST_PLAY.
     */
    public void getMostPlayList(int pageMode) {

        if (pageMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }

        String mode = "1";
        if (pageMode == PRESENTER_LOAD_STATE_INIT || pageMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }

        appListModel.postServerNet(getCompositeDisposable(),
                appListModel.createCallback(getView()),
                new String[]{mode, MOST_PLAY});
    }

    /**
     * As in the other category lists, the category id follows the key, here RECENT_UPDATE.
     */
    public void getRecentUpdateList(String categoryId, int pageMode) {

        if (pageMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }

        String mode = "1";
        if (pageMode == PRESENTER_LOAD_STATE_INIT || pageMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }

        appListModel.postServerNet(getCompositeDisposable(),
                appListModel.createCallback(getView()),
                new String[]{mode, RECENT_UPDATE, categoryId});
    }

    /**
     * A refresh sends mode "0" with NEW_GAME_AND_APP and the category id, but shows no progress.
     */
    public void getNewGameAndAppList(String categoryId, int pageMode) {

        if (pageMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }

        String mode = "1";
        if (pageMode == PRESENTER_LOAD_STATE_INIT || pageMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }

        appListModel.postServerNet(getCompositeDisposable(),
                appListModel.createCallback(getView()),
                new String[]{mode, NEW_GAME_AND_APP, categoryId});
    }

    /**
     * A load-more call yields {"1", "hot_mod", categoryId}.
     */
    public void getHotModList(String categoryId, int pageMode) {

        if (pageMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }

        String mode = "1";
        if (pageMode == PRESENTER_LOAD_STATE_INIT || pageMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }

        appListModel.postServerNet(getCompositeDisposable(),
                appListModel.createCallback(getView()),
                new String[]{mode, HOT_MOD, categoryId});
    }

    /**
     * Sends COST_FREE with the category id in the same three-element layout.
     */
    public void getCostFreeList(String categoryId, int pageMode) {

        if (pageMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }

        String mode = "1";
        if (pageMode == PRESENTER_LOAD_STATE_INIT || pageMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }

        appListModel.postServerNet(getCompositeDisposable(),
                appListModel.createCallback(getView()),
                new String[]{mode, COST_FREE, categoryId});
    }
}
