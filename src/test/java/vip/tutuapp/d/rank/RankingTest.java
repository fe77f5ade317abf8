/*
 * Robolectric tests of the ranking tab. openRanking starts the main screen, switches to the
 * ranking tab and stores the activity controller and the ranking fragment's ViewPager in fields.
 * The page and pageShows helpers and the tests read those fields, so openRanking must run first in
 * each test. The tests use pager pages 0 (games by downloads), 1 (by update time), 4 (apps by
 * downloads) and 7 (the last list). They cover the podium and ranked rows, the end-of-list button,
 * and a failed load followed by retry and pull-to-refresh.
 */
package vip.tutuapp.d.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.fragment.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import stub.backend.Backend;
import stub.backend.RankingApi;
import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.ui.adapter.ui.FragmentViewPagerAdapter;
import vip.tutuapp.d.app.ui.main.NewRankingFragment;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;
import vip.tutuapp.d.market.activity.TutuMainActivity;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    private ActivityController<TutuMainActivity> main;
    private ViewPager pager;

    /** Starts the app from the launcher onto the home feed, then clicks the ranking tab. */
    private TutuMainActivity openRanking() {
        // The controller is kept so a test can later hand the activity a new intent with
        // newIntent.
        main = TestApp.main();
        TutuMainActivity a = main.get();
        a.findViewById(R.id.main_bottom_bar_ranking).performClick();
        TestApp.settle(100);
        // The pager sits inside NewRankingFragment's view, so it is found by scanning the attached
        // fragments; if none matches, pager stays null and page() throws.
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewRankingFragment) pager = ((BaseFragment) f).findViewById(R.id.tutu_home_pager_viewpager);
        }
        return a;
    }

    private View page(int i) {
        // getView is null until that page's fragment has created its view, so this is only usable
        // for pages the pager has built.
        return ((FragmentViewPagerAdapter) pager.getAdapter()).getFragment(i).getView();
    }

    private boolean pageShows(int i, String text) {
        return TestApp.waitFor(() -> TestApp.texts(page(i)).contains(text), 10000);
    }

    private static ListAppBean openedApp() {
        Intent next = TestApp.nextStarted();
        assertEquals(TutuAppDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extras class loader is set to the app's so the ListAppBean parcelable can be
        // unmarshalled from the intent.
        next.setExtrasClassLoader(ListAppBean.class.getClassLoader());
        return next.getParcelableExtra("extra_app_info");
    }

    @Test
    public void rankingTabShowsTopThreeThenRankedRowsAndOpensDetails() {
        TutuMainActivity a = openRanking();
        assertTrue(pageShows(0, "Dungeon Knight"));
        // The Games and Apps labels sit below the main screen's top bar.
        int[] label = new int[2];
        int[] bar = new int[2];
        a.findViewById(R.id.tutu_rank_game).getLocationInWindow(label);
        View topBar = a.findViewById(R.id.tutu_main_top_widget_layout);
        topBar.getLocationInWindow(bar);
        // The label's top edge must be at or below the top bar's bottom edge, so the bar does not
        // cover it.
        assertTrue(label[1] >= bar[1] + topBar.getHeight());
        List<String> top = TestApp.texts(page(0));
        // Games by downloads: the first three on the podium, the list goes on from rank 4.
        assertEquals(List.of("2", "Drift King", "1", "Ninja Run", "3", "Sky Tower", "4", "Dungeon Knight"), top.subList(0, 8));
        assertTrue(top.containsAll(List.of("5", "Puzzle Garden", "6", "Star Racer")));
        page(0).findViewById(R.id.tutu_rank_layout_one).performClick();
        // The layout_one podium slot opens rank 1, Ninja Run, even though it is not the first
        // podium entry in view order.
        assertEquals("Ninja Run", openedApp().getAppName());
        RecyclerView list = page(0).findViewById(R.id.tutu_main_pull_list);
        // Child 1 of the rows list is rank 5, Puzzle Garden, because the rows start from rank 4.
        list.getChildAt(1).performClick();
        assertEquals("Puzzle Garden", openedApp().getAppName());
        // "new" ranks by update time; the app label jumps to the app lists (page 4, by downloads).
        pager.setCurrentItem(1);
        // On page 1 Star Racer comes before Ninja Run, reversing their download order.
        assertTrue(pageShows(1, "Star Racer") && TestApp.texts(page(1)).indexOf("Star Racer") < TestApp.texts(page(1)).indexOf("Ninja Run"));
        a.findViewById(R.id.tutu_rank_soft).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertTrue(pageShows(4, "Clean Master Lite"));
        // Coming back to the tab from home restores the ranking's dark top bar.
        a.findViewById(R.id.main_bottom_bar_home).performClick();
        a.findViewById(R.id.main_bottom_bar_ranking).performClick();
        ImageView search = a.findViewById(R.id.tutu_main_widget_search_ic);
        // The dark top bar is recognised by the search icon having been created from the white
        // search drawable.
        assertEquals(R.mipmap.nav_ic_search_white, shadowOf(search.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void endOfAListOffersTheNextListAndTheLastGoesHome() {
        TutuMainActivity a = openRanking();
        assertTrue(pageShows(0, "Dungeon Knight"));
        NestedScrollView scroll = page(0).findViewById(R.id.tutu_rank_scroll_layout);
        TextView next = page(0).findViewById(R.id.tutu_rank_next_list);
        // Scrolling far past the end reaches the bottom, where the next-list button becomes
        // visible.
        scroll.scrollTo(0, 100000);
        assertTrue(TestApp.waitFor(() -> next.getVisibility() == View.VISIBLE, 10000));
        assertEquals("Next list", next.getText().toString());
        next.performClick();
        // The button advances the pager by one page, here from 0 to 1.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(7);
        assertTrue(pageShows(7, "Music Wave"));
        TextView home = page(7).findViewById(R.id.tutu_rank_next_list);
        ((NestedScrollView) page(7).findViewById(R.id.tutu_rank_scroll_layout)).scrollTo(0, 100000);
        assertTrue(TestApp.waitFor(() -> home.getVisibility() == View.VISIBLE, 10000));
        // On the last page the same button reads Back home.
        assertEquals("Back home", home.getText().toString());
        home.performClick();
        // The intent started by the button is handed back through the controller's newIntent,
        // after which the home tab must be selected.
        main.newIntent(TestApp.nextStarted());
        TestApp.settle(100);
        assertTrue(a.findViewById(R.id.main_bottom_bar_home).isSelected());
    }

    @Test
    public void aFailedLoadShowsTheErrorAndRetryLoadsTheList() {
        Backend b = TestApp.backend();
        // Every ranking request fails with this message until RankingApi.register puts the normal
        // handler back; the finally block restores it even if an assertion in between fails.
        b.on("getRankingListDataIntl", r -> {
            throw new Backend.Fail("Ranking unavailable");
        });
        TutuMainActivity a;
        try {
            a = openRanking();
            assertTrue(pageShows(0, "Tap to retry"));
            assertEquals("Ranking unavailable", ShadowToast.getTextOfLatestToast());
            // On failure the ranking layout is INVISIBLE, the retry text is shown and the server's
            // message appears as a toast.
            assertEquals(View.INVISIBLE, page(0).findViewById(R.id.tutu_rank_main_layout).getVisibility());
        } finally {
            RankingApi.register(b);
        }
        page(0).findViewById(R.id.tutu_loading_retry).performClick();
        assertTrue(pageShows(0, "Dungeon Knight"));
        // Pulling the header down past its threshold reloads page 1 in place of the rows shown.
        int asked = TestApp.asked("getRankingListDataIntl");
        View scroll = page(0).findViewById(R.id.tutu_rank_scroll_layout);
        // A fake drag at x=50: a move at y=100, a move to y=420, then release at 420, giving a 320
        // px pull.
        for (int[] e : new int[][]{{MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 420}, {MotionEvent.ACTION_UP, 420}}) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
        }
        // The pull must cause exactly one more ranking request.
        assertTrue(TestApp.waitFor(() -> TestApp.asked("getRankingListDataIntl") == asked + 1, 10000));
        TestApp.settle(300);
        // Dungeon Knight appearing once shows the reload replaced the shown rows rather than
        // adding a second copy.
        assertEquals(1, Collections.frequency(TestApp.texts(page(0)), "Dungeon Knight"));
    }
}
