/*
 * Checks the detail page's collect, share and report actions. Collecting needs a login, and its
 * state is read from the resource id each icon drawable was created from, both on the open page
 * and on a page opened again. Sharing runs the share picker as a separate activity and hands its
 * result back to the detail page by hand. Reporting needs a chosen reason before the form is
 * submitted, and the last report the backend received is checked field by field.
 */
package vip.tutuapp.d.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import stub.backend.DetailApi;
import vip.tutuapp.d.R;
import vip.tutuapp.d.TestApp;
import vip.tutuapp.d.market.activity.TutuAppFeedbackActivity;
import vip.tutuapp.d.market.share.TutuShareActivity;

@RunWith(RobolectricTestRunner.class)
public class DetailActionsTest {

    @Test
    public void collectingAsksForALoginThenTogglesTheFavourite() {
        TestApp.logOut();
        Activity detail = Screens.openDetail("104");
        ImageView collect = detail.findViewById(R.id.tutu_app_detail_widget_collect_light);
        // Logged out, the collect button opens the login screen, which the next line completes.
        collect.performClick();
        TestApp.logIn(TestApp.launchNext(), "demo", "demo123");

        collect.performClick();
        assertTrue(TestApp.until(() -> icon(collect) == R.mipmap.nav_detail_collected_ic));
        // A detail page opened again shows the collected icon, so the state comes from the server,
        // not from the first page's views.
        assertEquals(R.mipmap.nav_detail_collected_ic,
                icon(Screens.openDetail("104").findViewById(R.id.tutu_app_detail_widget_collect_light)));
        collect.performClick();
        // A second click removes the favourite and brings back the uncollected icon.
        assertTrue(TestApp.until(() -> icon(collect) == R.mipmap.nav_detail_collect_ic_dark));
    }

    @Test
    public void shareGoesThroughThePlatformPicker() {
        Activity detail = Screens.openDetail("101");
        Screens.more(detail, R.id.tutu_app_detail_window_share);
        ShadowActivity.IntentForResult picked = shadowOf(detail).getNextStartedActivityForResult();
        // The picker is built from the very intent the detail page started, so it sees the same
        // extras.
        Activity picker = Robolectric.buildActivity(TutuShareActivity.class, picked.intent).setup().get();
        TestApp.click(picker, picker.getString(R.string.share_twitter));
        // The picker's result code and intent are passed back to the detail page, which is where
        // the failure toast comes from.
        shadowOf(detail).receiveResult(picked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The share service stand-in has no service behind it, so the platform answers with an error.
        assertEquals(detail.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportingAProblemNeedsAReason() {
        Activity detail = Screens.openDetail("105");
        Screens.more(detail, R.id.tutu_app_detail_window_feedback);
        Activity report = TestApp.launchNext();
        assertTrue(report instanceof TutuAppFeedbackActivity);
        int reports = DetailApi.reports.size();
        ((EditText) report.findViewById(R.id.tutu_app_info_feed_back_edit)).setText("It closes at start");
        report.findViewById(R.id.tutu_app_info_feed_back_widget_submit).performClick();
        TestApp.idle(300);
        // Without a reason the submit sends nothing and the form stays open, even though text was
        // typed.
        assertEquals(reports, DetailApi.reports.size());
        assertFalse(report.isFinishing());

        TestApp.click(report, "App crashes");
        report.findViewById(R.id.tutu_app_info_feed_back_widget_submit).performClick();
        assertTrue(TestApp.until(report::isFinishing));
        JSONObject sent = DetailApi.reports.get(DetailApi.reports.size() - 1);
        // Fields are joined with spaces: entity id 105, name "Drift King", type 3 and the typed
        // text.
        assertEquals("105 Drift King 3 It closes at start", sent.optString("entity_id") + " " + sent.optString("entity_name")
                + " " + sent.optString("type") + " " + sent.optString("content"));
    }

    static int icon(ImageView view) {
        // The shadow records which resource the drawable was created from, so icons are compared
        // by resource id instead of by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
