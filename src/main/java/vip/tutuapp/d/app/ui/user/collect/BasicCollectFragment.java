/*
 * Shared paged list of a user's collected items, with one subclass per collect type.
 * Pull-to-refresh, load-more and retry each pick a presenter call from getCollectType() and pass a
 * mode of 1, 2 or 0. CollectPresenter answers through the ICollectView callbacks, which fill the
 * adapter, set the load-more footer and toggle an empty-state text. The fragment is subscribed to
 * EventBus from initConfigure until onDestroy, where pending presenter requests are also
 * cancelled. initView must run before any callback, since it creates the presenter and finds the
 * empty-text view.
 */
package vip.tutuapp.d.app.ui.user.collect;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.utils.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.mvp.presenter.CollectPresenter;
import vip.tutuapp.d.app.mvp.view.ICollectView;
import vip.tutuapp.d.app.ui.main.BaseListFragment;
import vip.tutuapp.d.app.uibean.CollectNetResult;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.view.TutuLoadingView;
import vip.tutuapp.d.market.activity.TutuUserCenterActivity;
import vip.tutuapp.d.market.event.SyncCollectEvent;

public abstract class BasicCollectFragment extends BaseListFragment implements ICollectView {
    /**
     * Values returned by getCollectType(). Each of the three request methods below branches on
     * them, so a new type needs a branch in all three or it sends no request.
     */
    protected static final int COLLECT_TYPE_APP = 0;
    protected static final int COLLECT_TYPE_SPECIAL = 1;
    protected static final int COLLECT_TYPE_POST = 2;

    private CollectPresenter collectPresenter;
    private TextView notSpecialCollectView;
    /**
     * Set the first time a bound page reports offline collections for a logged-in user, so the
     * sync dialog is offered at most once per fragment instance.
     */
    private boolean isNotifySync = false;

    public abstract int getEmptyTextResId();

    public abstract int getCollectType();

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Paired with the unregister in onDestroy; onSyncCollectEvent can only be delivered
        // between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        collectPresenter = new CollectPresenter(this, getActivity());
        notSpecialCollectView = (TextView) findViewById(R.id.tutu_my_collect_not_have);
        notSpecialCollectView.setText(getEmptyTextResId());
        // Load-more starts disabled until a page has been bound.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_my_collect_fragment_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the first, triggers a pull-to-refresh, so returning to the
        // screen reloads page one through onRefreshBegin.
        ptrClassicFrameLayout.autoRefresh(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        collectPresenter.cancelAllRequest();
    }

    @Override
    public void getCollectListProgress() {
        notSpecialCollectView.setVisibility(View.GONE);
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
    }

    @Override
    public void getCollectListError(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
        setLoadingStatus(TutuLoadingView.STATUS_FAILED);
    }

    @Override
    public void binCollectData(CollectNetResult collectNetResult) {
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
        // A page-one result is a fresh load: the refresh spinner is stopped and old rows are
        // dropped before appending. Later pages are appended to the rows already held.
        if (collectNetResult.getCurrentPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (collectNetResult.getCollectList().size() > 0) {
            recyclerViewAdapter.addAdapterData(collectNetResult.getCollectList());
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Load-more is switched off when fewer than 30 rows are held or all dataCount rows are
        // loaded. For example, 30 of 45 keeps it on, the next page brings 45 of 45 and turns it
        // off, and 12 of 12 turns it off at once.
        if (recyclerViewAdapter.getAdapterList().size() < 30 || recyclerViewAdapter.getAdapterList().size() >= collectNetResult.getDataCount()) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
        setContentStatue();
        if (!isNotifySync && TutuUserManager.getTutuUserManager().isUserLogin() && collectNetResult.getOfflineCount() > 0) {
            isNotifySync = true;
            ((TutuUserCenterActivity) getActivity()).showSyncCollectDialog();
        }
    }

    @Override
    public void showLoadListError(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
        setContentStatue();

        // With rows on screen the error stays inline: a failed refresh just stops its spinner,
        // otherwise the load-more footer shows failure. With no rows the whole page shows the
        // failed state.
        if (recyclerViewAdapter.getItemCount() > 0) {
            if (!ptrClassicFrameLayout.isRefreshing()) {
                mLoadMoreWrapper.setLoadMoreStatusFailed();
            } else {
                ptrClassicFrameLayout.refreshComplete();
            }
        } else {
            setLoadingStatus(TutuLoadingView.STATUS_FAILED);
        }
    }

    public void setContentStatue() {
        // The empty-collection text is visible only while the adapter holds no rows.
        notSpecialCollectView.setVisibility(recyclerViewAdapter.getAdapterList().size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSyncCollectProgress() {

    }

    @Subscribe
    public void onSyncCollectEvent(SyncCollectEvent event) {
        // Events without isSyncCollect set are ignored.
        if (event.isSyncCollect) {
            ptrClassicFrameLayout.autoRefresh(1000);
        }
    }

    @Override
    public void syncCollectError(String msg) {
        ((TutuUserCenterActivity) getActivity()).dismissLoadingProgress();
    }

    @Override
    public void syncCollectSuccess() {
        ((TutuUserCenterActivity) getActivity()).dismissLoadingProgress();
        // After a successful sync, page one is requested again through a pull-to-refresh.
        ptrClassicFrameLayout.autoRefresh(true);
    }

    @Override
    public void saveCollectProgress() {

    }

    @Override
    public void saveCollectSuccess(String msg) {

    }

    @Override
    public void saveCollectError(String msg) {

    }

    @Override
    public void onRetry(Object object) {
        // Retry sends mode 0, refresh sends 1 and load-more sends 2. The special type also passes
        // the current user id.
        if (getCollectType() == COLLECT_TYPE_APP) {
            collectPresenter.getAppCollectList(0);
        } else if (getCollectType() == COLLECT_TYPE_SPECIAL) {
            collectPresenter.getSpecialCollectList(0, TutuUserManager.getTutuUserManager().getUserId());
        } else if (getCollectType() == COLLECT_TYPE_POST) {
            collectPresenter.getForumCollectList(0);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (getCollectType() == COLLECT_TYPE_APP) {
            collectPresenter.getAppCollectList(1);
        } else if (getCollectType() == COLLECT_TYPE_SPECIAL) {
            collectPresenter.getSpecialCollectList(1, TutuUserManager.getTutuUserManager().getUserId());
        } else if (getCollectType() == COLLECT_TYPE_POST) {
            collectPresenter.getForumCollectList(1);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (getCollectType() == COLLECT_TYPE_APP) {
            collectPresenter.getAppCollectList(2);
        } else if (getCollectType() == COLLECT_TYPE_SPECIAL) {
            collectPresenter.getSpecialCollectList(2, TutuUserManager.getTutuUserManager().getUserId());
        } else if (getCollectType() == COLLECT_TYPE_POST) {
            collectPresenter.getForumCollectList(2);
        }
    }
}
