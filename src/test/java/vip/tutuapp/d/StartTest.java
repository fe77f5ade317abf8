package vip.tutuapp.d;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vip.tutuapp.d.market.activity.TutuAppLoginActivity;
import vip.tutuapp.d.market.activity.TutuMainActivity;
import vip.tutuapp.d.market.activity.TutuWelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsTheWelcomePagerThenTheHomeFeed() {
        TestApp.backend();
        shadowOf(TestApp.app()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(TestApp.app(), TutuAppLoginActivity.class);
        TestApp.launch(TutuAppLoginActivity.class, launch);
        Activity main = TestApp.next(TutuMainActivity.class).get();
        Activity welcome = TestApp.next(TutuWelcomeActivity.class).get();
        ViewPager pager = welcome.findViewById(R.id.tutu_app_welcome_page_layout);
        pager.setCurrentItem(3);
        welcome.findViewById(R.id.tutu_app_welcome_entry_button).performClick();
        TestApp.see(main, "Star Racer");
    }

    @Test
    public void laterStartsGoStraightToTheHomeFeed() {
        // The welcome pages seen once, the launcher entry opens the home feed and nothing else.
        TestApp.main();
        assertNull(TestApp.nextStarted());
    }
}
