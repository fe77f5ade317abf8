/*
 * Checks that each screen reachable from the detail page opens with the right content: the
 * screenshots pager, the version history, the developer's app list, a special topic, a related
 * app's detail and the full-screen video. The same detail activity is clicked again and again, and
 * after each click TestApp.launchNext takes the activity that the click asked for. The second test
 * also opens app 112, which shows its developer but has no developer list.
 */
package vip.tutuapp.d.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;
import vip.tutuapp.d.market.activity.TutuAppDetailVideoActivity;
import vip.tutuapp.d.market.activity.TutuAppHistoryVersionActivity;
import vip.tutuapp.d.market.activity.TutuAppShotActivity;
import vip.tutuapp.d.market.activity.TutuAppSpecialDetailActivity;
import vip.tutuapp.d.market.activity.TutuListAppActivity;

@RunWith(RobolectricTestRunner.class)
public class DetailSubScreensTest {

    @Test
    public void screenshotsHistoryDeveloperAndRelatedPagesOpenFromTheDetail() {
        Activity detail = Screens.openDetail("101");

        firstRow(detail, R.id.tutu_app_detail_shot_image_layout).performClick();
        Activity shots = TestApp.launchNext();
        assertTrue(shots instanceof TutuAppShotActivity);
        // Clicking the first screenshot opens a pager over all three, and "1/3" shows that it
        // starts on the first one.
        assertEquals(3, ((ViewPager) shots.findViewById(R.id.tutu_screen_shot_viewpager)).getAdapter().getCount());
        assertTrue(TestApp.screen(shots).contains("1/3"));

        // The history screen lists versions from V1.0.5 down to V1.0.0.
        TestApp.click(detail, "Version history");
        Activity history = TestApp.launchNext();
        assertTrue(history instanceof TutuAppHistoryVersionActivity);
        TestApp.see(history, "V1.0.5");
        assertTrue(TestApp.screen(history).contains("V1.0.0"));

        detail.findViewById(R.id.tutu_app_detail_developer_app_entry_ic).performClick();
        Activity developer = TestApp.launchNext();
        assertTrue(developer instanceof TutuListAppActivity);
        TestApp.see(developer, "Puzzle Garden");
        // The developer list includes the app the detail page is showing, as its first row under
        // the heading.
        assertTrue(TestApp.screen(developer).startsWith("More from Tutu Labs | Star Racer"));

        // firstRow takes the first laid-out child, so this list and the next must have drawn at
        // least one row by now.
        firstRow(detail, R.id.tutu_app_detail_special_recycler_view).performClick();
        assertTrue(TestApp.launchNext() instanceof TutuAppSpecialDetailActivity);
        firstRow(detail, R.id.tutu_app_detail_other_like_recycler_view).performClick();
        Activity liked = TestApp.launchNext();
        assertTrue(liked instanceof TutuAppDetailActivity);
        TestApp.see(liked, "Drift King");
    }

    @Test
    public void headerVideoPlaysFullScreenAndAnAppAloneShowsItsDeveloper() {
        Activity detail = Screens.openDetail("103");
        // App 103's header has a video, and its full-screen button starts the video screen, which
        // shows the app's name.
        detail.findViewById(R.id.tutu_media_controller_full_screen).performClick();
        Activity video = TestApp.launchNext();
        assertTrue(video instanceof TutuAppDetailVideoActivity);
        assertTrue(TestApp.screen(video).contains("Dungeon Knight"));

        Activity alone = Screens.openDetail("112");
        TestApp.see(alone, "Clean Studio");
        // A null result means the developer list view is not in the hierarchy at all, not merely
        // hidden.
        assertEquals(null, alone.findViewById(R.id.tutu_app_detail_developer_recycler_view));
    }

    /**
     * Returns null when the list has laid out no children, and a click on that result then throws
     * a NullPointerException.
     */
    static View firstRow(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getChildAt(0);
    }
}
