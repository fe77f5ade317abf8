/*
 * Row view for a single app in a list. A factory inflates the row and stores a click listener.
 * setAppInfo then lets the bean fill the row's children through a ViewHolder wrapper and forwards
 * clicks on the row to that listener. The bean is kept as the view's tag, so the listener can read
 * it back from the clicked view.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ListAppBean;

/**
 * @describe App ListItemView
 */

public class AppListItemView extends LinearLayout {
    /**
     * May be null, and clicks are then ignored.
     */
    private AppListItemView.OnAppListItemClickListener onAppListItemClickListener;

    /**
     * Inflated without a parent, so the cast needs this class as the layout's root tag.
     */
    public static AppListItemView newInstance(Context context,AppListItemView.OnAppListItemClickListener listener){
        AppListItemView itemView=(AppListItemView) LayoutInflater.from(context).inflate(R.layout.tutu_spacial_list_item_layout,null);
        itemView.setOnAppListItemClickListener(listener);
        return itemView;
    }
    public AppListItemView(Context context) {
        this(context,null);
    }

    public AppListItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AppListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void setOnAppListItemClickListener(AppListItemView.OnAppListItemClickListener onAppListItemClickListener) {
        this.onAppListItemClickListener = onAppListItemClickListener;
    }

    /**
     * The click lambda reads the listener field at click time, so a listener set later still takes
     * effect. Each call replaces the tag and the click handler.
     */
    public void setAppInfo(ListAppBean bean){
        setTag(bean);
        bean.onBind(new ViewHolder(getContext(), this));
        this.setOnClickListener(view -> {
            if (onAppListItemClickListener != null) {
                onAppListItemClickListener.onAppClick(this);
            }
        });
    }

    public interface OnAppListItemClickListener{
        void onAppClick(View view);
    }
}
