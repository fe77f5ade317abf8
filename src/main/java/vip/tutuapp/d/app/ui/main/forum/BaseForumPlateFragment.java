/*
 * Base screen for one forum board, filled in by subclasses through the abstract title, header,
 * icon, plate code and plate key methods. initView finds the post button and title bar, adds a
 * header view with the board's hot pinned posts, and asks ForumListPresenter for the first page of
 * the board named by getPlateCode. The presenter reports back through the IForumListView
 * callbacks, and bindForumList merges each result into the list. Retry, pull-to-refresh and
 * load-more each call the same presenter method with mode 0, 1 or 2. The post button opens the
 * post editor when a user is logged in, and the user screen otherwise.
 */
package vip.tutuapp.d.app.ui.main.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.melnykov.fab.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ForumListTitleHelper;
import vip.tutuapp.d.app.mvp.presenter.ForumListPresenter;
import vip.tutuapp.d.app.mvp.view.IForumListView;
import vip.tutuapp.d.app.ui.main.BaseListFragment;
import vip.tutuapp.d.app.ui.widget.view.ForumPlateHeaderView;
import vip.tutuapp.d.app.uibean.ForumListNetResult;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.market.activity.TutuForumPostActivity;
import vip.tutuapp.d.market.activity.TutuUserActivity;

/**
 * 三个板块的基类
 */
public abstract class BaseForumPlateFragment extends BaseListFragment implements View.OnClickListener, IForumListView {

    /**
     * These values match the getPlateKey results of the subclasses, and onClick compares against
     * them to pick the post type.
     */
    public static final String PLATE_TYPE_GAME = "plate_game", PLATE_TYPE_APP = "plate_app", PLATE_TYPE_PROBLEM = "plate_problem";

    private ForumPlateHeaderView plateHeaderView;

    private ForumListPresenter forumListPresenter;

    private TextView titleView;

    private FloatingActionButton postActionButton;

    @Override
    protected void initView(Bundle savedBundle) {
        super.initView(savedBundle);
        postActionButton = findViewById(R.id.tutu_forum_plate_post_ic);
        postActionButton.setOnClickListener(this);
        // Attaching the button to the list lets it react to the list's scrolling.
        postActionButton.attachToRecyclerView(recyclerView);

        titleView = findViewById(R.id.tutu_forum_base_plate_widget_title);
        findViewById(R.id.tutu_forum_base_plate_widget_back).setOnClickListener(this);
        titleView.setText(getTitleResId());

        // This relies on carouseAdAdapterWrapper, so it has to run after super.initView.
        addPlateHeader();

        // Load-more stays off until the first bindForumList call sets it back to normal, so no
        // page-2 request can start before page 1 arrives.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        forumListPresenter = new ForumListPresenter(this);
        // The first load uses mode 0, and onRetry uses the same mode.
        forumListPresenter.getForumPlateList(0, getPlateCode(), null);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_forum_base_plate_layout;
    }

    /**
     * 添加头部 一些信息
     */
    void addPlateHeader() {
        // The header is created once per initView call, and bindForumList later fills its hot
        // pinned list.
        plateHeaderView = ForumPlateHeaderView.newInstance(getActivity());
        plateHeaderView.setHeaderTitle(getHeaderTitleResId(), getPlateHeaderIconResId());
        carouseAdAdapterWrapper.addHeaderView(plateHeaderView);
    }

    /**
     * The call does nothing before initView, because the button field is still null then.
     */
    protected void setPostActionVisible(boolean isVisible) {
        if (postActionButton != null) {
            postActionButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
    }

    @Override
    public void onRetry(Object o) {
        super.onRetry(o);
        forumListPresenter.getForumPlateList(0, getPlateCode(), null);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        // Mode 1 asks again for the first page, and bindForumList replaces the rows when page 1
        // comes back.
        forumListPresenter.getForumPlateList(1, getPlateCode(), null);
    }

    @Override
    public void onLoadMoreRequested() {
        // Mode 2 asks for the next page, and bindForumList appends it.
        forumListPresenter.getForumPlateList(2, getPlateCode(), null);
    }

    public abstract int getTitleResId();

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tutu_forum_base_plate_widget_back) {
            getActivity().onBackPressed();

        } else if (view.getId() == R.id.tutu_forum_plate_post_ic) {
            // postType stays -1 when getPlateKey matches none of the three constants, and that -1
            // is passed on as it is.
            int postType = -1;
            if (StringUtils.isEquals(PLATE_TYPE_GAME, getPlateKey())) {
                postType = 0;
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_27");

            } else if (StringUtils.isEquals(PLATE_TYPE_APP, getPlateKey())) {
                postType = 1;
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_28");

            } else if (StringUtils.isEquals(PLATE_TYPE_PROBLEM, getPlateKey())) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_29");

                postType = 2;
            }
            // If no user is logged in, the login/user screen opens instead, and the user has to
            // tap the post button again afterwards.
            if (TutuUserManager.getTutuUserManager().isUserLogin()) {
                TutuForumPostActivity.StartTutuForumPostActivity(getActivity(), postType);
            } else {
                TutuUserActivity.startUserActivity(getActivity());
            }
        }
    }

    @Override
    public void showGetForumListProgress() {
        showProgress();
    }

    @Override
    public void hideGetForumListProgress() {
        hideProgress();
    }

    @Override
    public void getForumListError(String errorMsg) {
        showLoadListError(errorMsg);
    }

    @Override
    public void bindForumList(ForumListNetResult netResult) {
        // On page 1 with rows already shown, the refresh is ended and the old rows are cleared. On
        // any other page, only a refresh still running is ended.
        if (recyclerViewAdapter.getItemCount() > 0 && netResult.getCurrentForumListPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.removeAllData();
        } else if (ptrClassicFrameLayout.isRefreshing()) {
            ptrClassicFrameLayout.refreshComplete();
        }

        // On page 1, a "new post" title row goes in at index 0, in front of the posts.
        if (netResult.getCurrentForumListPage() == 1) {
            ForumListTitleHelper nameHelper = new ForumListTitleHelper();
            nameHelper.setTitleResId(R.string.new_post);
            netResult.addForumPostHelpers(0, nameHelper);
        }

        // If the hot pinned list comes back empty, the header keeps its previous hot list.
        if (netResult.getForumHotStickHelpers().size() > 0) {
            plateHeaderView.setHotStickList(netResult.getForumHotStickHelpers());
        }

        if (netResult.getForumPostListHelpers().size() > 0) {
            recyclerViewAdapter.addAdapterData(netResult.getForumPostListHelpers());
        }

        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // The count includes the title row on page 1. For example, 29 posts plus the title row
        // make 30, so load-more stays on. On page 2, 12 posts are fewer than 30, so load-more is
        // turned off.
        if (netResult.getForumPostListHelpers().size() < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    public abstract int getHeaderTitleResId();

    public abstract int getPlateHeaderIconResId();

    public abstract String getPlateCode();

    public abstract String getPlateKey();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This cancels any request still in flight, so no callback reaches a destroyed view.
        forumListPresenter.cancelAllRequest();
    }
}
