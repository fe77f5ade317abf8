/*
 * Tests the message centre and push delivery for the demo user, who logs in through the drawer's
 * messages entry. The first test follows the unread total from the main badge and the launcher
 * badge broadcast, through one message's detail, down by exactly one, then opens a forum message's
 * thread. The second test registers a device token, delivers push messages and checks which tab
 * the centre opens on and where back leads. logOut runs after every test, pass or fail, so no test
 * inherits another's login.
 */
package vip.tutuapp.d.specials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;
import vip.tutuapp.d.market.activity.TutuForumThreadActivity;
import vip.tutuapp.d.market.activity.TutuMainActivity;
import vip.tutuapp.d.market.activity.TutuNotifyMessageActivity;
import vip.tutuapp.d.market.activity.TutuNotifyMessageDetailActivity;
import vip.tutuapp.d.market.notify.PushManager;

/** The message centre and push messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @After
    public void logOut() {
        TestApp.logOut();
    }

    /** The main screen with the demo user logged in from the drawer's messages entry, which asks for a login first. */
    private static ActivityController<TutuMainActivity> loggedIn() {
        ActivityController<TutuMainActivity> main = TestApp.main();
        TestApp.drawer(main.get(), R.id.menu_message);
        TestApp.logIn(TestApp.launchNext(), "demo", "demo123");
        // Pausing and resuming puts the main screen through onResume again, now with the user
        // logged in.
        main.pause().resume();
        return main;
    }

    /** The unread dots of the centre's tabs, in tab order. */
    private static List<View> tabDots(Activity centre) {
        // Gathers the dots from the tab indicator only, so dots elsewhere in the centre are not
        // counted.
        List<View> out = new ArrayList<>();
        collect(centre.findViewById(R.id.tutu_notify_message_widget_indicator), out);
        return out;
    }

    private static void collect(View view, List<View> out) {
        // Depth-first: a view is added before its children are visited, so dots come out in layout
        // order; a view that is not a ViewGroup ends the recursion.
        if (view.getId() == R.id.tutu_manager_channel_notify_icon) out.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void readingAMessageOpensWhatItIsAboutAndLowersTheUnreadCounts() {
        TutuMainActivity main = loggedIn().get();
        View badge = main.findViewById(R.id.tutu_main_widget_message_notify);
        // The badge turns visible once the unread counts arrive.
        assertTrue(TestApp.waitFor(() -> badge.getVisibility() == View.VISIBLE, 10000));
        int unread = PushManager.getPushManager().getPushMessageTotalSize();
        assertTrue(unread > 0);
        Intent badgeCount = null;
        // The last badge-count broadcast is kept, since several may have been sent while the
        // counts loaded.
        for (Intent sent : shadowOf(TestApp.app()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) badgeCount = sent;
        }
        // The launcher badge must cover at least the unread total; with 3 unread, any count of 3
        // or more passes.
        assertTrue(badgeCount.getIntExtra("badge_count", 0) >= unread);

        TestApp.drawer(main, R.id.menu_message);
        Activity centre = TestApp.launchNext();
        assertTrue(centre instanceof TutuNotifyMessageActivity);
        TestApp.see(centre, "Mia", "liked your post", "replied to your post", "Try the second level again.", "How do I pass level 2?");
        ((ViewPager) centre.findViewById(R.id.tutu_notify_message_pager_viewpager)).setCurrentItem(1);
        View row = TestApp.row(centre, "Agreed, the controls are smooth.");
        // Before reading, both the row's unread icon and tab 1's dot are visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tutu_notify_message_item_read_icon).getVisibility());
        assertEquals(View.VISIBLE, tabDots(centre).get(1).getVisibility());

        row.performClick();
        Activity detail = TestApp.launchNext();
        assertTrue(detail instanceof TutuNotifyMessageDetailActivity);
        TestApp.see(detail, "Star Racer", "4.0", "Agreed, the controls are smooth.", "2026-12-08 09:30");
        // Opening the detail marks the message read, so the total drops by exactly one and tab 1's
        // count reaches 0.
        assertTrue(TestApp.waitFor(() -> PushManager.getPushManager().getPushMessageTotalSize() == unread - 1, 10000));
        assertEquals(0, PushManager.getPushManager().getPushAppMessageSize());
        // The centre, still underneath the detail, hides tab 1's dot once that tab has nothing
        // unread.
        assertTrue(TestApp.waitFor(() -> tabDots(centre).get(1).getVisibility() != View.VISIBLE, 5000));

        detail.findViewById(R.id.tutu_notify_message_item_relate_info_layout).performClick();
        Intent app = TestApp.nextStarted();
        assertEquals(TutuAppDetailActivity.class.getName(), app.getComponent().getClassName());
        // The related-app block opens the app detail for app id 101.
        assertEquals("101", app.getStringExtra("extra_app_id"));

        // A forum message shows the post it is about and opens its thread.
        detail.finish();
        ((ViewPager) centre.findViewById(R.id.tutu_notify_message_pager_viewpager)).setCurrentItem(0);
        TestApp.row(centre, "Try the second level again.").performClick();
        Activity thread = TestApp.launchNext();
        // A forum message's screen shows the post title, the question and the reply together.
        TestApp.see(thread, "Stuck in Sky Tower", "How do I pass level 2?", "Try the second level again.");
        thread.findViewById(R.id.tutu_notify_message_item_relate_info_layout).performClick();
        Intent post = TestApp.nextStarted();
        assertEquals(TutuForumThreadActivity.class.getName(), post.getComponent().getClassName());
    }

    @Test
    public void aPushMessageIsShownAndOpensTheTabItNames() {
        Activity main = loggedIn().get();
        PushAgent push = PushAgent.getInstance(main);
        // Counts registrations before the token is issued, so the one it causes can be detected.
        int records = TestApp.asked("api/client/recordPushAndroidDevice");
        push.issueToken("device-token-1");
        assertTrue(TestApp.waitFor(() -> TestApp.asked("api/client/recordPushAndroidDevice") > records, 10000));
        // The registration goes to the push host rather than the main API host.
        assertTrue(TestApp.backend().requests().contains("push.pushhub.example api/client/recordPushAndroidDevice"));

        UMessage message = new UMessage();
        message.title = "New reply";
        message.text = "Leo replied to your comment";
        // The custom field names the tab to open; custom_notify_app leads to tab index 1.
        message.custom = "custom_notify_app";
        push.deliver(message);
        Activity centre = TestApp.launchNext();
        assertTrue(centre instanceof TutuNotifyMessageActivity);
        assertEquals(1, ((ViewPager) centre.findViewById(R.id.tutu_notify_message_pager_viewpager)).getCurrentItem());
        TestApp.see(centre, "Agreed, the controls are smooth.");

        // Opened from a notification, back leads to the main screen; a message naming no tab opens nothing.
        centre.onBackPressed();
        // Back queues a start of TutuMainActivity rather than only finishing the centre.
        Intent back = TestApp.nextStarted();
        assertEquals(TutuMainActivity.class.getName(), back.getComponent().getClassName());
        message.custom = "custom_unknown";
        push.deliver(message);
        // An unrecognised custom value leaves the started-activity queue empty.
        assertNull(TestApp.nextStarted());
    }
}
