/*
 * Callbacks for an account security settings screen, covering one fetch flow with progress show
 * and hide, a data bind and an error message.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.uibean.AccountSafeNetBean;

public interface IAccountSafeView {

    /**
     * 绑定安全设置数据
     *
     * @param safeBean 安全设置的数据
     */
    void bindAccountSafe(AccountSafeNetBean safeBean);

    /**
     * 显示获取安全设置的加载进度
     */
    void showAccountSafeProgress();

    /**
     * 隐藏获取安全设置的加载进度
     */
    void hideAccountSafeProgress();

    /**
     * Error outcome of the security settings fetch, receiving the failure text in place of data.
     */
    void showAccountSafeError(String errMsg);

    Context getContext();
}
