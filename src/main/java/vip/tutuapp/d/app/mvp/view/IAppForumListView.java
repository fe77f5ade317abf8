/*
 * Callbacks for a screen listing an app's forum posts, covering one load flow with progress show
 * and hide, a data bind and an error message.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.uibean.AppForumListNetResult;

public interface IAppForumListView {

    /**
     * 绑定APP论坛数据
     *
     * @param listResult APP论坛数据
     */
    void bindAppForumList(AppForumListNetResult listResult);

    /**
     * 显示论坛加载进度
     */
    void showForumListProgress();

    /**
     * 显示论坛加载错误
     */
    void getForumListError(String errorMsg);

    /**
     * 隐藏论坛加载进度
     */
    void hideForumListProgress();

    /**
     * Gives the caller the Android Context of the implementing screen.
     */
    Context getContext();

}
