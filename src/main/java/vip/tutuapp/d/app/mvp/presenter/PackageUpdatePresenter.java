/*
 * Checks installed packages for updates for an IPackageUpdateView. It posts a JSON array through a
 * PackageUpdateModel instead of the named-request form used by the other presenters.
 */
package vip.tutuapp.d.app.mvp.presenter;

import org.json.JSONArray;

import vip.tutuapp.d.app.mvp.model.PackageUpdateModel;
import vip.tutuapp.d.app.mvp.view.IPackageUpdateView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class PackageUpdatePresenter extends AbsPresenter<IPackageUpdateView> {

    private PackageUpdateModel packageUpdateModel = new PackageUpdateModel();

    public PackageUpdatePresenter(IPackageUpdateView view) {
        super(view);
    }

    /**
     * 检查应用更新
     */
    public void checkPackageUpdate(JSONArray jsonArray) {
        // The null check covers only the loading display. getView() is still passed to
        // createCallback below, even when it is null.
        if (getView() != null) {
            getView().showCheckLoading();
        }
        // The array is handed to the model as received.
        packageUpdateModel.postJSONArray(getCompositeDisposable(), packageUpdateModel.createCallback(getView()), jsonArray);
    }
}
