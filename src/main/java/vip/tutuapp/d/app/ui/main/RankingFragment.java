/*
 * Ranking section: a BaseViewPagerFragment with labels from tutu_ranking_channel and three pages,
 * two AreaRankingListFragment instances (given "game" and "app") and an AreaRankingFragment.
 * Labels are added before the pages so that the initial selection of page 0 can highlight the
 * first label.
 */
package vip.tutuapp.d.app.ui.main;

import android.os.Bundle;

import com.welvelor.android.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.main.ranking.AreaRankingFragment;
import vip.tutuapp.d.app.ui.main.ranking.AreaRankingListFragment;

public class RankingFragment
        extends BaseViewPagerFragment
{
    @Override
    protected void initView(Bundle savedInstanceState)
    {
        super.initView(savedInstanceState);

        setViewpagerChannel(R.array.tutu_ranking_channel);
        // List position is the page index and lines up with the label at the same position.
        List<BaseFragment> rankingFragmentList = new ArrayList<>();
        rankingFragmentList.add(AreaRankingListFragment.newInstance("game", -1));
        rankingFragmentList.add(AreaRankingListFragment.newInstance("app", -1));
        rankingFragmentList.add(AreaRankingFragment.newInstance());
        setViewPagerChannelPagerData(rankingFragmentList);
    }

    @Override
    public String getFragmentTag()
    {
        return "RankingFragment";
    }
}
