/*
 * Badges message tabs with counts from the push manager: tab 0 shows forum messages, tab 1 app
 * messages and tab 2 system messages.
 */
package vip.tutuapp.d.app.ui.adapter.manager;

import androidx.viewpager.widget.ViewPager;

import vip.tutuapp.d.app.ui.widget.gridview.ManagerChannelItemView;
import vip.tutuapp.d.market.notify.PushManager;

public class PushMessageChannelNavigatorAdapter extends BasicChannelNavigatorAdapter{
    public PushMessageChannelNavigatorAdapter(ViewPager viewPager, String[] channelStr) {
        super(viewPager, channelStr);
    }

    @Override
    public void setNavigatorNumber(ManagerChannelItemView channelTitleView, int index) {
        // An index outside 0 to 2 matches no case, so that tab gets no number. Each count is read
        // only when getTitleView builds the tab.
        switch (index){
            case 0:
                channelTitleView.setNotifyNumber(PushManager.getPushManager().getPushForumMessageSize());
                break;
            case 1:
                channelTitleView.setNotifyNumber(PushManager.getPushManager().getPushAppMessageSize());
                break;
            case 2:
                channelTitleView.setNotifyNumber(PushManager.getPushManager().getPushSystemMessageSize());
                break;
        }
    }
}
