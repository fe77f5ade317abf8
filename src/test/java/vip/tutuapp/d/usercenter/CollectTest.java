/*
 * Drives the collection screens end to end against TestApp's fake backend and its recorded request
 * log. The clickAsks helper notes how many requests the backend has already seen, clicks, and
 * waits until a newer request names the route. Calls made before the click therefore never count.
 * Both tests open the collections from the drawer twice: once as a guest, which leads to the login
 * screen, and again after logging in as demo, which opens TutuUserCenterActivity.
 */
package vip.tutuapp.d.usercenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.market.activity.TutuUserCenterActivity;

/** My collections: the drawer's collection row, its three lists, an uncollected item, a guest's collections synced. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    /** Clicks the view and waits until the server is asked for the route. */
    private static boolean clickAsks(View view, String route) {
        int from = TestApp.backend().requests().size();
        view.performClick();
        return TestApp.until(() -> {
            List<String> asked = TestApp.backend().requests();
            // subList from the earlier size keeps only requests sent after the click; matching " "
            // plus the route at the end requires the route to be the last word of the logged
            // request.
            return asked.subList(from, asked.size()).stream().anyMatch(r -> r.endsWith(" " + route));
        });
    }

    @Test
    public void theDrawerRowListsTheUsersCollectionsAndAnUncollectedSpecialLeavesTheList() throws Exception {
        Activity main = TestApp.main().get();
        // As a guest this tap launches the login screen instead of the collections, which is why
        // the row is tapped again after logIn.
        TestApp.drawer(main, R.id.menu_collection);
        TestApp.logIn(TestApp.launchNext(), "demo", "demo123");
        TestApp.drawer(main, R.id.menu_collection);
        ActivityController<TutuUserCenterActivity> centerController = TestApp.next(TutuUserCenterActivity.class);
        Activity center = centerController.get();
        TestApp.see(center, "Photo Studio", "Star Racer", "Puzzle picks");
        ViewPager pages = center.findViewById(R.id.tutu_my_collect_pager_viewpager);
        // Pages count from 0: page 2 holds the collected forum post, and page 1, chosen below,
        // holds the collected specials.
        pages.setCurrentItem(2);
        TestApp.see(center, "Puzzle Garden level 30 walkthrough");

        pages.setCurrentItem(1);
        TestApp.click(center, "Puzzle picks");
        // Pausing and stopping the center, as leaving it would, lets the restart and resume below
        // run its return path so the list can refresh without the uncollected special.
        centerController.pause().stop();
        Activity detail = TestApp.launchNext();
        // The special is already collected, so this click uncollects it; the same
        // saveFavoriteSpecial route serves both directions.
        assertTrue(clickAsks(detail.findViewById(R.id.tutu_special_detail_widget_collect), "saveFavoriteSpecial"));
        // The idle time lets the backend's answer arrive before the detail screen is closed.
        TestApp.idle(300);
        detail.finish();
        centerController.restart().resume();
        // The refresh after resume is asynchronous, so the test polls until the special is gone,
        // then checks that the other collections remain.
        assertTrue(TestApp.until(() -> !TestApp.screen(center).contains("Puzzle picks")));
        TestApp.see(center, "Photo Studio");
    }

    @Test
    public void aSpecialCollectedAsAGuestMovesToTheAccountWhenTheUserAgreesToSync() {
        Activity main = TestApp.main().get();
        TestApp.click(main, main.getString(R.string.collection));
        Activity specials = TestApp.launchNext();
        TestApp.click(specials, "Best racing games");
        Activity detail = TestApp.launchNext();
        assertTrue(clickAsks(detail.findViewById(R.id.tutu_special_detail_widget_collect), "saveFavoriteSpecial"));
        detail.finish();
        specials.finish();

        TestApp.drawer(main, R.id.menu_collection);
        TestApp.logIn(TestApp.launchNext(), "demo", "demo123");
        TestApp.drawer(main, R.id.menu_collection);
        Activity center = TestApp.launchNext();
        TestApp.see(center, "Photo Studio");
        // The guest's collection is not merged on its own; it stays off the account's list until
        // the sync dialog is confirmed.
        assertFalse(TestApp.screen(center).contains("Best racing games"));
        TestApp.clickInDialog(R.id.tutu_sync_collect_dialog_nav_sure);
        TestApp.see(center, "Best racing games");
    }
}
