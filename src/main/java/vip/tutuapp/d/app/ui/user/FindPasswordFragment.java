/*
 * Loads the password recovery web page, adding system=Android to its URL parameters before the
 * load starts.
 */
package vip.tutuapp.d.app.ui.user;

import vip.tutuapp.d.app.ui.BasicWebViewFragment;

public class FindPasswordFragment extends BasicWebViewFragment {

    @Override
    protected void initWebView() {
        setWebViewApi("https://passport.market.example/index.php?r=mobile/password/forgetPassword");
        addUrlParams("system", "Android");
        startLoad();
    }
}
