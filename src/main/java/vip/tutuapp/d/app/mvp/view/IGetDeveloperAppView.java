/*
 * Callbacks for listing a developer's other apps, covering one fetch flow with progress show and
 * hide, an error message and a CommonNetResult bind.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.uibean.CommonNetResult;

public interface IGetDeveloperAppView {
    /**
     * 显示获取开发者的APP过程
     */
    void showGetDeveloperAppProgress();

    /**
     * 隐藏获取开发者的APP过程
     */
    void hideGetDeveloperAppProgress();

    /**
     * 获取开发者的APP错误
     *
     * @param errMessage
     */
    void getDeveloperAppError(String errMessage);

    /**
     * 绑定开发者的APP
     *
     * @param netResult
     */
    void bindDeveloperApp(CommonNetResult netResult);


    /**
     * Gives the caller the Android Context of the implementing screen.
     */
    Context getContext();
}
