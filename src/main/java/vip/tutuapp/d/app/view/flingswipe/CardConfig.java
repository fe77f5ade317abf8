/*
 * Holds the static card-stack settings that the swipe layout manager and swipe callback read: how
 * many cards are laid out, the per-level scale step and the per-level vertical step.
 */
package vip.tutuapp.d.app.view.flingswipe;

import android.content.Context;
import android.util.TypedValue;

public class CardConfig {
    public static int MAX_SHOW_COUNT = 3;
    public static float SCALE_GAP; //卡片与卡片间相差的缩放比例
    public static int TRANS_V_GAP; //卡片与卡片之间的距离


    public static void initConfig(Context context){
        MAX_SHOW_COUNT = 3;
        SCALE_GAP = 0.045f;
        // Converts 15 dp to pixels, so initConfig must run before any layout or drawing, or
        // TRANS_V_GAP stays 0.
        TRANS_V_GAP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
    }
}
