package vip.tutuapp.d.specials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

/** Specials (jobs §12): browse and read one, collect and share it, comment on it. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTest {

    @After
    public void logOut() {
        Steps.logOut();
    }

    /** Home "Collections" → the list → the special's page, with its apps shown. */
    private static Activity special(Activity main, String title, String app) {
        Steps.find(main.getWindow().getDecorView(), main.getString(R.string.collection)).performClick();
        Activity list = TestApp.launchNext();
        assertTrue(list instanceof TutuSpecialListActivity);
        Steps.see(list, title);
        Steps.row(list, title).performClick();
        Activity detail = TestApp.launchNext();
        assertTrue(detail instanceof TutuAppSpecialDetailActivity);
        Steps.see(detail, title, app);
        return detail;
    }

    /** The special's comments, from its page's comment count. */
    private static Activity comments(Activity detail, String... shown) {
        detail.findViewById(R.id.tutu_special_detail_widget_comment_count).performClick();
        Activity comments = TestApp.launchNext();
        assertTrue(comments instanceof TutuSpecialCommentActivity);
        Steps.see(comments, shown);
        return comments;
    }

    private static int collectIcon(Activity detail) {
        return shadowOf(((ImageView) detail.findViewById(R.id.tutu_special_detail_widget_collect)).getDrawable()).getCreatedFromResId();
    }

    private static void send(String text) {
        ((EditText) Steps.inDialog(R.id.tutu_write_comment_dialog_input)).setText(text);
        Steps.inDialog(R.id.tutu_write_comment_dialog_nav_sure).performClick();
    }

    @Test
    public void aSpecialShowsItsAppsAndIsCollectedAndShared() {
        Activity main = Steps.main().get();
        Activity detail = special(main, "Puzzle picks", "Sky Tower");
        Steps.see(detail, "A collection: puzzle picks.", "Puzzle Garden", "Puzzle Garden is a puzzle game for everyone.");
        assertEquals(R.mipmap.tutu_special_collect_ic, collectIcon(detail));
        detail.findViewById(R.id.tutu_special_detail_widget_collect).performClick();
        assertTrue(TestApp.waitFor(() -> collectIcon(detail) == R.mipmap.tutu_special_collected_ic, 10000));

        // The card opens its app; share offers the platforms, and the share service reports failure.
        Steps.find(detail.getWindow().getDecorView(), "Puzzle Garden is a puzzle game for everyone.").performClick();
        Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TutuAppDetailActivity.class.getName(), app.getComponent().getClassName());
        assertEquals("102", ((ListAppBean) app.getParcelableExtra("extra_app_info")).getAppId());
        detail.findViewById(R.id.tutu_special_detail_widget_share).performClick();
        Activity share = TestApp.launchNext();
        assertTrue(share instanceof TutuShareActivity);
        Steps.find(share.getWindow().getDecorView(), share.getString(R.string.share_twitter)).performClick();
        assertEquals(share.getString(R.string.share_failed), Steps.toast());

        // Opened again, the page shows the favourite and the first view counted, from the server.
        detail.finish();
        Activity again = special(main, "Puzzle picks", "Sky Tower");
        assertTrue(TestApp.waitFor(() -> collectIcon(again) == R.mipmap.tutu_special_collected_ic, 10000));
        TextView views = again.findViewById(R.id.tutu_special_detail_show_count);
        assertTrue(views.getText().toString(), Integer.parseInt(views.getText().toString()) > 80);
    }

    @Test
    public void aCommentNeedsALoginAndFiveCharactersAndIsListedFirst() {
        Activity main = Steps.main().get();
        Activity comments = comments(special(main, "Best racing games", "Drift King"), "Drift King is the best one here.", "Great pick of racing games.");
        comments.findViewById(R.id.tutu_special_comment_write_button).performClick();
        Steps.logIn("demo", "demo123");
        comments.findViewById(R.id.tutu_special_comment_write_button).performClick();
        int sent = Steps.asked("specialSaveCommentAndScore");
        send("Nice");
        assertEquals(comments.getString(R.string.write_comment_insufficient_number_of_words), Steps.toast());
        send("Nice collection, thanks!");
        Steps.see(comments, "Demo User", "Nice collection, thanks!");
        List<String> shown = TestApp.texts(comments.getWindow().getDecorView());
        assertTrue(shown.indexOf("Nice collection, thanks!") < shown.indexOf("Great pick of racing games."));
        assertEquals(sent + 1, Steps.asked("specialSaveCommentAndScore"));
        assertEquals(comments.getString(R.string.write_comment_edit_hint),
                ((TextView) comments.findViewById(R.id.tutu_special_comment_write_button)).getText().toString());
    }

    @Test
    public void aReplyQuotesItsCommentAndOwnCommentsCanBeLikedAndDeleted() {
        Activity main = Steps.main().get();
        Activity comments = comments(special(main, "Best racing games", "Drift King"), "Great pick of racing games.");
        View mia = Steps.row(comments, "Great pick of racing games.");
        mia.findViewById(R.id.tutu_comment_item_reply).performClick();
        Steps.logIn("demo", "demo123");
        mia.findViewById(R.id.tutu_comment_item_reply).performClick();
        assertEquals("@Mia ", ((EditText) Steps.inDialog(R.id.tutu_write_comment_dialog_input)).getText().toString());
        send("@Mia Agreed, all of them.");
        Steps.see(comments, "Agreed, all of them.", "Mia: Great pick of racing games.");

        TextView thumb = Steps.row(comments, "Agreed, all of them.").findViewById(R.id.tutu_comment_item_thumb_up);
        thumb.performClick();
        assertTrue(TestApp.waitFor(() -> "1".equals(thumb.getText().toString()), 10000));

        // A long press on one's own comment offers to delete it, after a confirmation.
        Steps.row(comments, "Agreed, all of them.").performLongClick();
        Steps.inDialog(R.id.tutu_special_comment_delete_dialog_sure).performClick();
        Steps.inDialog(R.id.tutu_delete_dialog_nav_sure).performClick();
        assertTrue(TestApp.waitFor(() -> !TestApp.screen(comments).contains("Agreed, all of them."), 10000));
        Steps.see(comments, "Great pick of racing games.");
    }

    @Test
    public void anAccountWithNoEmailOrPhoneIsAskedToBindOne() throws Exception {
        JSONObject demo = TestApp.backend().table("users").getJSONArray("list").getJSONObject(0);
        Object email = demo.remove("email");
        try {
            Activity main = Steps.main().get();
            Activity comments = comments(special(main, "Puzzle picks", "Sky Tower"), "No comments yet");
            comments.findViewById(R.id.tutu_special_empty_comment_layout).performClick();
            Steps.logIn("demo", "demo123");
            comments.findViewById(R.id.tutu_special_empty_comment_layout).performClick();
            Steps.inDialog(R.id.tutu_account_safe_dialog_nav_sure).performClick();
            assertTrue(TestApp.launchNext() instanceof TutuSafeAccountActivity);
        } finally {
            demo.put("email", email);
        }
    }
}
