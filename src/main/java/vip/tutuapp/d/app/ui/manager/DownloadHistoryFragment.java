/*
 * Shows the download history as a paged list that DownloadHistoryPresenter loads, calling bindData
 * with each page. getHistory is called with 0 for the first load and for retries, 1 for
 * pull-to-refresh and 2 for the next page. EventBus events delete single rows or rebind the list
 * after an uninstall. nonLayout shows the empty view whenever no rows remain.
 */
package vip.tutuapp.d.app.ui.manager;

import android.os.Bundle;
import android.view.View;

import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.DownloadHistoryHelper;
import vip.tutuapp.d.app.mvp.presenter.DownloadHistoryPresenter;
import vip.tutuapp.d.app.ui.main.BaseListFragment;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.app.user.bean.InstallInfo;
import vip.tutuapp.d.market.event.HistoryEvent;

public class DownloadHistoryFragment extends BaseListFragment {

    private View nonLayout;

    private DownloadHistoryPresenter downloadHistoryPresenter;

    private FragmentListNetBean fragmentListNetBean;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_manager_history_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Registered here, after the views exist, and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_69");
        nonLayout = findViewById(R.id.tutu_history_app_non_layout);
        downloadHistoryPresenter = new DownloadHistoryPresenter(this);
        // Any refresh indicator is stopped, and load-more is shown as finished until the first
        // page arrives.
        ptrClassicFrameLayout.refreshComplete();
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        downloadHistoryPresenter.getHistory(0);
    }

    @Override
    public void onRetry(Object tag) {
        downloadHistoryPresenter.getHistory(0);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        downloadHistoryPresenter.getHistory(1);
    }

    @Override
    public void onLoadMoreRequested() {
        downloadHistoryPresenter.getHistory(2);
    }

    @Override
    public void bindData(FragmentListNetBean listNetBean) {
        fragmentListNetBean = listNetBean;
        //是下拉刷新
        if (recyclerViewAdapter.getItemCount() > 0 && listNetBean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.removeAllData();
        } else if (ptrClassicFrameLayout.isRefreshing()) {
            ptrClassicFrameLayout.refreshComplete();
        }
        if (listNetBean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(listNetBean.appBeanList);
        }
        // The status is reset to normal first; then a page of fewer than 30 rows, such as 12,
        // marks the end of the list with nothing more to load.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        if (listNetBean.appBeanList.size() < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
        nonLayout();
    }

    @Subscribe
    public void deleteHistory(HistoryEvent event) {
        for (int i = 0; i < recyclerViewAdapter.getAdapterList().size(); i++) {
            // Every row is cast to DownloadHistoryHelper, so the list must hold only those. The
            // first row with the event's app id is removed, and the scan stops there.
            if (((DownloadHistoryHelper) recyclerViewAdapter.getAdapterList().get(i)).getAppId().equals(event.getAppId())) {
                recyclerViewAdapter.removeAdapterData(i);
                mLoadMoreWrapper.notifyDataSetChanged();
                nonLayout();
                return;
            }
        }
    }


    @Subscribe
    public void onUninstall(InstallInfo info) {
        // After an uninstall the rows the list holds (every loaded page, less deleted rows) are
        // bound again, so each shows its new install state.
        if (fragmentListNetBean != null) {
            recyclerViewAdapter.setAdapterData(recyclerViewAdapter.getAdapterList());
            mLoadMoreWrapper.setLoadMoreStatusNormal();
            // Reapplies the end-of-list status from the last page received.
            if (fragmentListNetBean.appBeanList.size() < 30) {
                mLoadMoreWrapper.setLoadMoreStatusEmpty();
            }
        }

        nonLayout();
    }

    /**
     * Shows the empty view when the list has no rows and hides it otherwise.
     */
    private void nonLayout() {
        if (recyclerViewAdapter.getAdapterList().size() == 0) {
            nonLayout.setVisibility(View.VISIBLE);
        } else {
            nonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels the presenter's outstanding history requests as the fragment goes away.
        downloadHistoryPresenter.cancelAllRequest();
    }
}
