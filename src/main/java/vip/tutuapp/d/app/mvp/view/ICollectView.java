/*
 * Callbacks for a favourites screen with three separate flows: fetching the list, saving an item
 * and syncing. Each flow has its own progress-start call and its own success and error outcomes.
 * None of the flows has a hide-progress call, so the outcome callbacks are the only end signals.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.uibean.CollectNetResult;

public interface ICollectView {

    /**
     * Receives the fetched favourites list as a CollectNetResult.
     */
    void binCollectData(CollectNetResult collectData);

    /**
     * Start signal for the list fetch; binCollectData and getCollectListError are its two
     * outcomes.
     */
    void getCollectListProgress();

    void getCollectListError(String errorMsg);

    /**
     * Start signal for a save; saveCollectSuccess and saveCollectError are its two outcomes.
     */
    void saveCollectProgress();

    /**
     * 保存收藏成功
     *
     * @param msg
     */
    void saveCollectSuccess(String msg);

    /**
     * 保存收藏失败
     *
     * @param errMessage
     */
    void saveCollectError(String errMessage);

    /**
     * 同步收藏成功
     */
    void syncCollectSuccess();

    /**
     * 显示同步收藏的过程
     */
    void showSyncCollectProgress();

    /**
     * 同步收藏失败
     *
     * @param errMessage
     */
    void syncCollectError(String errMessage);

    Context getContext();
}
