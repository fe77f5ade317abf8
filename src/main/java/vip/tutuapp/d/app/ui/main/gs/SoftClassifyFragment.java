/*
 * A classify screen for apps. The factory stores "app" under extra_ranking in the arguments, and
 * initView adds only an analytics event after the base classify setup has run.
 */
package vip.tutuapp.d.app.ui.main.gs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class SoftClassifyFragment extends BasicClassifyFragment {

    public static SoftClassifyFragment newInstance() {
        SoftClassifyFragment fragment = new SoftClassifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_ranking", "app");
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_14");

    }

    @Override
    public String getFragmentTag() {
        return SoftClassifyFragment.class.getSimpleName();
    }
}
