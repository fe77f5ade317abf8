/*
 * Callbacks for fetching account details, with progress show and hide, a TutuMyAccountInfo bind
 * and a failure message.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.user.bean.TutuMyAccountInfo;

/**
 * @Package vip.tutuapp.d.app.mvp.view.IGetUserInfoView
 * @Description: 登录后获取用户信息
 */
public interface IGetUserInfoView {

    /**
     * 绑定用户信息
     *
     * @param bean 用户信息
     */
    void bindUserInfo(TutuMyAccountInfo bean);


    void showProgress();

    void hideProgress();

    /**
     * Error outcome of the account detail fetch, receiving the message text.
     */
    void loadFailed(String errMsg);

    Context getContext();
}
