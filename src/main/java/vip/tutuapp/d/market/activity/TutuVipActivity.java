/*
 * Shows a VIP membership screen: a bundled HTML page in a WebView, chosen by the app language, the
 * selected account's name, avatar and VIP status, and a horizontal list of VIP plans fetched from
 * the network. The plan list is stored in dataList, which both the adapter's selection callback
 * and the open button read, to build the button label and the order request. Tapping the button
 * chains three network calls: create an order for the checked plan, fetch the payment gateways,
 * then show a pay dialog whose success callback reloads the account. Returning from another
 * activity makes that dialog check its PayPal order.
 */
package vip.tutuapp.d.market.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.net.NetListener;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.DateUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.ui.adapter.newadapter.VIPAmountAdapter;
import vip.tutuapp.d.app.ui.dialog.DialogFactory;
import vip.tutuapp.d.app.ui.dialog.VIPPayDialog;
import vip.tutuapp.d.app.uibean.TutuGatesBean;
import vip.tutuapp.d.app.uibean.VipAmountBean;
import vip.tutuapp.d.app.uibean.VipOrderBean;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.user.bean.TutuAccountInfo;
import vip.tutuapp.d.app.user.bean.TutuAccountInfoBean;

public class TutuVipActivity extends BaseActivity {
    private DialogFactory dialogFactory;
    private WebView wvVipInfo;
    private TextView tvVipOpen;
    private RecyclerView rvVipAmount;
    private TextView tvVipUserName;
    ImageView ivVipHeader;
    ImageView ivVipRadish;
    TextView tvVipTime;
    VIPAmountAdapter adapter;
    /**
     * Plans from the last successful amount request; it stays null until that response arrives, so
     * the open button does nothing before then.
     */
    List<VipAmountBean.DataListDTO> dataList;
    /**
     * The most recently shown pay dialog, kept so onActivityResult can ask it to check the order
     * after an external payment screen returns.
     */
    private VIPPayDialog dialog;

