/*
 * Loads a developer's apps for an IGetDeveloperAppView through one DeveloperAppModel. Both
 * getDeveloperCode overloads show progress on every call and map the page mode to "0" or "1". Each
 * posts a string array with the mode first and the package signatures second, through the same
 * callback.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.DeveloperAppModel;
import vip.tutuapp.d.app.mvp.view.IGetDeveloperAppView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class DeveloperAppPresenter extends AbsPresenter<IGetDeveloperAppView> {

    private DeveloperAppModel developerAppModel;

    public DeveloperAppPresenter(IGetDeveloperAppView view) {
        super(view);
        developerAppModel = new DeveloperAppModel();
    }

    /**
     * Progress shows on every call whatever pageMode is. PRESENTER_LOAD_STATE_INIT or _REFRESH
     * sends mode "0" and any other value sends "1".
     */
    public void getDeveloperCode(String packageSignatures, String ignoreAppId, int pageMode) {

        getView().showGetDeveloperAppProgress();

        String mode = "1";
        if (pageMode == PRESENTER_LOAD_STATE_INIT || pageMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }

        developerAppModel.postServerNet(getCompositeDisposable(),
                developerAppModel.createCallback(getView()),
                new String[]{mode, packageSignatures});
    }

    /**
     * This overload also sends ignoreAppId, and addMore as a decimal string; for example, addMore
     * 3 on a load-more call gives {"1", packageSignatures, ignoreAppId, "3"}.
     */
    public void getDeveloperCode(String packageSignatures, String ignoreAppId, int addMore, int pageMode) {

        getView().showGetDeveloperAppProgress();

        String mode = "1";
        if (pageMode == PRESENTER_LOAD_STATE_INIT || pageMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }

        developerAppModel.postServerNet(getCompositeDisposable(),
                developerAppModel.createCallback(getView()),
                new String[]{mode, packageSignatures, ignoreAppId, String.valueOf(addMore)});
    }
}
