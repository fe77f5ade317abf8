/*
 * Opens the notification list for the "forum" type. It sends an analytics event before the base
 * class sets up the list and issues the first request.
 */
package vip.tutuapp.d.app.ui.notify;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class ForumNotifyFragment extends BasicNotifyFragment {
    @Override
    protected void initView(Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_49");
        super.initView(savedInstanceState);
    }

    /**
     * Takes no arguments. The fragment depends only on getNotifyType, so no state has to be passed
     * in.
     */
    public static ForumNotifyFragment newInstance() {
        return new ForumNotifyFragment();
    }

    @Override
    public String getNotifyType() {
        return "forum";
    }
}
