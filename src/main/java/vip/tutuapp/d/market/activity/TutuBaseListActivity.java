/*
 * A base screen for lists. It puts a RecyclerView inside a pull-to-refresh layout next to a
 * loading view and sends item taps on to detail screens. initView finds the views, lets the
 * subclass set a layout manager, then calls initAdapter. initAdapter wraps MainListAdapter in a
 * header/footer wrapper, and that in a load-more wrapper, which the RecyclerView shows. Subclasses
 * fill recyclerViewAdapter and move between the loading, failed and list states through
 * setLoadingStatus. They override the empty retry, refresh and load-more hooks.
 */
package vip.tutuapp.d.market.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.utils.StatusBarUtil;
import com.welvelor.pulllist.widget.PtrDefaultHandler;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.pulllist.widget.PtrHandler;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.welvelor.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.umeng.message.PushAgent;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.ForumPostListHelper;
import vip.tutuapp.d.app.common.bean.ClassifyItemHelper;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.ui.adapter.main.MainListAdapter;
import vip.tutuapp.d.app.ui.dialog.DialogFactory;
import vip.tutuapp.d.app.ui.widget.view.WelvelorLoadMoreWrapper;
import vip.tutuapp.d.app.ui.widget.view.PtrHTFrameLayout;
import vip.tutuapp.d.app.view.TutuLoadingView;

public abstract class TutuBaseListActivity extends BaseActivity implements TutuLoadingView.OnRetryClickListener, MultiItemTypeAdapter.OnItemClickListener,
        PtrHandler, WelvelorLoadMoreWrapper.OnLoadMoreListener {
    protected TutuLoadingView loadingView;
    protected PtrHTFrameLayout ptrClassicFrameLayout;
    protected RecyclerView recyclerView;
    protected MainListAdapter recyclerViewAdapter;
    /**
     * The header/footer layer; its header count is subtracted from adapter positions in
     * onItemClick to reach indexes in recyclerViewAdapter's list.
     */
    protected HeaderAndFooterWrapper carouseAdAdapterWrapper;
    /**
     * The outermost adapter, the one attached to the RecyclerView, so notifications about changed
     * data must go through it.
     */
    protected WelvelorLoadMoreWrapper mLoadMoreWrapper;
    protected DialogFactory dialogFactory;

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Tells the push agent the app has started, each time a screen built on this class is
        // configured.
        PushAgent.getInstance(getApplicationContext()).onAppStart();
    }

    /**
     * Called from initView once recyclerView has been found and before initAdapter runs, so an
     * implementation must set the layout manager on recyclerView and may not touch the adapters
     * yet.
     */
    abstract public void setRecyclerViewLayoutManager();

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarUtil.setLightMode(this);
        dialogFactory = new DialogFactory(getSupportFragmentManager());
        loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        ptrClassicFrameLayout = (PtrHTFrameLayout) findViewById(R.id.tutu_main_refresh_view);
        recyclerView = (RecyclerView) findViewById(R.id.tutu_main_pull_list);
        recyclerView.setHasFixedSize(true);
        // The order matters: recyclerView must exist before the subclass sets its layout manager,
        // and the adapter chain is attached only afterwards.
        setRecyclerViewLayoutManager();
        initAdapter();
    }

    @Override
    public void onRetry(Object tag) {

    }

    public void initAdapter() {
        recyclerViewAdapter = new MainListAdapter(getApplicationContext());
        recyclerViewAdapter.setOnItemClickListener(this);
        carouseAdAdapterWrapper = new HeaderAndFooterWrapper<>(recyclerViewAdapter);
        // The wrapping order sets the row order: header rows come first, then the items from
        // recyclerViewAdapter, then the load-more footer from the outermost layer.
        mLoadMoreWrapper = new WelvelorLoadMoreWrapper<>(carouseAdAdapterWrapper);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        ptrClassicFrameLayout.setPtrHandler(this);
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);
        // The pull layout's own load-more is turned off, so paging goes only through
        // mLoadMoreWrapper and its onLoadMoreRequested callback.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        mLoadMoreWrapper.setOnLoadMoreListener(this);
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
    }

    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onLoadMoreRequested() {

    }

    protected void setLoadingStatus(int status) {
        // Only STATUS_SUCCESS shows the list. Loading and failed both hide it while loadingView
        // shows a spinner or the failure state. A status matching no case hides the list and
        // leaves loadingView as it was.
        ptrClassicFrameLayout.setVisibility(status == TutuLoadingView.STATUS_SUCCESS ? View.VISIBLE : View.GONE);
        switch (status) {
            case TutuLoadingView.STATUS_LOADING:
                loadingView.show();
                break;
            case TutuLoadingView.STATUS_FAILED:
                loadingView.setLoadingFailed();
                break;
            case TutuLoadingView.STATUS_SUCCESS:
                loadingView.dismiss();
                break;
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Whether a pull may start refreshing is decided by PtrDefaultHandler's pull-down check on
        // the content view.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }



    public RecyclerView.LayoutManager getDefaultLayoutManager() {
        return new LinearLayoutManager(getApplicationContext());
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        // Adapter positions include header rows. With one header, a tap at position 3 reads item 2
        // of the list. The max(0, …) keeps a tap on a header from giving a negative index.
        int dataPosition = Math.max(0, position - carouseAdAdapterWrapper.getHeadersCount());
        // View types are the item layout resource ids, so the layout tells which kind of bean sits
        // at that index.
        if (holder.getItemViewType() == R.layout.tutu_app_list_item_layout) {
            ListAppBean listAppBean = (ListAppBean) recyclerViewAdapter.getAdapterList().get(dataPosition);
            TutuAppDetailActivity.startAppDetailActivity(this, holder.getView(R.id.tutu_app_list_item_icon), listAppBean);
        } else if (holder.getItemViewType() == R.layout.tutu_classify_list_item_layout) {
            // Category rows take their data from the holder's tag, not from the adapter list.
            ClassifyItemHelper helper = (ClassifyItemHelper) holder.getTag();
            TutuListAppActivity.startAppListActivity(this, helper.getClassifyName(), helper.getClassifyId(), "code_category");
        } else if (holder.getItemViewType() == R.layout.tutu_forum_list_item_layout) {
            ForumPostListHelper listHelper = (ForumPostListHelper) recyclerViewAdapter.getAdapterList().get(dataPosition);
            TutuForumThreadActivity.StartTutuForumThreadActivity(this, listHelper.getTid());
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Long clicks are not consumed.
        return false;
    }


}
