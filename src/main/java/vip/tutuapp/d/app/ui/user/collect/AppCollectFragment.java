/*
 * Collected-apps variant of BasicCollectFragment: it supplies the app collect type, its empty-list
 * text and a fragment tag, while the base class loads, pages and shows the list.
 */
package vip.tutuapp.d.app.ui.user.collect;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

import vip.tutuapp.d.R;

/**
 * 用户应用收藏列表
 * <p>
 */
public class AppCollectFragment extends BasicCollectFragment {

    @Override
    public int getEmptyTextResId() {
        return R.string.tutu_no_collect_app;
    }

    @Override
    public int getCollectType() {
        return COLLECT_TYPE_APP;
    }

    @Override
    public String getFragmentTag() {
        return "AppCollectFragment";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The analytics event is logged before the shared setup in the base class runs.
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_45");
        super.initView(savedInstanceState);
    }

}
