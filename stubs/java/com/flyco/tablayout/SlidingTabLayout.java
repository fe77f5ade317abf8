// Stand-in for FlycoTabLayout's SlidingTabLayout: a strip of title tabs bound to a ViewPager.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs share the strip's width (scrolling when they do not fit). The strip and the selected tab
 * are rounded bars in the two colours of setTextSelectBackGroud. With fewer titles than pages the
 * titles repeat per group of pages: page p selects tab p % titles, and a tab click stays in the
 * current group.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout tabContainer;
    private final List<TextView> tabs = new ArrayList<>();
    private final GradientDrawable stripBackground = new GradientDrawable();
    private final GradientDrawable selectedBackground = new GradientDrawable();
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (!tabs.isEmpty()) {
                selectTab(position % tabs.size());
            }
        }
    };
    private ViewPager viewPager;
    private int currentTab;
    private int textSelectColor = 0xFFFFFFFF;
    private int textUnselectColor = 0xAAFFFFFF;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        addView(tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stripBackground.setCornerRadius(dp(100));
        stripBackground.setColor(0);
        setBackground(stripBackground);
        selectedBackground.setCornerRadius(dp(100));
        selectedBackground.setColor(0);
    }

    /** Builds one tab per title and highlights currentTab; the pager keeps its own page. */
    public void setViewPager(ViewPager viewPager, String[] titles, int currentTab) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        tabContainer.removeAllViews();
        tabs.clear();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = dp(10);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> onTabClick(index));
            tabContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
        }
        viewPager.addOnPageChangeListener(pageListener);
        selectTab(currentTab);
    }

    private void onTabClick(int index) {
        int count = tabs.size();
        viewPager.setCurrentItem(viewPager.getCurrentItem() / count * count + index);
    }

    private void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        currentTab = index;
        updateTabs();
        TextView tab = tabs.get(index);
        smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabs();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabs();
    }

    /** The strip's colour and the selected tab's colour. */
    public void setTextSelectBackGroud(int stripColor, int selectedTabColor) {
        stripBackground.setColor(stripColor);
        selectedBackground.setColor(selectedTabColor);
    }

    private void updateTabs() {
        // Unselected tabs first drop the shared background, then the selected tab takes it.
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            tab.setSelected(i == currentTab);
            tab.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
            if (i != currentTab && tab.getBackground() != null) {
                tab.setBackground(null);
            }
        }
        if (currentTab < tabs.size() && tabs.get(currentTab).getBackground() != selectedBackground) {
            tabs.get(currentTab).setBackground(selectedBackground);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
