/*
 * Binds a list of BaseFragments to a ViewPager without a pager-specific fragment adapter. Each
 * constructor makes this object the pager's adapter and its page-change listener. When a page is
 * first instantiated, its fragment is added to the FragmentManager with no container, using its
 * simple class name as tag, and the fragment's view is put straight into the pager. On each page
 * selection the previous fragment is paused and hidden and the new one resumed, with
 * currentPageIndex tracking the selection. Scroll and selection events are then passed on to an
 * optional OnExtraPageChangeListener.
 */
package vip.tutuapp.d.app.ui.adapter.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    protected List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private FragmentManager fragmentManager;
    private int currentPageIndex = 0;
    private ViewPager viewPager;
    private OnExtraPageChangeListener onExtraPageChangeListener;

    //-------------------------------------------------------
    // 构造方法 Constructor
    //-------------------------------------------------------
    public FragmentViewPagerAdapter(FragmentManager fm, ViewPager vp) {
        this.fragmentManager = fm;
        this.viewPager = vp;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    /**
     * The given list is kept by reference, not copied, so addFragmentList and destroy also clear
     * the caller's list.
     */
    public FragmentViewPagerAdapter(FragmentManager fm, ViewPager vp, List<BaseFragment> fragmentList) {
        this.fragments = fragmentList;
        this.fragmentManager = fm;
        this.viewPager = vp;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    /**
     * 获得 the number of pages
     */
    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Replaces the contents in place, not the list object, and then asks the pager to rebuild;
     * because getItemPosition returns POSITION_NONE, every existing page is reinstantiated.
     */
    public void addFragmentList(List<BaseFragment> fragmentList) {
        fragments.clear();
        fragments.addAll(fragmentList);
        notifyDataSetChanged();
    }

    /**
     * 添加 fragment
     */
    public void addFragment(BaseFragment fragment) {
        if (fragments == null)
            fragments = new ArrayList<BaseFragment>();
        fragments.add(fragment);
    }

    /**
     * 获得 fragment
     */
    public BaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * 移除 item
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; the fragment stays added to the manager, so a later
        // instantiateItem skips the transaction and re-adds the same view.
        container.removeView((View) object);
    }

    /**
     * 初始化 item
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseFragment fragment = fragments.get(position);
        // executePendingTransactions runs the add at once, so the fragment's view should exist
        // when it is read below.
        if (!fragment.isAdded()) { // 如果未被添加, 则添加且提交
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        // The view may still be attached if the pager did not destroy it; adding a view that
        // already has a parent would make addView throw.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        // The fragment's view is the page key, matched by identity in isViewFromObject.
        return fragment.getView();
    }

    /**
     * 销毁 destroy<br/>
     * 会销毁所有的页卡及其对象<br/>
     **/
    public void destroy() {
        for (BaseFragment entity : fragments) {
            viewPager.removeView(entity.getView());
        }
        fragments.clear();
    }

    /**
     * 获得 当前页卡编号
     */
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * 当滑动状态改变时调用
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageScrollStateChanged(arg0);
        }
    }

    /**
     * 滑动时调用
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageScrolled(arg0, arg1, arg2);
        }
    }

    /**
     * 新的页卡被选中时调用
     */
    @Override
    public void onPageSelected(int index) {
        // Example: moving from page 0 to page 2 pauses fragment 0 and clears its visibility hint;
        // fragment 2 is resumed only if it is already added; then currentPageIndex becomes 2.
        fragments.get(currentPageIndex).onPause(); // 调用切换前Fragment的onPause()
        fragments.get(currentPageIndex).setUserVisibleHint(false);
        if (fragments.get(index).isAdded()) {
            fragments.get(index).setUserVisibleHint(true);
            fragments.get(index).onResume(); // 调用切换后Fragment的onResume(),只有在显示时才调用
        }
        currentPageIndex = index;
        if (onExtraPageChangeListener != null) {
            onExtraPageChangeListener.onExtraPageSelected(index);
        }
    }

    /**
     * 获得 item位置
     */
    @Override
    public int getItemPosition(Object object) {
        // Makes every page count as changed, so notifyDataSetChanged always reinstantiates all
        // pages.
        return POSITION_NONE;
    }

    public OnExtraPageChangeListener getOnExtraPageChangeListener() {
        return onExtraPageChangeListener;
    }

    public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
        this.onExtraPageChangeListener = onExtraPageChangeListener;
    }

    /**
     * A class with empty bodies rather than an interface, so a listener overrides only the
     * callbacks it needs.
     */
    static class OnExtraPageChangeListener {
        public void onExtraPageSelected(int i) {
        }

        public void onExtraPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onExtraPageScrollStateChanged(int arg0) {
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
