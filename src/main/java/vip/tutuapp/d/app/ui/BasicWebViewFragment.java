package vip.tutuapp.d.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;

import com.welvelor.android.decode.DecodeUtils;
import com.welvelor.android.net.rx.RetrofitFactory;
import com.welvelor.android.system.MobileInfo;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.StringUtils;

import java.util.HashMap;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ServerTimeManager;
import vip.tutuapp.d.app.ui.basic.AbsUserFragment;
import vip.tutuapp.d.app.user.TutuUserManager;

/**
 * Fragment showing one account web page (password, binding, safety). Subclasses set the page in
 * initWebView through setWebViewApi, addUrlParams and startLoad. The page can close the fragment
 * through the "TutuApp" JavaScript bridge.
 */
public abstract class BasicWebViewFragment extends AbsUserFragment {
    protected WebView webView;
    private String webViewUrl;
    private HashMap<String, String> headerHashMap;

    /**
     * Sets the page up and starts loading it.
     */
    protected abstract void initWebView();

    @Override
    public int getLayoutID() {
        return R.layout.tutu_base_webview_fragment_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        webView = findViewById(R.id.tutu_base_web_view);
        // The first load waits for the enter animation.
        webView.postDelayed(() -> {
            if (isAdded()) {
                initWebView();
            }
        }, 200);
    }

    /**
     * A blank API is ignored. The API must already carry a query, because params are joined with
     * "&".
     */
    protected void setWebViewApi(String webViewApi) {
        if (StringUtils.isBlank(webViewApi)) {
            return;
        }
        webViewUrl = webViewApi;
        addHeader("TutuApp", "Android/3.0");
        addUrlParams("lang", AppUtils.GetLanguageName(getContext()));
        addUrlParams("version", "" + MobileInfo.getInstance().getVersion(getContext()));
    }

    /**
     * Appends "&key=value" to the page URL; does nothing before setWebViewApi. Always returns null.
     */
    protected String addUrlParams(String key, String value) {
        if (!StringUtils.isBlank(webViewUrl)) {
            webViewUrl += "&" + key + "=" + value;
        }
        return null;
    }

    protected void addHeader(String key, String value) {
        if (headerHashMap == null) {
            headerHashMap = new HashMap<>();
        }
        headerHashMap.put(key, value);
    }

    /**
     * The signed login code is added last, only while a user is signed in.
     */
    private String getRequestUrl() {
        if (!TutuUserManager.getTutuUserManager().isUserLogin()) {
            return webViewUrl;
        }
        String code = DecodeUtils.GetWebViewCode(ServerTimeManager.getManager().getRunningTime(),
                TutuUserManager.getTutuUserManager().getAccessToken(),
                TutuUserManager.getTutuUserManager().getTutuUid());
        return StringUtils.isBlank(code) ? webViewUrl : webViewUrl + "&code=" + code;
    }

    protected void startLoad() {
        if (webView == null || StringUtils.isBlank(webViewUrl)) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";TutuApp:Android/3.0");
        webView.addJavascriptInterface(new UserJavaScriptObject(), "TutuApp");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog(0, true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                dismissLoadingDialog();
            }
        });
        if (headerHashMap != null) {
            webView.loadUrl(RetrofitFactory.redirect(getRequestUrl()), headerHashMap);
        } else {
            webView.loadUrl(RetrofitFactory.redirect(getRequestUrl()));
        }
    }

    /**
     * Returns true when the back press stepped back in the page history.
     */
    public boolean isWebViewBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    private class UserJavaScriptObject {
        /**
         * Called by the page as window.TutuApp.back2App() to close this fragment.
         */
        @JavascriptInterface
        public void back2App() {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                if (!isAdded()) {
                    return;
                }
                FragmentManager fragmentManager = getParentFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    activity.onBackPressed();
                }
            });
        }
    }
}
