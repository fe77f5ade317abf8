/*
 * Inherits all behavior from AppInfoScreenShotHelper except the row layout, which is the
 * horizontal screenshot item.
 */
package vip.tutuapp.d.app.common.bean.shot;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.AppInfoScreenShotHelper;

public class HorizontalScreenShotHelper extends AppInfoScreenShotHelper {

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_info_horizontal_shot_detail_item_layout;
    }

}
