/*
 * Loads phone area codes or a country list for an IMobileAreaCodeView through one
 * MobileAreaCodeModel. Both show the same progress.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.MobileAreaCodeModel;
import vip.tutuapp.d.app.mvp.view.IMobileAreaCodeView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class MobileAreaCodePresenter extends AbsPresenter<IMobileAreaCodeView> {
    private MobileAreaCodeModel mobileAreaCodeModel = new MobileAreaCodeModel();

    public MobileAreaCodePresenter(IMobileAreaCodeView view) {
        super(view);
    }

    /**
     * 获取手机区号号码
     */
    public void getCountryPhoneCode() {
        getView().showMobileAreaCodeProgress();
        // No arguments follow the callback, so the callback alone tells the two requests apart.
        mobileAreaCodeModel.postServerNet(getCompositeDisposable(), mobileAreaCodeModel.createPhoneAreaCodeCallback(getView()));
    }

    /**
     * 获取国家地区列表
     */
    public void getCountryList() {
        getView().showMobileAreaCodeProgress();
        // Shows the same progress as the area-code request but builds the country callback.
        mobileAreaCodeModel.postServerNet(getCompositeDisposable(), mobileAreaCodeModel.createCountryCallback(getView()));
    }
}
