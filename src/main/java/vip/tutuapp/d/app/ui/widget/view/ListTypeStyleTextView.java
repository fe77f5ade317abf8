/*
 * TextView preset for list-item type labels: the constructor applies a fixed text style and puts a
 * fixed icon at the start of the text.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import vip.tutuapp.d.R;

public class ListTypeStyleTextView extends AppCompatTextView {


    public ListTypeStyleTextView(@NonNull Context context) {
        this(context,null);
    }

    public ListTypeStyleTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ListTypeStyleTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Applied after the superclass has read the XML attributes, so properties this style sets
        // replace those given in XML.
        setTextAppearance(context, R.style.TutuListItemTypeStyle);
        Drawable drawable;
        // From API 21 the drawable is loaded with the theme-aware overload, passing no theme;
        // older versions use the single-argument call.
        if (Build.VERSION.SDK_INT >= 21) {
            drawable = getResources().getDrawable(R.drawable.tutu_app_list_item_type_ic, null);
        } else {
            drawable = getResources().getDrawable(R.drawable.tutu_app_list_item_type_ic);
        }
        // Bounds are set to the drawable's minimum size because setCompoundDrawablesRelative uses
        // existing bounds; the padding of 7 is in pixels.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        setCompoundDrawablePadding(7);
        setCompoundDrawablesRelative(drawable,null,null,null);
    }
}
