/*
 * Shows collections as three swipeable child pages under a scrolling tab indicator. The tab titles
 * come from a string-array resource, and the pages come from a list of fragments built in a fixed
 * order. A title matches its page only while the array and the list keep the same order. The
 * indicator is bound to the ViewPager so that tabs and pages stay in step.
 */
package vip.tutuapp.d.app.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.adapter.collect.MyCollectNavigatorAdapter;
import vip.tutuapp.d.app.ui.adapter.ui.FragmentViewPagerAdapter;
import vip.tutuapp.d.app.ui.basic.AbsUserFragment;
import vip.tutuapp.d.app.ui.user.collect.AppCollectFragment;
import vip.tutuapp.d.app.ui.user.collect.PostCollectFragment;
import vip.tutuapp.d.app.ui.user.collect.SpecialCollectFragment;

public class MyCollectFragment extends AbsUserFragment implements View.OnClickListener {

    private ViewPager myCollectViewPager;
    private MagicIndicator myCollectAreaIndicator;
    private FragmentViewPagerAdapter pagerAdapter;
    private String[] myCollectIndicatorArray;
    private MyCollectNavigatorAdapter myCollectNavigatorAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_my_collect_layout;
    }

    @Override
    protected void initView(Bundle rootView) {
        // Read before initIndicator runs, because that method passes this array to the navigator
        // adapter.
        myCollectIndicatorArray = getResources().getStringArray(R.array.tutu_my_collect_channel);

        findViewById(R.id.tutu_my_collect_widget_back).setOnClickListener(this);
        myCollectViewPager = (ViewPager) findViewById(R.id.tutu_my_collect_pager_viewpager);
        myCollectAreaIndicator = (MagicIndicator) findViewById(R.id.tutu_my_collect_widget_indicator);
        // The child fragment manager is used because the pages live inside this fragment, which
        // ties their lifecycle to it rather than to the activity.
        pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(),
                myCollectViewPager);

        List<BaseFragment> fragmentList = new ArrayList<>();

        AppCollectFragment appCollectFragment = new AppCollectFragment();
        SpecialCollectFragment specialCollectFragment = new SpecialCollectFragment();
        PostCollectFragment postCollectFragment = new PostCollectFragment();

        fragmentList.add(appCollectFragment);
        fragmentList.add(specialCollectFragment);
        fragmentList.add(postCollectFragment);
        // The order of this list sets the page order, from index 0 to 2, and it must match the
        // order of the title array.
        pagerAdapter.addFragmentList(fragmentList);

        initIndicator();
    }

    private void initIndicator() {
        myCollectAreaIndicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());

        // With adjust mode off, tabs keep their own widths and scroll sideways instead of being
        // stretched to share the indicator's width.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setWidthMode(false);
        commonNavigator.setForegroundGravity(Gravity.CENTER);
        // A scroll pivot of 0.25 keeps the selected tab about a quarter of the way across the
        // indicator when it scrolls, rather than centred.
        commonNavigator.setScrollPivotX(0.25f);
        myCollectNavigatorAdapter = new MyCollectNavigatorAdapter(myCollectViewPager,
                myCollectIndicatorArray);
        commonNavigator.setAdapter(myCollectNavigatorAdapter);

        myCollectAreaIndicator.setNavigator(commonNavigator);
        // This forwards page scroll and selection events to the indicator. Without it, the tabs
        // would not follow swipes.
        ViewPagerHelper.bind(myCollectAreaIndicator, myCollectViewPager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_my_collect_widget_back) {
            getTutuBasicActivity().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A fixed literal tag names this fragment. It does not change if the class is renamed.
     */
    @Override
    public String getFragmentTag() {
        return "MyCollectFragment";
    }
}
