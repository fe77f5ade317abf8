/*
 * Fills the base list fragment with a fixed set of default-constructed activity rows. The factory
 * creates the fragment with no arguments bundle. initView runs the base setup and then hands the
 * adapter the list built by initDatas, so the screen always shows the same row count.
 */
package vip.tutuapp.d.app.ui.main.home;

import android.os.Bundle;

import com.welvelor.recylerview.adapter.IMulTypeHelper;

import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.app.common.bean.ActivityInfoHelper;
import vip.tutuapp.d.app.ui.main.BaseListFragment;

public class ActivityListFragment extends BaseListFragment {
    /**
     * No arguments bundle is set here, unlike the gs list fragments, because nothing in this class
     * reads one.
     */
    public static ActivityListFragment newInstance() {
        return new ActivityListFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The data is handed over only after the base setup. initDatas builds a new list on every
        // call, so no list is shared between fragment instances.
        recyclerViewAdapter.setAdapterData(initDatas());
    }

    /**
     * Builds 32 separate default-constructed ActivityInfoHelper items in a new ArrayList typed as
     * IMulTypeHelper, the element type setAdapterData accepts here. The method is static, so it
     * needs no fragment instance.
     */
    public static List<IMulTypeHelper> initDatas() {
        List<IMulTypeHelper> list = new ArrayList<>();
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        list.add(new ActivityInfoHelper());
        return list;
    }

    @Override
    public String getFragmentTag() {
        return ActivityListFragment.class.getSimpleName();
    }
}
