/*
 * Reads one request from its launch intent, takes the listener out of PermissionsUtil's registry
 * by its key, and asks the system for the permissions. onRequestPermissionsResult then chooses
 * between granted, the tip dialog and denied. Every path that reaches the listener calls exactly
 * one of its methods and then finishes. The close animation is turned off.
 */
package vip.tutuapp.d.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

/**
 * Transparent activity that asks for the permissions of one PermissionsUtil request and reports
 * the answer to its listener. After a denial it can show the request's tip, which offers the
 * app's settings page.
 */
public class PermissionActivity extends Activity {
    /**
     * Used only to match this activity's own permission result.
     */
    private static final int REQUEST_CODE = 64;

    private String[] permissions;
    private PermissionListener listener;
    private boolean showTip;
    private PermissionsUtil.TipInfo tipInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        permissions = intent.getStringArrayExtra(PermissionsUtil.EXTRA_PERMISSIONS);
        listener = PermissionsUtil.fetchListener(intent.getStringExtra(PermissionsUtil.EXTRA_KEY));
        showTip = intent.getBooleanExtra(PermissionsUtil.EXTRA_SHOW_TIP, false);
        tipInfo = (PermissionsUtil.TipInfo) intent.getSerializableExtra(PermissionsUtil.EXTRA_TIP);
        // fetchListener removes the entry, so a second onCreate with the same intent finds no
        // listener and closes here without an answer.
        if (listener == null || permissions == null) {
            finish();
            return;
        }
        // Permissions granted since the request was made are answered without a prompt.
        if (PermissionsUtil.hasPermission(this, permissions)) {
            listener.permissionGranted(permissions);
            finish();
            return;
        }
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Empty results, as when the request is interrupted, count as denied. Otherwise every
        // result must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            // this.permissions is the requested array, not the parameter that shadows it.
            listener.permissionGranted(this.permissions);
            finish();
        } else if (showTip && tipInfo != null) {
            showTipDialog();
        } else {
            listener.permissionDenied(this.permissions);
            finish();
        }
    }

    private void showTipDialog() {
        // The dialog cannot be cancelled, so the user must press a button. Both buttons report
        // denied, since whatever is changed in settings is not seen here.
        new AlertDialog.Builder(this)
                .setTitle(tipInfo.title)
                .setMessage(tipInfo.content)
                .setCancelable(false)
                .setNegativeButton(tipInfo.cancel, (dialog, which) -> {
                    listener.permissionDenied(permissions);
                    finish();
                })
                .setPositiveButton(tipInfo.ensure, (dialog, which) -> {
                    Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + getPackageName()));
                    startActivity(settings);
                    listener.permissionDenied(permissions);
                    finish();
                })
                .show();
    }

    @Override
    public void finish() {
        super.finish();
        // With no transition, the transparent activity disappears without visible animation.
        overridePendingTransition(0, 0);
    }
}
