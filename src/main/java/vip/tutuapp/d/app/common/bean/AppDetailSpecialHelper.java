/*
 * Reuses SpecialChannelInfoHelper's binding but inflates the app-detail special item layout.
 */
package vip.tutuapp.d.app.common.bean;

import vip.tutuapp.d.R;

public class AppDetailSpecialHelper extends SpecialChannelInfoHelper {

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_detail_special_item_layout;
    }
}
