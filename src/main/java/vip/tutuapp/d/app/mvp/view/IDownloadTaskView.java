/*
 * Callbacks a download task list implements to react when tasks are added, finish or are removed,
 * when packages change, and when item selection changes.
 */
package vip.tutuapp.d.app.mvp.view;

import vip.tutuapp.d.market.download.DownloadAppInfo;

public interface IDownloadTaskView {

    void addTask(DownloadAppInfo appInfo);

    /**
     * 下载完成
     *
     * @param appInfo
     */
    void downloadCompleted(DownloadAppInfo appInfo);

    /**
     * 删除一个任务
     */
    void onDeleteTask(String id);

    void packageChanged();

    /**
     * Removal keyed by a string named packageName, alongside onDeleteTask, which takes an id.
     */
    void onDeleteTaskForId(String packageName);

    void onItemSelectViewChanged();
}
