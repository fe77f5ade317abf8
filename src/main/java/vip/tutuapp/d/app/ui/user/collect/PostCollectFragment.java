/*
 * Collected-posts variant of BasicCollectFragment, supplying the post collect type and its
 * empty-list text. It logs an analytics event, then lets the base class build and load the list.
 */
package vip.tutuapp.d.app.ui.user.collect;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

import vip.tutuapp.d.R;

/**
 * 帖子收藏列表
 * <p>
 */
public class PostCollectFragment extends BasicCollectFragment {

    @Override
    public int getEmptyTextResId() {
        return R.string.tutu_no_collect_card;
    }

    @Override
    public int getCollectType() {
        return COLLECT_TYPE_POST;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_47");
        super.initView(savedInstanceState);
    }
}
