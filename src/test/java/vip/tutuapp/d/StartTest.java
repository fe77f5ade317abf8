/*
 * Robolectric tests of start-up and the home feed, driven through TestApp. A first launch goes
 * through the welcome pager to the home feed, and a later launch opens only the main screen.
 * Asking the feed for more brings further specials, and paging the most-played row past its end
 * keeps the apps it shows. Each test reads screens as joined text and runs the main looper while
 * waiting for backend answers.
 */
package vip.tutuapp.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import vip.tutuapp.d.app.ui.main.home.ChosenListFragment;
import vip.tutuapp.d.market.activity.TutuAppLoginActivity;
import vip.tutuapp.d.market.activity.TutuMainActivity;
import vip.tutuapp.d.market.activity.TutuWelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsTheWelcomePagerThenTheHomeFeed() {
        TestApp.backend();
        shadowOf(TestApp.app()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(TestApp.app(), TutuAppLoginActivity.class);
        TestApp.launch(TutuAppLoginActivity.class, launch);
        // Main is requested before welcome, so the screens are taken in that order; next asserts
        // each type.
        Activity main = TestApp.next(TutuMainActivity.class).get();
        Activity welcome = TestApp.next(TutuWelcomeActivity.class).get();
        ViewPager pager = welcome.findViewById(R.id.tutu_app_welcome_page_layout);
        pager.setCurrentItem(3);
        welcome.findViewById(R.id.tutu_app_welcome_entry_button).performClick();
        // Waits up to ten seconds, with the looper clock advancing, until the feed shows this
        // title.
        TestApp.see(main, "Star Racer");
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void laterStartsGoStraightToTheHomeFeed() {
        // The welcome pages seen once, the launcher entry opens the home feed and nothing else.
        TutuMainActivity main = TestApp.main().get();
        // TestApp.main already took the main screen's intent, so null means nothing else was asked
        // for.
        assertNull(TestApp.nextStarted());
        // The end of the feed asks for its next page, which brings in the next ten specials.
        ChosenListFragment home = (ChosenListFragment) main.getSupportFragmentManager().findFragmentByTag("ChosenListFragment");
        // Called directly rather than by scrolling, so the next-page request goes out at once.
        home.onLoadMoreRequested();
        RecyclerView feed = home.getView().findViewById(R.id.tutu_main_pull_list);
        assertTrue(TestApp.until(() -> {
            // The list grows as pages arrive, so each round scrolls to the current last item
            // before reading the screen.
            feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
            return TestApp.screen(main).contains("Starter kit");
        }));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void changingTheMostPlayedRowPastItsLastPageKeepsItsApps() {
        TutuMainActivity main = TestApp.main().get();
        View row = TestApp.row(main, main.getString(R.string.hot_player));
        // 12 apps, 4 a page, the first page shown: the third change asks for a page past the end.
        for (int change = 0; change < 3; change++) {
            // The count is taken before each click, so the wait only passes on a new request made
            // by this click, up to five seconds.
            int asked = TestApp.asked("getMostPlayList");
            row.findViewById(R.id.tv_item_home_insert_change).performClick();
            assertTrue(TestApp.waitFor(() -> TestApp.asked("getMostPlayList") > asked, 5000));
            TestApp.settle(300);
        }
        // After the request past the end, the row must still hold a full page of four apps rather
        // than clearing.
        assertEquals(4, ((RecyclerView) row.findViewById(R.id.rv_item_home_insert_1)).getAdapter().getItemCount());
    }
}
