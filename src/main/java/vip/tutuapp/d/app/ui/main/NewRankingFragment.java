/*
 * Ranking screen with two headings, game and app, over a SlidingTabLayout and a ViewPager of eight
 * ranking pages: the first four for games, the last four for apps. Each page change logs an
 * analytics event and resizes the two headings through click(); tapping a heading jumps the pager
 * to page 0 or page 4. setActivityMode restyles top-bar views that belong to the hosting activity,
 * and scroll() forwards to whichever ranking page is showing. gameFragmentList is handed to the
 * pager adapter, so its positions are the pager's page indices.
 */
package vip.tutuapp.d.app.ui.main;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.utils.StatusBarUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.adapter.ui.FragmentViewPagerAdapter;
import vip.tutuapp.d.app.ui.main.rank.BaseRankingFragment;
import vip.tutuapp.d.app.ui.main.rank.FixedSpeedScroller;
import vip.tutuapp.d.app.ui.main.rank.RankingNewAppFragment;
import vip.tutuapp.d.app.ui.main.rank.RankingNewFragment;
import vip.tutuapp.d.app.ui.main.rank.RankingPopularAppFragment;
import vip.tutuapp.d.app.ui.main.rank.RankingPopularFragment;
import vip.tutuapp.d.app.ui.main.rank.RankingRisingAppFragment;
import vip.tutuapp.d.app.ui.main.rank.RankingRisingFragment;
import vip.tutuapp.d.app.ui.main.rank.RankingTopAppFragment;
import vip.tutuapp.d.app.ui.main.rank.RankingTopFragment;
import vip.tutuapp.d.app.view.MainTopSearchView;

public class NewRankingFragment extends BaseFragment implements View.OnClickListener
{

