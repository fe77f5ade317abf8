/*
 * Special-collection variant of BasicCollectFragment, supplying the special collect type, which
 * makes the base class send the current user id with each request. It also supplies its empty text
 * and tag, and logs an analytics event before the base setup.
 */
package vip.tutuapp.d.app.ui.user.collect;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

import vip.tutuapp.d.R;

/**
 * 专题收藏列表
 * <p>
 */
public class SpecialCollectFragment extends BasicCollectFragment {

    @Override
    public int getEmptyTextResId() {
        return R.string.tutu_no_collect_special;
    }

    @Override
    public int getCollectType() {
        return COLLECT_TYPE_SPECIAL;
    }

    @Override
    public String getFragmentTag() {
        return "SpecialCollectFragment";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_46");
        super.initView(savedInstanceState);
    }

}
