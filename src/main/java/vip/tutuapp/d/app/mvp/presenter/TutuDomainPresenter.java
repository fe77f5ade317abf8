/*
 * Requests the domain data through one model, showing progress first only when a view is attached.
 * It passes the model's domain listener for that view.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.TutuDomainModel;
import vip.tutuapp.d.app.mvp.view.IDomainView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class TutuDomainPresenter extends AbsPresenter<IDomainView> {
    private TutuDomainModel tutuDomainModel = new TutuDomainModel();

    public TutuDomainPresenter(IDomainView iDomainView) {
        super(iDomainView);
    }

    public void getTutuDomain() {
        if (getView() != null) {
            getView().showProgress();
        }
        // An empty array is passed, so no request key or field is sent.
        this.tutuDomainModel.postServerNet(getCompositeDisposable(), this.tutuDomainModel.createDomainListener(getView()), new String[0]);
    }
}
