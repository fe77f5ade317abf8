/*
 * Drives the app's detail page under Robolectric against the stub backend reached through TestApp,
 * checking both what the page shows and what it asks the backend for. One test enters from a home
 * feed row and checks the page's texts, list sizes, download label and requested routes. Another
 * opens an id the backend lacks, adds that app to the backend's catalog, and checks that retry and
 * pull-to-refresh then load it. A third installs packages on the shadow package manager and checks
 * that the download button's label follows the installed version.
 */
package vip.tutuapp.d.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.app.core.TutuModel;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class DetailReadTest {

    @Test
    public void rowOnTheHomeFeedOpensTheAppsDetail() {
        Activity main = TestApp.main().get();
        TestApp.row(main, "Star Racer").performClick();
        Activity detail = TestApp.launchNext();
        assertTrue(detail instanceof TutuAppDetailActivity);
        // The developer heading is waited for and the looper idled for 300 ms before the text is
        // taken, so sections that load after the header are included.
        TestApp.see(detail, "More from Tutu Labs");
        TestApp.idle(300);
        String screen = TestApp.screen(detail);
        // Each expected string only has to appear somewhere in the joined screen text;
        // neighbouring texts are joined with " | ", which is why the review row reads as name,
        // date, stars and text in one string.
        for (String shown : new String[]{"Star Racer", "v1.1.0", "Racing", "3MB", "Editor's choice: tight tracks and quick races.",
                "Star Racer is a racing game for everyone.", "Faster start.", "Android 5.0+", "racer_amy | 2026-11-03 | 5 | Great tracks, smooth controls.",
                "You may also like | Drift King", "Puzzle Garden"}) {
            // The expected string is also the failure message, so a miss names the text that was
            // not shown.
            assertTrue(shown, screen.contains(shown));
        }
        // These are adapter item counts, so entries scrolled out of view still count: three
        // screenshots and one special list.
        assertEquals(3, count(detail, R.id.tutu_app_detail_shot_image_layout));
        assertEquals(1, count(detail, R.id.tutu_app_detail_special_recycler_view));
        // No package is installed in this test, so the header button is expected to read "Get".
        assertEquals("Get", Screens.label(detail.findViewById(R.id.tutu_app_detail_header_download)));
        // The whole request log is flattened to one string, so each route passes if it appears
        // anywhere in it, in any order.
        String asked = TestApp.backend().requests().toString();
        for (String route : new String[]{"getAppDetailInfo", "getAppCommentList", "getCategoryAppListEs", "moreByThisDeveloper",
                "getAppRelateSpecialList", "log/view_log"}) {
            assertTrue(route, asked.contains(route));
        }
    }

    @Test
    public void failedLoadOffersRetryAndPullToRefreshReloads() throws Exception {
        // The test edits this array in place and removes its addition in the finally block.
        JSONArray catalog = TestApp.backend().table("apps").getJSONArray("list");
        // Id "113" is not in the catalog yet, so the load fails with the "App not found" toast and
        // the retry view.
        Activity detail = Screens.openDetail("113");
        assertEquals("App not found", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.findViewById(R.id.tutu_loading_retry).isShown());

        // Copying entry 11 through its JSON text gives a separate object, so only the copy gets
        // the new id and name.
        JSONObject app = new JSONObject(catalog.getJSONObject(11).toString()).put("entity_id", "113").put("app_name", "Night Sky");
        catalog.put(app);
        try {
            detail.findViewById(R.id.tutu_loading_retry).performClick();
            TestApp.see(detail, "Night Sky");
            assertTrue(detail.findViewById(R.id.tutu_app_detail_refresh_layout).isShown());

            // The same object sits in the catalog, so renaming it changes what the next detail
            // request returns; the activity is its own refresh listener.
            app.put("app_name", "Night Sky 2");
            ((SwipeRefreshLayout.OnRefreshListener) detail).onRefresh();
            TestApp.see(detail, "Night Sky 2");
            // The refresh indicator must stop once the reload has finished.
            assertTrue(!((SwipeRefreshLayout) detail.findViewById(R.id.tutu_app_detail_refresh_layout)).isRefreshing());
        } finally {
            // Removes the last entry, which is the one appended above, so the catalog returns to
            // its former length.
            catalog.remove(catalog.length() - 1);
        }
    }

    @Test
    public void downloadButtonFollowsTheInstalledVersion() {
        Screens.install("com.example.starracer", 11);
        Screens.install("com.example.puzzlegarden", 5);
        // Setup: the app reads the device's installed packages (the download area starts this at launch).
        TutuModel apps = TutuApplication.getInstance().getTutuModel();
        // The installed-package scan has to finish before any detail opens, because the labels
        // below depend on what it found.
        apps.startLoader(false, false);
        assertTrue(TestApp.until(apps::isAppLoader));
        // Each label follows its app's installed package: "Open" on the header, "Update" on the
        // bottom button, and "Get" for an id with no package installed.
        assertEquals("Open", Screens.label(Screens.openDetail("101").findViewById(R.id.tutu_app_detail_header_download)));
        assertEquals("Update", Screens.label(Screens.openDetail("102").findViewById(R.id.tutu_app_detail_bottom_download)));
        assertEquals("Get", Screens.label(Screens.openDetail("103").findViewById(R.id.tutu_app_detail_header_download)));
    }

    /**
     * Counts the adapter's items rather than the laid-out children; it throws if the id is absent
     * or the view has no adapter.
     */
    static int count(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }
}
