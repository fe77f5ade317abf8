/*
 * Drives the personal information page and the country picker it opens, with users logged in from
 * the drawer header. The page helper logs a user in, opens the page and waits until the server's
 * data has filled the country row; row and shows then read single rows, treating a hidden content
 * view as empty. One test edits name, gender and birthday and checks that the drawer header
 * follows. One holds the backend's country answer on a latch to search before the data arrives.
 * The last picks a country by result intent, using the alphabet side bar, and runs the gallery
 * pick and crop flow that uploads a new avatar.
 */
package vip.tutuapp.d.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.backend.AccountApi;
import stub.backend.Backend;
import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.view.SideBar;
import vip.tutuapp.d.market.activity.TutuCountryListActivity;
import vip.tutuapp.d.market.activity.TutuMainActivity;
import vip.tutuapp.d.market.activity.TutuUserCenterActivity;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    @After
    public void forgetAccounts() {
        TestApp.logOut();
    }

    /** The personal information page of the given user, opened from the drawer header. */
    private static Activity page(TutuMainActivity main, String name, String password) {
        // Logging in first matters, because the header only opens this page for a logged-in user.
        TestApp.logInFromHeader(main, name, password);
        main.findViewById(R.id.tvMainHeaderTitle).performClick();
        Activity page = TestApp.next(TutuUserCenterActivity.class).get();
        // Lets the page's first loading steps run before polling; waitFor then allows up to 5000
        // ms for the country, which comes from the server.
        TestApp.idle(300);
        assertTrue(TestApp.waitFor(() -> !row(page, R.id.personal_information_country).isEmpty(), 5000));
        return page;
    }

    private static String row(Activity page, int id) {
        TextView content = page.findViewById(id).findViewById(R.id.tutu_personal_information_click_item_content);
        // Each page row wraps a shared content view; a hidden one means no value, so an unset
        // birthday reads as "".
        return content.getVisibility() == View.VISIBLE ? content.getText().toString() : "";
    }

    /** The countries the list shows, each with the index letter shown above it. */
    private static List<String> shown(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            View letter = item.findViewById(R.id.tutu_country_item_letters);
            // Only the first country under a letter shows its index letter, so the first Brazil
            // row reads "B Brazil" and later ones under B have no prefix.
            out.add((letter.getVisibility() == View.VISIBLE ? ((TextView) letter).getText() + " " : "")
                    + ((TextView) item.findViewById(R.id.tutu_country_item_name)).getText());
        }
        return out;
    }

    private static boolean shows(Activity page, int id, String text) {
        // Edits go to the server first, so the row is polled for up to 5000 ms instead of being
        // read once.
        return TestApp.waitFor(() -> row(page, id).equals(text), 5000);
    }

    @Test
    public void changeNameGenderAndBirthdayThenTheDrawerShowsTheNewName() {
        ActivityController<TutuMainActivity> controller = TestApp.main();
        Activity page = page(controller.get(), "bob", "bob12345");
        assertEquals("Bob", row(page, R.id.personal_information_user_name));
        assertEquals("United States", row(page, R.id.personal_information_country));
        // A user who has never set a gender shows the "unknown" string, not an empty row.
        assertEquals(page.getString(R.string.gender_unknown), row(page, R.id.personal_information_gender));
        assertEquals("", row(page, R.id.personal_information_birthday));

        // A name someone else has is refused with the server's message; the dialog stays for another try.
        TestApp.click(page, R.id.personal_information_user_name);
        // Confirming with an empty field shows the hint as a toast and sends nothing.
        TestApp.clickInDialog(R.id.tutu_modify_user_name_dialog_nav_sure);
        assertEquals(page.getString(R.string.editor_modify_user_name_hint), TestApp.toast());
        ((TextView) TestApp.inDialog(R.id.tutu_modify_user_name_edit)).setText("demo");
        TestApp.clickInDialog(R.id.tutu_modify_user_name_dialog_nav_sure);
        // The dialog stays open after the refusal, so the same edit field can be filled again.
        assertEquals("This user name is taken", TestApp.toast());
        ((TextView) TestApp.inDialog(R.id.tutu_modify_user_name_edit)).setText("bobby");
        TestApp.clickInDialog(R.id.tutu_modify_user_name_dialog_nav_sure);
        assertTrue(shows(page, R.id.personal_information_user_name, "bobby"));
        // After a successful rename the row takes no more clicks.
        assertFalse(page.findViewById(R.id.personal_information_user_name).isClickable());
        assertEquals("bobby", TutuUserManager.getTutuUserManager().getUserName());

        TestApp.click(page, R.id.personal_information_gender);
        TestApp.clickInDialog(R.id.tutu_modify_user_gender_woman_view);
        assertTrue(shows(page, R.id.personal_information_gender, page.getString(R.string.gender_woman)));

        TestApp.click(page, R.id.personal_information_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 6 is July, and the row shows it as "1992-07-15".
        picker.updateDate(1992, 6, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(shows(page, R.id.personal_information_birthday, "1992-07-15"));

        // The drawer header reads the user again on resume, which is how the new name reaches it.
        controller.pause().resume();
        TextView header = controller.get().findViewById(R.id.tvMainHeaderTitle);
        assertTrue(TestApp.waitFor(() -> header.getText().toString().equals("bobby"), 5000));
    }

    @Test
    public void searchingTheCountriesBeforeTheyArriveWaitsForThem() throws Exception {
        Activity page = page(TestApp.main().get(), "alice", "alice123");
        Backend backend = TestApp.backend();
        // Holds the country answer until the search text has been typed, so the search runs before
        // any country exists.
        CountDownLatch typed = new CountDownLatch(1);
        // Replaces the backend's handler for this request; the handler waits at most 5 seconds on
        // the latch, so a test that never counts down cannot hang.
        backend.on("getCountryPhoneCode", r -> {
            typed.await(5, TimeUnit.SECONDS);
            // Gives the normal country table, so only the timing differs from the usual answer.
            return new JSONObject().put("dataList", backend.table("account").getJSONArray("countries"));
        });
        try {
            TestApp.click(page, R.id.personal_information_country);
            Activity countries = TestApp.next(TutuCountryListActivity.class).get();
            ((EditText) countries.findViewById(R.id.tutu_select_country_search_input)).setText("J");
            // Releases the held answer only after "J" is in the search box.
            typed.countDown();
            RecyclerView list = countries.findViewById(R.id.tutu_main_pull_list);
            // The list must still fill in once the data lands, instead of staying empty because
            // the search ran first.
            assertTrue(TestApp.waitFor(() -> list.getChildCount() > 0, 5000));
        } finally {
            // Runs in finally so the account handlers are registered again even when an assertion
            // fails.
            AccountApi.register(backend);
        }
    }

    @Test
    public void pickACountryFromTheIndexedListAndUploadAPicture() {
        Activity page = page(TestApp.main().get(), "alice", "alice123");
        TestApp.click(page, R.id.personal_information_country);
        // Peeked, not taken, so the same intent can be handed back with the result, which
        // ShadowActivity matches to the request.
        Intent asked = shadowOf(TestApp.app()).peekNextStartedActivity();
        Activity countries = TestApp.next(TutuCountryListActivity.class).get();
        RecyclerView list = countries.findViewById(R.id.tutu_main_pull_list);
        // The first five rows fit on screen; the test reads only laid-out children, not the whole
        // adapter.
        assertTrue(TestApp.waitFor(() -> list.getChildCount() >= 5, 5000));
        assertEquals("[B Brazil, D Germany, F France, I India, J Japan]", shown(list).toString());
        // Touching "U" in the index brings the first country under U into view.
        SideBar index = countries.findViewById(R.id.tutu_select_country_side_bar);
        // The y position is a fixed fraction of the bar's height, so the touch lands on the same
        // letter whatever height the bar was laid out with.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 20.5f / 27, 0));
        TestApp.idle(300);
        assertTrue(shown(list).toString(), shown(list).contains("U United Kingdom"));
        // Each item's position in shown matches its child index, because both walk the list's
        // children in the same order.
        list.getChildAt(shown(list).indexOf("J Japan")).findViewById(R.id.tutu_country_item_click_view).performClick();
        // Picking a country finishes the picker with a result, which the test then delivers to the
        // page by hand.
        assertTrue(countries.isFinishing());
        shadowOf(page).receiveResult(asked, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        assertTrue(shows(page, R.id.personal_information_country, "Japan"));

        // The picture: picked from the gallery, cropped, then uploaded as the new avatar.
        TestApp.click(page, R.id.tutu_personal_information_user_icon_view);
        TestApp.clickInDialog(R.id.tutu_modify_user_icon_select_picture);
        // Each step of the picture flow starts an outside activity, so the test answers each one
        // itself, first the pick and then the crop.
        Intent pick = TestApp.nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = TestApp.nextStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries the bitmap under "data", and that bitmap is what gets uploaded.
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        // The upload finishes off the main thread, so the test polls until the selected account's
        // icon address points at the new avatar.
        assertTrue(TestApp.waitFor(() -> TutuUserManager.getTutuUserManager().getSelectedAccount().getUserIcon().contains("/img/avatar_9002_"), 5000));
    }
}
