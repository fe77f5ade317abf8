/*
 * Tests the feedback screen reached from the main screen's drawer, run under Robolectric: the
 * listed feedback with its answer status, opening one as a thread, the length rule for a new
 * suggestion, and the response when nobody is logged in. The helpers chain: loggedIn logs the demo
 * user in on a fresh main activity, and feedback opens the drawer entry and returns the activity
 * that launch queued. The suggestion test keeps its main activity and reopens the screen from it
 * after submitting, so the new entry has to come from a fresh load of the list.
 */
package vip.tutuapp.d.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.market.activity.TutuUserCenterActivity;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /** The main screen, the demo user logged in from the drawer header. */
    private static Activity loggedIn() {
        Activity main = TestApp.main().get();
        TestApp.logInFromHeader(main, "demo", "demo123");
        return main;
    }

    /**
     * Opens the feedback entry from the given main activity's drawer and takes the activity it
     * queued; the assertion fails the test if the entry leads anywhere but the user center.
     */
    private static Activity feedback(Activity main) {
        TestApp.drawer(main, R.id.menu_feedback);
        Activity screen = TestApp.launchNext();
        assertTrue(screen instanceof TutuUserCenterActivity);
        return screen;
    }

    @Test
    public void theUsersFeedbackListsWithItsAnswerAndOpensAsAThread() {
        Activity screen = feedback(loggedIn());
        assertTrue(TestApp.waitFor(() -> TestApp.screen(screen).contains("Download failed, Star Racer stops at 99%"), 10000));
        assertTrue(TestApp.screen(screen).contains("Answered"));
        RecyclerView list = screen.findViewById(R.id.tutu_main_pull_list);
        // Only rows currently attached as children of the RecyclerView are searched, so the wanted
        // entry must be among the laid-out rows; every matching row is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestApp.texts(list.getChildAt(i)).toString().contains("Star Racer stops")) list.getChildAt(i).performClick();
        }
        assertTrue(TestApp.waitFor(() -> TestApp.screen(screen).contains("Thanks, a fixed package is online now."), 10000));
        // The opened thread also names the app and the version the feedback concerns.
        assertTrue(TestApp.screen(screen).contains("Star Racer | 4.0"));
    }

    @Test
    public void aSuggestionNeedsFiveLettersThenIsSentAndListed() {
        Activity main = loggedIn();
        Activity screen = feedback(main);
        // Waiting for the existing entry first makes sure the list has loaded before the write
        // button is used.
        TestApp.see(screen, "Star Racer stops");
        screen.findViewById(R.id.tutu_feed_back_click).performClick();
        TestApp.settle(300);
        EditText input = screen.findViewById(R.id.tutu_feed_back_write_edit);
        // Eight raw characters but four letters once trimmed: submit stays unclickable, so the
        // five-letter rule must count the trimmed text, not the raw length.
        input.setText("  dark  ");
        assertFalse(screen.findViewById(R.id.tutu_feed_back_write_widget_submit).isClickable());
        // Twenty-two characters passes the five-letter rule, so the tap sends the suggestion and a
        // toast confirms it.
        input.setText("Please add a dark mode");
        screen.findViewById(R.id.tutu_feed_back_write_widget_submit).performClick();
        assertTrue(TestApp.waitFor(() -> "Thanks for your suggestion".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        // Back in the user center closes it; opened again, the list holds the suggestion.
        assertTrue(screen.isFinishing());
        Activity again = feedback(main);
        assertTrue(TestApp.waitFor(() -> TestApp.screen(again).contains("Please add a dark mode"), 10000));
        // The older entry is still listed alongside the new suggestion, which carries the
        // not-answered status.
        assertTrue(TestApp.screen(again).contains("Not answered | Download failed, Star Racer stops at 99%"));
    }

    @Test
    public void withNoUserTheServerAsksToLogIn() {
        // No login here, so the server's refusal shows up both as a toast and as the empty-state
        // view.
        Activity screen = feedback(TestApp.main().get());
        assertTrue(TestApp.waitFor(() -> "Please log in first".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        // isShown needs the view and all its ancestors visible, so the empty placeholder must
        // really be on screen, not merely present.
        assertTrue(screen.findViewById(R.id.tutu_feed_back_not_have).isShown());
    }
}
