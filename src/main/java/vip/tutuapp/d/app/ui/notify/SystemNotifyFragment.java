/*
 * Opens the notification list for the "system" type. Unlike the other two types, it sends its
 * analytics event after the base class has set up the list and started the first request.
 */
package vip.tutuapp.d.app.ui.notify;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class SystemNotifyFragment extends BasicNotifyFragment {


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_51");
    }

    public static SystemNotifyFragment newInstance() {
        return new SystemNotifyFragment();
    }

    @Override
    public String getNotifyType() {
        return "system";
    }
}
