/*
 * Shows the app list's "foryou" table through the shared list fragment. The factory sets both keys
 * in the arguments bundle. After the base setup, initView reports an analytics event and then adds
 * the header view.
 */
package vip.tutuapp.d.app.ui.main.gs;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class SoftForYouFragment extends GSListFragment {
    public static SoftForYouFragment newInstance() {
        SoftForYouFragment fragment = new SoftForYouFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gs_type", "app_list");
        bundle.putString("table_type", "foryou");
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_12");
        initHeaderView();
    }


    @Override
    public String getFragmentTag() {
        return SoftForYouFragment.class.getSimpleName();
    }

}
