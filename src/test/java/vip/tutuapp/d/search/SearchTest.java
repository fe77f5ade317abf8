/*
 * Robolectric tests of the search screen. Before each test, openMain clears a static
 * history-database field by reflection and opens the main screen. Each test then reaches
 * TutuSearchActivity through openSearch from an icon. It types through input and submits through
 * submit, which fires IME_ACTION_SEARCH on the edit box as the keyboard's search key would. The
 * tests cover suggestions leading to an app's detail screen, history order, persistence and
 * removal, empty input with and without a hint, and the recommended grid's Change button with an
 * unmatched key.
 */
package vip.tutuapp.d.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.db.SearchHistoryDb;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;
import vip.tutuapp.d.market.activity.TutuSearchActivity;
import vip.tutuapp.d.market.activity.TutuSpecialListActivity;

/** Search: from the main screen's search icon and a list screen's, through suggestions and results, with the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Activity main;

    @Before
    public void openMain() throws Exception {
        // Each test's app has its own files; drop the history database kept from an earlier test's app.
        java.lang.reflect.Field db = SearchHistoryDb.class.getDeclaredField("searchHistoryDb");
        db.setAccessible(true);
        db.set(null, null);
        main = TestApp.main().get();
    }

    @Test
    public void typingSuggestsKeysAndAResultOpensTheAppsDetail() {
        Activity search = openSearch(main.findViewById(R.id.tutu_main_widget_search_ic));
        // Before anything is typed the page already shows these entries.
        TestApp.see(search, "Racing", "Clean Master Lite", "Ninja Run");
        input(search).setText("ra");
        // Typing ra brings up these three suggestions.
        TestApp.see(search, "Star Racer", "Drift King", "Photo Studio");
        TestApp.click(search, "Drift King");
        // Clicking a suggestion fills the input with it and runs the search; the result row shows
        // 5037 and Star Racer is no longer listed.
        TestApp.see(search, "5037");
        assertEquals("Drift King", input(search).getText().toString());
        assertFalse(TestApp.screen(search).contains("Star Racer"));

        // The second click lands on the result row and opens TutuAppDetailActivity for app id 105.
        TestApp.click(search, "Drift King");
        Intent next = TestApp.nextStarted();
        assertEquals(TutuAppDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("105", ((ListAppBean) next.getParcelableExtra("extra_app_info")).getAppId());
    }

    @Test
    public void submittedKeysAreKeptNewestFirstAndCanBeRemoved() {
        Activity search = openSearch(main.findViewById(R.id.tutu_main_widget_search_ic));
        TestApp.see(search, "Puzzle");
        TestApp.click(search, "Puzzle");
        TestApp.see(search, "Puzzle Garden", "Sky Tower");
        submit(search, "video");
        TestApp.see(search, "Video Cut", "Music Wave");
        search.findViewById(R.id.tutu_search_nav_cancel).performClick();
        TestApp.see(search, "Search history");
        List<String> shown = TestApp.texts(search.getWindow().getDecorView());
        // A lower index means shown earlier, so the most recently submitted key is listed first.
        assertTrue(shown.indexOf("video") < shown.indexOf("Puzzle"));

        // The history is stored: a new search page shows it too, and a key searches again.
        search.findViewById(R.id.tutu_search_nav_back).performClick();
        search = openSearch(main.findViewById(R.id.tutu_main_widget_search_ic));
        TestApp.see(search, "Search history", "video");
        // Searching Puzzle again moves it back ahead of video.
        submit(search, "Puzzle");
        TestApp.see(search, "Sky Tower");
        search.findViewById(R.id.tutu_search_nav_cancel).performClick();
        shown = TestApp.texts(search.getWindow().getDecorView());
        assertTrue(shown.indexOf("Puzzle") < shown.indexOf("video"));

        View row = TestApp.find(search.getWindow().getDecorView(), "video");
        ((View) row.getParent()).findViewById(R.id.tutu_search_history_item_del).performClick();
        assertFalse(TestApp.texts(search.getWindow().getDecorView()).contains("video"));
        search.findViewById(R.id.tutu_search_history_clear).performClick();
        assertFalse(TestApp.screen(search).contains("Search history"));
        // Clearing empties both the screen and the stored history.
        assertTrue(SearchHistoryDb.getSearchDb(search).getSearchHistory().isEmpty());
    }

    @Test
    public void anEmptyInputSearchesTheHintAndWithoutOneAsksForATerm() {
        Activity search = openSearch(main.findViewById(R.id.tutu_main_widget_search_ic));
        assertEquals("Star Racer", input(search).getHint().toString());
        // With empty input, the search action uses the hint as the key, copies it into the input
        // and shows its result with 1037.
        input(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.see(search, "1037");
        assertEquals("Star Racer", input(search).getText().toString());
        search.finish();

        // A list screen's search icon opens the page without a hint: an empty or blank search only asks for a term.
        TestApp.click(main, main.getString(R.string.collection));
        Activity list = TestApp.launchNext();
        assertTrue(list instanceof TutuSpecialListActivity);
        search = openSearch(list.findViewById(R.id.tutu_base_home_widget_search));
        assertEquals(null, input(search).getHint());
        // The searchEs count is read first so both blank attempts can be shown to send no request.
        int searches = TestApp.asked("searchEs");
        input(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.settle(300);
        assertEquals("Please enter a search term", ShadowToast.getTextOfLatestToast());
        assertEquals(searches, TestApp.asked("searchEs"));
        assertTrue(TestApp.screen(search).contains("Hot searches"));
        // Reset so the next toast check cannot pass on the earlier toast.
        ShadowToast.reset();
        // Input of spaces only is treated like empty input.
        input(search).setText("   ");
        input(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.settle(300);
        assertEquals("Please enter a search term", ShadowToast.getTextOfLatestToast());
        assertEquals(searches, TestApp.asked("searchEs"));
    }

    @Test
    public void gridsChangeAndAnUnknownKeyShowsNoResults() {
        Activity search = openSearch(main.findViewById(R.id.tutu_main_widget_search_ic));
        TestApp.see(search, "Clean Master Lite");
        View apps = search.findViewById(R.id.tutu_search_main_soft);
        // texts lists the header, the Change control, then the four apps in view order.
        assertEquals("[Recommended apps, Change, Clean Master Lite, Music Wave, File Keeper, Video Cut]", TestApp.texts(apps).toString());
        apps.findViewById(R.id.tutu_single_square_change).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.texts(apps).contains("Chat Box"), 10000));
        // After Change, two new apps lead and the former first two follow, while File Keeper and
        // Video Cut are gone.
        assertEquals("[Recommended apps, Change, Chat Box, Photo Studio, Clean Master Lite, Music Wave]", TestApp.texts(apps).toString());

        submit(search, "zzz");
        // A key with no matches shows the no-results text.
        TestApp.see(search, "No results found");
    }

    private static Activity openSearch(View icon) {
        icon.performClick();
        // The icon must start TutuSearchActivity directly, since the next launched activity is
        // taken as the search page.
        Activity search = TestApp.launchNext();
        assertTrue(search instanceof TutuSearchActivity);
        return search;
    }

    private static EditText input(Activity search) {
        return search.findViewById(R.id.tutu_search_widget_edit);
    }

    private static void submit(Activity search, String key) {
        input(search).setText(key);
        input(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
