/*
 * Points the shared web view fragment at the account binding page and starts loading it during
 * setup.
 */
package vip.tutuapp.d.app.ui.setting;

import vip.tutuapp.d.app.ui.BasicWebViewFragment;

public class BindAccountFragment extends BasicWebViewFragment {

    @Override
    protected void initWebView() {
        setWebViewApi("https://passport.appstore.example/index.php?r=mobile/bind/index");
        startLoad();
    }
}
