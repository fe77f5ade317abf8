/*
 * Shows a sheet of six share buttons and reports the chosen platform in two ways. It posts a
 * UmengShareBean on EventBus and also returns the same label as the EXTRA_PLATE result extra to
 * the activity that started it. The platform is found by comparing the tapped TextView's text with
 * the localized share strings, so the layout labels must equal those resources exactly. Tapping
 * the content root outside the buttons closes the sheet without setting a result, so the caller
 * gets the default cancelled result.
 */
package vip.tutuapp.d.market.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseFragmentActivity;
import com.welvelor.android.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import vip.tutuapp.d.R;
import vip.tutuapp.d.market.event.UmengShareBean;

public class TutuShareActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView[] shareItemView;

    /**
     * The caller's onActivityResult has to check request code 3321 to pick up EXTRA_PLATE.
     */
    public static void StartShareActivity(Activity activity) {
        Intent intent = new Intent(activity, TutuShareActivity.class);
        activity.startActivityForResult(intent, 3321);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_share_item_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        shareItemView = new TextView[]{
                (TextView) findViewById(R.id.umeng_share_qq_ic),
                (TextView) findViewById(R.id.umeng_share_wechat_ic),
                (TextView) findViewById(R.id.umeng_share_wxcircle_ic),
                (TextView) findViewById(R.id.umeng_share_twitter_ic),
                (TextView) findViewById(R.id.umeng_share_email_ic),
                (TextView) findViewById(R.id.umeng_share_sms_ic),
        };
        for (int i = 0; i < shareItemView.length; i++) {
            shareItemView[i].setOnClickListener(this);
        }
        // Clicks on the buttons are handled by the buttons, so only taps on the surrounding area
        // reach this root listener and dismiss the sheet.
        findViewById(android.R.id.content).setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path goes through this override, so each one plays the out_from_top exit
        // animation, with 0 meaning no enter animation.
        overridePendingTransition(0, R.anim.out_from_top);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == android.R.id.content) {
            finish();
        } else if (v instanceof TextView) {
            TextView clickView = (TextView) v;
            String cliskPlatform = "";
            if (StringUtils.isEquals(clickView.getText().toString(), getString(R.string.share_qq))) {
                cliskPlatform = getString(R.string.share_qq);
                EventBus.getDefault().post(new UmengShareBean(cliskPlatform));
            } else if (StringUtils.isEquals(clickView.getText().toString(), getString(R.string.share_wechat))) {
                cliskPlatform = getString(R.string.share_wechat);
                EventBus.getDefault().post(new UmengShareBean(cliskPlatform));
            } else if (StringUtils.isEquals(clickView.getText().toString(), getString(R.string.share_wxcircle))) {
                cliskPlatform = getString(R.string.share_wxcircle);
                EventBus.getDefault().post(new UmengShareBean(cliskPlatform));
            } else if (StringUtils.isEquals(clickView.getText().toString(), getString(R.string.share_twitter))) {
                cliskPlatform = getString(R.string.share_twitter);
                EventBus.getDefault().post(new UmengShareBean(cliskPlatform));
            } else if (StringUtils.isEquals(clickView.getText().toString(), getString(R.string.share_email))) {
                cliskPlatform = getString(R.string.share_email);
                EventBus.getDefault().post(new UmengShareBean(cliskPlatform));
            } else if (StringUtils.isEquals(clickView.getText().toString(), getString(R.string.share_sms))) {
                cliskPlatform = getString(R.string.share_sms);
                EventBus.getDefault().post(new UmengShareBean(cliskPlatform));
            }
            // The same label posted on EventBus goes into the result intent, so both listeners and
            // the caller see one value.
            final String umShareCallback = cliskPlatform;
            Intent intent = new Intent();
            intent.putExtra("EXTRA_PLATE", umShareCallback);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }

}
