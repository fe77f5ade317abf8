/*
 * Receives the arrays of permissions granted or denied by a request.
 */
package vip.tutuapp.d.common.permission;

public interface PermissionListener {

    /**
     * 所有权限通过回调
     */
    void permissionGranted(String[] permissions);

    /**
     * 权限拒绝回调
     */
    void permissionDenied(String[] permissions);
}
