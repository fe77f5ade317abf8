package com.tutu.banner.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * PagerAdapter whose pages come from getView and are bound in onBind. Clicks on children that a
 * page's AdapterHolder (the view's tag) registered go to setOnViewClickListener's listener.
 */
public abstract class StaticPagerAdapter extends PagerAdapter {

    private View.OnClickListener mOnViewClickListener;

    public abstract View getView(ViewGroup container, int position);

    public void setOnViewClickListener(View.OnClickListener listener) {
        mOnViewClickListener = listener;
    }

    public void onBind(View view, int position) {
        if (view.getTag() instanceof AdapterHolder) {
            ((AdapterHolder) view.getTag()).setOnViewClickListener(mOnViewClickListener);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position);
        container.addView(view);
        onBind(view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
