/*
 * A concrete floating toolbar whose view comes from the lucky draw layout. Showing, dragging,
 * pulsing and click reporting all come from BaseFloatToolBar.
 */
package vip.tutuapp.d.app.ui.widget.floatball;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import vip.tutuapp.d.R;

public class LuckyDrawToolbar extends BaseFloatToolBar {


    public LuckyDrawToolbar(Activity activity) {
        super(activity);
    }


    @Override
    protected View getToolBarView(LayoutInflater toolBarInflater) {
        return toolBarInflater.inflate(R.layout.tutu_lucky_draw_tool_bar, null);
    }

}
