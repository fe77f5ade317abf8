/*
 * Badges the first two manager tabs with counts. Tab 0 shows the number of downloading tasks and
 * tab 1 the number of apps with updates; any later tab gets no number.
 */
package vip.tutuapp.d.app.ui.adapter.manager;

import androidx.viewpager.widget.ViewPager;

import vip.tutuapp.d.app.ui.widget.gridview.ManagerChannelItemView;
import vip.tutuapp.d.market.download.TutuDownloadTask;
import vip.tutuapp.d.market.update.PackageUpdateManager;

public class ManagerChannelNavigatorAdapter extends BasicChannelNavigatorAdapter{
    public ManagerChannelNavigatorAdapter(ViewPager viewPager , String[] channelStr) {
        super(viewPager, channelStr);
    }

    @Override
    public void setNavigatorNumber(ManagerChannelItemView channelTitleView, int index) {
        // Each count is read once, when getTitleView builds the tab.
        if(index == 0){
            channelTitleView.setNotifyNumber(TutuDownloadTask.getDownloadTask().getDownloadingTaskSize());
        } else if(index == 1){
            channelTitleView.setNotifyNumber(PackageUpdateManager.getManager().getUpdateAppsSize());
        }
    }
}
