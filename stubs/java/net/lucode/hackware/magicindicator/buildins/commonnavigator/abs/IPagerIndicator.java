// Stand-in for MagicIndicator's indicator contract (this replacement's own shape; the app only returns one).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /** Per title, in title-row coordinates: the whole title, and its content (text) bounds. */
    void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds);
}
