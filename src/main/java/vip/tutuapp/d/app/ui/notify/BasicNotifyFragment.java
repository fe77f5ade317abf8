/*
 * Shows a paged, refreshable list of notifications of the type a subclass names through
 * getNotifyType. initView creates a NotifyPresenter bound to this view. The presenter reports back
 * through the INotifyView callbacks below: progress, bind and error. The first load and a retry
 * request mode 0, pull-to-refresh requests 1 and load-more requests 2. Every trigger uses
 * notifyPresenter, so none of them may fire before initView has run.
 */
package vip.tutuapp.d.app.ui.notify;

import android.os.Bundle;
import android.view.View;

import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.AppNotifyHelper;
import vip.tutuapp.d.app.mvp.presenter.NotifyPresenter;
import vip.tutuapp.d.app.mvp.view.INotifyView;
import vip.tutuapp.d.app.ui.main.BaseListFragment;
import vip.tutuapp.d.app.uibean.NotifyNetResult;
import vip.tutuapp.d.app.view.TutuLoadingView;
import vip.tutuapp.d.market.activity.TutuNotifyMessageDetailActivity;
import vip.tutuapp.d.market.event.NotifyNumEvent;

public abstract class BasicNotifyFragment extends BaseListFragment implements INotifyView {

    private NotifyPresenter notifyPresenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        notifyPresenter = new NotifyPresenter(this);
        // Load-more stays off until the first result arrives, because bindNotify is the only place
        // that turns it back on.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        notifyPresenter.getNotify(getNotifyType(), 0);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        notifyPresenter.getNotify(getNotifyType(), 1);
    }

    @Override
    public void onLoadMoreRequested() {
        notifyPresenter.getNotify(getNotifyType(), 2);
    }


    @Override
    public void onRetry(Object tag) {
        notifyPresenter.getNotify(getNotifyType(), 0);
    }

    @Override
    public void onItemClick(View v, ViewHolder viewHolder, int position) {
        super.onItemClick(v, viewHolder, position);
        if (viewHolder.getItemViewType() == R.layout.tutu_app_notify_item_layout) {
            // The position indexes the adapter list directly. The cast assumes that every item
            // with this layout type is an AppNotifyHelper.
            AppNotifyHelper notifyHelper = (AppNotifyHelper) recyclerViewAdapter.getAdapterList().get(position);
            TutuNotifyMessageDetailActivity.StartMessageDetailActivity(getActivity(), notifyHelper.getMsgId(), notifyHelper.getNotifyPlate());
        }
    }


    @Override
    public void showGetNotifyProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
    }

    @Override
    public void hideGetNotifyProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
    }


    @Override
    public void bindNotify(NotifyNetResult notifyNetResult) {

        // A page of 1 or lower comes from the first load or a refresh, so the old rows are cleared
        // and the list is replaced. Later pages append to it.
        if (notifyNetResult.getCurrentPage() <= 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }

        if (notifyNetResult.getNotifyHelpers().size() > 0) {
            recyclerViewAdapter.addAdapterData(notifyNetResult.getNotifyHelpers());
        }

        // Load-more is reset to normal first, then turned off again when the batch looks final.
        // For example, 30 items keep load-more on, while 12 items turn it off.
        mLoadMoreWrapper.setLoadMoreStatusNormal();

        if (notifyNetResult.getNotifyHelpers().size() < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }

        // Posted after every successful bind, including one with an empty batch, so listeners can
        // recount notifications.
        EventBus.getDefault().post(new NotifyNumEvent());
    }

    @Override
    public void showGetNotifyError(String errorInfo) {
        showLoadListError(errorInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // notifyPresenter is set only in initView, so this relies on initView having run before
        // destroy.
        notifyPresenter.cancelAllRequest();
    }

    public abstract String getNotifyType();
}
