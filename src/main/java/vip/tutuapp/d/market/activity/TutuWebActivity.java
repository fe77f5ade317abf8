/*
 * Shows a web page inside the app. startTutuWebActivity puts the URL in the intent, and initView
 * configures the WebView, installs a client and loads the URL that getPageUrl returns. The client
 * keeps http and https navigation in the view and passes every other scheme to AppUtils.openUrl.
 * It also shows the DialogFactory loading dialog while a page loads. Back walks the page history
 * before leaving, and finish and onDestroy undo the entry animation and release the view.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.dialog.DialogFactory;

/**
 * In-app browser for "inner_url" links (banners, specials). http(s) pages stay in the WebView;
 * other schemes (market:, intent:, mailto: ...) are handed to the system.
 */
public class TutuWebActivity extends BaseActivity {
    /**
     * The starter writes under this key and getPageUrl reads it back, so both must use the same
     * string.
     */
    private static final String EXTRA_WEB_URL = "extra_web_url";

    protected WebView webView;
    private DialogFactory dialogFactory;

    public static void startTutuWebActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, TutuWebActivity.class);
        intent.putExtra(EXTRA_WEB_URL, url);
        activity.startActivity(intent);
        // The right-to-left slide here pairs with the left-to-right slide that finish plays on the
        // way out.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_base_webview_fragment_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The client's page callbacks use dialogFactory, so it must exist before loadUrl runs.
        dialogFactory = new DialogFactory(getSupportFragmentManager());
        webView = findViewById(R.id.tutu_base_web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode lays pages out at their declared width and zooms out to
        // fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String scheme = request.getUrl().getScheme();
                // Returning false lets the WebView load the page itself; a null scheme fails both
                // checks and goes to openUrl.
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    return false;
                }
                // Returning true marks the navigation as handled, so the WebView does not try to
                // load a scheme it cannot show.
                AppUtils.openUrl(TutuWebActivity.this, request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                dialogFactory.showLoadingDialog(null, true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dialogFactory.dismissLoadingDialog();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A failed request also closes the dialog, so an error never leaves the spinner
                // up.
                dialogFactory.dismissLoadingDialog();
            }
        });
        String url = getPageUrl();
        // With no URL there is nothing to show: a toast, then finish, and the return skips
        // loadUrl.
        if (StringUtils.isBlank(url)) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.app_error);
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * The page to open; here the URL the screen was started with.
     */
    protected String getPageUrl() {
        // Subclasses can override this to open some other page.
        return getIntent().getStringExtra(EXTRA_WEB_URL);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history before leaving the screen.
        if (webView != null && webView.canGoBack()) {
            // goBack consumes the key press, so the activity stays open until the history is
            // exhausted.
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so that every exit through finish plays the reverse slide,
        // including the blank-URL case.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading is stopped before destroy; the null check covers an activity that ended
            // before initView set the view.
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
