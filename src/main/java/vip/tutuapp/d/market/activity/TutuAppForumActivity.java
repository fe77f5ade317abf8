/*
 * Shows one app's forum: a collapsing header with the app's name, score, rating and icon, and
 * below it a paged list of pinned and new posts. The app record comes in the launch intent and is
 * drawn at once, then the presenter is asked for the first page. The presenter reports back
 * through the IAppForumListView methods, which switch the loading screen, report errors and bind
 * results. Post rows live in MainListAdapter, which a header/footer wrapper wraps, and that in
 * turn the load-more wrapper the RecyclerView actually renders, so rows go into the inner adapter
 * while footer state goes to the outer one. Tapping a post opens its thread and tapping the icon
 * opens the app's detail page.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.welvelor.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.ForumPostListHelper;
import vip.tutuapp.d.app.common.bean.ForumListTitleHelper;
import vip.tutuapp.d.app.common.bean.HotAppForumItemHelper;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.image.GlideBlurTransform;
import vip.tutuapp.d.app.mvp.presenter.AppForumListPresenter;
import vip.tutuapp.d.app.mvp.view.IAppForumListView;
import vip.tutuapp.d.app.ui.adapter.main.MainListAdapter;
import vip.tutuapp.d.app.ui.widget.view.WelvelorLoadMoreWrapper;
import vip.tutuapp.d.app.uibean.AppForumListNetResult;
import vip.tutuapp.d.app.view.TutuLoadingView;

/**
 * vip.tutuapp.d.market.activity.TutuAppForumActivity.java
 * @description 应用论坛页面
 */
