/*
 * Builds TipInfo prompts for permission dialogs from string resources resolved through the given
 * Context. Every factory shares the same title and the same cancel and settings button labels, and
 * they differ only in the message resource.
 */
package vip.tutuapp.d.common.permission;

import android.content.Context;

import vip.tutuapp.d.R;

public class PermissionAlertInfo {

    public static PermissionsUtil.TipInfo getCameraTipInfo(Context context) {
        // The arguments go in the order tips title, message, cancel label, then settings label,
        // and every factory here keeps that order.
        return new PermissionsUtil.TipInfo(context.getString(R.string.tutu_permission_tips), context.getString(R.string.tutu_camera_permission_request),context.getString(R.string.tutu_permission_nav_cancel),context.getString(R.string.tutu_permission_nav_setting));
    }

    public static PermissionsUtil.TipInfo getNeedTipInfo(Context context) {
        return new PermissionsUtil.TipInfo(context.getString(R.string.tutu_permission_tips), context.getString(R.string.tutu_need_permission),context.getString(R.string.tutu_permission_nav_cancel),context.getString(R.string.tutu_permission_nav_setting));
    }

    public static PermissionsUtil.TipInfo getSpaceTipInfo(Context context) {
        return new PermissionsUtil.TipInfo(context.getString(R.string.tutu_permission_tips), context.getString(R.string.tutu_need_space_permission),context.getString(R.string.tutu_permission_nav_cancel),context.getString(R.string.tutu_permission_nav_setting));
    }

    public static PermissionsUtil.TipInfo getSettingInfo(Context context) {
        // This uses the same message resource as getSpaceTipInfo, so both return the same text.
        return new PermissionsUtil.TipInfo(context.getString(R.string.tutu_permission_tips), context.getString(R.string.tutu_need_space_permission),context.getString(R.string.tutu_permission_nav_cancel),context.getString(R.string.tutu_permission_nav_setting));
    }

    public static PermissionsUtil.TipInfo getCameraHeaderInfo(Context context) {
        return new PermissionsUtil.TipInfo(context.getString(R.string.tutu_permission_tips), context.getString(R.string.tutu_camera_header_permission_request),context.getString(R.string.tutu_permission_nav_cancel),context.getString(R.string.tutu_permission_nav_setting));
    }
}
