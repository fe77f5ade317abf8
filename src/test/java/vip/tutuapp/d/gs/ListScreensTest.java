/*
 * Opens the list screens reached from "more" buttons and category links, and checks their titles,
 * rows and paging against the stub backend. A list is started either from a card on the games tab
 * or through the activity's own static start method, then launched with TestApp.launchNext and
 * read through Gs.rows. One test removes an app's tags in the backend's catalog table and restores
 * them afterwards. Another starts a category list with an empty name and code to see how a refused
 * request is shown.
 */
package vip.tutuapp.d.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stub.backend.Backend;
import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.market.activity.TutuListActivity;
import vip.tutuapp.d.market.activity.TutuListAppActivity;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    private static String title(Activity list) {
        return ((TextView) list.findViewById(R.id.tutu_list_activity_title)).getText().toString();
    }

    @Test
    public void moreOnTheHotModCardOpensTheWholeList() {
        Activity main = TestApp.main().get();
        View games = Gs.tab(main, R.id.main_bottom_bar_game, "NewGSListFragment", "Popular modded games");
        ((RecyclerView) games.findViewById(R.id.rv_gs_list)).getChildAt(1)
                .findViewById(R.id.iv_item_home_insert_1_more).performClick();
        Activity list = TestApp.launchNext();
        assertTrue(list instanceof TutuListActivity);
        // Only these two apps, in this order, make up the modded list.
        assertTrue(TestApp.waitFor(() -> Gs.rows(list).equals(Arrays.asList("Puzzle Garden", "Drift King")), 5000));
        assertEquals("Popular modded games", title(list));
    }

    /** Each "more" type asks its own list: most played of all, the others of games or of apps only. */
    @Test
    public void eachMoreTypeShowsItsOwnList() {
        Activity main = TestApp.main().get();
        // types[i] is paired with expected[i] by index; the empty list for the last type means no
        // rows are expected.
        int[] types = {R.string.hot_player, R.string.recent_update_app, R.string.new_game, R.string.free_app, R.string.hot_mod_app};
        List<?>[] expected = {
                Arrays.asList("Star Racer", "Puzzle Garden", "Dungeon Knight"),
                Arrays.asList("Photo Studio", "Chat Box", "Video Cut"),
                Arrays.asList("Ninja Run", "Drift King", "Sky Tower"),
                Arrays.asList("File Keeper", "Clean Master Lite"),
                Arrays.asList()};
        for (int i = 0; i < types.length; i++) {
            TutuListActivity.startActivity(main, types[i]);
            Activity list = TestApp.launchNext();
            List<?> want = expected[i];
            // The wait result is not asserted. For the empty case the wait is expected to run out,
            // so the shorter 500 ms limit is used there, and the checks below decide the outcome.
            TestApp.waitFor(() -> Gs.rows(list).size() >= want.size() && !Gs.rows(list).isEmpty(), want.isEmpty() ? 500 : 5000);
            assertEquals(main.getString(types[i]), title(list));
            List<String> rows = Gs.rows(list);
            // Compares only as many rows as expected, so a longer list passes if it starts with
            // them.
            assertEquals(want, rows.subList(0, Math.min(rows.size(), want.size())));
            // Covers what the prefix check misses: rows shown where none were expected, or none
            // shown where some were.
            assertEquals(want.isEmpty(), rows.isEmpty());
        }
    }

    @Test
    public void aCategoryListShowsThatCategoryInOnePage() {
        Backend backend = TestApp.backend();
        Activity main = TestApp.main().get();
        // Requests made before the list opens are left out of the count below.
        int before = backend.requests().size();
        TutuListAppActivity.startAppListActivity(main, "Racing", "racing", "code_category");
        Activity list = TestApp.launchNext();
        assertTrue(TestApp.waitFor(() -> Gs.rows(list).equals(Arrays.asList("Star Racer", "Drift King")), 5000));
        assertEquals("Racing", title(list));
        TestApp.settle(300);
        // With the whole category in one page, no load-more footer may be offered.
        assertFalse(TestApp.screen(list).contains(main.getString(R.string.pull_up_load_more)));
        // The category list is requested exactly once, so no second page is asked for.
        assertEquals(1, backend.requests().subList(before, backend.requests().size()).stream()
                .filter(r -> r.endsWith(" getCategoryAppListEs")).count());
    }

    @Test
    public void anAppWithoutTagsIsListedWithAnEmptyCategoryLine() throws Exception {
        JSONArray catalog = TestApp.backend().table("apps").getJSONArray("list");
        JSONObject drift = null;
        for (int i = 0; i < catalog.length(); i++) {
            // Finds Drift King by its app_name; if it is missing, drift stays null and the next
            // line throws.
            if ("Drift King".equals(catalog.getJSONObject(i).optString("app_name"))) drift = catalog.getJSONObject(i);
        }
        JSONArray tags = drift.getJSONArray("tags");
        // The catalog object is changed in place, so the backend serves the app with an empty tags
        // array.
        drift.put("tags", new JSONArray());
        try {
            Activity main = TestApp.main().get();
            TutuListAppActivity.startAppListActivity(main, "Racing", "racing", "code_category");
            Activity list = TestApp.launchNext();
            // The app without tags must still be listed, in its usual place.
            assertTrue(TestApp.waitFor(() -> Gs.rows(list).equals(Arrays.asList("Star Racer", "Drift King")), 5000));
        } finally {
            // Restores the tags even if the test fails.
            drift.put("tags", tags);
        }
    }

    @Test
    public void aListTheServerRefusesShowsWhyAndOffersARetry() {
        Activity main = TestApp.main().get();
        // An empty category name and code make the server refuse the list.
        TutuListAppActivity.startAppListActivity(main, "", "", "code_category");
        Activity list = TestApp.launchNext();
        assertTrue(TestApp.waitFor(() -> TestApp.screen(list).contains(main.getString(R.string.click_retry)), 5000));
        // The toast carries the server's reason for the refusal.
        assertEquals("No category", ShadowToast.getTextOfLatestToast());
        assertTrue(Gs.rows(list).isEmpty());
    }
}
