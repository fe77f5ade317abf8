/*
 * Shows an ad landing page in a full-screen WebView. The static start method stores the callback,
 * reports the page as opened and launches the activity in a new task. onCreate reads the intent
 * extras, builds the animations and views, then loads the URL. The WebViewClient hands non-web
 * schemes to other apps, sometimes after a confirmation dialog, and plays a loading spinner for
 * each page while recording every started URL. A confirmed download goes to DownloadService along
 * with the recorded path; if no download was started, the path is reported when the activity is
 * destroyed.
 */
package com.ap.android.trunk.sdk.ad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.api.AdCallback;
import com.ap.android.trunk.sdk.ad.service.DownloadService;
import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.ad.utils.BitmapLoader;
import com.ap.android.trunk.sdk.ad.utils.DialogUtils;
import com.ap.android.trunk.sdk.ad.utils.SdkMaterialUtils;
import com.ap.android.trunk.sdk.ad.utils.WebViewPathReporter;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class APADViewActivity extends Activity {
    private static final String TAG = "APADViewActivity";

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SLOT = "slot";
    private static final String EXTRA_DEEPLINK_TIPS = "deeplinktips";
    private static final String EXTRA_LPID = "lpid";

    /**
     * Static so that start can pass the callback to the instance the system creates. onDestroy
     * clears it, so every new launch must go through start again.
     */
    private static AdCallback adListener;

    private TextView titleView;
    private ImageView closeButton;
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView loadingView;

    /**
     * Shared by all instances, so after one successful load the configured loading image is reused
     * without fetching it again.
     */
    private static Bitmap cachedImage;

    private String landingUrl;
    private String title;
    private String slot;
    private String deeplinkTips = "";
    /**
     * When true, openDeeplink stops before showing its confirmation dialog and onDownloadStart
     * ignores the download entirely.
     */
    private boolean skipDeeplinkTips;
    private String landingPageId;

    private AnimationSet loadingAnimation;
    private Animation hideAnimation;

    /**
     * Holds URLs in the order onPageStarted saw them, including redirects and back navigation. It
     * is passed as the page path both to DownloadService and to the reporter in onDestroy.
     */
    private List<String> visitedUrls = new ArrayList<>();
    /**
     * Set when the user confirms a download. onDestroy then skips its own report, because
     * DownloadService already received the same track info.
     */
    private boolean downloadStarted = false;

    public static void start(Context context, String url, String title, String slot,
                             String deeplinkTips, String lpid, AdCallback adListener) {
        Intent intent = new Intent(context, APADViewActivity.class);
        APADViewActivity.adListener = adListener;
        // The callback must be non-null: it is dereferenced here, before the activity is even
        // started.
        APADViewActivity.adListener.onLandingPageOpened();
        intent.putExtra(APADViewActivity.EXTRA_URL, url);
        intent.putExtra(APADViewActivity.EXTRA_TITLE, title);
        intent.putExtra(APADViewActivity.EXTRA_SLOT, slot);
        intent.putExtra(APADViewActivity.EXTRA_DEEPLINK_TIPS, deeplinkTips);
        intent.putExtra(EXTRA_LPID, lpid);
        // Needed because context may be an application or service context; starting an activity
        // from a non-Activity context without this flag throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CoreUtils.setFullScreenUseStatus(this);
        super.onCreate(savedInstanceState);
        // The layout and every view below are looked up by resource name at runtime, so the host
        // app must contain resources with exactly these names.
        setContentView(IdentifierGetter.getLayoutIdentifier(this, "ap_ad_webview"));
        readIntentExtras();

        // Animations must exist before initViews installs the WebViewClient, because its page
        // callbacks reset and start them.
        initAnimations();
        initViews();
        setCloseListener();
        showCloseButton();
        // finish() only schedules closing and does not leave onCreate, so the lines below still
        // run even when the URL is blank.
        finishIfUrlBlank();

        webView.loadUrl(landingUrl);
        titleView.setText(title);
        LogUtils.i(TAG, "open landingpage: " + landingUrl);
    }

    /**
     * postDelayed takes milliseconds, so a configured delay of 3000 shows the button after three
     * seconds. The main-looper handler makes sure the view change runs on the UI thread.
     */
    private void showCloseButton() {
        AdConfig config = AdConfig.getInstance(this);
        if (config.isCloseDelayEnabled()) {
            final int delay = config.getCloseDelay();
            LogUtils.i(TAG, "close delay timer :" + delay);
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, delay);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    private void finishIfUrlBlank() {
        // Calling trim first makes a whitespace-only URL such as "   " count as blank too.
        if (landingUrl == null || landingUrl.trim().equals("")) {
            this.finish();
        }
    }

    /**
     * A missing extra yields null. This also replaces the "" default of deeplinkTips, and
     * openDeeplink checks for that null before using it.
     */
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        landingUrl = intent.getStringExtra(EXTRA_URL);
        title = intent.getStringExtra(EXTRA_TITLE);
        slot = intent.getStringExtra(EXTRA_SLOT);
        deeplinkTips = intent.getStringExtra(EXTRA_DEEPLINK_TIPS);
        landingPageId = intent.getStringExtra(EXTRA_LPID);
    }

    private void initAnimations() {
        // Rotates endlessly about the view's centre, one turn every 2.5 s, easing in and out on
        // each turn.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        rotateAnimation.setDuration(2500);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alphaAnimationIn = new AlphaAnimation(0, 1);
        alphaAnimationIn.setDuration(1000);
        alphaAnimationIn.setFillAfter(true);
        AlphaAnimation alphaAnimationOut = new AlphaAnimation(1, 0);
        alphaAnimationOut.setDuration(500);
        alphaAnimationOut.setFillAfter(true);
        // Passing false lets each child keep its own interpolator, so only the rotation eases
        // while the 1 s fade-in stays linear.
        loadingAnimation = new AnimationSet(false);
        loadingAnimation.addAnimation(rotateAnimation);
        loadingAnimation.addAnimation(alphaAnimationIn);
        // A 0.5 s fade-out; fillAfter keeps the view invisible after it ends, until the next
        // loading animation fades it back in.
        hideAnimation = alphaAnimationOut;
    }

    private void loadLoadingImage() {
        // Only the first successful load fills the cache. On failure nothing changes, and the
        // drawable set in initViews stays visible.
        if (cachedImage == null) {
            AdConfig config = AdConfig.getInstance(this);
            String url = config.getLoadingImageUrl();
            BitmapLoader.load(this, url, new BitmapLoader.BitmapCallback() {
                @Override
                public void onFailed() {

                }

                @Override
                public void onLoaded(Bitmap bitmap) {
                    cachedImage = bitmap;
                    loadingView.setImageBitmap(cachedImage);
                }
            });
        } else {
            loadingView.setImageBitmap(cachedImage);
        }
    }

    private void initViews() {
        titleView = (TextView) this.findViewById(IdentifierGetter.getIDIdentifier(this, "ap_ad_webview_titleView"));
        closeButton = (ImageView) this.findViewById(IdentifierGetter.getIDIdentifier(this, "ap_ad_webview_closeBtn"));
        closeButton.setImageBitmap(SdkMaterialUtils.getCloseButtonBitmap());
        webView = (WebView) this.findViewById(IdentifierGetter.getIDIdentifier(this, "ap_ad_webview_webview"));
        progressBar = (ProgressBar) this.findViewById(IdentifierGetter.getIDIdentifier(this, "ap_ad_webview_progressView"));
        loadingView = (ImageView) this.findViewById(IdentifierGetter.getIDIdentifier(this, "ap_ad_webview_loading"));
        // Bundled drawable shown until loadLoadingImage swaps in the configured image.
        loadingView.setImageResource(IdentifierGetter.getDrawableIdentifier(this, "ap_ad_loading"));
        loadLoadingImage();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets HTTPS pages load HTTP subresources. The setter only exists from API 21, hence
            // the version guard.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setAllowFileAccess(false);
        // These two setters were added in API 16, so older devices only get
        // setAllowFileAccess(false).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setSavePassword(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setSupportZoom(false);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any non-empty URL whose scheme is not http(s) or about:blank is treated as a
                // link for another app; for example, a tel: URL is dispatched here, while web URLs
                // fall through to the WebView.
                if (url != null && !url.equals("") && !url.startsWith("http") && !url.startsWith("https")
                        && !url.toLowerCase().startsWith("about:blank")) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    // A null result means no installed app handles the URL. The method still
                    // returns true in that case, so the WebView never tries to load the scheme
                    // itself.
                    boolean intentAvail = intent.resolveActivity(getPackageManager()) != null;
                    if (intentAvail) {
                        openDeeplink(intent);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            // With no tips text, the intent is started at once. Otherwise a confirmation dialog
            // shows the tips and starts the intent only when the user confirms; cancelling just
            // logs. A failing startActivity is logged and passed to the core exception handler
            // rather than crashing the page.
            private void openDeeplink(final Intent intent) {
                if (deeplinkTips == null || deeplinkTips == "" ||
                        deeplinkTips.length() <= 0) {
                    LogUtils.i(TAG, "不需要提示，直接进行deeplink跳转");
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        LogUtils.w(TAG, e.toString());
                        CoreUtils.handleExceptions(e);
                    }
                    return;
                }
                LogUtils.i(TAG, "需要提示是否跳转deeplink");
                if (skipDeeplinkTips) {
                    return;
                }
                try {
                    DialogUtils.showConfirmDialog(APADViewActivity.this, deeplinkTips, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtils.i(TAG, "开始进行跳转");
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                LogUtils.w(TAG, e.toString());
                                CoreUtils.handleExceptions(e);
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtils.i(TAG, "取消跳转...");
                        }
                    });
                } catch (Exception e) {
                    LogUtils.w(TAG, e.toString());
                    CoreUtils.handleExceptions(e);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                startLoadingAnimation();
                // Records every navigation the WebView starts, so the path includes redirects, not
                // only the landing URL.
                visitedUrls.add(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                startHideAnimation();
            }

            // This overload is only called on API 23 and later, and also for failed subresources,
            // so any resource error hides the spinner.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                startHideAnimation();
                super.onReceivedError(view, request, error);
            }

            // Cancels whatever animation is running so that the next one starts cleanly instead of
            // being combined with it.
            private void stopLoadingAnimation() {
                try {
                    Animation anim = loadingView.getAnimation();
                    if (anim != null) {
                        anim.cancel();
                    }
                } catch (Exception e) {
                    CoreUtils.handleExceptions(e);
                }
            }

            private void startHideAnimation() {
                stopLoadingAnimation();
                try {
                    // The same Animation objects are reused for every page; reset makes a finished
                    // animation run again from its start.
                    hideAnimation.reset();
                    loadingView.startAnimation(hideAnimation);
                } catch (Exception e) {
                    CoreUtils.handleExceptions(e);
                }
            }

            private void startLoadingAnimation() {
                stopLoadingAnimation();
                try {
                    loadingAnimation.reset();
                    loadingView.startAnimation(loadingAnimation);
                } catch (Exception e) {
                    CoreUtils.handleExceptions(e);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The same flag that suppresses deeplink prompts also ignores every download
                // request.
                if (skipDeeplinkTips) {
                    return;
                }
                try {
                    DialogUtils.showConfirmDialog(APADViewActivity.this, "确定下载该文件", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                downloadStarted = true;
                                WebViewPathReporter.WebTrackInfo trackInfo = new WebViewPathReporter.WebTrackInfo(
                                        landingPageId,
                                        slot,
                                        slot,
                                        visitedUrls,
                                        landingUrl);
                                // Uses the core context instead of this activity, and hands over
                                // the recorded page path together with the file URL; cancelling
                                // the dialog starts nothing.
                                DownloadService.startDownload(APCore.getContext(), url, trackInfo);
                            } catch (Exception e) {
                                LogUtils.w(TAG, e.toString());
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                } catch (Exception e) {
                    LogUtils.w(TAG, e.toString());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through WebView history first; the callback is notified and the activity
        // closes only when no earlier page remains.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        if (adListener != null) {
            adListener.onLandingPageClosed();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent and cleared before destroy() is called.
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearView();
        webView.removeAllViews();
        webView.destroy();
        // Drops the static reference so the callback is not kept alive after this page.
        adListener = null;
        // Without a confirmed download, the visited path is reported here, once, as the page
        // closes.
        if (!downloadStarted) {
            WebViewPathReporter.WebTrackInfo trackInfo = new WebViewPathReporter.WebTrackInfo(
                    landingPageId,
                    slot,
                    slot,
                    visitedUrls,
                    landingUrl);
            WebViewPathReporter.report(trackInfo);
        }
        super.onDestroy();
    }

    private void setCloseListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies the callback before finishing; the path report itself happens later, in
                // onDestroy.
                if (adListener != null) {
                    adListener.onLandingPageClosed();
                }
                finish();
            }
        });
    }
}
