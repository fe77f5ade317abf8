/*
 * Shows the app list's "new" table through the shared list fragment. The factory sets both keys,
 * and after the base setup initView reports one analytics event, adding no header the way the
 * foryou variant does.
 */
package vip.tutuapp.d.app.ui.main.gs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class SoftNewFragment extends GSListFragment {
    public static SoftNewFragment newInstance() {
        SoftNewFragment fragment = new SoftNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gs_type", "app_list");
        bundle.putString("table_type", "new");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_13");
    }

    @Override
    public String getFragmentTag() {
        return SoftNewFragment.class.getSimpleName();
    }
}
