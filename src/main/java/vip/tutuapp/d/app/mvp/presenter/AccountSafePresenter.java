/*
 * Fetches the account safety status: getAccountSafeStatus shows the account-safe progress view,
 * then has AccountSafeModel post a request with no arguments, returning the result through a
 * callback the model builds around the view.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.AccountSafeModel;
import vip.tutuapp.d.app.mvp.view.IAccountSafeView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class AccountSafePresenter extends AbsPresenter<IAccountSafeView> {

    private AccountSafeModel accountSafeModel;


    public AccountSafePresenter(IAccountSafeView view) {
        super(view);
        accountSafeModel = new AccountSafeModel();
    }


    public void getAccountSafeStatus(){

        getView().showAccountSafeProgress();

        accountSafeModel.postServerNet(getCompositeDisposable(),
                accountSafeModel.createCallback(getView()), new String[0]);
    }
}
