/*
 * Relays download, package and selection events from the default EventBus to an IDownloadTaskView.
 * The constructor registers the instance, so onDestroy must be called to unregister it, or the bus
 * keeps delivering events to it and holding it and its view. The handlers other than the task
 * handler run on the main thread.
 */
package vip.tutuapp.d.app.mvp.presenter;

import com.welvelor.android.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.tutuapp.d.app.mvp.view.IDownloadTaskView;
import vip.tutuapp.d.app.view.downloadview.DownloadItemSelectEvent;
import vip.tutuapp.d.market.download.DownloadTaskEvent;
import vip.tutuapp.d.market.event.PackageChangeEvent;

/**
 * 下载组件
 */
public class DownloadTaskPresenter {

    private IDownloadTaskView downloadTaskView;

    public DownloadTaskPresenter(IDownloadTaskView downloadTaskView) {
        this.downloadTaskView = downloadTaskView;
        EventBus.getDefault().register(this);
    }

    /**
     * With no thread mode set, this handler runs on the posting thread. Events without a tag are
     * dropped, statuses 12 and 20 cast the tag to String, and statuses other than 12, 20, -1 and 5
     * are ignored.
     */
    @Subscribe
    public void onDownloadTaskEvent(DownloadTaskEvent taskEvent) {
        if (taskEvent.getTag() == null ) {
            return;
        }
        if (taskEvent.getStatus() == 12) {
            downloadTaskView.onDeleteTask((String) taskEvent.getTag());
        } else if (taskEvent.getStatus() == 20) {
            downloadTaskView.onDeleteTaskForId((String) taskEvent.getTag());
        } else if (taskEvent.getStatus() == -1) {
            downloadTaskView.addTask(taskEvent.getAppInfo());
        } else if (taskEvent.getStatus() == 5) {
            //下载完成
            downloadTaskView.downloadCompleted(taskEvent.getAppInfo());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageChangeEvent event) {

        // Only events with a non-empty package name reach the view.
        if (!StringUtils.isEmpty(event.getPackageName())) {

            downloadTaskView.packageChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadItemSelectEvent(DownloadItemSelectEvent event) {
        if (downloadTaskView != null) {
            downloadTaskView.onItemSelectViewChanged();
        }
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

}
