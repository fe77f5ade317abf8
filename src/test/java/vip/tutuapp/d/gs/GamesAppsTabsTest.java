/*
 * Checks the games and apps tabs of the main screen against the stub backend's data. It covers the
 * sections each tab shows or hides, the order of its list rows, what a row or a banner opens, the
 * category chips and the paging of the free row. Gs.tab clicks a bottom-bar button and waits for
 * the tab fragment's view to show a given text, and Gs.rows reads the row names in order. Screens
 * that a click starts are only read back with TestApp.nextStarted, not launched.
 */
package vip.tutuapp.d.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stub.backend.Backend;
import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class GamesAppsTabsTest {

    @Test
    public void gamesTabShowsItsTableAndABannerOrRowOpensTheApp() {
        Backend backend = TestApp.backend();
        Activity main = TestApp.main().get();
        View games = Gs.tab(main, R.id.main_bottom_bar_game, "NewGSListFragment", "A dungeon crawler worth the night");
        List<String> texts = TestApp.texts(games);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Editor's picks", "Popular modded games", "Puzzle Garden",
                "Free games", "For you", "Racing", "Puzzle", "Action")));
        // Photography is an apps-tab category and must not appear among the games tab's texts.
        assertFalse(texts.contains("Photography"));
        // Only the first three rows are compared; any rows after them are left unchecked.
        assertEquals(Arrays.asList("Star Racer", "Puzzle Garden", "Dungeon Knight"), Gs.rows(games).subList(0, 3));

        RecyclerView list = games.findViewById(R.id.tutu_main_pull_list);
        // Child 1 of the list is clicked; the detail screen must receive app 102 in its parcelable
        // extra.
        list.getChildAt(1).performClick();
        Intent detail = TestApp.nextStarted();
        assertEquals(TutuAppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", ((ListAppBean) detail.getParcelableExtra("extra_app_info")).getAppId());

        // currentBanner picks the pager child whose left edge equals the pager's scroll, which is
        // the page in view.
        Gs.currentBanner(games.findViewById(R.id.tutu_main_home_ad_layout)).performClick();
        detail = TestApp.nextStarted();
        assertEquals(TutuAppDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A banner passes only the app id, as a string extra, whereas a row passes the whole app
        // object.
        assertEquals("103", detail.getStringExtra("extra_app_id"));
        // The banner click is also reported to the backend; the request is matched by the end of
        // its logged line.
        assertTrue(TestApp.waitFor(() -> backend.requests().stream().anyMatch(r -> r.endsWith(" count/banner/click")), 5000));
    }

    @Test
    public void appsTabHidesAnEmptyHeaderRowAndABannerWithoutLinkOnlySaysSo() {
        Activity main = TestApp.main().get();
        View apps = Gs.tab(main, R.id.main_bottom_bar_soft, "NewSoftListFragment", "Cut your clips on the go");
        List<String> texts = TestApp.texts(apps);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Free apps", "File Keeper", "Photography", "Tools")));
        // The modded section's heading must not appear on the apps tab.
        assertFalse(texts.contains("Popular modded apps"));
        assertEquals("Photo Studio", Gs.rows(apps).get(0));

        ViewPager pager = apps.findViewById(R.id.tutu_main_home_ad_layout);
        // Moves to the next banner without animation so the page changes at once; settle then lets
        // layout catch up.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        TestApp.settle(100);
        Gs.currentBanner(pager).performClick();
        // This banner leads nowhere: the click must only show a toast and start no screen.
        assertEquals(main.getString(R.string.carouse_ad_click_failed), ShadowToast.getTextOfLatestToast());
        assertNull(TestApp.nextStarted());
    }

    @Test
    public void aCategoryChipNarrowsTheListAndTheFirstChipBringsTheTableBack() {
        Activity main = TestApp.main().get();
        View games = Gs.tab(main, R.id.main_bottom_bar_game, "NewGSListFragment", "A dungeon crawler worth the night");
        games.findViewById(R.id.tutu_flow_menu).performClick();
        TestApp.settle(100);
        // The view tutu_gs_list_black is shown while the chip menu is open, and must be hidden
        // again once a chip is chosen.
        assertEquals(View.VISIBLE, games.findViewById(R.id.tutu_gs_list_black).getVisibility());
        RecyclerView chips = games.findViewById(R.id.tutu_flow_layout);
        chips.getChildAt(1).performClick();
        // Chip 1 narrows the list to two rows.
        assertTrue(TestApp.waitFor(() -> Gs.rows(games).equals(Arrays.asList("Star Racer", "Drift King")), 5000));
        assertEquals(View.GONE, games.findViewById(R.id.tutu_gs_list_black).getVisibility());

        // Chip 0 brings back the full table, which is recognised by Puzzle Garden reappearing.
        chips.getChildAt(0).performClick();
        assertTrue(TestApp.waitFor(() -> Gs.rows(games).contains("Puzzle Garden"), 5000));
    }

    @Test
    public void changeTurnsTheFreeRowToItsNextPage() {
        Activity main = TestApp.main().get();
        View games = Gs.tab(main, R.id.main_bottom_bar_game, "NewGSListFragment", "Free games");
        // Child 2 of rv_gs_list is the free row; before the change it lays out all four cells.
        View free = ((RecyclerView) games.findViewById(R.id.rv_gs_list)).getChildAt(2);
        RecyclerView cells = free.findViewById(R.id.rv_item_home_insert_1);
        assertEquals(4, cells.getAdapter().getItemCount());
        assertEquals(4, cells.getChildCount()); // the four cells side by side
        free.findViewById(R.id.tv_item_home_insert_change).performClick();
        // Change loads the next page, which holds a single app.
        assertTrue(TestApp.waitFor(() -> cells.getAdapter().getItemCount() == 1, 5000));
        assertTrue(TestApp.texts(free).contains("Ninja Run"));
    }
}
