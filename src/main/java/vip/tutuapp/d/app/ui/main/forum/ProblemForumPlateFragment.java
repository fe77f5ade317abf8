/*
 * Configures the shared forum plate screen for the questions board, with request code "issues". It
 * sends an analytics event before the base setup, and hides the post button once that setup is
 * done.
 */
package vip.tutuapp.d.app.ui.main.forum;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

import vip.tutuapp.d.R;

public class ProblemForumPlateFragment extends BaseForumPlateFragment {

    @Override
    protected void initView(Bundle savedBundle) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_25");
        super.initView(savedBundle);
        // This must follow super.initView, because the post button is only looked up there. If it
        // ran earlier, the null check would make it do nothing.
        setPostActionVisible(false);
    }

    @Override
    public int getTitleResId() {
        return R.string.forum_plate_problem;
    }

    @Override
    public int getHeaderTitleResId() {
        return R.string.forum_plate_problem_sign;
    }

    @Override
    public int getPlateHeaderIconResId() {
        return R.mipmap.bbs_bg_qa;
    }

    @Override
    public String getPlateCode() {
        return "issues";
    }

    @Override
    public String getPlateKey() {
        return "plate_problem";
    }
}
