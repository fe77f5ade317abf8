package vip.tutuapp.d;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.tool.db.SystemShared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vip.tutuapp.d.market.activity.TutuAppLoginActivity;
import vip.tutuapp.d.market.activity.TutuMainActivity;
import vip.tutuapp.d.market.activity.TutuWelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsTheWelcomePagerThenTheHomeFeed() {
        TestApp.backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), TutuAppLoginActivity.class);
        TestApp.launch(TutuAppLoginActivity.class, launch);
        Activity main = TestApp.launchNext();
        assertTrue(main instanceof TutuMainActivity);
        Activity welcome = TestApp.launchNext();
        assertTrue(welcome instanceof TutuWelcomeActivity);
        ViewPager pager = welcome.findViewById(R.id.tutu_app_welcome_page_layout);
        pager.setCurrentItem(3);
        welcome.findViewById(R.id.tutu_app_welcome_entry_button).performClick();
        boolean shown = TestApp.waitFor(() -> TestApp.screen(main).contains("Star Racer"), 15000);
        System.out.println(TestApp.screen(main));
        assertTrue(shown);
    }

    @Test
    public void laterStartsGoStraightToTheHomeFeed() {
        TestApp.backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SystemShared.saveValue(RuntimeEnvironment.getApplication(), "show_welcome", 0);
        Activity main = TestApp.launch(TutuMainActivity.class, new Intent());
        assertTrue(TestApp.waitFor(() -> TestApp.screen(main).contains("Star Racer"), 15000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
