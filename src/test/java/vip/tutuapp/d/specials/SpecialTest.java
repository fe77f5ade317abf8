/*
 * Tests the specials screens reached from the home Collections entry: the list, a special's page
 * with its apps, collecting, sharing, comments with replies, likes and deletes, and the prompt to
 * bind an account. special and comments chain the navigation, each asserting the launched
 * activity's type and visible texts before returning it, so a failure points at the step that
 * broke. The collect state is read from the resource the collect icon was created from, and each
 * comment is written and sent through the write dialog by send. Logins happen mid-test when an
 * action first opens the login screen, and logOut after each test clears them.
 */
package vip.tutuapp.d.specials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;
import vip.tutuapp.d.market.activity.TutuAppSpecialDetailActivity;
import vip.tutuapp.d.market.activity.TutuSafeAccountActivity;
import vip.tutuapp.d.market.activity.TutuSpecialCommentActivity;
import vip.tutuapp.d.market.activity.TutuSpecialListActivity;
import vip.tutuapp.d.market.share.TutuShareActivity;

/** Specials: browse and read one, collect and share it, comment on it. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTest {

    @After
    public void logOut() {
        TestApp.logOut();
    }

    /** Home "Collections" → the list → the special's page, with its apps shown. */
    private static Activity special(Activity main, String title, String app) {
        // The Collections button is found by its string resource's text, so the lookup follows
        // whichever locale is active.
        TestApp.find(main.getWindow().getDecorView(), main.getString(R.string.collection)).performClick();
        Activity list = TestApp.launchNext();
        assertTrue(list instanceof TutuSpecialListActivity);
        TestApp.see(list, title);
        TestApp.row(list, title).performClick();
        Activity detail = TestApp.launchNext();
        assertTrue(detail instanceof TutuAppSpecialDetailActivity);
        TestApp.see(detail, title, app);
        return detail;
    }

    /** The special's comments, from its page's comment count. */
    private static Activity comments(Activity detail, String... shown) {
        detail.findViewById(R.id.tutu_special_detail_widget_comment_count).performClick();
        Activity comments = TestApp.launchNext();
        assertTrue(comments instanceof TutuSpecialCommentActivity);
        TestApp.see(comments, shown);
        return comments;
    }

    private static int collectIcon(Activity detail) {
        // Returns the drawable resource id, compared by callers with the collect and collected
        // mipmaps.
        return shadowOf(((ImageView) detail.findViewById(R.id.tutu_special_detail_widget_collect)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The write-comment dialog must already be open; this fills its input and taps send.
     */
    private static void send(String text) {
        ((EditText) TestApp.inDialog(R.id.tutu_write_comment_dialog_input)).setText(text);
        TestApp.inDialog(R.id.tutu_write_comment_dialog_nav_sure).performClick();
    }

    @Test
    public void aSpecialShowsItsAppsAndIsCollectedAndShared() {
        Activity main = TestApp.main().get();
        Activity detail = special(main, "Puzzle picks", "Sky Tower");
        TestApp.see(detail, "A collection: puzzle picks.", "Puzzle Garden", "Puzzle Garden is a puzzle game for everyone.");
        // Not collected on first view.
        assertEquals(R.mipmap.tutu_special_collect_ic, collectIcon(detail));
        detail.findViewById(R.id.tutu_special_detail_widget_collect).performClick();
        // The collected icon appears once the server accepts the collect.
        assertTrue(TestApp.waitFor(() -> collectIcon(detail) == R.mipmap.tutu_special_collected_ic, 10000));

        // The card opens its app; share offers the platforms, and the share service reports failure.
        TestApp.find(detail.getWindow().getDecorView(), "Puzzle Garden is a puzzle game for everyone.").performClick();
        Intent app = TestApp.nextStarted();
        assertEquals(TutuAppDetailActivity.class.getName(), app.getComponent().getClassName());
        // The card passes the whole app as a parcelable extra; this card's app id is 102.
        assertEquals("102", ((ListAppBean) app.getParcelableExtra("extra_app_info")).getAppId());
        detail.findViewById(R.id.tutu_special_detail_widget_share).performClick();
        Activity share = TestApp.launchNext();
        assertTrue(share instanceof TutuShareActivity);
        TestApp.find(share.getWindow().getDecorView(), share.getString(R.string.share_twitter)).performClick();
        // The share service's failure comes back as a toast with the share_failed text.
        assertEquals(share.getString(R.string.share_failed), TestApp.toast());

        // Opened again, the page shows the favourite and the first view counted, from the server.
        detail.finish();
        Activity again = special(main, "Puzzle picks", "Sky Tower");
        // Reopened, the page takes its collected state from the server.
        assertTrue(TestApp.waitFor(() -> collectIcon(again) == R.mipmap.tutu_special_collected_ic, 10000));
        TextView views = again.findViewById(R.id.tutu_special_detail_show_count);
        // The view count is above 80 once this visit has been counted.
        assertTrue(views.getText().toString(), Integer.parseInt(views.getText().toString()) > 80);
    }

    @Test
    public void aCommentNeedsALoginAndFiveCharactersAndIsListedFirst() {
        Activity main = TestApp.main().get();
        Activity comments = comments(special(main, "Best racing games", "Drift King"), "Drift King is the best one here.", "Great pick of racing games.");
        // Without a user the first tap opens the login screen; after logging in, the second tap
        // opens the write dialog.
        comments.findViewById(R.id.tutu_special_comment_write_button).performClick();
        TestApp.logIn(TestApp.launchNext(), "demo", "demo123");
        comments.findViewById(R.id.tutu_special_comment_write_button).performClick();
        // Counting save requests lets the test show that the rejected short comment never reached
        // the server.
        int sent = TestApp.asked("specialSaveCommentAndScore");
        // Four characters, one short of five, so only the insufficient-words toast results.
        send("Nice");
        assertEquals(comments.getString(R.string.write_comment_insufficient_number_of_words), TestApp.toast());
        send("Nice collection, thanks!");
        TestApp.see(comments, "Demo User", "Nice collection, thanks!");
        List<String> shown = TestApp.texts(comments.getWindow().getDecorView());
        // The new comment precedes the existing one in the window's text order.
        assertTrue(shown.indexOf("Nice collection, thanks!") < shown.indexOf("Great pick of racing games."));
        // Exactly one save: the four-character attempt sent nothing.
        assertEquals(sent + 1, TestApp.asked("specialSaveCommentAndScore"));
        // After sending, the write button falls back to its hint text.
        assertEquals(comments.getString(R.string.write_comment_edit_hint),
                ((TextView) comments.findViewById(R.id.tutu_special_comment_write_button)).getText().toString());
    }

    @Test
    public void aReplyQuotesItsCommentAndOwnCommentsCanBeLikedAndDeleted() {
        Activity main = TestApp.main().get();
        Activity comments = comments(special(main, "Best racing games", "Drift King"), "Great pick of racing games.");
        View mia = TestApp.row(comments, "Great pick of racing games.");
        // As before, the first reply tap asks for a login and the second opens the dialog.
        mia.findViewById(R.id.tutu_comment_item_reply).performClick();
        TestApp.logIn(TestApp.launchNext(), "demo", "demo123");
        mia.findViewById(R.id.tutu_comment_item_reply).performClick();
        // The reply dialog is prefilled with an @ mention of the comment's author followed by a
        // space.
        assertEquals("@Mia ", ((EditText) TestApp.inDialog(R.id.tutu_write_comment_dialog_input)).getText().toString());
        send("@Mia Agreed, all of them.");
        // The posted reply shows the quoted original together with its author's name.
        TestApp.see(comments, "Agreed, all of them.", "Mia: Great pick of racing games.");

        TextView thumb = TestApp.row(comments, "Agreed, all of them.").findViewById(R.id.tutu_comment_item_thumb_up);
        thumb.performClick();
        // The like is counted by the server, and the thumb's text becomes 1.
        assertTrue(TestApp.waitFor(() -> "1".equals(thumb.getText().toString()), 10000));

        // A long press on one's own comment offers to delete it, after a confirmation.
        TestApp.row(comments, "Agreed, all of them.").performLongClick();
        // Two confirmations: the item's delete choice, then the shared delete dialog.
        TestApp.inDialog(R.id.tutu_special_comment_delete_dialog_sure).performClick();
        TestApp.inDialog(R.id.tutu_delete_dialog_nav_sure).performClick();
        assertTrue(TestApp.waitFor(() -> !TestApp.screen(comments).contains("Agreed, all of them."), 10000));
        // Only the reply is removed; the original comment stays listed.
        TestApp.see(comments, "Great pick of racing games.");
    }

    @Test
    public void anAccountWithNoEmailOrPhoneIsAskedToBindOne() throws Exception {
        Activity main = TestApp.main().get();
        Activity comments = comments(special(main, "Puzzle picks", "Sky Tower"), "No comments yet");
        comments.findViewById(R.id.tutu_special_empty_comment_layout).performClick();
        // This account has no email or phone bound, so the comment action asks to bind one first.
        TestApp.logIn(TestApp.launchNext(), "alice", "alice123");
        comments.findViewById(R.id.tutu_special_empty_comment_layout).performClick();
        TestApp.clickInDialog(R.id.tutu_account_safe_dialog_nav_sure);
        // The safety page is the logged-in user's, nothing bound yet.
        Activity safety = TestApp.next(TutuSafeAccountActivity.class).get();
        TestApp.idle(300);
        // The safety page's contents are read from the last URL loaded into its WebView, resolved
        // through TestApp.page.
        String html = TestApp.page(shadowOf((WebView) safety.findViewById(R.id.tutu_base_web_view)).getLastLoadedUrl());
        // The user's name is shown while the email and phone fields are empty.
        assertTrue(html, html.contains("<p>Alice</p><p>E-mail: </p><p>Phone: </p>"));
    }
}
