/*
 * Configures the shared forum plate screen for the apps board by supplying its title, header text,
 * header icon, request code "apps" and plate key, and sends an analytics event before the base
 * setup runs.
 */
package vip.tutuapp.d.app.ui.main.forum;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

import vip.tutuapp.d.R;

public class AppForumPlateFragment extends BaseForumPlateFragment {

    @Override
    protected void initView(Bundle savedBundle) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_24");
        super.initView(savedBundle);
    }

    @Override
    public int getTitleResId() {
        return R.string.forum_plate_app;
    }

    @Override
    public int getHeaderTitleResId() {
        return R.string.forum_plate_app_sign;
    }

    @Override
    public int getPlateHeaderIconResId() {
        return R.mipmap.bbs_bg_app;
    }

    @Override
    public String getPlateCode() {
        return "apps";
    }

    @Override
    public String getPlateKey() {
        // Equals BaseForumPlateFragment.PLATE_TYPE_APP, so the post button in onClick starts a
        // post with type 1.
        return "plate_app";
    }
}
