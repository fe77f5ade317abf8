/*
 * Opens the notification list for the "app" type. It sends an analytics event, then lets the
 * shared base class build the list and issue the first request.
 */
package vip.tutuapp.d.app.ui.notify;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class AppNotifyFragment extends BasicNotifyFragment {

    @Override
    protected void initView(Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_50");
        super.initView(savedInstanceState);
    }

    /**
     * Takes no arguments. The fragment depends only on getNotifyType, so no state has to be passed
     * in.
     */
    public static AppNotifyFragment newInstance() {
        return new AppNotifyFragment();
    }

    @Override
    public String getNotifyType() {
        return "app";
    }
}
