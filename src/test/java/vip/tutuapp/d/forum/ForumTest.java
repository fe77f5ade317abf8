package vip.tutuapp.d.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelor.android.tool.db.SystemShared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.market.activity.TutuAppForumActivity;
import vip.tutuapp.d.market.activity.TutuAppLoginActivity;
import vip.tutuapp.d.market.activity.TutuForumPlateListActivity;
import vip.tutuapp.d.market.activity.TutuForumPostActivity;
import vip.tutuapp.d.market.activity.TutuForumThreadActivity;
import vip.tutuapp.d.market.activity.TutuUserActivity;
import vip.tutuapp.d.market.sevrec.TutuUserRemoteService;
import vip.tutuapp.d.market.share.TutuShareActivity;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        TestApp.backend();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SystemShared.saveValue(app, "show_welcome", 0);
        // Robolectric binds no service by itself: hand the thread screen the app's own account service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TutuUserRemoteService.class),
                Robolectric.setupService(TutuUserRemoteService.class).onBind(null));
        TutuUserManager.getTutuUserManager().removeAccount("9001");
    }

    @Test
    public void browseHomeThenAPlateThenAHotAppForum() {
        Activity main = forum();
        String home = TestApp.screen(main);
        assertTrue(home, home.contains("Star Racer | 2 | ") && home.contains("Photo Studio | 1") && home.contains("Latest posts | "));

        Activity plate = open(main.findViewById(R.id.tutu_forum_plate_game), "Best car for the desert track?");
        assertTrue(plate instanceof TutuForumPlateListActivity);
        String shown = TestApp.screen(plate);
        assertTrue(shown, shown.contains("Game forum | Talk about games") && shown.contains("Latest posts | "));
        assertFalse(shown.contains("Photo Studio filters"));

        int before = count("getForumHotAppHomePage");
        Activity appForum = open(find(main.getWindow().getDecorView(), "Photo Studio"), "Photo Studio filters");
        assertTrue(appForum instanceof TutuAppForumActivity);
        TestApp.settle(500);
        // A short page ends paging: the list asks for one page only.
        assertEquals(before + 1, count("getForumHotAppHomePage"));
        assertFalse(TestApp.screen(appForum).contains("season two"));
    }

    @Test
    public void readAThreadThenLikeCollectAndShareIt() {
        Activity main = forum();
        Activity plate = open(main.findViewById(R.id.tutu_forum_plate_game), "Best car for the desert track?");
        Activity thread = open(find(plate.getWindow().getDecorView(), "Best car for the desert track?"), "The blue Comet");
        assertTrue(thread instanceof TutuForumThreadActivity);
        String shown = TestApp.screen(thread);
        assertTrue(shown, shown.contains("Which car do you pick on the desert track in Star Racer?") && shown.contains("Racer Fan")
                && shown.contains("Star Racer | 3") && shown.contains("Red Falcon is faster on the dunes."));

        // Logged out: the server refuses the collect, and a like opens the login screen.
        thread.findViewById(R.id.tutu_forum_thread_nav_collect).performClick();
        assertTrue(TestApp.waitFor(() -> "Please log in first".equals(ShadowToast.getTextOfLatestToast()), 5000));
        thread.findViewById(R.id.tutu_forum_thread_like).performClick();
        logIn();

        TextView likes = thread.findViewById(R.id.tutu_forum_thread_people_like_count);
        thread.findViewById(R.id.tutu_forum_thread_like).performClick();
        assertTrue(TestApp.waitFor(() -> likes.getText().toString().equals("4"), 5000));
        thread.findViewById(R.id.tutu_forum_thread_like).performClick();
        assertTrue(TestApp.waitFor(() -> likes.getText().toString().equals("3"), 5000));

        TextView replyLikes = row(thread, "Red Falcon is faster on the dunes.").findViewById(R.id.tutu_forum_comment_item_thumb_up);
        replyLikes.performClick();
        assertTrue(TestApp.waitFor(() -> replyLikes.getText().toString().equals("1"), 5000));

        ImageView collect = thread.findViewById(R.id.tutu_forum_thread_nav_collect);
        collect.performClick();
        assertTrue(TestApp.waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.nav_ic_collect_seleted, 5000));

        thread.findViewById(R.id.tutu_forum_thread_nav_share).performClick();
        IntentForResult share = shadowOf(thread).getNextStartedActivityForResult();
        assertEquals(TutuShareActivity.class.getName(), share.intent.getComponent().getClassName());
    }

    @Test
    public void replyToAThreadThenToAReply() {
        Activity main = forum();
        Activity plate = open(main.findViewById(R.id.tutu_forum_plate_problem), "Download stops at 99%");
        // Questions are answered in replies: the plate has no post button.
        assertEquals(View.GONE, plate.findViewById(R.id.tutu_forum_plate_post_ic).getVisibility());
        Activity thread = open(find(plate.getWindow().getDecorView(), "Download stops at 99%"), "Same here");
        Activity comments = open(thread.findViewById(R.id.tutu_forum_thread_show_all_comment), "Same here, Wi-Fi fixed it.");
        EditText edit = comments.findViewById(R.id.tutu_all_comment_write_edit);
        View send = comments.findViewById(R.id.tutu_all_comment_write_send);

        edit.setText("Works for me");
        send.performClick();
        logIn();
        send.performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.screen(comments).contains("demo | "), 5000));
        assertTrue(TestApp.screen(comments).indexOf("Works for me") < TestApp.screen(comments).indexOf("Same here"));

        row(comments, "Same here, Wi-Fi fixed it.").findViewById(R.id.tutu_forum_comment_item_reply).performClick();
        assertEquals("@Racer Fan ", edit.getText().toString());
        // Only the "@name " prefix: nothing to send yet.
        assertFalse(send.isClickable());
        edit.append("Nice!");
        send.performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.screen(comments).contains("Nice! | Racer Fan: Same here, Wi-Fi fixed it."), 5000));
        assertEquals(1, count("savePostSencondReply"));
    }

    @Test
    public void postAThreadWithAPictureAndALinkedApp() throws Exception {
        Activity main = forum();
        main.findViewById(R.id.tutu_forum_post_ic).performClick();
        logIn();
        main.findViewById(R.id.tutu_forum_post_ic).performClick();
        Activity post = TestApp.launchNext();
        assertTrue(post instanceof TutuForumPostActivity);
        View submit = post.findViewById(R.id.tutu_forum_post_widget_submit);
        submit.performClick();
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());

        post.findViewById(R.id.tutu_forum_post_classify).performClick();
        DialogFragment plates = (DialogFragment) ((FragmentActivity) post).getSupportFragmentManager().getFragments().get(0);
        plates.getDialog().findViewById(R.id.tutu_forum_post_classify_game_view).performClick();
        ((EditText) post.findViewById(R.id.tutu_forum_post_title_input)).setText("My first race");
        ((EditText) post.findViewById(R.id.tutu_forum_post_content_input)).setText("Won on the desert track.");

        post.findViewById(R.id.tutu_forum_post_widget_select_image).performClick();
        IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(post.getCacheDir(), "race.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(TestApp.waitFor(() -> count("uploadPostPic") == 1, 5000));
        submit.performClick();
        assertEquals("Please choose a related app", ShadowToast.getTextOfLatestToast());

        // Link an app: favourites first, then a search through the suggestion list.
        post.findViewById(R.id.tutu_forum_post_widget_relevance_app).performClick();
        IntentForResult toRelevance = shadowOf(post).peekNextStartedActivityForResult();
        Activity relevance = open(null, "Photo Studio");
        relevance.findViewById(R.id.tutu_forum_post_relevance_search).performClick();
        IntentForResult toSearch = shadowOf(relevance).peekNextStartedActivityForResult();
        Activity search = TestApp.launchNext();
        ((EditText) search.findViewById(R.id.tutu_forum_search_input)).setText("dri");
        assertTrue(TestApp.waitFor(() -> find(search.getWindow().getDecorView(), "Drift King") != null, 5000));
        find(search.getWindow().getDecorView(), "Drift King").performClick();
        returnResult(search, relevance, toSearch);
        View list = relevance.findViewById(R.id.tutu_main_pull_list);
        assertTrue(TestApp.waitFor(() -> find(list, "Drift King") != null, 5000));
        find(list, "Drift King").performClick();
        returnResult(relevance, post, toRelevance);
        assertTrue(TestApp.screen(post).contains("Drift King | 4.5"));

        submit.performClick();
        assertTrue(TestApp.waitFor(post::isFinishing, 5000));
        assertEquals("Post published", ShadowToast.getTextOfLatestToast());
        Activity plate = open(main.findViewById(R.id.tutu_forum_plate_game), "My first race");
        assertTrue(TestApp.screen(plate).contains("demo | "));
        Activity thread = open(find(plate.getWindow().getDecorView(), "My first race"), "Won on the desert track.");
        assertTrue(TestApp.screen(thread).contains("Drift King"));
    }

    /** The launcher start, then the forum tab with its first page shown. */
    private Activity forum() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, TutuAppLoginActivity.class);
        TestApp.launch(TutuAppLoginActivity.class, launch);
        Activity main = TestApp.launchNext();
        main.findViewById(R.id.main_bottom_bar_forum).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.screen(main).contains("Latest posts"), 10000));
        return main;
    }

    /** Clicks the view (if any), launches the screen the app asked for and waits for the text. */
    private static Activity open(View view, String text) {
        if (view != null) view.performClick();
        Activity next = TestApp.launchNext();
        assertTrue(text, TestApp.waitFor(() -> TestApp.screen(next).contains(text), 8000));
        return next;
    }

    /** The login screen the app opened: log in as the demo user. */
    private static void logIn() {
        Activity user = TestApp.launchNext();
        assertTrue(user instanceof TutuUserActivity);
        ((EditText) user.findViewById(R.id.tutu_login_edit_user_name)).setText("demo");
        ((EditText) user.findViewById(R.id.tutu_login_edit_password)).setText("demo123");
        user.findViewById(R.id.tutu_user_login_button).performClick();
        assertTrue(TestApp.waitFor(user::isFinishing, 8000));
    }

    /** Hands a finished screen's result to the screen that asked for it, as the system does. */
    private static void returnResult(Activity from, Activity to, IntentForResult request) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static int count(String route) {
        return Collections.frequency(TestApp.backend().requests(), "api.market.example " + route);
    }

    /** The clickable view (a row, a card) holding the text. */
    private static View find(View root, String text) {
        View v = text(root, text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /** The comment row holding the text. */
    private static View row(Activity activity, String text) {
        View v = text(activity.getWindow().getDecorView(), text);
        while (v.findViewById(R.id.tutu_forum_comment_item_reply) == null) v = (View) v.getParent();
        return v;
    }

    private static View text(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = text(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
