package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.user.bean.AuthLoginInfo;

/**
 * @Package vip.tutuapp.d.app.mvp.view.IAuthLoginView
 * @Description: 授权登入view
 */
public interface IAuthLoginView {

    /**
     * 获取授权登入账户
     *
     * @param loginInfo 登入账号信息
     */
    void binAuthLoginAccount(AuthLoginInfo loginInfo);

    /**
     * Shown while the authorized-login account is fetched; hideAuthLoginProgress ends it.
     */
    void showAuthLoginProgress();

    /**
     * 登入失败
     * @param errMessage
     */
    void showAuthLoginError(String errMessage);

    void hideAuthLoginProgress();

    Context getContext();
}
