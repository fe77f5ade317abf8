package vip.tutuapp.d.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelor.android.tool.db.SystemShared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.backend.Backend;
import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.db.SearchHistoryDb;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;
import vip.tutuapp.d.market.activity.TutuAppLoginActivity;
import vip.tutuapp.d.market.activity.TutuSearchActivity;
import vip.tutuapp.d.market.activity.TutuSpecialListActivity;

/** Search (jobs §5): from the main screen's search icon and a list screen's, through suggestions and results, with the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Backend backend;
    private Activity main;

    @Before
    public void openMain() throws Exception {
        // Each test's app has its own files; drop the history database kept from an earlier test's app.
        java.lang.reflect.Field db = SearchHistoryDb.class.getDeclaredField("searchHistoryDb");
        db.setAccessible(true);
        db.set(null, null);
        backend = TestApp.backend();
        SystemShared.saveValue(RuntimeEnvironment.getApplication(), "show_welcome", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestApp.launch(TutuAppLoginActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), TutuAppLoginActivity.class));
        main = TestApp.launchNext();
        see(main, "Star Racer");
    }

    @Test
    public void typingSuggestsKeysAndAResultOpensTheAppsDetail() {
        Activity search = openSearch(main.findViewById(R.id.tutu_main_widget_search_ic));
        see(search, "Racing", "Clean Master Lite", "Ninja Run");
        input(search).setText("ra");
        see(search, "Star Racer", "Drift King", "Photo Studio");
        click(search, "Drift King");
        see(search, "5037");
        assertEquals("Drift King", input(search).getText().toString());
        assertFalse(TestApp.screen(search).contains("Star Racer"));

        click(search, "Drift King");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TutuAppDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("105", ((ListAppBean) next.getParcelableExtra("extra_app_info")).getAppId());
    }

    @Test
    public void submittedKeysAreKeptNewestFirstAndCanBeRemoved() {
        Activity search = openSearch(main.findViewById(R.id.tutu_main_widget_search_ic));
        see(search, "Puzzle");
        click(search, "Puzzle");
        see(search, "Puzzle Garden", "Sky Tower");
        submit(search, "video");
        see(search, "Video Cut", "Music Wave");
        search.findViewById(R.id.tutu_search_nav_cancel).performClick();
        see(search, "Search history");
        List<String> shown = TestApp.texts(search.getWindow().getDecorView());
        assertTrue(shown.indexOf("video") < shown.indexOf("Puzzle"));

        // The history is stored: a new search page shows it too, and a key searches again.
        search.findViewById(R.id.tutu_search_nav_back).performClick();
        search = openSearch(main.findViewById(R.id.tutu_main_widget_search_ic));
        see(search, "Search history", "video");
        submit(search, "Puzzle");
        see(search, "Sky Tower");
        search.findViewById(R.id.tutu_search_nav_cancel).performClick();
        shown = TestApp.texts(search.getWindow().getDecorView());
        assertTrue(shown.indexOf("Puzzle") < shown.indexOf("video"));

        View row = find(search.getWindow().getDecorView(), "video");
        ((View) row.getParent()).findViewById(R.id.tutu_search_history_item_del).performClick();
        assertFalse(TestApp.texts(search.getWindow().getDecorView()).contains("video"));
        search.findViewById(R.id.tutu_search_history_clear).performClick();
        assertFalse(TestApp.screen(search).contains("Search history"));
        assertTrue(SearchHistoryDb.getSearchDb(search).getSearchHistory().isEmpty());
    }

    @Test
    public void anEmptyInputSearchesTheHintAndWithoutOneAsksForATerm() {
        Activity search = openSearch(main.findViewById(R.id.tutu_main_widget_search_ic));
        assertEquals("Star Racer", input(search).getHint().toString());
        input(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        see(search, "1037");
        assertEquals("Star Racer", input(search).getText().toString());
        search.finish();

        // A list screen's search icon opens the page without a hint: an empty search only asks for a term.
        click(main, main.getString(R.string.collection));
        Activity list = TestApp.launchNext();
        assertTrue(list instanceof TutuSpecialListActivity);
        search = openSearch(list.findViewById(R.id.tutu_base_home_widget_search));
        assertEquals(null, input(search).getHint());
        int searches = count("searchEs");
        input(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.settle(300);
        assertEquals("Please enter a search term", ShadowToast.getTextOfLatestToast());
        assertEquals(searches, count("searchEs"));
        assertTrue(TestApp.screen(search).contains("Hot searches"));
    }

    @Test
    public void gridsChangeAndAnUnknownKeyShowsNoResults() {
        Activity search = openSearch(main.findViewById(R.id.tutu_main_widget_search_ic));
        see(search, "Clean Master Lite");
        View apps = search.findViewById(R.id.tutu_search_main_soft);
        assertEquals("[Recommended apps, Change, Clean Master Lite, Music Wave, File Keeper, Video Cut]", TestApp.texts(apps).toString());
        apps.findViewById(R.id.tutu_single_square_change).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.texts(apps).contains("Chat Box"), 10000));
        assertEquals("[Recommended apps, Change, Chat Box, Photo Studio, Clean Master Lite, Music Wave]", TestApp.texts(apps).toString());

        submit(search, "zzz");
        see(search, "No results found");
    }

    private static Activity openSearch(View icon) {
        icon.performClick();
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

    private int count(String route) {
        int n = 0;
        for (String r : backend.requests()) if (r.endsWith(" " + route)) n++;
        return n;
    }

    private static void see(Activity activity, String... texts) {
        boolean shown = TestApp.waitFor(() -> {
            String screen = TestApp.screen(activity);
            for (String t : texts) if (!screen.contains(t)) return false;
            return true;
        }, 10000);
        assertTrue(TestApp.screen(activity), shown);
    }

    /** Clicks the shown text's nearest clickable view (the row, chip or button holding it). */
    private static void click(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && !(view instanceof EditText) && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
