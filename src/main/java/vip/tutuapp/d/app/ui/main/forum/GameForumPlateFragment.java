/*
 * Configures the shared forum plate screen for the games board, with request code "games", its own
 * title, header text and icon. It sends an analytics event after the base setup has run.
 */
package vip.tutuapp.d.app.ui.main.forum;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

import vip.tutuapp.d.R;

public class GameForumPlateFragment extends BaseForumPlateFragment {

    @Override
    protected void initView(Bundle savedBundle) {
        super.initView(savedBundle);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_23");
    }

    @Override
    public int getTitleResId() {
        return R.string.forum_plate_game;
    }

    @Override
    public int getHeaderTitleResId() {
        return R.string.forum_plate_game_sign;
    }

    @Override
    public int getPlateHeaderIconResId() {
        return R.mipmap.bbs_bg_game;
    }

    @Override
    public String getPlateCode() {
        return "games";
    }

    @Override
    public String getPlateKey() {
        // Equals BaseForumPlateFragment.PLATE_TYPE_GAME, so the post button in onClick starts a
        // post with type 0.
        return "plate_game";
    }
}
