/*
 * Channel navigator for the collection screen that keeps the base tab behaviour but gives each tab
 * a notify number of zero, whatever its index.
 */
package vip.tutuapp.d.app.ui.adapter.collect;

import androidx.viewpager.widget.ViewPager;

import vip.tutuapp.d.app.ui.adapter.manager.BasicChannelNavigatorAdapter;
import vip.tutuapp.d.app.ui.widget.gridview.ManagerChannelItemView;

public class MyCollectNavigatorAdapter extends BasicChannelNavigatorAdapter {

    public MyCollectNavigatorAdapter(ViewPager mViewPager, String[] titles) {
        super(mViewPager, titles);
    }

    @Override
    public void setNavigatorNumber(ManagerChannelItemView mCIvNavigatorItem, int i) {
        mCIvNavigatorItem.setNotifyNumber(0);
    }


}
