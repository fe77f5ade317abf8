package vip.tutuapp.d.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.market.activity.TutuAppCommentActivity;
import vip.tutuapp.d.market.activity.TutuSafeAccountActivity;
import vip.tutuapp.d.market.activity.TutuUserActivity;

// A tall screen, so the whole comment list is laid out.
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Test
    public void writingAReviewOnTheDetailNeedsALoginTheAppAndARating() {
        Screens.logOut();
        Activity detail = Screens.openDetail("102");
        detail.findViewById(R.id.tutu_app_detail_write_comment).performClick();
        Activity login = TestApp.launchNext();
        assertTrue(login instanceof TutuUserActivity);
        Screens.logIn(login, "demo", "demo123");

        detail.findViewById(R.id.tutu_app_detail_write_comment).performClick();
        assertEquals("Install the app before writing a review", ShadowToast.getTextOfLatestToast());
        Screens.install("com.example.puzzlegarden", 1);
        detail.findViewById(R.id.tutu_app_detail_write_comment).performClick();
        View dialog = dialog(detail);
        ((EditText) dialog.findViewById(R.id.tutu_write_comment_dialog_input)).setText("Calm puzzles for the evening");
        int asked = TestApp.backend().requests().size();
        dialog.findViewById(R.id.tutu_write_comment_dialog_nav_sure).performClick();
        assertEquals("Please give a rating", ShadowToast.getTextOfLatestToast());
        assertFalse(Screens.answered(asked, "saveAppCommentAndScore"));
        ((RatingBar) dialog.findViewById(R.id.tutu_write_comment_dialog_ratingBar)).setRating(4);
        dialog.findViewById(R.id.tutu_write_comment_dialog_nav_sure).performClick();
        assertTrue(Screens.shows(detail, "demo | "));
        assertTrue(TestApp.screen(detail).contains("Calm puzzles for the evening"));
        assertTrue(detail.findViewById(R.id.tutu_app_detail_my_comment_layout).isShown());
    }

    @Test
    public void allCommentsCanBeLikedRepliedToWrittenAndDeleted() {
        Screens.logOut();
        Screens.install("com.example.starracer", 1);
        Activity detail = Screens.openDetail("101");
        detail.findViewById(R.id.tutu_app_detail_show_all_comment).performClick();
        Activity all = TestApp.launchNext();
        assertTrue(all instanceof TutuAppCommentActivity);
        assertTrue(Screens.shows(all, "bob_plays"));
        assertTrue(TestApp.screen(all).contains("Too many ads between races."));

        View like = Screens.row(all, "bob_plays").findViewById(R.id.tutu_comment_item_thumb_up);
        like.performClick();
        Screens.logIn(TestApp.launchNext(), "demo", "demo123");
        like.performClick();
        assertTrue(Screens.waitFor(() -> "1".contentEquals(((TextView) Screens.row(all, "bob_plays")
                .findViewById(R.id.tutu_comment_item_thumb_up)).getText()), 5000));

        Screens.row(all, "dan").findViewById(R.id.tutu_comment_item_reply).performClick();
        View reply = dialog(all);
        ((EditText) reply.findViewById(R.id.tutu_write_comment_dialog_input)).setText("@dan Fixed in 1.1.0 for me");
        ((RatingBar) reply.findViewById(R.id.tutu_write_comment_dialog_ratingBar)).setRating(5);
        reply.findViewById(R.id.tutu_write_comment_dialog_nav_sure).performClick();
        assertTrue(Screens.shows(all, "dan: Crashes on level 7."));
        assertTrue(TestApp.screen(all).contains("Fixed in 1.1.0 for me"));

        all.findViewById(R.id.tutu_all_comment_write_comment).performClick();
        View write = dialog(all);
        ((EditText) write.findViewById(R.id.tutu_write_comment_dialog_input)).setText("Best racer on the store");
        ((RatingBar) write.findViewById(R.id.tutu_write_comment_dialog_ratingBar)).setRating(5);
        write.findViewById(R.id.tutu_write_comment_dialog_nav_sure).performClick();
        assertTrue(Screens.shows(all, "Best racer on the store"));
        // The detail page hears of the change and shows that the user has a comment.
        assertTrue(Screens.waitFor(() -> detail.findViewById(R.id.tutu_app_detail_my_comment_layout).isShown(), 5000));

        all.findViewById(R.id.tutu_comment_item_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tutu_all_comment_window_my_delete).performClick();
        dialog(all).findViewById(R.id.tutu_delete_dialog_nav_sure).performClick();
        assertTrue(Screens.waitFor(() -> !TestApp.screen(all).contains("Best racer on the store"), 5000));
    }

    @Test
    public void anAccountWithoutEmailOrPhoneIsSentToAccountSafety() throws Exception {
        JSONArray users = TestApp.backend().table("users").getJSONArray("list");
        users.put(new JSONObject(users.getJSONObject(0).toString()).put("user_id", "9002").put("user_name", "newbie")
                .put("tutu_uid", "u9002").put("email", "").put("bindphonenumber", ""));
        try {
            Screens.logOut();
            Screens.install("com.example.driftking", 1);
            Activity detail = Screens.openDetail("105");
            detail.findViewById(R.id.tutu_app_detail_write_comment).performClick();
            Screens.logIn(TestApp.launchNext(), "newbie", "demo123");
            detail.findViewById(R.id.tutu_app_detail_write_comment).performClick();
            dialog(detail).findViewById(R.id.tutu_account_safe_dialog_nav_sure).performClick();
            assertTrue(TestApp.launchNext() instanceof TutuSafeAccountActivity);
        } finally {
            users.remove(users.length() - 1);
        }
    }

    /** The dialog the screen shows, once the answers it waits for have come. */
    static View dialog(Activity activity) {
        DialogFragment[] shown = new DialogFragment[1];
        Screens.waitFor(() -> {
            for (androidx.fragment.app.Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.getView() != null && !"loading_tag".equals(f.getTag())) shown[0] = (DialogFragment) f;
            }
            return shown[0] != null;
        }, 5000);
        return shown[0].getView();
    }

}
