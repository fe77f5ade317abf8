/*
 * Game section: a BaseViewPagerFragment whose channel labels come from the tutu_game_channel
 * array, paired by position with three pages (the game list, new games and classification). Labels
 * are added before the fragments so the first label can be highlighted when page 0 is selected.
 */
package vip.tutuapp.d.app.ui.main;

import android.os.Bundle;

import com.welvelor.android.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.main.gs.GameClassifyFragment;
import vip.tutuapp.d.app.ui.main.gs.GameListFragment;
import vip.tutuapp.d.app.ui.main.gs.GameNewFragment;

public class GameFragment extends BaseViewPagerFragment
{
    @Override
    protected void initView(Bundle savedInstanceState)
    {
        super.initView(savedInstanceState);
        setViewpagerChannel(R.array.tutu_game_channel);
        // List order must match the label order in the string array, because label position equals
        // page index.
        List<BaseFragment> gameFragmentList = new ArrayList<>();
        gameFragmentList.add(GameListFragment.newInstance());
        gameFragmentList.add(GameNewFragment.newInstance());
        gameFragmentList.add(GameClassifyFragment.newInstance());
        setViewPagerChannelPagerData(gameFragmentList);
    }

    @Override
    public String getFragmentTag()
    {
        return "GameFragment";
    }
}
