/*
 * Shows region ranking tabs: a presenter fetches the list of areas, then one ranking list page is
 * built per area, with a tab strip bound to the pager. The fragment starts in the loading state,
 * and the presenter's view callbacks below switch it between loading, failed and content. The area
 * list is kept in a field that initView checks, so a fetch happens only while that list is empty.
 * Retry repeats the same fetch, and destroy cancels pending requests.
 */
package vip.tutuapp.d.app.ui.main.ranking;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.RankingAreaIndicatorBean;
import vip.tutuapp.d.app.mvp.presenter.RankingAreaListPresenter;
import vip.tutuapp.d.app.mvp.view.RankingAreaListView;
import vip.tutuapp.d.app.ui.adapter.ui.FragmentViewPagerAdapter;
import vip.tutuapp.d.app.view.TutuLoadingView;

public class AreaRankingFragment extends BaseFragment implements TutuLoadingView.OnRetryClickListener, RankingAreaListView {
    private MagicIndicator rankingAreaIndicator;
    private ViewPager rankingViewPager;
    private TutuLoadingView loadingView;
    private FragmentViewPagerAdapter pagerAdapter;
    /**
     * Starts empty, so the first initView builds no pages and triggers a fetch; binAreaData
     * replaces it, and the tab adapter reads it on demand for the tab count and titles.
     */
    private List<RankingAreaIndicatorBean> areaIndicatorList = new ArrayList<>();
    private RankingAreaListPresenter rankingAreaListPresenter;

    public static AreaRankingFragment newInstance() {
        return new AreaRankingFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_17");
        // The presenter is given this fragment as its view, so its results come back through the
        // RankingAreaListView callbacks further down.
        rankingAreaListPresenter = new RankingAreaListPresenter(this);
        loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        rankingAreaIndicator = (MagicIndicator) findViewById(R.id.tutu_ranking_area_indicator);
        rankingViewPager = (ViewPager) findViewById(R.id.tutu_ranking_pager_viewpager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), rankingViewPager);
        rankingViewPager.setAdapter(pagerAdapter);

        // Starts in the loading state, with the indicator and pager hidden until
        // STATUS_SUCCESS is set.
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
        // On a first visit this runs while the list is still empty, binding an empty pager and a
        // strip with zero tabs; binAreaData calls it again once areas arrive.
        initIndicator();

        // A list still filled from an earlier view of this same instance skips the fetch and shows
        // the content at once.
        if (areaIndicatorList.size() == 0) {
            rankingAreaListPresenter.getAreaCodeList();
        } else {
            setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
        }
    }

    /**
     * 绑定指示器及其动画效果等
     */
    private void initIndicator() {
        // Page i gets the area id at index i and i as its position, so tabs and pages line up by
        // index; three areas give pages at positions 0, 1 and 2.
        List<BaseFragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < areaIndicatorList.size(); i++){
            fragmentList.add(AreaRankingListFragment.newInstance(areaIndicatorList.get(i).getAreaId(), i));
        }
        pagerAdapter.addFragmentList(fragmentList);
        rankingAreaIndicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setWidthMode(false);
        commonNavigator.setForegroundGravity(Gravity.CENTER);
        commonNavigator.setScrollPivotX(0.25f);
        // Count and titles are read from the field each time they are asked for, so they follow
        // whatever list binAreaData stored; a null list gives zero tabs.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return areaIndicatorList == null ? 0 : areaIndicatorList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(areaIndicatorList.get(index).getAreaName());
                // Unselected titles are grey and the selected one takes the same blue as the line
                // indicator below.
                simplePagerTitleView.setNormalColor(Color.parseColor("#7F7F7F"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#008EFF"));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab jumps the pager to that index; swiping the pager moves the
                        // tab selection through the bind call at the end of this method.
                        rankingViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(UIUtil.dip2px(context, 2));
                indicator.setColors(Color.parseColor("#008EFF"));
                return indicator;
            }
        });
        rankingAreaIndicator.setNavigator(commonNavigator);
        // Keeps the indicator's selected tab and line position in step with pager scrolling.
        ViewPagerHelper.bind(rankingAreaIndicator, rankingViewPager);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_area_ranking_layout;
    }

    /**
     * 设置加载页面：0 加载中，1 加载失败，2 显示内容
     */
    protected void setLoadingStatus(int loadingType) {
        // Only STATUS_SUCCESS shows the tabs and pager, while STATUS_LOADING and STATUS_FAILED hide
        // both. A value outside 0 to 2 hides them and leaves the loading view unchanged.
        rankingAreaIndicator.setVisibility(loadingType == TutuLoadingView.STATUS_SUCCESS ? View.VISIBLE : View.GONE);
        rankingViewPager.setVisibility(loadingType == TutuLoadingView.STATUS_SUCCESS ? View.VISIBLE : View.GONE);
        switch (loadingType) {
            case TutuLoadingView.STATUS_LOADING:
                loadingView.show();
                break;
            case TutuLoadingView.STATUS_SUCCESS:
                loadingView.dismiss();
                break;
            case TutuLoadingView.STATUS_FAILED:
                loadingView.setLoadingFailed();
                break;
        }
    }

    @Override
    public void onRetry(Object extraData) {
        // Reached from the loading view's retry action after a failure; it re-runs the same area
        // fetch as the first load.
        rankingAreaListPresenter.getAreaCodeList();
    }

    @Override
    public void showLoadAreaError(String message) {
        // Shows the message and then switches to the failed state, whose retry action leads back
        // to onRetry.
        ToastUtils.createToast().show(getContext(), message);
        setLoadingStatus(TutuLoadingView.STATUS_FAILED);
    }

    @Override
    public void showLoadAreaProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
    }

    @Override
    public void hideLoadAreaProgress() {
        // Ending progress is treated as success, so the tabs and pager are shown even if no areas
        // were bound.
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
    }

    @Override
    public void binAreaData(List<RankingAreaIndicatorBean> areaList) {
        // The list is stored before initIndicator runs, since that method and the tab adapter both
        // read this field.
        areaIndicatorList = areaList;
        initIndicator();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding area requests through the presenter when the fragment is destroyed.
        rankingAreaListPresenter.cancelAllRequest();
    }
}
