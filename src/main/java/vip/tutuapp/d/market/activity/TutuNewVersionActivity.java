/*
 * Shows the details of an available app update and lets the user start the download or leave. The
 * TutuUpdateBean arrives as a parcelable intent extra, put there by StartTutuUpdateActivity and
 * read back in initView; without it the screen closes at once. When getForceUpdate() is 1, a
 * forced-update notice is shown and both back paths go through exit(), which stops downloads,
 * posts UpdateExitAppEvent and ends the process instead of just closing the screen.
 */
package vip.tutuapp.d.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.dialog.TutuUpdateDownloadDialog;
import vip.tutuapp.d.app.view.htmltextview.HtmlHttpImageGetter;
import vip.tutuapp.d.app.view.htmltextview.HtmlTextView;
import vip.tutuapp.d.market.download.TutuDownloadTask;
import vip.tutuapp.d.market.event.UpdateExitAppEvent;
import vip.tutuapp.d.market.update.bean.TutuUpdateBean;

/**
 * 更新界面
 */

public class TutuNewVersionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key shared by StartTutuUpdateActivity and getUpdateInfo.
     */
    private static final String EXTRA_TUTU_UPDATE = "tutu_update_info";

    private HtmlTextView updateHintView;  //更新提示的View
    private Button updateBtn;   //更新按键
    private TutuUpdateBean tutuUpdateBean;
    private View forciblyUpdateView;

    @Override
    public void initView(Bundle savedInstanceState) {
        getUpdateInfo();
        // A missing extra leaves the bean null, so the user gets an update_error toast and no
        // views are bound.
        if (tutuUpdateBean == null) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.update_error);
            finish();
        } else {
            forciblyUpdateView = findViewById(R.id.tutu_forcibly_update_view);
            // Only the value 1 counts as a forced update, for example 0 or 2 both hide the notice.
            forciblyUpdateView.setVisibility(tutuUpdateBean.getForceUpdate() == 1 ? View.VISIBLE : View.GONE);
            updateHintView = (HtmlTextView) findViewById(R.id.tutu_update_new_version_content);
            findViewById(R.id.tutu_update_new_version_nav_back).setOnClickListener(this);
            updateBtn = (Button) findViewById(R.id.tutu_update_now_button);
            updateBtn.setOnClickListener(this);
            // The new-feature text is rendered as HTML, with images fetched through
            // HtmlHttpImageGetter.
            updateHintView.setHtml(tutuUpdateBean.getNewFunction(), new HtmlHttpImageGetter(updateHintView, null, true));
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_update_layout;
    }

    void getUpdateInfo() {
        tutuUpdateBean = (TutuUpdateBean) getIntent().getParcelableExtra(EXTRA_TUTU_UPDATE);
    }

    public static void StartTutuUpdateActivity(Context context, TutuUpdateBean tutuUpdateBean) {
        Intent intent = new Intent(context, TutuNewVersionActivity.class);
        intent.putExtra(EXTRA_TUTU_UPDATE, tutuUpdateBean);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_update_now_button) {
            // A null bean or a blank update URL gives the error toast instead of opening the
            // download dialog.
            if (tutuUpdateBean != null && !StringUtils.isBlank(
                    tutuUpdateBean.getUpdateUrl())) {
                TutuUpdateDownloadDialog.newInstance(this, tutuUpdateBean).show();
            } else {
                ToastUtils.createToast().show(getBaseContext(), R.string.update_error);
            }
        } else if (v.getId() == R.id.tutu_update_new_version_nav_back) {
            // On a forced update, leaving the screen quits the app, so the user cannot continue on
            // the old version.
            if (tutuUpdateBean.getForceUpdate() == 1) {
                exit();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back button: a forced update exits the app and an optional one just
        // closes the screen.
        if (tutuUpdateBean.getForceUpdate() == 1) {
            exit();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // 0 gives no enter animation for the screen underneath, while this one fades and scales
        // out.
        overridePendingTransition(0, R.anim.alpha_scale_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any download dialog opened from this screen so it does not outlive it.
        TutuUpdateDownloadDialog.dismissDialog();
    }

    /**
     * The order is to close the screen, stop every download, announce the exit on EventBus, and
     * then terminate the process with System.exit(0). Nothing after that call runs.
     */
    public void exit() {
        finish();
        TutuDownloadTask.getDownloadTask().stopAllDownload();
        EventBus.getDefault().post(new UpdateExitAppEvent(true));
        System.exit(0);
    }
}
