/*
 * Forum home screen: a pull-to-refresh list with load-more, built on BaseListFragment, plus three
 * board shortcuts and a floating post button. ForumListPresenter fetches pages and reports back
 * through the IForumListView callbacks. initView requests with argument 0, as does onRetry; a pull
 * refresh requests with 1 and load-more with 2. bindForumList clears the list when the result
 * reports page 1, prepends a hot-app block and a title row when hot apps are present, and turns
 * load-more off when fewer than 30 real posts arrive.
 */
package vip.tutuapp.d.app.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welvelor.android.utils.StatusBarUtil;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.melnykov.fab.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ForumListTitleHelper;
import vip.tutuapp.d.app.common.bean.HotAppForumHelper;
import vip.tutuapp.d.app.mvp.presenter.ForumListPresenter;
import vip.tutuapp.d.app.mvp.view.IForumListView;
import vip.tutuapp.d.app.uibean.ForumListNetResult;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.view.TutuLoadingView;
import vip.tutuapp.d.market.activity.TutuForumPlateListActivity;
import vip.tutuapp.d.market.activity.TutuForumPostActivity;
import vip.tutuapp.d.market.activity.TutuUserActivity;

public class ForumFragment extends BaseListFragment implements View.OnClickListener , IForumListView {

    private ForumListPresenter forumListPresenter;
    private FloatingActionButton postButton;
    private LinearLayout forumLayout;

    private View[] plateItemView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        forumLayout = (LinearLayout) findViewById(R.id.tutu_forum_layout);
        int paddingLeft = forumLayout.getPaddingLeft();
        // Top padding adds the status bar height plus 45dp to keep the content below both.
        int paddingTop = forumLayout.getPaddingTop() + StatusBarUtil.getStatusBarHeight(requireContext()) + UIUtil.dip2px(getContext(), 45);
        int paddingRight = forumLayout.getPaddingRight();
        int paddingBottom = forumLayout.getPaddingBottom();
        forumLayout.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);

        forumListPresenter = new ForumListPresenter(this);
        // Load-more starts in the empty state so the footer cannot request more before
        // bindForumList has set its status from the first result.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();

        postButton = (FloatingActionButton) findViewById(R.id.tutu_forum_post_ic);
        postButton.setOnClickListener(this);

        // The array order does not matter: onClick dispatches on each view's id.
        plateItemView = new View[] {findViewById(R.id.tutu_forum_plate_game),findViewById(R.id.tutu_forum_plate_soft),
        findViewById(R.id.tutu_forum_plate_problem)};

        for(int i =0;i < plateItemView.length;i++) plateItemView[i].setOnClickListener(this);

        // Ties the floating button to the list's scrolling.
        postButton.attachToRecyclerView(recyclerView);
        forumListPresenter.getForumHomePageList(0);
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.tutu_forum_plate_game){
            TutuForumPlateListActivity.StartForumPlateActivity(getActivity(),"plate_game");
        }else if(view.getId() == R.id.tutu_forum_plate_soft){
            TutuForumPlateListActivity.StartForumPlateActivity(getActivity(),"plate_app");
        }else if(view.getId() == R.id.tutu_forum_plate_problem){
            TutuForumPlateListActivity.StartForumPlateActivity(getActivity(),"plate_problem");
        }else if(view.getId() == R.id.tutu_forum_post_ic){
            // Posting needs a logged-in user; otherwise the user screen is opened instead of the
            // post editor.
            if (TutuUserManager.getTutuUserManager().isUserLogin())
            {
                MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_26");
                TutuForumPostActivity.StartTutuForumPostActivity(getActivity(),-1);
            }
            else
            {
                TutuUserActivity.startUserActivity(getActivity());
            }
        }
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The base refresh handling runs before the page request with argument 1.
        super.onRefreshBegin(frame);
        forumListPresenter.getForumHomePageList(1);
    }

    @Override
    public void onLoadMoreRequested() {
        forumListPresenter.getForumHomePageList(2);
    }

    @Override
    public void onRetry(Object v) {
        forumListPresenter.getForumHomePageList(0);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_forum_layout;
    }

    @Override
    public String getFragmentTag() {
        return "ForumFragment";
    }

    @Override
    public void showGetForumListProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
    }

    @Override
    public void hideGetForumListProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
    }

    @Override
    public void getForumListError(String errorMsg) {
        showLoadListError(errorMsg);
    }

    @Override
    public void bindForumList(ForumListNetResult forumListNetResult) {
        // Counts the extra non-post rows inserted below, so that the page-size check at the end
        // measures only real posts.
        int count = 0;
        // A first-page result replaces the list: the pull-refresh indicator is closed and the old
        // rows are removed before adding new ones.
        if(forumListNetResult.getCurrentForumListPage() == 1){
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.removeAllData();
        }
        // The hot-app block goes at position 0 and the title row at position 1, ahead of the
        // posts.
        if(forumListNetResult.getForumHotAppForumItemHelpers().size() > 0){
            HotAppForumHelper hotAppForumHelper = new HotAppForumHelper(getActivity());
            hotAppForumHelper.setHotAppForumList(forumListNetResult.getForumHotAppForumItemHelpers());
            forumListNetResult.addForumPostHelpers(0,hotAppForumHelper);
            ForumListTitleHelper newPostTitleHelper = new ForumListTitleHelper();
            newPostTitleHelper.setTitleResId(R.string.new_post);
            forumListNetResult.addForumPostHelpers(1,newPostTitleHelper);
            count = 2;
        }
        if(forumListNetResult.getForumPostListHelpers().size() > 0)
            recyclerViewAdapter.addAdapterData(forumListNetResult.getForumPostListHelpers());
        // Load-more is re-enabled first, then turned off again if the page is short.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // For example, 30 posts plus the two inserted rows give 32 - 2 = 30, not below 30, so
        // load-more stays on; 29 posts with no hot apps give 29, so the list is marked as ended.
        if(forumListNetResult.getForumPostListHelpers().size() - count < 30){
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Outstanding presenter requests are cancelled after the base teardown.
        forumListPresenter.cancelAllRequest();
    }
}
