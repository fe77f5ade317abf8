/*
 * Drives comments on the app detail and all-comments screens: writing a review, liking, replying,
 * writing and deleting. Screens opens detail pages and installs packages, and TestApp finds rows
 * by their text, reads the screen's text and polls until a condition holds. Each test logs out
 * first, because both start with the logged-out case, where the action opens the login screen.
 * Server answers come asynchronously, so most checks poll or wait for text instead of reading it
 * once.
 */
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.market.activity.TutuAppCommentActivity;

// A tall screen, so the whole comment list is laid out.
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Test
    public void writingAReviewOnTheDetailNeedsALoginTheAppAndARating() {
        TestApp.logOut();
        Activity detail = Screens.openDetail("102");
        // Logged out, the write button opens the login screen, which the next line completes.
        detail.findViewById(R.id.tutu_app_detail_write_comment).performClick();
        TestApp.logIn(TestApp.launchNext(), "demo", "demo123");

        detail.findViewById(R.id.tutu_app_detail_write_comment).performClick();
        // Logged in but without the app installed, the review is refused with a toast.
        assertEquals("Install the app before writing a review", ShadowToast.getTextOfLatestToast());
        Screens.install("com.example.puzzlegarden", 1);
        detail.findViewById(R.id.tutu_app_detail_write_comment).performClick();
        ((EditText) TestApp.inDialog(R.id.tutu_write_comment_dialog_input)).setText("Calm puzzles for the evening");
        // The request count is kept so only requests sent after this point are checked for the
        // save call.
        int asked = TestApp.backend().requests().size();
        TestApp.inDialog(R.id.tutu_write_comment_dialog_nav_sure).performClick();
        assertEquals("Please give a rating", ShadowToast.getTextOfLatestToast());
        // A review without a rating is stopped on the device, so no save request is sent.
        assertFalse(Screens.answered(asked, "saveAppCommentAndScore"));
        ((RatingBar) TestApp.inDialog(R.id.tutu_write_comment_dialog_ratingBar)).setRating(4);
        TestApp.inDialog(R.id.tutu_write_comment_dialog_nav_sure).performClick();
        // The new review shows with the user's name and a " | " separator before the other
        // details.
        TestApp.see(detail, "demo | ");
        assertTrue(TestApp.screen(detail).contains("Calm puzzles for the evening"));
        assertTrue(detail.findViewById(R.id.tutu_app_detail_my_comment_layout).isShown());
    }

    @Test
    public void allCommentsCanBeLikedRepliedToWrittenAndDeleted() {
        TestApp.logOut();
        Screens.install("com.example.starracer", 1);
        Activity detail = Screens.openDetail("101");
        detail.findViewById(R.id.tutu_app_detail_show_all_comment).performClick();
        Activity all = TestApp.launchNext();
        assertTrue(all instanceof TutuAppCommentActivity);
        TestApp.see(all, "bob_plays");
        assertTrue(TestApp.screen(all).contains("Too many ads between races."));

        // The row's view is held and clicked twice: first while logged out, which opens login,
        // then again once logged in.
        View like = TestApp.row(all, "bob_plays").findViewById(R.id.tutu_comment_item_thumb_up);
        like.performClick();
        TestApp.logIn(TestApp.launchNext(), "demo", "demo123");
        like.performClick();
        // The like count is polled until it reads "1", since it changes only after the server
        // answers.
        assertTrue(TestApp.until(() -> "1".contentEquals(((TextView) TestApp.row(all, "bob_plays")
                .findViewById(R.id.tutu_comment_item_thumb_up)).getText())));

        TestApp.row(all, "dan").findViewById(R.id.tutu_comment_item_reply).performClick();
        send("@dan Fixed in 1.1.0 for me");
        // The reply shows with the quoted comment it answers, as "dan: Crashes on level 7.".
        TestApp.see(all, "dan: Crashes on level 7.");
        assertTrue(TestApp.screen(all).contains("Fixed in 1.1.0 for me"));
        // Only the leading "@name " addresses the reply: a mention inside the text stays.
        TestApp.row(all, "dan").findViewById(R.id.tutu_comment_item_reply).performClick();
        send("@dan Thanks @dan for the tip");
        assertTrue(TestApp.until(() -> TestApp.screen(all).contains("Thanks @dan for the tip")));

        all.findViewById(R.id.tutu_all_comment_write_comment).performClick();
        send("Best racer on the store");
        TestApp.see(all, "Best racer on the store");
        // The detail page hears of the change and shows that the user has a comment.
        assertTrue(TestApp.until(() -> detail.findViewById(R.id.tutu_app_detail_my_comment_layout).isShown()));

        // findViewById returns the first match in the tree, so this assumes the user's new comment
        // is the first row with a more button.
        all.findViewById(R.id.tutu_comment_item_more).performClick();
        shadowOf(TestApp.app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tutu_all_comment_window_my_delete).performClick();
        // The delete action asks for confirmation in a dialog before anything is sent.
        TestApp.inDialog(R.id.tutu_delete_dialog_nav_sure).performClick();
        assertTrue(TestApp.until(() -> !TestApp.screen(all).contains("Best racer on the store")));
    }

    /** Fills in the shown comment dialog with five stars and sends it. */
    private static void send(String text) {
        ((EditText) TestApp.inDialog(R.id.tutu_write_comment_dialog_input)).setText(text);
        ((RatingBar) TestApp.inDialog(R.id.tutu_write_comment_dialog_ratingBar)).setRating(5);
        // The rating is set before sending because the dialog refuses a comment without one, as
        // the first test shows.
        TestApp.inDialog(R.id.tutu_write_comment_dialog_nav_sure).performClick();
    }
}
