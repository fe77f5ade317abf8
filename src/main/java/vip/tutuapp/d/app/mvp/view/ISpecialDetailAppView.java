/*
 * Callbacks for the app list inside a topic detail screen, covering one load flow with progress
 * show and hide, a FragmentListNetBean bind and an error message.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.uibean.FragmentListNetBean;

public interface ISpecialDetailAppView {

    /**
     * 绑定专题详情APP数据
     *
     * @param netBean 专题详情APP数据
     */
    void bindAppData(FragmentListNetBean netBean);

    /**
     * 显示数据加载失败
     *
     * @param errCode 错误信息
     */
    void showLoadAppError(String errCode);

    /**
     * 显示加载App进度
     */
    void showLoadAppProgress();

    /**
     * 隐藏加载app的进度
     */
    void hideLoadAppProgress();

    /**
     * Gives the caller the Android Context of the implementing screen.
     */
    Context getContext();
}
