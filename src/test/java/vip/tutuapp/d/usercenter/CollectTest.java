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

/** My collections (jobs §10.2): the drawer's collection row, its three lists, an uncollected item, a guest's collections synced. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    /** Clicks the view and waits until the server is asked for the route. */
    private static boolean clickAsks(View view, String route) {
        int from = TestApp.backend().requests().size();
        view.performClick();
        return Center.until(() -> {
            List<String> asked = TestApp.backend().requests();
            return asked.subList(from, asked.size()).stream().anyMatch(r -> r.endsWith(" " + route));
        });
    }

    @Test
    public void theDrawerRowListsTheUsersCollectionsAndAnUncollectedSpecialLeavesTheList() throws Exception {
        Activity main = Center.main();
        Center.logIn(Center.drawer(main, R.id.menu_collection));
        Center.pick(main, R.id.menu_collection);
        ActivityController<Activity> centerController = Center.next();
        Activity center = centerController.get();
        Center.see(center, "Photo Studio", "Star Racer", "Puzzle picks");
        ViewPager pages = center.findViewById(R.id.tutu_my_collect_pager_viewpager);
        pages.setCurrentItem(2);
        Center.see(center, "Puzzle Garden level 30 walkthrough");

        pages.setCurrentItem(1);
        Center.click(center, "Puzzle picks");
        centerController.pause().stop();
        Activity detail = TestApp.launchNext();
        assertTrue(clickAsks(detail.findViewById(R.id.tutu_special_detail_widget_collect), "saveFavoriteSpecial"));
        Center.idle(300);
        detail.finish();
        centerController.restart().resume();
        assertTrue(Center.until(() -> !TestApp.screen(center).contains("Puzzle picks")));
        Center.see(center, "Photo Studio");
    }

    @Test
    public void aSpecialCollectedAsAGuestMovesToTheAccountWhenTheUserAgreesToSync() {
        Activity main = Center.main();
        Center.click(main, main.getString(R.string.collection));
        Activity specials = TestApp.launchNext();
        Center.click(specials, "Best racing games");
        Activity detail = TestApp.launchNext();
        assertTrue(clickAsks(detail.findViewById(R.id.tutu_special_detail_widget_collect), "saveFavoriteSpecial"));
        detail.finish();
        specials.finish();

        Center.logIn(Center.drawer(main, R.id.menu_collection));
        Activity center = Center.drawer(main, R.id.menu_collection);
        Center.see(center, "Photo Studio");
        assertFalse(TestApp.screen(center).contains("Best racing games"));
        Center.clickInDialog(R.id.tutu_sync_collect_dialog_nav_sure);
        Center.see(center, "Best racing games");
    }
}
