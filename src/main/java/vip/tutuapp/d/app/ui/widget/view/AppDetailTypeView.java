/*
 * Text label for an app's type. Its text style and a leading dot icon are set in the constructor,
 * so every instance looks the same whether it comes from XML or from code.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import vip.tutuapp.d.R;

public class AppDetailTypeView extends AppCompatTextView {
    public AppDetailTypeView(Context context) {
        this(context,null);
    }

    public AppDetailTypeView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AppDetailTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The two-argument setTextAppearance applies the style's text attributes on top of
        // whatever the XML set.
        setTextAppearance(context,R.style.TutuAppDetailTypeStyle);
        Drawable dot;
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
            dot = getResources().getDrawable(R.drawable.tutu_app_list_item_type_ic, null);
        } else {
            dot = getResources().getDrawable(R.drawable.tutu_app_list_item_type_ic);
        }
        // The bounds must be set before setCompoundDrawablesRelative, which uses them as given.
        // The relative form puts the dot on the start side, which is the right side in
        // right-to-left layouts.
        dot.setBounds(0, 0, dot.getMinimumWidth(), dot.getMinimumHeight());
        // The gap is 10 raw pixels, not dp, so it looks smaller on dense screens.
        this.setCompoundDrawablePadding(10);
        setCompoundDrawablesRelative(dot, null, null, null);
    }

}