    @Override
    public int getLayoutID() {
        return R.layout.activity_vip;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        dialogFactory = new DialogFactory(getSupportFragmentManager());
        wvVipInfo = findViewById(R.id.wvVipInfo);
        rvVipAmount = findViewById(R.id.rvVipAmount);
        tvVipOpen = findViewById(R.id.tvVipOpen);
        tvVipUserName = findViewById(R.id.tvVipUserName);
        ivVipHeader = findViewById(R.id.ivVipHeader);
        tvVipTime = findViewById(R.id.tvVipTime);
        ivVipRadish = findViewById(R.id.ivVipRadish);
        findViewById(R.id.ivVipBack).setOnClickListener(v -> finish());
        rvVipAmount.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter reports the tapped index, and the label is rebuilt from dataList at that
        // index, so the adapter's items must come from the same list it indexes.
        adapter = new VIPAmountAdapter(this, index -> tvVipOpen.setText(getString(R.string.vip_become_now) + dataList.get(index).name + "VIP " + getString(R.string.vip_price) + dataList.get(index).amount));
        rvVipAmount.setAdapter(adapter);

        // "zh" loads tutu_vip.html, "zh-HK" loads tutu_vip_zh_cn.html, and any other language code
        // falls through to the English page.
        switch (AppUtils.GetLanguageName(this)) {
            case "zh":
                wvVipInfo.loadUrl("file:///android_asset/tutu_vip.html");
                break;
            case "zh-HK":
                wvVipInfo.loadUrl("file:///android_asset/tutu_vip_zh_cn.html");
                break;
            default:
                wvVipInfo.loadUrl("file:///android_asset/tutu_vip_en.html");
                break;
        }
        refreshAccount();
        initWebView();
        TutuNetApi.getTutuNetApi().getVipAmount(new NetListener() {
            @Override
            public void onResponse(int what, JSONObject response, String listenerTag) {
                // A what of 1 is treated as success; any other value leaves dataList null and the
                // adapter empty.
                if (what == 1) {
                    VipAmountBean vipAmountBean = new Gson().fromJson(response.toString(), VipAmountBean.class);
                    dataList = vipAmountBean.dataList;
                    // Until the user picks a plan, the label shows the first plan's name and
                    // amount.
                    tvVipOpen.setText(getString(R.string.vip_become_now) + dataList.get(0).name + "VIP " + getString(R.string.vip_price) + dataList.get(0).amount);
                    adapter.setData(vipAmountBean.dataList);
                }
            }
        });

        tvVipOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataList != null) {
                    // The loading dialog is closed either when the gateway response arrives or
                    // when the order request fails.
                    dialogFactory.showLoadingDialog(null, true);
                    // The order is created for the plan at the adapter's checked index, using that
                    // plan's id.
                    TutuNetApi.getTutuNetApi().rechargeVip(dataList.get(adapter.getCheckIndex()).id, new NetListener() {
                        @Override
                        public void onResponse(int what, JSONObject response, String listenerTag) {
                            if (what == 1) {
                                Log.e("TutuVipActivity", "onResponse1: " + response.toString());
                                VipOrderBean vipOrderBean = new Gson().fromJson(response.toString(), VipOrderBean.class);
                                // Gateways are requested only after the order succeeds, so
                                // vipOrderBean from this response can be handed to the pay dialog
                                // together with them.
                                TutuNetApi.getTutuNetApi().getPayGates(new NetListener() {
                                    @Override
                                    public void onResponse(int what, JSONObject response, String listenerTag) {
                                        // Dismissing before the branch closes the loading dialog
                                        // whether the gateways arrive or not.
                                        dialogFactory.dismissLoadingDialog();
                                        if (what == 1) {
                                            Log.e("TutuVipActivity", "onResponse2: " + response.toString());
                                            TutuGatesBean tutuGatesBean = new Gson().fromJson(response.toString(), TutuGatesBean.class);
                                            // confirm does nothing; success calls refreshAccount
                                            // so the badge, expiry text and stored VIP flag
                                            // reflect the new purchase.
                                            dialog = VIPPayDialog.newInstance(vipOrderBean, tutuGatesBean, new VIPPayDialog.OnDialogClickListener() {
                                                @Override
                                                public void confirm() {

                                                }

                                                @Override
                                                public void success() {
                                                    refreshAccount();

                                                }
                                            });
                                            dialog.show(getSupportFragmentManager(), "VIPPay");
                                        } else {
                                            // On gateway failure the listenerTag string is shown
                                            // as the toast text.
                                            ToastUtils.createToast().show(TutuVipActivity.this, listenerTag);
                                        }
                                    }
                                });
                            } else {
                                // An order failure only closes the loading dialog; the user sees
                                // no message.
                                dialogFactory.dismissLoadingDialog();
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Fetches the selected account's details and fills the name, avatar, badge and expiry text,
     * and stores the VIP flag under "isVip"; with no selected account nothing is requested and the
     * views keep their layout defaults.
     */
    private void refreshAccount() {
        TutuAccountInfo selectedAccount = TutuUserManager.getTutuUserManager().getSelectedAccount();
        if (selectedAccount != null)
            TutuNetApi.getTutuNetApi().getUserDetailInfo(selectedAccount.getUserId(), new CompositeDisposable(), new NetListener() {
                @Override
                public void onResponse(int what, JSONObject response, String listenerTag) {
                    if (what == 1) {
                        try {
                            TutuAccountInfoBean accountInfoBean = new Gson().fromJson(response.toString(), TutuAccountInfoBean.class);
                            tvVipUserName.setText(accountInfoBean.getTutuName());
                            if (!StringUtils.isBlank(accountInfoBean.getUsericon())) {
                                // The avatar is loaded only when the icon value is non-blank, and
                                // the circle display call is handed to
                                // ImageController.getImageStatus as a callback.
                                ImageController.getImageStatus(TutuVipActivity.this,
                                        () -> ImageDisplay.getImageDisplay().displayCircleImage(ivVipHeader, accountInfoBean.getUsericon(), R.drawable.tutu_user_center_icon_default));
                            }
                            // The flag is stored here from the response, then stored again with
                            // the same value in whichever branch follows.
                            SystemShared.saveValue(TutuVipActivity.this, "isVip", accountInfoBean.isIsVip());
                            if (accountInfoBean.isIsVip()) {
                                ivVipRadish.setImageResource(R.mipmap.ic_vip_planet);
                                SystemShared.saveValue(TutuVipActivity.this, "isVip", true);
                                // The expiry value is multiplied by 1000 before formatting,
                                // treating it as seconds; for example 86400 becomes 86400000
                                // milliseconds.
                                tvVipTime.setText(TutuVipActivity.this.getResources().getString(R.string.vip_date) + DateUtils.formatDate(accountInfoBean.getVipExpireDate() * 1000L));

                            } else {
                                ivVipRadish.setImageResource(R.mipmap.ic_vip_radish);
                                SystemShared.saveValue(TutuVipActivity.this, "isVip", false);
                                tvVipTime.setText(R.string.vip_not_been);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (dialog != null) {
            dialog.startCheckPaypalOrder();
        }

    }

    private void initWebView() {
        wvVipInfo.setBackgroundColor(0); // 设置背景色
        wvVipInfo.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        WebSettings webSettings = wvVipInfo.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSupportZoom(true); // 支持缩放，是下面那个的前提。
        webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //优先使用缓存
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        // The client only logs page start and finish, and keeps every navigation inside this
        // WebView.
        wvVipInfo.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("SampleDevTag", "开始加载");

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("SampleDevTag", "加载结束");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link, including ones followed from the bundled pages, is logged and loaded
                // into this same view.
                Log.d("SampleDevTag", "Url：" + url);
                view.loadUrl(url);
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                return true;
            }
        });
    }
}
