/*
 * Runs the app end to end under Robolectric, starting from its launcher intent. It saves PNG
 * screenshots of the welcome pager, when one appears, and of the main screen, and prints each
 * screen's texts. TestApp supplies the backend, and the login activity asks for the following
 * screens. TestApp.launchNext starts those screens in the order they were requested.
 */
package vip.tutuapp.d;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import vip.tutuapp.d.market.activity.TutuAppLoginActivity;

/**
 * Starts the program as a person would on a phone: the stand-in backend on 127.0.0.1, then the launcher entry in
 * Robolectric, at a phone's density (xhdpi). Saves target/screens/welcome.png (first run) and main.png, and prints the
 * texts each shows.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dtutu.data=DIR]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + TestApp.backend().base);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), TutuAppLoginActivity.class);
        TestApp.launch(TutuAppLoginActivity.class, launch);
        // The first screen the login activity asks for is kept as main. The second one, if any, is
        // the welcome pager, and it is null when none was requested.
        Activity main = TestApp.launchNext();
        Activity next = TestApp.launchNext();
        if (next != null) {
            TestApp.settle(500);
            save(next, "welcome");
            ViewPager pager = next.findViewById(R.id.tutu_app_welcome_page_layout);
            // Jumps to the pager's last page, counted from its adapter, before pressing the entry
            // button.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            next.findViewById(R.id.tutu_app_welcome_entry_button).performClick();
        }
        // Runs the main looper for four seconds of real time so the feed's network answers arrive
        // before main is captured.
        TestApp.settle(4000);
        save(main, "main");
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a width or height of zero, which an unlaid-out window would
        // give, so both are at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + " (" + file + "): " + TestApp.screen(activity));
    }
}
