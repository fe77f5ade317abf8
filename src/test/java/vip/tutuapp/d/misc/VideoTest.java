/*
 * Robolectric test of the discovery video list and the full-screen video screen. The row helper
 * reads a list item through its view holder at an adapter position, and likes reads that item's
 * like-count text. The test plays the first video past the off-Wi-Fi prompt and opens it full
 * screen. It likes the video after a forced login and checks the count is mirrored in the list
 * behind. A second tap undoes the like, and reopening the list shows the server kept the undo.
 */
package vip.tutuapp.d.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.market.activity.TutuVideoActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private static View row(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this throws unless the row is currently bound.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String likes(View row) {
        return ((TextView) row.findViewById(R.id.tutu_video_like_count)).getText().toString();
    }

    @Test
    public void watchAVideoFullScreenAndLikeIt() {
        Activity main = TestApp.main().get();
        Activity videos = TestApp.open(main.findViewById(R.id.tutu_jingang_video), "Star Racer: night race");
        View first = row(videos, R.id.tutu_main_pull_list, 0);
        PLVideoTextureView player = first.findViewById(R.id.tutu_app_find_item_video_texture_view);
        // Off Wi-Fi the app asks first: "cancel" leaves the cover, "continue" plays.
        first.findViewById(R.id.cover_stop_play).performClick();
        // Cancelling the prompt must leave the player stopped and the cover visible.
        TestApp.clickInDialog(R.id.tutu_delete_dialog_nav_cancel);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tutu_app_find_item_video_cover).getVisibility());
        first.findViewById(R.id.cover_stop_play).performClick();
        TestApp.clickInDialog(R.id.tutu_delete_dialog_nav_sure);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, first.findViewById(R.id.tutu_app_find_item_video_cover).getVisibility());

        first.findViewById(R.id.tutu_media_controller_full_screen).performClick();
        Activity full = TestApp.launchNext();
        assertTrue(full instanceof TutuVideoActivity);
        assertTrue(TestApp.waitFor(() -> ((RecyclerView) full.findViewById(R.id.tutu_video_full_list_view)).getAdapter().getItemCount() == 4, 10000));
        View page = row(full, R.id.tutu_video_full_list_view, 0);
        page.findViewById(R.id.tutu_media_controller_like_view).performClick();
        // With no user, the first like tap opens the login screen; once logged in there, the
        // second tap sends likeDiscoveryVideo.
        TestApp.logIn(TestApp.launchNext(), "demo", "demo123");
        page.findViewById(R.id.tutu_media_controller_like_view).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.asked("likeDiscoveryVideo") > 0, 10000));
        TestApp.settle(500);
        // The like raises the count to 13, one above the 12 that the undo returns to.
        assertEquals("13", likes(page));
        // The list behind hears of the like.
        assertEquals("13", likes(row(videos, R.id.tutu_main_pull_list, 0)));
        // A second tap takes the like back, on the server too.
        page.findViewById(R.id.tutu_media_controller_like_view).performClick();
        // The undo is awaited on the list row, and the full-screen page must then show the same
        // 12.
        assertTrue(TestApp.waitFor(() -> "12".equals(likes(row(videos, R.id.tutu_main_pull_list, 0))), 10000));
        assertEquals("12", likes(page));
        videos.finish();
        Activity again = TestApp.open(main.findViewById(R.id.tutu_jingang_video), "Star Racer: night race");
        // A freshly opened list also reads 12, so the unlike was stored by the backend and not
        // only shown locally.
        assertEquals("12", likes(row(again, R.id.tutu_main_pull_list, 0)));
    }
}