public class TutuAppForumActivity extends BaseActivity implements MultiItemTypeAdapter
        .OnItemClickListener, WelvelorLoadMoreWrapper.OnLoadMoreListener, IAppForumListView, TutuLoadingView
        .OnRetryClickListener, View.OnClickListener {
    /**
     * Intent key under which StartAppForumActivity stores the Parcelable app record that initView
     * reads back.
     */
    private static final String EXTRA_APP_INFO = "extra_app_info";
    /**
     * Outermost adapter attached to the RecyclerView; here only its footer state (normal, empty,
     * failed) is changed and it is what gets the load-more callback.
     */
    protected WelvelorLoadMoreWrapper mLoadMoreWrapper;
    /**
     * Innermost adapter holding the section titles and post rows; onItemClick indexes its list
     * directly with the clicked position.
     */
    protected MainListAdapter recyclerViewAdapter;
    protected HeaderAndFooterWrapper carouseAdAdapterWrapper;
    private RecyclerView appForumThreadList;
    /**
     * App record from the intent; its id goes with every list request and with the icon click.
     */
    private HotAppForumItemHelper hotAppForumItemHelper;
    private TutuLoadingView loadingView;
    private ImageView blurImageView;
    private ImageView appIconView;
    private TextView appScoreView;
    private RatingBar appScoreRatingBar;
    /**
     * Created only at the end of initView, so it stays null when the page closes early for a
     * missing app record; onDestroy checks for that.
     */
    private AppForumListPresenter appForumListPresenter;


    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_forum_thread_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Without the app record nothing can be shown or requested, so the page toasts an error
        // and closes before touching any view.
        hotAppForumItemHelper = getIntent().getParcelableExtra(EXTRA_APP_INFO);
        if (hotAppForumItemHelper == null) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.app_error);
            finish();
            return;
        }
        Toolbar toolbar = findViewById(R.id.tutu_app_forum_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id
                .tutu_app_forum_collapsing_toolbar);
        collapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.BLACK);
        collapsingToolbarLayout.setTitle(hotAppForumItemHelper.getAppName());
        loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        appForumThreadList = (RecyclerView) findViewById(R.id.tutu_app_forum_thread_list);
        blurImageView = (ImageView) findViewById(R.id.tutu_app_forum_blur_image);
        appIconView = (ImageView) findViewById(R.id.tutu_app_forum_icon);
        appIconView.setOnClickListener(this);
        appScoreView = (TextView) findViewById(R.id.tutu_app_forum_score);
        appScoreRatingBar = (RatingBar) findViewById(R.id.tutu_app_forum_score_bar);
        // Must match the name passed to makeSceneTransitionAnimation in StartAppForumActivity so
        // the icon animates in from the launching screen.
        ViewCompat.setTransitionName(appIconView, "app_image");
        appForumThreadList.setHasFixedSize(true);
        setRecyclerViewLayoutManager();
        recyclerViewAdapter = new MainListAdapter(getApplicationContext());
        recyclerViewAdapter.setOnItemClickListener(this);
        // Wrapping order matters: rows are added to recyclerViewAdapter, but the load-more wrapper
        // is what the list renders, so footer changes must go to mLoadMoreWrapper.
        carouseAdAdapterWrapper = new HeaderAndFooterWrapper(recyclerViewAdapter);
        mLoadMoreWrapper = new WelvelorLoadMoreWrapper(carouseAdAdapterWrapper);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        appForumThreadList.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        mLoadMoreWrapper.setOnLoadMoreListener(this);
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        bindAppInfo(hotAppForumItemHelper);

        // Hides the list behind the loading view until hideForumListProgress or an error replaces
        // it; request code 0 is also what onRetry sends.
        setLoadStatus(0);
        appForumListPresenter = new AppForumListPresenter(this);
        appForumListPresenter.getAppForumList(hotAppForumItemHelper.getAppId(), 0);
    }

    /**
     * Maps 0 to loading, 1 to failed and 2 to loaded; the list is visible only for 2, and any
     * other value hides the list while leaving the loading view as it was.
     */
    public void setLoadStatus(int status) {
        appForumThreadList.setVisibility(status == 2 ? View.VISIBLE : View.INVISIBLE);
        switch (status) {
            case 0:
                loadingView.show();
                break;
            case 1:
                loadingView.setLoadingFailed();
                break;
            case 2:
                loadingView.dismiss();
                break;
        }
    }

    /**
     * 绑定应用基本信息
     *
     * @param helper
     */
    void bindAppInfo(final HotAppForumItemHelper helper) {
        // The score string is shown as-is and also parsed as a float for the bar, so "4.5" becomes
        // setRating(4.5f).
        appScoreView.setText(helper.getAppScore());
        appScoreRatingBar.setRating(Float.parseFloat(helper.getAppScore()));
        if (!StringUtils.isBlank(helper.getAppIcon())) {
            //设置应用icon
            ImageController.getImageStatus(getContext(), () -> {
                ImageDisplay.getImageDisplay().displayRoundImage(appIconView, (int) getResources
                        ().getDimension(R.dimen.tutu_forum_hot_app_icon_radius), helper
                        .getAppIcon(), 0);
                GlideBlurTransform bitmapTransformation = new GlideBlurTransform(200);
                ImageDisplay.getImageDisplay().displayTransformImage(blurImageView, helper
                        .getAppIcon(), 0, bitmapTransformation);
            });
        }
    }

    public void setRecyclerViewLayoutManager() {
        // Plain vertical list; called from initView before the adapter is set.
        appForumThreadList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    /**
     * 启动应用论坛主体activity
     *
     * @param context
     * @param view
     * @param app
     */
    public static void StartAppForumActivity(Activity context, View view, HotAppForumItemHelper app) {
        Intent intent = new Intent(context, TutuAppForumActivity.class);
        intent.putExtra(EXTRA_APP_INFO, app);
        // The scene transition shares the tapped view under the name "app_image", the same name
        // initView gives the icon view.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeSceneTransitionAnimation
                (context, view, "app_image").toBundle());
    }

    @Override
    public void onItemClick(View view, final ViewHolder viewHolder, int position) {
        // Only post rows open a thread; rows of any other view type, such as the section titles,
        // are ignored.
        if (viewHolder.getItemViewType() == R.layout.tutu_forum_list_item_layout) {
            ForumPostListHelper forumPostListHelper = (ForumPostListHelper) recyclerViewAdapter.getAdapterList().get(position);
            TutuForumThreadActivity.StartTutuForumThreadActivity(this, forumPostListHelper.getTid
                    ());
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // Code 2 asks the presenter for the next page; the rows come back through
        // bindAppForumList.
        appForumListPresenter.getAppForumList(hotAppForumItemHelper.getAppId(), 2);
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void showForumListProgress() {
        setLoadStatus(0);
    }

    @Override
    public void hideForumListProgress() {
        setLoadStatus(2);
    }

    @Override
    public void getForumListError(String error) {
        // A toast always shows; if rows are already listed only the footer turns to failed so
        // loaded posts stay visible, otherwise the whole page switches to the retry screen.
        ToastUtils.createToast().show(getContext(), error);
        if (recyclerViewAdapter.getItemCount() > 0) {
            mLoadMoreWrapper.setLoadMoreStatusFailed();
        } else {
            setLoadStatus(1);
        }
    }

    @Override
    public void bindAppForumList(AppForumListNetResult result) {
        //绑定应用信息
        if (result.getHotAppForumItemHelper() != null) {
            // The server's copy of the app record, when present, redraws the header over the
            // values taken from the intent.
            bindAppInfo(result.getHotAppForumItemHelper());
        }
        //绑定论坛列表
        if (result.getCurrentPage() == 1) {
            // Page 1 replaces the list, so old rows are dropped before rebuilding.
            recyclerViewAdapter.removeAllData();
        }
        //绑定置顶消息列表
        if (result.getHotStickHelpers().size() > 0) {
            ForumListTitleHelper forumListTitleHelper = new ForumListTitleHelper();
            forumListTitleHelper.setTitleResId(R.string.forum_hot_stick);
            recyclerViewAdapter.addAdapterData(forumListTitleHelper);
            recyclerViewAdapter.addAdapterData(result.getHotStickHelpers());
        }
        if (result.getCurrentPage() == 1) {
            ForumListTitleHelper forumListTitleHelper = new ForumListTitleHelper();
            forumListTitleHelper.setTitleResId(R.string.new_post);
            recyclerViewAdapter.addAdapterData(forumListTitleHelper);
        }
        if (result.getForumPostListHelpers().size() > 0) {
            recyclerViewAdapter.addAdapterData(result.getForumPostListHelpers());
        }
        // The footer is reset to normal first, then switched to empty when a page comes back short.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // With a page size of 20, a page of 12 posts ends paging; a full page of 20 keeps the
        // footer active even if the next page turns out empty.
        if (result.getForumPostListHelpers().size() < result.getPageSize()) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void onRetry(Object tag) {
        // Retries with the same code as the first load.
        appForumListPresenter.getAppForumList(hotAppForumItemHelper.getAppId(), 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tutu_app_forum_icon:
                TutuAppDetailActivity.startAppDetailActivity(this, hotAppForumItemHelper.getAppId
                        ());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling pending requests keeps results from reaching views of a destroyed page.
        if (appForumListPresenter != null) {
            appForumListPresenter.cancelAllRequest();
        }
    }
}
