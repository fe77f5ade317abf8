/*
 * Lists forum posts with pull-to-refresh and load-more, fetched by
 * ForumListPresenter.getMyPostList. It uses mode 0 for the first load and for retry, 1 for refresh
 * and 2 for the next page. Results come back through bindForumList, which restarts the list on
 * page 1 and appends on later pages. The empty-state view is hidden while loading or on error, and
 * shown only when a bind leaves the list empty. onDestroy cancels any pending presenter requests.
 */
package vip.tutuapp.d.app.ui.user;

import android.os.Bundle;
import android.view.View;

import com.welvelor.pulllist.widget.PtrFrameLayout;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.mvp.presenter.ForumListPresenter;
import vip.tutuapp.d.app.mvp.view.IForumListView;
import vip.tutuapp.d.app.ui.main.BaseListFragment;
import vip.tutuapp.d.app.uibean.ForumListNetResult;
import vip.tutuapp.d.app.view.TutuLoadingView;

public class MyPostFragment extends BaseListFragment implements View.OnClickListener, IForumListView {

    private ForumListPresenter forumListPresenter;
    private View haveNotPostView;

    public static MyPostFragment newInstance() {
        return new MyPostFragment();
    }

    @Override
    protected void initConfigure(Bundle rootView) {
        super.initConfigure(rootView);
    }

    @Override
    protected void initView(Bundle rootView) {
        super.initView(rootView);

        forumListPresenter = new ForumListPresenter(this);

        findViewById(R.id.tutu_my_post_widget_back).setOnClickListener(this);
        haveNotPostView = findViewById(R.id.tutu_my_post_have_not);
        // The empty-state view stays hidden until a bound result shows that the list is empty.
        haveNotPostView.setVisibility(View.GONE);
        // Load-more stays off until the first page decides whether more posts exist.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        forumListPresenter.getMyPostList(0);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_my_post_layout;
    }

    @Override
    public void onLoadMoreRequested() {
        forumListPresenter.getMyPostList(2);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        forumListPresenter.getMyPostList(1);
    }

    @Override
    public void onRetry(Object object) {
        forumListPresenter.getMyPostList(0);
    }

    @Override
    public void showGetForumListProgress() {
        haveNotPostView.setVisibility(View.GONE);
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
    }

    @Override
    public void hideGetForumListProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
    }

    @Override
    public void getForumListError(String tips) {
        // Hidden on error, so only the list's error state shows and not the "no posts" view.
        haveNotPostView.setVisibility(View.GONE);
        showLoadListError(tips);
    }

    @Override
    public void bindForumList(ForumListNetResult forumListNetResult) {
        // Page 1 clears the old rows, so a refresh replaces the list instead of adding to it.
        if (forumListNetResult.getCurrentForumListPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.removeAllData();
        }

        if (forumListNetResult.getForumPostListHelpers().size() > 0) {
            recyclerViewAdapter.addAdapterData(forumListNetResult.getForumPostListHelpers());
        }

        // Here the size of the returned page decides, not a total count. A page with fewer than 30
        // posts turns load-more off. For example, page 2 with 12 posts turns it off, while a page
        // of exactly 30 leaves it on.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        if (forumListNetResult.getForumPostListHelpers().size() < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }

        haveNotPostView.setVisibility(recyclerViewAdapter.getAdapterList().size() > 0 ?
                View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_my_post_widget_back) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding list requests when the fragment is destroyed.
        forumListPresenter.cancelAllRequest();
    }
}
