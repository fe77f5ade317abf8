/*
 * One Robolectric test that starts the two wallpaper screens through their static start methods.
 * The special screen is started once with an id and once without. The detail screen is started
 * with a two-item list and a start index.
 */
package vip.tutuapp.d.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.common.bean.WallpaperItemHelper;
import vip.tutuapp.d.market.activity.TutuWallpaperDetailActivity;
import vip.tutuapp.d.market.activity.TutuWallpaperSpecialActivity;

/** Nothing in the app opens the wallpaper screens; started through their own start methods they show what they can. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Test
    public void wallpaperScreensOpenWithoutAnyData() {
        Activity main = TestApp.main().get();
        TutuWallpaperSpecialActivity.StartWallpaperSpecialActivity(main, "31");
        // With an id the screen stays; without one it closes at once.
        assertFalse(TestApp.launchNext().isFinishing());
        TutuWallpaperSpecialActivity.StartWallpaperSpecialActivity(main, "");
        assertTrue(TestApp.launchNext().isFinishing());
        // An empty id finishes the special screen and shows the app_error toast.
        assertEquals(main.getString(R.string.app_error), TestApp.toast());

        List<WallpaperItemHelper> papers = new ArrayList<>();
        for (String id : new String[]{"1", "2"}) {
            WallpaperItemHelper paper = new WallpaperItemHelper();
            paper.setWallpaperId(id);
            // Icon URLs are built on the stub backend's base address, giving wallpaper_1.png and
            // wallpaper_2.png there.
            paper.setWallpaperIcon(TestApp.backend().base + "/img/wallpaper_" + id + ".png");
            papers.add(paper);
        }
        TutuWallpaperDetailActivity.StartWallpaperDetailActivity(main, 1, papers);
        Activity detail = TestApp.launchNext();
        TestApp.settle(300);
        // Start index 1 must select the second wallpaper; the pager still being at 1 after
        // settling shows the index was applied and not reset to 0.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.tutu_wallpaper_detail_viewpager)).getCurrentItem());
    }
}
