/*
 * Home section: a BaseViewPagerFragment with labels from tutu_home_channel, paired by position
 * with three pages (chosen, special and discovery lists). The labels are set before the page data
 * so that the initial selection of page 0 can highlight the first label.
 */
package vip.tutuapp.d.app.ui.main;

import android.os.Bundle;

import com.welvelor.android.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.main.home.ChosenListFragment;
import vip.tutuapp.d.app.ui.main.home.DiscoveryListFragment;
import vip.tutuapp.d.app.ui.main.home.SpecialListListFragment;

public class HomeFragment extends BaseViewPagerFragment
{
    @Override
    protected void initView(Bundle savedInstanceState)
    {
        super.initView(savedInstanceState);
        setViewpagerChannel(R.array.tutu_home_channel);

        // List position is the page index and must line up with the label at the same position.
        List<BaseFragment> homeFragmentList = new ArrayList<>();
        homeFragmentList.add(ChosenListFragment.newInstance());
        homeFragmentList.add(SpecialListListFragment.newInstance());
        homeFragmentList.add(DiscoveryListFragment.newInstance());
        setViewPagerChannelPagerData(homeFragmentList);
    }

    @Override
    public String getFragmentTag()
    {
        return "HomeFragment";
    }
}
