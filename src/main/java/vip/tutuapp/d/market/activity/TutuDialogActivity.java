/*
 * Shows a two-button confirm dialog as its own activity, launched from any context through the
 * static show methods, which pack the title, message, button labels, a type tag and a payload into
 * the intent extras. initView reads the type tag back and restores only the payload that type
 * uses: one app bean, a bean list, a download tag, or a package name with a version code. A button
 * press is routed by the same tag to the shared download task (add, resume, restart or delete) or
 * to an uninstall, and then the dialog fades out and finishes when the fade ends. Back presses
 * skip the action and only fade out.
 */
package vip.tutuapp.d.market.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.StringUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.market.download.DownloadAppInfo;
import vip.tutuapp.d.market.download.TutuDownloadTask;

public class TutuDialogActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Keys under which the show methods store the dialog text and payload in the launching intent;
     * initView reads the same keys back.
     */
    private static final String EXTRA_UNINSTALL_PACKAGE_NAME = "extra_package_name";
    private static final String EXTRA_UNINSTALL_VERSION_CODE = "extra_version_code";
    private static final String EXTRA_DIALOG_TITLE = "extra_dialog_title";
    private static final String EXTRA_DIALOG_MESSAGE = "extra_dialog_message";
    private static final String EXTRA_DIALOG_LEFT_BUTTON_TEXT = "extra_dialog_left_button_text";
    private static final String EXTRA_DIALOG_RIGHT_BUTTON_TEXT = "extra_dialog_right_button_text";
    private static final String EXTRA_DIALOG_APP_INFO = "extra_app_info";
    private static final String EXTRA_DIALOG_APP_INFOS = "extra_app_infos";
    private static final String EXTRA_DIALOG_TYPE = "extra_dialog_type";
    private static final String EXTRA_DIALOG_DOWNLOAD_TAG = "extra_dialog_download_tag";

    /**
     * Values of the type extra. Each one decides which payload initView restores and what the
     * buttons do: ADD and SIGN_NOT_MATCH carry one app bean, RESUME and RESTART a download tag,
     * the two uninstall types a package name, and ADD_CUSTOM a bean list.
     */
    private static final String DIALOG_TAG_ADD_DOWNLOAD = "ADD_DIALOG";
    private static final String DIALOG_TAG_ADD_DOWNLOAD_CUSTOM = "ADD_DIALOG_CUSTOM";
    private static final String DIALOG_TAG_RESUME_DOWNLOAD = "RESUME_DIALOG";
    private static final String DIALOG_TAG_RESTART_DOWNLOAD = "RESTART_DIALOG";
    private static final String DIALOG_TAG_SIGN_NOT_MATCH = "MATCH_SIGN_DIALOG";
    private static final String DIALOG_TAG_SIGN_UNINSTALL = "SIGN_UNINSTALL_DIALOG";
    private static final String DIALOG_TAG_TUTU_UNINSTALL = "UNINSTALL_TUTU";


    private Button leftBtnView;
    private Button rightBtnView;
    private View dialogView;
    private TextView titleView;
    private TextView messageView;
    /**
     * Payload fields. Only the ones that match dialogTag are filled, so the others stay null, or
     * -1 for the version code.
     */
    private ListAppBean listAppBean;
    private ArrayList<ListAppBean> listAppBeans;
    private String downloadTag;
    private String dialogTag;
    private String uninstallPackageName;
    /**
     * Stays -1 when the intent has no version extra, as with showUnInstallOldTutu, which never
     * puts one.
     */
    private int uninstallVersionCode = -1;

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Notifies the push agent that the app started, passing the application context rather
        // than the activity.
        PushAgent.getInstance(this.getApplicationContext()).onAppStart();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        dialogView = findViewById(R.id.tutu_activity_dialog_view);
        titleView = findViewById(R.id.tutu_activity_dialog_title);
        messageView = findViewById(R.id.tutu_activity_dialog_message);
        leftBtnView = findViewById(R.id.tutu_activity_dialog_left_button);
        leftBtnView.setOnClickListener(this);
        rightBtnView = findViewById(R.id.tutu_activity_dialog_right_button);
        rightBtnView.setOnClickListener(this);
        // Without an intent the labels keep their layout defaults and dialogTag stays null, so
        // neither button matches any branch.
        if (getIntent() != null) {
            titleView.setText(getIntent().getStringExtra(EXTRA_DIALOG_TITLE));
            messageView.setText(getIntent().getStringExtra(EXTRA_DIALOG_MESSAGE));
            leftBtnView.setText(getIntent().getStringExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT));
            rightBtnView.setText(getIntent().getStringExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT));
            dialogTag = getIntent().getStringExtra(EXTRA_DIALOG_TYPE);
            // The payload is picked by tag. For example, a RESUME_DIALOG intent fills only
            // downloadTag and leaves listAppBean and listAppBeans null.
            if (StringUtils.isEquals(dialogTag, DIALOG_TAG_ADD_DOWNLOAD) || StringUtils.isEquals(dialogTag, DIALOG_TAG_SIGN_NOT_MATCH)) {
                listAppBean = getIntent().getParcelableExtra(EXTRA_DIALOG_APP_INFO);
            } else if (StringUtils.isEquals(dialogTag, DIALOG_TAG_RESUME_DOWNLOAD) || StringUtils.isEquals(dialogTag, DIALOG_TAG_RESTART_DOWNLOAD)) {
                downloadTag = getIntent().getStringExtra(EXTRA_DIALOG_DOWNLOAD_TAG);
            } else if (StringUtils.isEquals(dialogTag, DIALOG_TAG_SIGN_UNINSTALL) || StringUtils.isEquals(dialogTag, DIALOG_TAG_TUTU_UNINSTALL)) {
                uninstallPackageName = getIntent().getStringExtra(EXTRA_UNINSTALL_PACKAGE_NAME);
                // Falls back to -1 when the extra is absent.
                uninstallVersionCode = getIntent().getIntExtra(EXTRA_UNINSTALL_VERSION_CODE, -1);
            } else if (StringUtils.isEquals(dialogTag, DIALOG_TAG_ADD_DOWNLOAD_CUSTOM)) {
                listAppBeans = getIntent().getParcelableArrayListExtra(EXTRA_DIALOG_APP_INFOS);
            }
        }
        // Runs only after dialogView has been bound above, because the fade animates that view.
        showAnim();
    }

    public static void showUnInstallOldTutu(Context context) {
        Intent intent = new Intent(context, TutuDialogActivity.class);
        // NEW_TASK lets callers start this activity from a non-activity context such as a service
        // or the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DIALOG_TYPE, DIALOG_TAG_TUTU_UNINSTALL);
        // Only a package name is passed here, so on the right button the uninstall branch matches
        // by package and signature alone.
        intent.putExtra(EXTRA_UNINSTALL_PACKAGE_NAME, "com.tutu.app.mm");
        String title = context.getString(R.string.tutu_sign_notify);
        intent.putExtra(EXTRA_DIALOG_TITLE, title);
        intent.putExtra(EXTRA_DIALOG_MESSAGE, context.getString(R.string.tutu_has_old_version));
        intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.nav_cancel));
        intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.manager_uninstall));
        context.startActivity(intent);
    }

    /**
     * On the right button the bean is marked with setNotifySign(true) and added again with true.
     * The left button has no branch for this type and works as cancel.
     */
    public static void showNotMatchSignDialog(Context context, ListAppBean appBean) {
        Intent intent = new Intent(context, TutuDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DIALOG_APP_INFO, appBean);
        intent.putExtra(EXTRA_DIALOG_TYPE, DIALOG_TAG_SIGN_NOT_MATCH);
        String title = context.getString(R.string.tutu_sign_notify);
        intent.putExtra(EXTRA_DIALOG_TITLE, title);
        intent.putExtra(EXTRA_DIALOG_MESSAGE, context.getString(R.string.tutu_sign_not_match_tips));
        intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.nav_cancel));
        intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.manager_uninstall));
        context.startActivity(intent);
    }

    /**
     * The right button removes any download record whose package and signature match the installed
     * app, and then starts the uninstall.
     */
    public static void showNotMatchSignUninstallDialog(Context context, String packageName, int versionCode) {
        Intent intent = new Intent(context, TutuDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_UNINSTALL_PACKAGE_NAME, packageName);
        intent.putExtra(EXTRA_UNINSTALL_VERSION_CODE, versionCode);
        intent.putExtra(EXTRA_DIALOG_TYPE, DIALOG_TAG_SIGN_UNINSTALL);
        String title = context.getString(R.string.tutu_sign_notify);
        intent.putExtra(EXTRA_DIALOG_TITLE, title);
        intent.putExtra(EXTRA_DIALOG_MESSAGE, context.getString(R.string.tutu_sign_not_match_tips));
        intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.nav_cancel));
        intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.manager_uninstall));
        context.startActivity(intent);
    }

    /**
     * List variant: confirming adds every bean in the list. The boolean passed to addTask follows
     * the button, false for the left "continue" button and true for the right "wait for Wi-Fi"
     * one.
     */
    public static void showAddNetWorkDialog(Context context, ArrayList<ListAppBean> listAppBeans) {
        Intent intent = new Intent(context, TutuDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putParcelableArrayListExtra(EXTRA_DIALOG_APP_INFOS, listAppBeans);
        intent.putExtra(EXTRA_DIALOG_TYPE, DIALOG_TAG_ADD_DOWNLOAD_CUSTOM);
        String title = context.getString(R.string.tutu_download_wait_wifi_tips);
        intent.putExtra(EXTRA_DIALOG_TITLE, title);
        intent.putExtra(EXTRA_DIALOG_MESSAGE, context.getString(R.string.tutu_download_not_wifi));
        intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.nav_continue));
        intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.tutu_download_for_wait_wifi));
        context.startActivity(intent);
    }

    /**
     * Single-bean variant with the same button-to-flag mapping as the list variant.
     */
    public static void showAddNetWorkDialog(Context context, ListAppBean listAppBean) {
        Intent intent = new Intent(context, TutuDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DIALOG_APP_INFO, listAppBean);
        intent.putExtra(EXTRA_DIALOG_TYPE, DIALOG_TAG_ADD_DOWNLOAD);
        String title = context.getString(R.string.tutu_download_wait_wifi_tips);
        intent.putExtra(EXTRA_DIALOG_TITLE, title);
        intent.putExtra(EXTRA_DIALOG_MESSAGE, context.getString(R.string.tutu_download_not_wifi));
        intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.nav_continue));
        intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.tutu_download_for_wait_wifi));
        context.startActivity(intent);
    }

    /**
     * Resumes the download identified by downloadTag, with false on the left button and true on
     * the right.
     */
    public static void showResumeNetWorkDialog(Context context, String downloadTag) {
        Intent intent = new Intent(context, TutuDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DIALOG_DOWNLOAD_TAG, downloadTag);
        intent.putExtra(EXTRA_DIALOG_TYPE, DIALOG_TAG_RESUME_DOWNLOAD);
        String title = context.getString(R.string.tutu_download_wait_wifi_tips);
        intent.putExtra(EXTRA_DIALOG_TITLE, title);
        intent.putExtra(EXTRA_DIALOG_MESSAGE, context.getString(R.string.tutu_download_not_wifi));
        intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.nav_continue));
        intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.tutu_download_for_wait_wifi));
        context.startActivity(intent);
    }

    /**
     * Only the right button acts, calling restartTask with true; leftButtonClick has no restart
     * branch, so the left button just closes.
     */
    public static void showRestartDialog(Context context, String downloadTag) {
        Intent intent = new Intent(context, TutuDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DIALOG_DOWNLOAD_TAG, downloadTag);
        intent.putExtra(EXTRA_DIALOG_TYPE, DIALOG_TAG_RESTART_DOWNLOAD);
        String title = context.getString(R.string.tutu_download_file_not_exist_dialog_title);
        intent.putExtra(EXTRA_DIALOG_TITLE, title);
        intent.putExtra(EXTRA_DIALOG_MESSAGE, context.getString(R.string.tutu_download_file_not_exist_dialog_content));
        intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.nav_cancel));
        intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.tutu_download_file_not_exist_dialog_restart));
        context.startActivity(intent);

    }

    void showAnim() {
        // Fades dialogView from fully transparent to opaque over 150 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(dialogView, "alpha", 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(animator);
        animatorSet.start();
    }

    /**
     * Reverse fade; the activity finishes only when it ends, so the fade stays visible.
     */
    void dismissAnim() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(dialogView, "alpha", 1.0f, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(animator);
        animatorSet.start();
        // The listener is attached after start(), but the end notice still comes because the fade
        // runs over later frames. Only onAnimationEnd acts.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Closes the activity once the view has faded out.
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the system exit transition so that the alpha fade is the only exit effect.
        overridePendingTransition(0, 0);
    }

    /**
     * Handles only the add, custom-add and resume types. For restart, sign and uninstall types it
     * does nothing, so the left button acts as cancel.
     */
    void leftButtonClick() {
        if (StringUtils.isEquals(dialogTag, DIALOG_TAG_ADD_DOWNLOAD)) {
            // false here against true in rightButtonClick is the only difference between the two
            // choices for the add types.
            TutuDownloadTask.getDownloadTask().addTask(listAppBean, false);
        } else if (StringUtils.isEquals(dialogTag, DIALOG_TAG_ADD_DOWNLOAD_CUSTOM)) {
            for (ListAppBean appBean : listAppBeans) {
                TutuDownloadTask.getDownloadTask().addTask(appBean, false);
            }
        } else if (StringUtils.isEquals(dialogTag, DIALOG_TAG_RESUME_DOWNLOAD)) {
            TutuDownloadTask.getDownloadTask().resumeTask(downloadTag, false);
        }
    }

    /**
     * Handles every type. The add and resume types get true, the other types get their own action.
     */
    void rightButtonClick() {
        if (StringUtils.isEquals(dialogTag, DIALOG_TAG_ADD_DOWNLOAD)) {
            TutuDownloadTask.getDownloadTask().addTask(listAppBean, true);
        } else if (StringUtils.isEquals(dialogTag, DIALOG_TAG_ADD_DOWNLOAD_CUSTOM)) {
            for (ListAppBean appBean : listAppBeans) {
                TutuDownloadTask.getDownloadTask().addTask(appBean, true);
            }
        } else if (StringUtils.isEquals(dialogTag, DIALOG_TAG_RESUME_DOWNLOAD)) {
            TutuDownloadTask.getDownloadTask().resumeTask(downloadTag, true);
        } else if (StringUtils.isEquals(dialogTag, DIALOG_TAG_RESTART_DOWNLOAD)) {
            TutuDownloadTask.getDownloadTask().restartTask(downloadTag, true);
        } else if (StringUtils.isEquals(dialogTag, DIALOG_TAG_SIGN_NOT_MATCH)) {
            // The flag is set before the bean is handed to addTask, so the task receives it
            // already marked.
            listAppBean.setNotifySign(true);
            TutuDownloadTask.getDownloadTask().addTask(listAppBean, true);
        } else if (StringUtils.isEquals(dialogTag, DIALOG_TAG_SIGN_UNINSTALL) || StringUtils.isEquals(dialogTag, DIALOG_TAG_TUTU_UNINSTALL)) {
            // A blank package name skips both the record cleanup and the uninstall.
            if (!StringUtils.isBlank(uninstallPackageName)) {
                DownloadAppInfo appInfo = null;
                // Scans every download record. If several match both package and signature, the
                // last one wins; for example, records A and B both matching leaves appInfo = B,
                // and only B is deleted.
                for (DownloadAppInfo info : TutuDownloadTask.getDownloadTask().getDownloadTaskList()) {
                    if (StringUtils.isEquals(info.getPackageName(), uninstallPackageName)) {
                        Log.e("TAG1", "rightButtonClick: " + AppUtils.isMatchSign(getBaseContext(), uninstallPackageName, info.getAppSign()) + info.getSize() + "===" + info.getApkFilePath());
                        // Keeps a record only when its stored signature matches the installed
                        // package, so records for the same package with a different signature are
                        // left in place.
                        if (AppUtils.isMatchSign(getBaseContext(), uninstallPackageName, info.getAppSign())) {
                            appInfo = info;
                        }

                    }
                }

                // The record is deleted by its download URL before the uninstall starts. If
                // nothing matched, the uninstall still goes ahead.
                if (appInfo != null) {
                    Log.e("TAG1", "rightButtonClick: " + AppUtils.isMatchSign(getBaseContext(), uninstallPackageName, appInfo.getAppSign()) + "====" + appInfo.getSize() + "===" + appInfo.getApkFilePath());
                    TutuDownloadTask.getDownloadTask().deleteTask(getBaseContext(), appInfo.getDownloadUrl());
                }
                // Uses the application context, since this activity finishes right after the
                // click.
                AppUtils.uninstall(getApplicationContext(), uninstallPackageName);

            }
        }
    }

    @Override
    public void onClick(View view) {
        // The action runs first and the fade starts after it, so each button both acts and closes
        // the dialog.
        if (view.getId() == R.id.tutu_activity_dialog_left_button) {
            leftButtonClick();
            dismissAnim();
        } else if (view.getId() == R.id.tutu_activity_dialog_right_button) {
            rightButtonClick();
            dismissAnim();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the activity stays open until the fade ends, and no button
        // action runs.
        dismissAnim();
    }

    @Override
    public int getLayoutID() {
        // Layout that holds the dialog view, title, message and the two buttons looked up in
        // initView.
        return R.layout.tutu_download_wifi_dialog_layout;
    }
}
