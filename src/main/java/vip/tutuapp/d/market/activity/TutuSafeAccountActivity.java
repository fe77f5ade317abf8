/*
 * Shows an account-security web page inside a WebView and lets the page close the screen again.
 * initView posts initWebView 200 ms later, which builds the URL (base API plus lang and version
 * query parameters) and a header map, then startLoad configures the WebView, installs the clients
 * and loads the URL with a freshly computed code parameter appended. Page-start and page-finish or
 * error callbacks show and hide one shared loading dialog through dialogFactory. The back key
 * walks the WebView history before leaving the activity, and enter and exit use mirrored slide
 * animations.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.debug.LogUtils;
import com.welvelor.android.decode.DecodeUtils;
import com.welvelor.android.net.rx.RetrofitFactory;
import com.welvelor.android.system.MobileInfo;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.StringUtils;

import java.util.HashMap;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ServerTimeManager;
import vip.tutuapp.d.app.ui.dialog.DialogFactory;
import vip.tutuapp.d.app.user.TutuUserManager;

public class TutuSafeAccountActivity extends BaseActivity {
    /*账号安全的api*/
    protected static final String ACCOUNT_SAFE_API = "https://passport.example/index.php?r=mobile/saft/index";
    //保存需要加载的url
    private String webViewUrl;
    //头信息
    private HashMap<String, String> headerHashMap;
    //webView
    protected WebView webView;
    /**
     * Created in initView and shared by pagerLoaderStart and pagerLoaderFinish, so it must exist
     * before the WebView client fires.
     */
    protected DialogFactory dialogFactory;
    /**
     * When true, the first layout pass pushes the WebView down by the status-bar height.
     */
    private boolean isMarginStatusBar = false;


    @Override
    public void initView(Bundle bundle) {
        dialogFactory = new DialogFactory(getSupportFragmentManager());
        webView = (WebView) findViewById(R.id.tutu_base_web_view);
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the margin apply only once; setLayoutParams
                // requests another layout, which would otherwise call back here again.
                webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (isMarginStatusBar) {
                    // The cast requires the WebView's parent to be a LinearLayout; any other
                    // parent throws ClassCastException.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
                    layoutParams.setMargins(0, (int) getResources()
                            .getDimension(R.dimen.tutu_status_bar_height), 0, 0);
                    webView.setLayoutParams(layoutParams);
                }
            }
        });
        // Loading runs 200 ms later on a Handler created here, after initView returns, so webView
        // and dialogFactory are already assigned.
        new Handler().postDelayed(() -> initWebView(), 200);
    }


    private void initWebView() {
        setWebViewApi(ACCOUNT_SAFE_API);
        startLoad();
    }

    /**
     * webViewUrl must be set before addUrlParams, which does nothing while it is blank; a blank
     * argument leaves both the URL and the headers unset.
     */
    protected void setWebViewApi(String webViewApi) {
        if (StringUtils.isBlank(webViewApi)) {
            return;
        }
        webViewUrl = webViewApi;
        addHeader("TutuApp", "Android/3.0");
        addUrlParams("lang", AppUtils.GetLanguageName(this));
        addUrlParams("version", "" + MobileInfo.getInstance().getVersion(this));
    }

    /**
     * The code is recomputed on every call from server running time, access token and uid. For
     * example, webViewUrl "...&lang=en&version=30" and code "X" give
     * "...&lang=en&version=30&code=X"; a blank code returns webViewUrl unchanged.
     */
    private String getRequestUrl() {
        String code = DecodeUtils.GetWebViewCode(ServerTimeManager.getManager()
                        .getRunningTime(),
                TutuUserManager.getTutuUserManager().getAccessToken(),
                TutuUserManager.getTutuUserManager().getTutuUid());
        if (StringUtils.isBlank(code)) {
            return webViewUrl;
        } else {
            return webViewUrl + "&code=" + code;
        }
    }

    /**
     * The map is created lazily on first use; putting an existing key replaces its old value.
     */
    protected void addHeader(String key, String value) {
        if (headerHashMap == null) {
            headerHashMap = new HashMap<>();
        }
        headerHashMap.put(key, value);
    }

    /**
     * Expects setWebViewApi to have run first so webViewUrl and the headers are ready.
     */
    protected void startLoad() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        String agent = webSettings.getUserAgentString();
        // The marker is appended to the WebView's default user agent, so the page sees both.
        webSettings.setUserAgentString(agent + ";TutuApp:Android/3.0");
        setWebViewClient();
        // 不记录带登录凭证的code参数
        LogUtils.e(webViewUrl);
        // headerHashMap stays null only when addHeader never ran; loadUrl is then called without
        // extra headers.
        if (headerHashMap != null) {
            webView.loadUrl(RetrofitFactory.redirect(getRequestUrl()), headerHashMap);
        } else {
            webView.loadUrl(RetrofitFactory.redirect(getRequestUrl()));
        }
    }

    private void setWebViewClient() {
        // Page script reaches UserJavaScriptObject under the name given here and can call
        // back2App.
        webView.addJavascriptInterface(new UserJavaScriptObject(), "TutuApp");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(TutuSafeAccountActivity.this);
                b.setTitle("Alert");

                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm());
                b.setCancelable(false);
                b.create().show();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The superclass returns false, so the WebView loads every navigation itself.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pagerLoaderStart();
            }


            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                // Any HTTP error, including one for a subresource, dismisses the loading dialog.
                super.onReceivedHttpError(view, request, errorResponse);
                pagerLoaderFinish();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                pagerLoaderFinish();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pagerLoaderFinish();
            }
        });
    }

    /**
     * Appends "&key=value" to the current URL, which therefore must already hold a query string,
     * as ACCOUNT_SAFE_API does.
     */
    protected String addUrlParams(String key, String value) {
        if (StringUtils.isBlank(webViewUrl)) {
            return null;
        }
        webViewUrl += "&" + key + "=" + value;
        return null;
    }


    protected void pagerLoaderStart() {
        dialogFactory.showLoadingDialog(null, false);
    }

    protected void pagerLoaderFinish() {
        dialogFactory.dismissLoadingDialog();
    }

    private class UserJavaScriptObject {
        public UserJavaScriptObject() {
        }

        @JavascriptInterface
        public void back2App() {
            // Lets the page close the screen; finish below plays the reverse slide.
            TutuSafeAccountActivity.this.finish();
        }
    }

    /**
     * Steps back one history entry and reports true; false means no history, so onBackPressed
     * falls through to the default.
     */
    public boolean isWebViewBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        if (!isWebViewBack()) {
            super.onBackPressed();
        }

    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_base_webview_fragment_layout;
    }


    /**
     * Starts the screen sliding in from the right; finish plays the opposite slide.
     */
    public final static void startAccountSafeActivity(Activity activity) {
        activity.startActivity(new Intent(activity, TutuSafeAccountActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation replaces the default transition.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
