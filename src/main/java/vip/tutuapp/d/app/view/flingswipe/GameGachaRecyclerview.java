/*
 * A RecyclerView that ignores touches starting near its top or bottom edge but otherwise passes
 * events to the normal RecyclerView handling, so its item touch helper only starts swipes in the
 * middle band.
 */
package vip.tutuapp.d.app.view.flingswipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import vip.tutuapp.d.app.TutuApplication;

public class GameGachaRecyclerview extends RecyclerView {

    public GameGachaRecyclerview(Context context) {
        super(context);

    }

    public GameGachaRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameGachaRecyclerview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because && binds tighter than ||, an event is handled if y lies between 95 dp from the
        // top and 95 dp from the bottom, or the action is UP or MOVE. At density 3, with a height
        // of 1000 px and a 285 px band, a DOWN at y=200 returns false.
        if (!(event.getY() < UIUtil.dip2px(TutuApplication.getInstance().getContext(), 95)) //表示嚴格大于等于指定距离
                &&
                !(event.getY() > getHeight() - UIUtil.dip2px(TutuApplication.getInstance().getContext(), 95))
                ||
                event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE
        ) {
            return super.onTouchEvent(event);
        } else {

            return false;
        }

    }
}
