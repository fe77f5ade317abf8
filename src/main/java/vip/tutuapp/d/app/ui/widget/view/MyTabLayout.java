/*
 * TabLayout whose tabs use a custom item layout. setTitle appends one tab per title and writes the
 * title into that layout's text view. setMode restyles each such tab with the dark or light
 * background and text color selectors.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import vip.tutuapp.d.R;

public class MyTabLayout extends TabLayout {

    /**
     * Last title array passed to setTitle.
     */
    private String[] titles;

    /**
     * Mode values for setMode; any value other than TYPE_DARK gets the light style.
     */
    static final int TYPE_DARK = 0;
    static final int TYPE_LIGHT = 1;

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMode(int mode) {
        // Only tabs already added that have a custom view are restyled, so this must follow
        // setTitle; tabs added later keep the layout's default look.
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (null != tab && tab.getCustomView() != null) {
                TextView itemView = tab.getCustomView().findViewById(R.id.tutu_viewpager_channel_item);
                // Fake bold is turned off on every restyled tab regardless of mode.
                itemView.getPaint().setFakeBoldText(false);
                if (mode == TYPE_DARK) {
                    itemView.setBackgroundResource(R.drawable.tutu_rank_channel_item_selector_one);
                    itemView.setTextColor(getResources().getColorStateList(R.color.tutu_rank_channel_text_selector_dark));
                } else {
                    itemView.setBackgroundResource(R.drawable.tutu_rank_channel_item_selector_two);
                    itemView.setTextColor(getResources().getColorStateList(R.color.tutu_rank_channel_text_selector_light));
                }
            }
        }
    }

    public void setTitle(String[] titles) {
        this.titles = titles;
        // Tabs are appended, not replaced, so a second call adds a second set after the first; a
        // null array throws.
        for (String title : titles) {
            Tab tab = newTab();
            tab.setCustomView(R.layout.tutu_viewpager_channel_item_layout);
            if (tab.getCustomView() != null) {
                TextView textView = tab.getCustomView().findViewById(R.id.tutu_viewpager_channel_item);
                textView.setText(title);
            }
            addTab(tab);
        }
    }

}
