/*
 * Shows one ranking list chosen by a tag from the fragment arguments, loading its pages through a
 * presenter. initView reads the tag and position, logs an analytics event by position, and starts
 * the first load; refresh, retry and load-more call the same presenter method with a different
 * load type. Results come back through bindData, which merges each page into the adapter and sets
 * the load-more state.
 */
package vip.tutuapp.d.app.ui.main.ranking;

import android.os.Bundle;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.umeng.analytics.MobclickAgent;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.mvp.presenter.RankingListPresenter;
import vip.tutuapp.d.app.ui.main.BaseListFragment;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.app.view.TutuLoadingView;

public class BasicRankingListFragment extends BaseListFragment {
    /**
     * Ranking tags that subclasses pass under EXTRA_RANKING_TYPE; an area id may be passed in
     * their place.
     */
    public static final String FRAGMENT_TAG_SOFT = "app";
    public static final String FRAGMENT_TAG_GAME = "game";

    /**
     * Arguments key for the tag that is handed to the presenter on every load.
     */
    public static final String EXTRA_RANKING_TYPE = "ranking_type";
    private String currentRankingTag;
    private RankingListPresenter rankingListPresenter;
    private int position;

    @Override
    protected void initView(Bundle savedInstanceState){
        super.initView(savedInstanceState);
        if(getArguments() != null){
            currentRankingTag = getArguments().getString(EXTRA_RANKING_TYPE);
            position = getArguments().getInt("position");
        }
        // Without a tag no presenter is created and the view stays in the loading state; the null
        // check in onDestroy covers this path.
        if(StringUtils.isEmpty(currentRankingTag)){
            ToastUtils.createToast().show(getContext(), R.string.app_error);
            setLoadingStatus(TutuLoadingView.STATUS_LOADING);
            return;
        }
        // getInt gives 0 when no position was passed, so fragments built without one log the
        // position 0 event; positions above 4 log nothing.
        switch (position) {
            case 0:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_18");
                break;
            case 1:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_19");
                break;
            case 2:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_20");
                break;
            case 3:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_21");
                break;
            case 4:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_22");
                break;
        }

        // load types: 0 first load, 1 refresh, 2 load more
        rankingListPresenter = new RankingListPresenter(this, getActivity());
        rankingListPresenter.getRankingListByTag(getCurrentRankingTag(), 0);
    }

    protected String getCurrentRankingTag(){
        return currentRankingTag;
    }
    @Override
    public void bindData(FragmentListNetBean bean) {
        super.bindData(bean);
        // A first page arriving while rows already exist is a refresh result, so the old rows are
        // cleared before the new ones are added and pages are not doubled.
        if (recyclerViewAdapter.getItemCount() > 0 && bean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.removeAllData();
        } else if (ptrClassicFrameLayout.isRefreshing()) {
            ptrClassicFrameLayout.refreshComplete();
        }

        if (bean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(bean.appBeanList);
        }

        // Load-more is reset to normal, then marked empty once the rows shown reach the total;
        // with dataCount 45 and pages of 15, the third page brings 45 rows and ends paging.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        if (recyclerViewAdapter.getAdapterList().size() >= bean.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        // Pull-to-refresh requests load type 1; bindData then treats the page 1 result as a
        // replacement for the current rows.
        rankingListPresenter.getRankingListByTag(getCurrentRankingTag(), 1);
    }

    @Override
    public void onRetry(Object extraData) {
        super.onRetry(extraData);
        rankingListPresenter.getRankingListByTag(getCurrentRankingTag(), 0);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        rankingListPresenter.getRankingListByTag(getCurrentRankingTag(), 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the list rows through the wrapper on each resume; the null check covers a resume
        // before the base class has created the wrapper.
        if (mLoadMoreWrapper != null) {
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rankingListPresenter != null) {
            rankingListPresenter.cancelAllRequest();
        }
    }
}
