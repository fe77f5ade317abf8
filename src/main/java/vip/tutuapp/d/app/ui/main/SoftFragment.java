/*
 * Software section: a BaseViewPagerFragment with labels from tutu_soft_channel, paired by position
 * with three pages (for-you, new and classification). The labels are set before the page data so
 * that selecting page 0 highlights the first label.
 */
package vip.tutuapp.d.app.ui.main;

import android.os.Bundle;

import com.welvelor.android.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.main.gs.SoftClassifyFragment;
import vip.tutuapp.d.app.ui.main.gs.SoftForYouFragment;
import vip.tutuapp.d.app.ui.main.gs.SoftNewFragment;

public class SoftFragment extends BaseViewPagerFragment
{
    @Override
    protected void initView(Bundle savedInstanceState)
    {
        super.initView(savedInstanceState);

        setViewpagerChannel(R.array.tutu_soft_channel);
        // List position must match the label order, because a label's position is the page it
        // selects.
        List<BaseFragment> softFragmentList = new ArrayList<>();
        softFragmentList.add(SoftForYouFragment.newInstance());
        softFragmentList.add(SoftNewFragment.newInstance());
        softFragmentList.add(SoftClassifyFragment.newInstance());
        setViewPagerChannelPagerData(softFragmentList);
    }

    @Override
    public String getFragmentTag()
    {
        return "SoftFragment";
    }
}
