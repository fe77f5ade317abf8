/*
 * Callbacks for an app detail screen, covering one load flow with progress show and hide, an
 * AppDetailBean bind and a failure message.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.common.bean.AppDetailBean;

public interface IGetAppDetailView {

    /**
     * 绑定APP详情的数据
     *
     * @param appInfo APP详情的数据
     */
    void bindAppInfo(AppDetailBean appInfo);

    /**
     * 显示获取APP详情的加载进度
     */
    void showLoadDetailProgress();

    /**
     * 隐藏获取APP详情的加载进度
     */
    void hideDetailProgress();

    /**
     * Failure outcome of the detail load, receiving the error text.
     */
    void showLoadDetailFailed(String errMsg);

    Context getContext();
}
