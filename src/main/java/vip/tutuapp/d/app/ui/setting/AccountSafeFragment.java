/*
 * Points the shared web view fragment at the account security page and starts loading it during
 * setup.
 */
package vip.tutuapp.d.app.ui.setting;

import vip.tutuapp.d.app.ui.BasicWebViewFragment;

public class AccountSafeFragment extends BasicWebViewFragment {
    @Override
    protected void initWebView() {
        setWebViewApi("https://passport.appstore.example/index.php?r=mobile/saft/index");
        startLoad();
    }
}
