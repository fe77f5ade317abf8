/*
 * Supplies a MagicIndicator CommonNavigator with one tab title per entry of a string array, plus
 * one line indicator under the selected tab. Each title is a ManagerChannelItemView, and tapping
 * it moves the ViewPager to the same index, so tab i and page i must correspond. Once a title is
 * styled, getTitleView hands it to the abstract setNavigatorNumber so that each subclass can put a
 * count on that tab.
 */
package vip.tutuapp.d.app.ui.adapter.manager;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.widget.gridview.ManagerChannelItemView;

public abstract class BasicChannelNavigatorAdapter extends CommonNavigatorAdapter {
    private String[] channelStr;
    private ViewPager viewPager;

    /**
     * Both references are kept as given. The array length fixes the tab count, and the array order
     * fixes the labels.
     */
    public BasicChannelNavigatorAdapter(ViewPager viewPager , String[] channelStr){
        this.channelStr = channelStr;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return channelStr.length;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ManagerChannelItemView channelTitleView = ManagerChannelItemView.newInstance(context);
        channelTitleView.setText(channelStr[index]);
        channelTitleView.setNormalColor(ContextCompat.getColor(context,R.color.tutu_action_gray));
        channelTitleView.setSelectedColor(ContextCompat.getColor(context,R.color.tutu_action_black));
        // index is final so the listener can capture it. For example, tapping tab 2 calls
        // setCurrentItem(2).
        channelTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(index);
            }
        });
        // Runs last, after the text, colors and listener are set, so a subclass only has to add
        // its badge.
        setNavigatorNumber(channelTitleView,index);
        return channelTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        indicator.setRoundRadius(UIUtil.dip2px(context,2));
        indicator.setYOffset(UIUtil.dip2px(context,2));
        indicator.setXOffset(-UIUtil.dip2px(context,2));
        indicator.setColors(ContextCompat.getColor(context,R.color.tutu_app_main_color));
        return indicator;
    }

    public abstract void setNavigatorNumber(ManagerChannelItemView channelTitleView , int index);
}
