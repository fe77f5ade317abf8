/*
 * Walks the forum tab along the user's paths: browsing the home page, a plate and a hot app's
 * forum; reading a thread and liking, collecting and sharing it; replying; and posting a new
 * thread with a picture and a linked app. Each test starts from forum(), which opens the main
 * screen's forum tab and waits for its first page, and then moves between screens with TestApp
 * helpers. Actions that need an account are first tried while logged out, TestApp.logIn fills in
 * the login screen that follows, and then the action is repeated. Results from picker screens are
 * passed back by returnResult.
 */
package vip.tutuapp.d.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.market.activity.TutuAppForumActivity;
import vip.tutuapp.d.market.activity.TutuForumPlateListActivity;
import vip.tutuapp.d.market.activity.TutuForumPostActivity;
import vip.tutuapp.d.market.activity.TutuForumThreadActivity;
import vip.tutuapp.d.market.sevrec.TutuUserRemoteService;
import vip.tutuapp.d.market.share.TutuShareActivity;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    @Before
    public void start() {
        // Robolectric binds no service by itself: hand the thread screen the app's own account service.
        Application app = TestApp.app();
        // The binder comes from a service instance that Robolectric builds, so the thread screen
        // talks to the real service class in the same process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TutuUserRemoteService.class),
                Robolectric.setupService(TutuUserRemoteService.class).onBind(null));
    }

    @Test
    public void browseHomeThenAPlateThenAHotAppForum() {
        Activity main = forum();
        String home = TestApp.screen(main);
        // The assertion message is the whole screen text, so a failure shows what was actually
        // seen.
        assertTrue(home, home.contains("Star Racer | 2 | ") && home.contains("Photo Studio | 1") && home.contains("Latest posts | "));

        Activity plate = TestApp.open(main.findViewById(R.id.tutu_forum_plate_game), "Best car for the desert track?");
        assertTrue(plate instanceof TutuForumPlateListActivity);
        String shown = TestApp.screen(plate);
        assertTrue(shown, shown.contains("Game forum | Talk about games") && shown.contains("Latest posts | "));
        // The plate list must hold only its own plate's posts; the app forum's thread must not
        // appear there.
        assertFalse(shown.contains("Photo Studio filters"));

        // Counts the requests made so far, so the check below sees only those made by the app
        // forum screen.
        int before = TestApp.asked("getForumHotAppHomePage");
        TestApp.click(main, "Photo Studio");
        Activity appForum = TestApp.open(null, "Photo Studio filters");
        assertTrue(appForum instanceof TutuAppForumActivity);
        // Gives a further page request, if any were made, time to happen before counting.
        TestApp.settle(500);
        // A short page ends paging: the list asks for one page only.
        assertEquals(before + 1, TestApp.asked("getForumHotAppHomePage"));
        assertFalse(TestApp.screen(appForum).contains("season two"));
    }

    @Test
    public void readAThreadThenLikeCollectAndShareIt() {
        Activity main = forum();
        Activity plate = TestApp.open(main.findViewById(R.id.tutu_forum_plate_game), "Best car for the desert track?");
        TestApp.click(plate, "Best car for the desert track?");
        Activity thread = TestApp.open(null, "The blue Comet");
        assertTrue(thread instanceof TutuForumThreadActivity);
        String shown = TestApp.screen(thread);
        assertTrue(shown, shown.contains("Which car do you pick on the desert track in Star Racer?") && shown.contains("Racer Fan")
                && shown.contains("Star Racer | 3") && shown.contains("Red Falcon is faster on the dunes."));

        // Logged out: the server refuses the collect, and a like opens the login screen.
        thread.findViewById(R.id.tutu_forum_thread_nav_collect).performClick();
        // The refusal comes back from the server, so the toast is awaited for up to 5 s.
        assertTrue(TestApp.waitFor(() -> "Please log in first".equals(ShadowToast.getTextOfLatestToast()), 5000));
        thread.findViewById(R.id.tutu_forum_thread_like).performClick();
        // The first like click only led to the login screen, so after logging in the like is
        // clicked again below.
        TestApp.logIn(TestApp.launchNext(), "demo", "demo123");

        TextView likes = thread.findViewById(R.id.tutu_forum_thread_people_like_count);
        thread.findViewById(R.id.tutu_forum_thread_like).performClick();
        // The count rises from 3 to 4, and the second click takes it back to 3, so a like toggles.
        assertTrue(TestApp.waitFor(() -> likes.getText().toString().equals("4"), 5000));
        thread.findViewById(R.id.tutu_forum_thread_like).performClick();
        assertTrue(TestApp.waitFor(() -> likes.getText().toString().equals("3"), 5000));

        // row climbs from the text to the view holding a reply button, so the thumb found belongs
        // to that reply and not to the thread.
        TextView replyLikes = row(thread, "Red Falcon is faster on the dunes.").findViewById(R.id.tutu_forum_comment_item_thumb_up);
        replyLikes.performClick();
        assertTrue(TestApp.waitFor(() -> replyLikes.getText().toString().equals("1"), 5000));

        ImageView collect = thread.findViewById(R.id.tutu_forum_thread_nav_collect);
        collect.performClick();
        // The collected state is checked through the drawable's resource id, since the icon has no
        // text.
        assertTrue(TestApp.waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.nav_ic_collect_seleted, 5000));

        thread.findViewById(R.id.tutu_forum_thread_nav_share).performClick();
        // Sharing is started for a result, so the request is read from the for-result queue.
        IntentForResult share = shadowOf(thread).getNextStartedActivityForResult();
        assertEquals(TutuShareActivity.class.getName(), share.intent.getComponent().getClassName());
    }

    @Test
    public void replyToAThreadThenToAReply() {
        Activity main = forum();
        Activity plate = TestApp.open(main.findViewById(R.id.tutu_forum_plate_problem), "Download stops at 99%");
        // Questions are answered in replies: the plate has no post button.
        assertEquals(View.GONE, plate.findViewById(R.id.tutu_forum_plate_post_ic).getVisibility());
        TestApp.click(plate, "Download stops at 99%");
        Activity thread = TestApp.open(null, "Same here");
        Activity comments = TestApp.open(thread.findViewById(R.id.tutu_forum_thread_show_all_comment), "Same here, Wi-Fi fixed it.");
        EditText edit = comments.findViewById(R.id.tutu_all_comment_write_edit);
        View send = comments.findViewById(R.id.tutu_all_comment_write_send);

        edit.setText("Works for me");
        send.performClick();
        // The first send only led to login; the text stays in the box, so the second send posts
        // it.
        TestApp.logIn(TestApp.launchNext(), "demo", "demo123");
        send.performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.screen(comments).contains("demo | "), 5000));
        // The new reply must be listed above the older one.
        assertTrue(TestApp.screen(comments).indexOf("Works for me") < TestApp.screen(comments).indexOf("Same here"));

        row(comments, "Same here, Wi-Fi fixed it.").findViewById(R.id.tutu_forum_comment_item_reply).performClick();
        assertEquals("@Racer Fan ", edit.getText().toString());
        // Only the "@name " prefix: nothing to send yet.
        assertFalse(send.isClickable());
        edit.append("Nice!");
        send.performClick();
        // The posted text is shown together with the quoted reply it answers.
        assertTrue(TestApp.waitFor(() -> TestApp.screen(comments).contains("Nice! | Racer Fan: Same here, Wi-Fi fixed it."), 5000));
        // Counts backend requests named savePostSencondReply; exactly one is expected for the
        // whole test.
        assertEquals(1, TestApp.asked("savePostSencondReply"));
    }

    @Test
    public void postAThreadWithAPictureAndALinkedApp() throws Exception {
        Activity main = forum();
        main.findViewById(R.id.tutu_forum_post_ic).performClick();
        TestApp.logIn(TestApp.launchNext(), "demo", "demo123");
        main.findViewById(R.id.tutu_forum_post_ic).performClick();
        Activity post = TestApp.launchNext();
        assertTrue(post instanceof TutuForumPostActivity);
        View submit = post.findViewById(R.id.tutu_forum_post_widget_submit);
        submit.performClick();
        // Submit checks its fields in order: a missing title is reported before a missing picture
        // or app.
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());

        post.findViewById(R.id.tutu_forum_post_classify).performClick();
        // The plate chooser is a DialogFragment; get(0) assumes it is the only fragment the post
        // screen holds.
        DialogFragment plates = (DialogFragment) ((FragmentActivity) post).getSupportFragmentManager().getFragments().get(0);
        plates.getDialog().findViewById(R.id.tutu_forum_post_classify_game_view).performClick();
        ((EditText) post.findViewById(R.id.tutu_forum_post_title_input)).setText("My first race");
        ((EditText) post.findViewById(R.id.tutu_forum_post_content_input)).setText("Won on the desert track.");

        post.findViewById(R.id.tutu_forum_post_widget_select_image).performClick();
        IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(post.getCacheDir(), "race.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 20 by 20 PNG is written so the picked file can be decoded and uploaded.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pick request as a gallery would, with a file URI as the result data.
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload starts as soon as the picture is chosen, not on submit.
        assertTrue(TestApp.waitFor(() -> TestApp.asked("uploadPostPic") == 1, 5000));
        submit.performClick();
        assertEquals("Please choose a related app", ShadowToast.getTextOfLatestToast());

        // Link an app: favourites first, then a search through the suggestion list.
        post.findViewById(R.id.tutu_forum_post_widget_relevance_app).performClick();
        // peek leaves the request in the queue so TestApp.open can still launch that screen; the
        // request is kept so its result can be returned later.
        IntentForResult toRelevance = shadowOf(post).peekNextStartedActivityForResult();
        Activity relevance = TestApp.open(null, "Photo Studio");
        relevance.findViewById(R.id.tutu_forum_post_relevance_search).performClick();
        IntentForResult toSearch = shadowOf(relevance).peekNextStartedActivityForResult();
        Activity search = TestApp.launchNext();
        ((EditText) search.findViewById(R.id.tutu_forum_search_input)).setText("dri");
        TestApp.see(search, "Drift King");
        TestApp.click(search, "Drift King");
        // The search screen finishes with its choice, and the result goes back to the relevance
        // screen, which then lists Drift King.
        returnResult(search, relevance, toSearch);
        View list = relevance.findViewById(R.id.tutu_main_pull_list);
        assertTrue(TestApp.waitFor(() -> TestApp.find(list, "Drift King") != null, 5000));
        TestApp.click(list, "Drift King");
        // The relevance screen's result in turn reaches the post screen, which shows the app with
        // its rating.
        returnResult(relevance, post, toRelevance);
        assertTrue(TestApp.screen(post).contains("Drift King | 4.5"));

        submit.performClick();
        // The post screen finishes itself once the post is accepted.
        assertTrue(TestApp.waitFor(post::isFinishing, 5000));
        assertEquals("Post published", ShadowToast.getTextOfLatestToast());
        // The new thread must appear in the game plate under the logged-in user's name.
        Activity plate = TestApp.open(main.findViewById(R.id.tutu_forum_plate_game), "My first race");
        assertTrue(TestApp.screen(plate).contains("demo | "));
        TestApp.click(plate, "My first race");
        Activity thread = TestApp.open(null, "Won on the desert track.");
        assertTrue(TestApp.screen(thread).contains("Drift King"));
    }

    /** The launcher start, then the forum tab with its first page shown. */
    private static Activity forum() {
        Activity main = TestApp.main().get();
        main.findViewById(R.id.main_bottom_bar_forum).performClick();
        // "Latest posts" appears only once the first page has loaded; the wait allows up to 10 s.
        assertTrue(TestApp.waitFor(() -> TestApp.screen(main).contains("Latest posts"), 10000));
        return main;
    }

    /** Hands a finished screen's result to the screen that asked for it, as the system does. */
    private static void returnResult(Activity from, Activity to, IntentForResult request) {
        // A screen hands back a result as it finishes, so the result is taken only from a
        // finishing screen.
        assertTrue(from.isFinishing());
        // request.intent is the intent the asking screen started; the code and data are the ones
        // the finishing screen set.
        shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The comment row holding the text. */
    private static View row(Activity activity, String text) {
        View v = TestApp.find(activity.getWindow().getDecorView(), text);
        while (v.findViewById(R.id.tutu_forum_comment_item_reply) == null) v = (View) v.getParent();
        return v;
    }
}