    private LinearLayout rankTab;
    private TextView rankGame;
    private TextView rankApp;
    private SlidingTabLayout myTabLayout;
    private ViewPager viewPager;
    private String[] channelNameStrs;
    private FragmentViewPagerAdapter pagerAdapter;
    private List<BaseFragment> gameFragmentList;
    /**
     * Assigned no value other than its initial -1 in this class.
     */
    private int currentFragmentIndex = -1;
    private ImageView widgetDownloadIcon;
    private ImageView widgetScan;
    private ImageView searchView;
    private RelativeLayout searchLayout;
    private MainTopSearchView mainTopSearchView;

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        rankTab = (LinearLayout) findViewById(R.id.tutu_rank_tab);
        rankGame = (TextView) findViewById(R.id.tutu_rank_game);
        rankApp = (TextView) findViewById(R.id.tutu_rank_soft);
        rankApp.setText(getResources().getString(R.string.tutu_forum_plate_soft));
        rankGame.setText(getResources().getString(R.string.tutu_forum_plate_game));
        rankGame.setOnClickListener(this);
        rankApp.setOnClickListener(this);
        int paddingLeft = rankTab.getPaddingLeft();
        // Unlike the other main screens, only the status bar height is added here, with no extra
        // 45dp.
        int paddingTop = rankTab.getPaddingTop() + StatusBarUtil.getStatusBarHeight(requireContext());
        int paddingRight = rankTab.getPaddingRight();
        int paddingBottom = rankTab.getPaddingBottom();
        rankTab.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        rankTab.setClickable(true);
        myTabLayout = (SlidingTabLayout) findViewById(R.id.tutu_ranking_tab);
        viewPager = (ViewPager) findViewById(R.id.tutu_home_pager_viewpager);
        // FOCUS_BLOCK_DESCENDANTS stops the pager's child views from taking focus.
        viewPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);
        gameFragmentList = new ArrayList<>();
        // Pages 0 to 3 are the game rankings and pages 4 to 7 the app rankings; onPageSelected and
        // onClick both rely on this split at 4.
        gameFragmentList.add(RankingTopFragment.newInstance());
        gameFragmentList.add(RankingNewFragment.newInstance());
        gameFragmentList.add(RankingPopularFragment.newInstance());
        gameFragmentList.add(RankingRisingFragment.newInstance());
        gameFragmentList.add(RankingTopAppFragment.newInstance());
        gameFragmentList.add(RankingNewAppFragment.newInstance());
        gameFragmentList.add(RankingPopularAppFragment.newInstance());
        gameFragmentList.add(RankingRisingAppFragment.newInstance());
        // The second argument is the tab that the SlidingTabLayout starts on.
        setViewPagerChannelPagerData(gameFragmentList, 0);
        // These views are looked up in the hosting activity's layout rather than this fragment's,
        // so that layout must contain them when initView runs.
        widgetDownloadIcon = (ImageView) getActivity().findViewById(R.id.tutu_main_widget_download_icon);
        widgetScan = (ImageView) getActivity().findViewById(R.id.tutu_main_widget_scan_ic);
        searchView = (ImageView) getActivity().findViewById(R.id.tutu_main_widget_search_ic);
        searchLayout = (RelativeLayout) getActivity().findViewById(R.id.main_search_layout);
        mainTopSearchView = (MainTopSearchView) getActivity().findViewById(R.id.main_search_edit_anim);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            public void onPageSelected(int position)
            {
                // Each of the eight pages logs its own event; any other position logs nothing.
                switch (position)
                {
                    case 0:
                        MobclickAgent.onEvent(getContext(),"TutuApp_Android_Rank_GameDownload");
                        break;
                    case 1:
                        MobclickAgent.onEvent(getContext(),"TutuApp_Android_Rank_GameNew");
                        break;
                    case 2:
                        MobclickAgent.onEvent(getContext(),"TutuApp_Android_Rank_GameHot");
                        break;
                    case 3:
                        MobclickAgent.onEvent(getContext(),"TutuApp_Android_Rank_GamePopular");
                        break;
                    case 4:
                        MobclickAgent.onEvent(getContext(),"TutuApp_Android_Rank_AppDownload");
                        break;
                    case 5:
                        MobclickAgent.onEvent(getContext(),"TutuApp_Android_Rank_AppNew");
                        break;
                    case 6:
                        MobclickAgent.onEvent(getContext(),"TutuApp_Android_Rank_AppHot");
                        break;
                    case 7:
                        MobclickAgent.onEvent(getContext(),"TutuApp_Android_Rank_AppPopular");
                        break;
                        default:break;
                }
                // the first four pages are games, the rest are apps
                if(position < 4){
                    click(0,R.dimen.tutu_rank_select_small,R.dimen.tutu_rank_select_big);
                }else{
                    click(1,R.dimen.tutu_rank_select_big,R.dimen.tutu_rank_select_small);
                }

            }

            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
    }

    @Override
    public int getLayoutID()
    {
        return R.layout.tutu_new_rank_activity;
    }

    protected void setViewPagerChannelPagerData(final List<BaseFragment> dataSource, int index)
    {
        pagerAdapter.addFragmentList(dataSource);
        // Tab titles come from tutu_new_ranking_channel, one per page in the same order as the
        // fragment list.
        myTabLayout.setViewPager(viewPager, getResources().getStringArray(R.array.tutu_new_ranking_channel),index);
        // The adapter is told about the added fragments before the first page is selected.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
    }

    public void setCurrentItem(int index){
        viewPager.setCurrentItem(index);
    }

    /**
     * Which heading is emphasised: 0 for games, 1 for apps. It starts at 0, so the first click(0,
     * ...) changes nothing and the initial sizes come from the layout.
     */
    int type = 0;
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tutu_rank_game:
                click(0,R.dimen.tutu_rank_select_small,R.dimen.tutu_rank_select_big);
                MobclickAgent.onEvent(getContext(),"TutuApp_Android_Rank_Game");
                // Jumping without animation skips the intermediate pages; onPageSelected then
                // calls click again, which does nothing because type was already updated.
                viewPager.setCurrentItem(0,false);
                break;
            case R.id.tutu_rank_soft:
                click(1,R.dimen.tutu_rank_select_big,R.dimen.tutu_rank_select_small);
                MobclickAgent.onEvent(getContext(),"TutuApp_Android_Rank_App");
                // Page 4 is the first app ranking.
                viewPager.setCurrentItem(4,false);
                break;
        }
    }

    /**
     * dp1 sizes the app heading and dp2 the game heading; for example, click(0, small, big)
     * shrinks the app heading and enlarges the game heading. Sizes change only when i differs from
     * the current type, so repeated calls are cheap.
     */
    public void click(int i,int dp1,int dp2) {
        if (this.type != i)
        {
            this.type = i;
            // getDimension returns pixels, so the size unit is set to pixels to match.
            rankApp.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(dp1));
            rankGame.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(dp2));
        }
    }

    public void setActivityMode(int mode)
    {
        // Mode 0 applies the white icons, dark search background and white text; any other value
        // restores the default icons, background and search colour.
        if (mode == 0)
        {
            widgetScan.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_saoyisao_white));
            widgetDownloadIcon.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_download_white));
            searchView.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_search_white));
            searchLayout.setBackground(getResources().getDrawable(R.drawable.tutu_search_background_dark));
            mainTopSearchView.setTextColor(getResources().getColor(R.color.white));
        }
        else
        {
            widgetScan.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_saoyisao));
            widgetDownloadIcon.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_download));
            searchView.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_search));
            searchLayout.setBackground(getResources().getDrawable(R.drawable.tutu_search_background));
            mainTopSearchView.setTextColor(getResources().getColor(R.color.search_default));
        }
    }

    /**
     * Swaps the ViewPager's private mScroller field, via reflection, for a FixedSpeedScroller. If
     * the field is missing or cannot be set, the exception is swallowed and the default scroller
     * stays in place.
     */
    private void setViewPagerScrollSpeed()
    {
        try
        {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        }
        catch (NoSuchFieldException e)
        {

        }
        catch (IllegalArgumentException e)
        {

        }
        catch (IllegalAccessException e)
        {

        }
    }

    public void scroll()
    {
        // The current pager index selects from the same list the adapter holds, and the cast
        // requires that entry to be a BaseRankingFragment, otherwise a ClassCastException is
        // thrown.
        BaseRankingFragment baseRankingFragment = (BaseRankingFragment) gameFragmentList.get(viewPager.getCurrentItem());
        baseRankingFragment.scroll();
    }

    @Override
    public String getFragmentTag()
    {
        return "NewRankingFragment";
    }


}
