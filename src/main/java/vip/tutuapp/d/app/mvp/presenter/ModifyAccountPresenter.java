/*
 * Updates parts of a user's account for an IModifyAccountView. Each method shows progress and
 * passes a request name and values to one ModifyAccountModel with a shared modify callback. Every
 * call except the icon change goes through "modify_account_info", which uses seven fixed
 * positions: user id, name, sex, year, month, day and country. A method fills only its own
 * positions and sends null in the rest.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.ModifyAccountModel;
import vip.tutuapp.d.app.mvp.view.IModifyAccountView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class ModifyAccountPresenter extends AbsPresenter<IModifyAccountView> {

    private ModifyAccountModel modifyAccountModel = new ModifyAccountModel();

    public ModifyAccountPresenter(IModifyAccountView view) {
        super(view);
    }

    /**
     * 修改用户头像
     *
     * @param userIcon
     */
    public void modifyUserIcon(String userIcon) {
        getView().showProgress();
        // The icon change uses its own request name and sends the icon value alone, with no user
        // id.
        modifyAccountModel.postServerNet(getCompositeDisposable(), modifyAccountModel.createModifyCallback(getView()), "modify_account_icon", userIcon);
    }

    /**
     * 修改用户名
     *
     * @param userId
     * @param name
     */
    public void modifyUserName(String userId, String name) {
        getView().showProgress();
        // The name goes in the second position, and the other five positions are null.
        modifyAccountModel.postServerNet(getCompositeDisposable(), modifyAccountModel.createModifyCallback(getView()),
                "modify_account_info", userId, name, null, null, null, null, null);
    }

    /**
     * 修改用户性别
     *
     * @param userId
     * @param sex
     */
    public void modifyUserGender(String userId, int sex) {
        getView().showProgress();
        // The int sex is sent as text in the third position, e.g. 1 becomes "1".
        modifyAccountModel.postServerNet(getCompositeDisposable(), modifyAccountModel.createModifyCallback(getView()),
                "modify_account_info", userId, null, String.valueOf(sex), null, null, null, null);
    }

    /**
     * 修改用户地区
     *
     * @param userId
     * @param country
     */
    public void modifyCountry(String userId, String country) {
        getView().showProgress();
        // The country goes in the last of the seven positions.
        modifyAccountModel.postServerNet(getCompositeDisposable(), modifyAccountModel.createModifyCallback(getView()),
                "modify_account_info", userId, null, null, null, null, null, country);
    }

    /**
     * 修改用户生日
     *
     * @param userId
     * @param year
     * @param month
     * @param day
     */
    public void modifyBirthday(String userId, String year, String month, String day) {
        getView().showProgress();
        // Year, month and day fill positions four to six as given strings, with no checks.
        modifyAccountModel.postServerNet(getCompositeDisposable(), modifyAccountModel.createModifyCallback(getView()),
                "modify_account_info", userId, null, null, year, month, day, null);
    }
}
