/*
 * Shows a row of channel labels inside a SquareGridView above a ViewPager of child fragments, and
 * keeps the highlighted label and the visible page in step. Subclasses call initView first, then
 * setViewpagerChannel to add one label per string, then setViewPagerChannelPagerData to hand over
 * the fragments, which selects page 0. Label taps (onGridChildClick) and swipes
 * (OnChannelPagerChangeListener) both go through setChannelPager, which uses currentFragmentIndex
 * to skip repeated selections of the same page.
 */
package vip.tutuapp.d.app.ui.main;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.utils.StatusBarUtil;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.adapter.ui.FragmentViewPagerAdapter;
import vip.tutuapp.d.app.ui.widget.gridview.ViewpagerChannelItemView;
import vip.tutuapp.d.app.ui.widget.view.SquareGridView;

public class BaseViewPagerFragment extends BaseFragment implements SquareGridView.OnSquareGridChildClickListener
{
    private FragmentViewPagerAdapter pagerAdapter;
    private SquareGridView channelGridView;
    private ViewPager viewPager;
    private String[] channelNameStrs;
    /**
     * Starts at -1 so that the first setChannelPager(0) call is not skipped by the equality guard.
     */
    private int currentFragmentIndex = -1;

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        channelGridView = (SquareGridView)findViewById(R.id.tutu_viewpager_channel_root_layout);
        int paddingLeft = channelGridView.getPaddingLeft();
        // Pushes the grid down by the status bar height plus 45dp; for example, a 72px status bar
        // on a density-3 screen adds 72 + 135 = 207px to the existing top padding.
        int paddingTop = channelGridView.getPaddingTop() + StatusBarUtil.getStatusBarHeight(getContext()) + UIUtil.dip2px(getContext(), 45);
        int paddingRight = channelGridView.getPaddingRight();
        int paddingBottom = channelGridView.getPaddingBottom();
        channelGridView.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);

        viewPager = (ViewPager)findViewById(R.id.tutu_home_pager_viewpager);
        viewPager.addOnPageChangeListener(new OnChannelPagerChangeListener());
        pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public int getLayoutID()
    {
        return R.layout.tutu_basic_main_pager_layout;
    }

    protected void setViewPagerChannelPagerData(final List<BaseFragment> dataSource)
    {
        pagerAdapter.addFragmentList(dataSource);
        // Selects the first page and label, so the labels must already be added or none will be
        // highlighted.
        setChannelPager(0);
    }

    protected void setViewpagerChannel(final int id)
    {
        channelNameStrs = getResources().getStringArray(id);
        for (int i = 0; i < channelNameStrs.length; i++)
        {
            ViewpagerChannelItemView view = ViewpagerChannelItemView.newInstance(getContext());
            view.setText(channelNameStrs[i]);
            channelGridView.addView(view);
        }
        // Registered after every label is added, so selectPosition maps directly onto the pager
        // index.
        channelGridView.setOnSquareGridChildClickListener(this);
    }

    class OnChannelPagerChangeListener implements ViewPager.OnPageChangeListener
    {
        public void onPageSelected(int index)
        {
            setChannelPager(index);
        }

        @Override
        public void onPageScrolled(int i, float v, int i1)
        {

        }

        @Override
        public void onPageScrollStateChanged(int i)
        {

        }
    }

    /**
     * With update true, the fragment at index is scrolled to the top even when that page is
     * already selected.
     */
    public void setChannelPager(final int index, final boolean update)
    {
        setChannelPager(index);
        if (update)
            pagerAdapter.getFragment(index).scrollTop();
    }

    public void setChannelPager(final int index)
    {
        // setCurrentItem triggers onPageSelected, which re-enters this method with the same index;
        // currentFragmentIndex is set first so that this second call stops at the guard.
        if (currentFragmentIndex != index)
        {
            // Exactly one child is marked selected, the one whose position equals index; an
            // out-of-range index clears them all.
            for (int i = 0; i < channelGridView.getChildCount(); i++)
                channelGridView.getChildAt(i).setSelected(index == i);

            this.currentFragmentIndex = index;
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onGridChildClick(View v, int selectPosition)
    {
        setChannelPager(selectPosition);
    }
}
