/*
 * One hot-thread row: inflated from its layout, it binds a hot-thread item by wrapping itself in a
 * list ViewHolder and letting the item fill in its child views.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.HotStickHelper;

/**
 * 热帖
 */

public class HotStickItemView extends LinearLayout {


    public static HotStickItemView newInstance(Context context){
        // The layout's root element must be this class for the cast to succeed.
        HotStickItemView stickItemView = (HotStickItemView) LayoutInflater.from(context).inflate(R.layout.tutu_forum_hot_stick_item_layout,null);
        return stickItemView;
    }

    public HotStickItemView(@NonNull Context context) {
        this(context,null);
    }

    public HotStickItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HotStickItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHotStickHelper(HotStickHelper hotStickHelper){
        // The item is kept as the view's tag; a new ViewHolder is created on each call, and the
        // item's onBind fills in the row.
        setTag(hotStickHelper);
        ViewHolder holder = new ViewHolder(getContext(),this);
        hotStickHelper.onBind(holder);
    }
}
