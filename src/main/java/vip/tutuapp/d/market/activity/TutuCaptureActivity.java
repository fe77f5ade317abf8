/*
 * An activity based on the zxing CaptureActivity that attaches a locale-adjusted context before
 * the base one.
 */
package vip.tutuapp.d.market.activity;

import android.content.Context;

import com.welvelor.android.utils.AppUtils;
import com.google.zxing.client.android.CaptureActivity;

public class TutuCaptureActivity extends CaptureActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppUtils.getLocaleContext(newBase));
    }
}
