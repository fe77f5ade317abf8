/*
 * Fetches account data for an IGetUserInfoView using a token. Both requests show the same progress
 * and go through one GetUserInfoModel. They differ only in the request name, "user_amount" or
 * "user_detail".
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.GetUserInfoModel;
import vip.tutuapp.d.app.mvp.view.IGetUserInfoView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class GetUserInfoPresenter extends AbsPresenter<IGetUserInfoView> {
    private GetUserInfoModel getUserInfoModel = new GetUserInfoModel();

    public GetUserInfoPresenter(IGetUserInfoView getUserInfoView) {
        super(getUserInfoView);
    }

    /**
     * 获取我的总资产
     *
     * @param token
     */
    public void getUserAmountInfo(String token) {
        getView().showProgress();
        // The callback type is the same for both methods, so the view gets either response through
        // one callback path.
        getUserInfoModel.postServerNet(getCompositeDisposable(), getUserInfoModel.createGetAccountInfoCallback(getView()), "user_amount", token);
    }

    /**
     * 获取我的个人信息
     *
     * @param token
     */
    public void getUserDetailInfo(String token) {
        getView().showProgress();
        // Sends the token under "user_detail" with the same account-info callback as the amount
        // request.
        getUserInfoModel.postServerNet(getCompositeDisposable(), getUserInfoModel.createGetAccountInfoCallback(getView()), "user_detail", token);
    }
}
