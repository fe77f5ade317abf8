/*
 * Runs the main screen: five bottom-bar tabs, a side drawer with account and VIP details, and a
 * top bar with a rotating search hint, download and message badges and a scan button.
 * initConfigure registers EventBus and a receiver, opens the socket client and stores a token;
 * initView binds the views and then either starts the welcome pager or sends OPEN_AD_EXTRA itself.
 * The receiver answers OPEN_AD_EXTRA by resolving any deep link and requesting storage permission,
 * and both permission callbacks call startFragment, which builds the fragment array and shows tab
 * 0. currentSelectPager indexes both bottomBarBtn and fragments, and a Handler runnable cycles
 * searchKey every ten seconds. EventBus subscribers refresh badges and handle update, download and
 * permission events, and onDestroy undoes what initConfigure registered.
 */
package vip.tutuapp.d.market.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.welvelor.android.activity.base.BaseFragmentActivity;
import com.welvelor.android.decode.DecodeUtils;
import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.net.NetListener;
import com.welvelor.android.net.rx.RetrofitFactory;
import com.welvelor.android.system.MobileInfo;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.Base64;
import com.welvelor.android.utils.DateUtils;
import com.welvelor.android.utils.StatusBarUtil;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.ap.android.trunk.sdk.ad.splash.APAdSplash;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.disposables.CompositeDisposable;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.enums.ReadyState;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.app.ads.impl.AdtimingAds;
import vip.tutuapp.d.app.common.bean.SpecialInfoHelper;
import vip.tutuapp.d.app.core.BadgeUtils;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.core.MyWebSocketClient;
import vip.tutuapp.d.app.core.ServerTimeManager;
import vip.tutuapp.d.app.mvp.presenter.AuthLoginPresenter;
import vip.tutuapp.d.app.mvp.view.IAuthLoginView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.ui.dialog.DialogFactory;
import vip.tutuapp.d.app.ui.dialog.RestartDialog;
import vip.tutuapp.d.app.ui.main.ForumFragment;
import vip.tutuapp.d.app.ui.main.NewRankingFragment;
import vip.tutuapp.d.app.ui.main.gs.NewGSListFragment;
import vip.tutuapp.d.app.ui.main.gs.NewSoftListFragment;
import vip.tutuapp.d.app.ui.main.home.ChosenListFragment;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.user.bean.AuthLoginInfo;
import vip.tutuapp.d.app.user.bean.TutuAccountInfo;
import vip.tutuapp.d.app.user.bean.TutuAccountInfoBean;
import vip.tutuapp.d.app.view.MainTopSearchView;
import vip.tutuapp.d.common.permission.PermissionAlertInfo;
import vip.tutuapp.d.common.permission.PermissionListener;
import vip.tutuapp.d.common.permission.PermissionsUtil;
import vip.tutuapp.d.market.dialog.FollowDialog;
import vip.tutuapp.d.market.dialog.ShareDialog;
import vip.tutuapp.d.market.download.TutuDownloadTask;
import vip.tutuapp.d.market.event.CheckPackageUpdateEvent;
import vip.tutuapp.d.market.event.InterstitialAdEvent;
import vip.tutuapp.d.market.event.NotifyNumEvent;
import vip.tutuapp.d.market.event.PermissionEvent;
import vip.tutuapp.d.market.event.RestartDownloadEvent;
import vip.tutuapp.d.market.event.SignNotMatchEvent;
import vip.tutuapp.d.market.event.TrackTimeEvent;
import vip.tutuapp.d.market.event.UpdateExitAppEvent;
import vip.tutuapp.d.market.notify.PushManager;
import vip.tutuapp.d.market.notify.ResolveExtra;
import vip.tutuapp.d.market.update.PackageUpdateManager;
import vip.tutuapp.d.market.update.TutuUpdateService;
import vip.tutuapp.d.market.update.bean.TutuUpdateBean;

/**
 * Acts as its own click, login-view, restart-dialog, permission and drawer-menu listener, so these
 * callbacks all share the fields below.
 */
public class TutuMainActivity extends BaseFragmentActivity implements View.OnClickListener, IAuthLoginView,
    RestartDialog.OnRestartDialogClickListener, PermissionListener,
    NavigationView.OnNavigationItemSelectedListener {

  private static final String TAG = "TutuMainActivity";

  /**
   * Key for the selected tab index, written to the saved-state Bundle in onSaveInstanceState and
   * to SystemShared in onPause.
   */
  private static final String SAVED_CURRENT_ID = "MainSelectPos";
  /**
   * Extra holding the tab to show; onNewIntent treats -1, its default, as "keep the current tab".
   */
  private static final String MAIN_PAGE = "page";
  private static final String FRAGMENT_PAGE = "fragment_page";

  /**
   * 10 * 1000 ms, so the search hint changes every 10 seconds.
   */
  private static final long SEARCH_ANIM_DELAY = 10 * 1000;

  /**
   * Index of the tab on screen, or -1 before any tab is shown; setCurrentPage reads -1 as "no
   * fragment to hide, no animation".
   */
  private int currentSelectPager = -1;

  /**
   * Index i of this array and of fragments is the same tab: 0 home, 1 games, 2 soft, 3 ranking, 4
   * forum.
   */
  private TextView[] bottomBarBtn;
  private BaseFragment[] fragments;
  private RelativeLayout tutuMainLayout;
  private View topLayout;
  private TextView downloadNotify;
  private TextView messageNotify;
  private ImageView userHeaderView;
  private ImageView userHeaderFrameView;
  private FrameLayout mainFragment;
  private ImageView widgetDownloadIcon;
  private ImageView widgetScan;
  private RelativeLayout searchLayout;
  private View searchView;
  private MainTopSearchView mainTopSearchView;
  /**
   * Grows by one per hint rotation and is used modulo searchKey.size(), so onClick opens search
   * with the hint on screen.
   */
  private int currentSearchKeyPosition = 0;
  /**
   * Refilled on each successful getSearchKey response; the rotation runnable indexes into it.
   */
  private List<String> searchKey = new ArrayList<>();
  /**
   * Built with no Looper argument, so it posts to the thread that creates the activity, the main
   * thread, and the runnable may touch views.
   */
  private Handler mHandler = new Handler();
  /**
   * Created lazily by getSearchKey and disposed in onDestroy.
   */
  private CompositeDisposable compositeDisposable;
  private SearchWidgetRunnable searchRunnable;
  private DialogFactory dialogFactory;
  private NavigationView nvMain;
  private DrawerLayout dlMain;
  private TextView tvMainHeaderTitle;
  private TextView tvMainHeaderInfo;
  private ImageView ivMainHeader;
  private ImageView ivMainHeaderVIP;
  private ImageView ivMainHeaderFrame;
  private TextView tvMainHeaderVIP;
  private TextView tvMainHeaderVIPTime;
  private RelativeLayout rlMainHeaderVip;
  private RelativeLayout rlTutuLayout;
  /**
   * Taken from the "extra_click" extra of the OPEN_AD_EXTRA broadcast; false when that extra is
   * absent.
   */
  private boolean isClickOpenAd = false;
  private FrameLayout tutu_main_fragment_ad;

  private TutuMainBroadcast tutuMainBroadcast;
  private AuthLoginPresenter authLoginPresenter;

  private APAdSplash apAdSplash;
  private boolean toPage = true;

  @Override
  protected int getLayoutID() {
    return R.layout.activity_tutu_main;
  }

  @Override
  protected int getReplaceFragmentID() {
    return R.id.tutu_main_fragment_content;
  }

  @Override
  protected int getStatusBarColorRes() {
    return R.color.notify_bg;
  }

  /**
   * Empty override that does not call super, so the base class version never runs for this screen.
   */
  @Override
  protected void setMIUIStatusBarLightMode() {
  }

  /**
   * The receiver registered here must already exist when initView sends OPEN_AD_EXTRA; a broadcast
   * sent with no registered receiver is simply lost.
   */
  @Override
  protected void initConfigure(Bundle savedInstanceState) {
    super.initConfigure(savedInstanceState);
    // Registers every @Subscribe method below; onDestroy unregisters it, and a second register on
    // the same object would make EventBus throw.
    EventBus.getDefault().register(this);
    ServerTimeManager.getManager().getServerTime();
    authLoginPresenter = new AuthLoginPresenter(this);

    // 初始化SDK
    PushAgent.getInstance(getApplicationContext()).onAppStart();
    // Listens for scan results and for the end of the welcome or ad flow; RECEIVER_NOT_EXPORTED
    // stops other apps from delivering to it.
    tutuMainBroadcast = new TutuMainBroadcast();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.tutu.scan.ACTION_RESULT");
    intentFilter.addAction("com.tutu.ad.OPEN_AD_EXTRA");
    ContextCompat.registerReceiver(this, tutuMainBroadcast, intentFilter,
        ContextCompat.RECEIVER_NOT_EXPORTED);

    // The socket address carries this device's ID as the udid query value and goes through
    // RetrofitFactory.redirect first; URI.create throws IllegalArgumentException if the result is
    // not a valid URI.
    URI uri = URI
        .create(RetrofitFactory.redirect("wss://report.appstore.example/ws?udid=" + MobileInfo.getInstance().getDeviceID()));
    Log.e("WebSocket", "initConfigure: "+"wss://report.appstore.example/ws?udid=" + MobileInfo.getInstance().getDeviceID());
    // Only a client still in NOT_YET_CONNECTED is initialised and given a heartbeat, so a client
    // already open or already closed is left as it is.
    if (MyWebSocketClient.getInstance(uri).getReadyState()
        .equals(ReadyState.NOT_YET_CONNECTED)) {
      Log.i("WebSocket", "---初始化WebSocket客户端---");
      MyWebSocketClient.initWebSocket();
      MyWebSocketClient.getInstance(uri).openHeart();
    }
    // On code 1 the "chaos" field is Base64-decoded as UTF-8 and stored as "token", with the
    // current millis stored as "token_time". If the field is missing, getString throws before
    // either value is saved, so both keep their old values.
    TutuNetApi.getTutuNetApi().chaos(new NetListener() {
      @Override
      public void onResponse(int CODE, JSONObject RESULT, String CACHE) {
        if (CODE==1){
            String token = null;
            try {
                token = new String(Base64.decode(RESULT.getString("chaos")), StandardCharsets.UTF_8);
                SystemShared.saveValue(TutuMainActivity.this,"token_time",System.currentTimeMillis());
              Log.e("TAG111111", "onResponse: ");
                SystemShared.saveValue(TutuMainActivity.this,"token",token);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
      }
    });


  }

  /**
   * Called once from initView on a first run: it releases the splash ad object if one is held and
   * then shows FollowDialog, committing even if the state is already saved.
   */
  private void load() {
    Log.e("TutuMainActivity", "load: ");
      if (apAdSplash != null) {
        // 销毁开屏广告资源
        apAdSplash.destroy();
        apAdSplash = null;
      }
    FollowDialog followDialog = new FollowDialog();
    followDialog.showAllowingStateLoss(getSupportFragmentManager(), "DIALOG_SHARE");
  }

  /**
   * Binds all views first, then starts the async loads and finally the welcome or OPEN_AD_EXTRA
   * step, which leads to the fragments.
   */
  @Override
  protected void initView(Bundle savedInstanceState) {
    dialogFactory = new DialogFactory(getSupportFragmentManager());
    // The order here fixes the tab numbers used by onClick, setCurrentPage and resolveFragment.
    bottomBarBtn = new TextView[]{
        findViewById(R.id.main_bottom_bar_home),
        findViewById(R.id.main_bottom_bar_game),
        findViewById(R.id.main_bottom_bar_soft),
        findViewById(R.id.main_bottom_bar_ranking),
        findViewById(R.id.main_bottom_bar_forum)
    };
    for (int i = 0; i < bottomBarBtn.length; i++) {
      bottomBarBtn[i].setOnClickListener(this);
    }
    tutu_main_fragment_ad = findViewById(R.id.tutu_main_fragment_ad);
    mainFragment = findViewById(R.id.tutu_main_fragment_content);

    downloadNotify = findViewById(R.id.tutu_main_widget_download_notify);
    messageNotify = findViewById(R.id.tutu_main_widget_message_notify);
    userHeaderView = findViewById(R.id.tutu_main_user_center_icon);
    userHeaderFrameView = findViewById(R.id.ivMainFrame);

    tutuMainLayout = findViewById(R.id.tutu_main_layout);

    topLayout = findViewById(R.id.tutu_main_top_widget_layout);
    nvMain = findViewById(R.id.nvMain);
    dlMain = findViewById(R.id.dlMain);
    // Every drawer header widget is found in header view 0 of the NavigationView.
    tvMainHeaderTitle = nvMain.getHeaderView(0).findViewById(R.id.tvMainHeaderTitle);
    tvMainHeaderInfo = nvMain.getHeaderView(0).findViewById(R.id.tvMainHeaderInfo);
    ivMainHeader = nvMain.getHeaderView(0).findViewById(R.id.ivMainHeader);
    ivMainHeaderVIP = nvMain.getHeaderView(0).findViewById(R.id.ivMainHeaderVIP);
    ivMainHeaderFrame = nvMain.getHeaderView(0).findViewById(R.id.ivMainHeaderFrame);
    tvMainHeaderVIP = nvMain.getHeaderView(0).findViewById(R.id.tvMainHeaderVIP);
    tvMainHeaderVIPTime = nvMain.getHeaderView(0).findViewById(R.id.tvMainHeaderVIPTime);
    rlMainHeaderVip = nvMain.getHeaderView(0).findViewById(R.id.rlMainHeaderVip);
    // Casts the header root to RelativeLayout, so the header layout must have a RelativeLayout
    // root or this throws ClassCastException.
    rlTutuLayout = (RelativeLayout) nvMain.getHeaderView(0);
    tvMainHeaderInfo.setOnClickListener(this);
    tvMainHeaderTitle.setOnClickListener(this);
    ivMainHeader.setOnClickListener(this);
    rlMainHeaderVip.setOnClickListener(this);
    nvMain.setNavigationItemSelectedListener(this);
    // Adds the status bar height to the top margin so the bar starts below it; for example, a 10
    // px margin and a 63 px status bar give 73 px.
    RelativeLayout.LayoutParams tutuMainLayoutOriginParams = (RelativeLayout.LayoutParams) topLayout
        .getLayoutParams();
    tutuMainLayoutOriginParams
        .setMargins(tutuMainLayoutOriginParams.leftMargin,
            tutuMainLayoutOriginParams.topMargin + StatusBarUtil
                .getStatusBarHeight(this), tutuMainLayoutOriginParams.rightMargin,
            tutuMainLayoutOriginParams.bottomMargin);

    userHeaderView.setOnClickListener(this);
    findViewById(R.id.tutu_main_widget_download_layout).setOnClickListener(this);

    widgetDownloadIcon = findViewById(R.id.tutu_main_widget_download_icon);
    widgetScan = findViewById(R.id.tutu_main_widget_scan_ic);
    widgetScan.setOnClickListener(this);

    searchLayout = findViewById(R.id.main_search_layout);
    searchView = findViewById(R.id.tutu_main_widget_search_ic);
    searchView.setOnClickListener(this);

    mainTopSearchView = findViewById(R.id.main_search_edit_anim);
    mainTopSearchView.setOnClickListener(this);
    searchRunnable = new SearchWidgetRunnable();
    // Cached in fields because the asynchronous account callback in onResume sets these texts.
    vip_tutu=getString(R.string.vip_tutu);
    vip_date=getString(R.string.vip_date);
    vip_become=getString(R.string.vip_become);
    vip_no_ads = getString(R.string.vip_no_ads);
    // Placeholder hint, shown until getSearchKey supplies keys and the rotation starts.
    mainTopSearchView.setText(getString(R.string.default_search_key));

    getSearchKey();
    // Called directly with null: onNotifyNumEvent ignores its argument, and onAccountLoginEvent
    // passes it on to resetPushAlisaByUser and then reads the selected account itself.
    onNotifyNumEvent(null);
    onAccountLoginEvent(null);
    PackageUpdateManager.getManager().checkAppsUpdate();
    initAdView();
    // Skipped when the activity is recreated from saved state, so neither the welcome pager nor
    // the broadcast starts from here then.
    if (savedInstanceState == null){
      // While the welcome flag is not 0 the welcome pager shows first; it sends OPEN_AD_EXTRA when it closes.
      if (SystemShared.getValue(this, "show_welcome", 1) != 0) {
        TutuWelcomeActivity.StartWelcome(this);
      } else {
      // Sent with no extras, so the receiver's checkResolve finds no "extra_obj" parcel and
      // returns, and the receiver goes on to the old-package check and the permission request.
      Intent intent = new Intent();
      intent.setAction("com.tutu.ad.OPEN_AD_EXTRA");
      TutuMainActivity.this.sendBroadcast(intent);
      }
    }
    Log.e("TutuMainActivity", "initView: "+ TutuApplication.TUTU_FIRST_APP_STATE );
    // Static flag on TutuApplication, cleared below, so later creations of this activity in the
    // same process skip the ad margin and the follow dialog unless something sets it again.
    if (TutuApplication.TUTU_FIRST_APP_STATE){
      // Same status-bar offset as the top bar, but applied to the ad container and set back with
      // setLayoutParams.
      FrameLayout.LayoutParams adLayoutOriginParams = (FrameLayout.LayoutParams) tutu_main_fragment_ad
              .getLayoutParams();
      adLayoutOriginParams
              .setMargins(adLayoutOriginParams.leftMargin,
                      adLayoutOriginParams.topMargin + StatusBarUtil
                              .getStatusBarHeight(this), adLayoutOriginParams.rightMargin,
                      adLayoutOriginParams.bottomMargin);
      tutu_main_fragment_ad.setLayoutParams(adLayoutOriginParams);
      load();
      TutuApplication.TUTU_FIRST_APP_STATE=false;
    }

  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  String vip_tutu = "";
  String vip_date = "";
  String vip_become = "";
  String vip_no_ads = "";

  /**
   * Runs on every return to the screen, so the drawer header and the unread count are refreshed
   * each time.
   */
  @Override
  protected void onResume() {
    super.onResume();
    Log.e("TutuMainActivity", "onResume: ");
    PushManager.getPushManager().getPushUnReadSize();

    // Tab 3 (ranking) uses a dark status bar and the others a light one, matching the styling
    // setCurrentPage applies.
    if (currentSelectPager == 3) {
      StatusBarUtil.setDarkMode(TutuMainActivity.this);
    } else {
      StatusBarUtil.setLightMode(TutuMainActivity.this);
    }

    // A selected account triggers a network fetch of its details; with none, the header is reset
    // to the logged-out defaults at once.
    TutuAccountInfo tutuAccountInfo = TutuUserManager.getTutuUserManager().getSelectedAccount();
    if (tutuAccountInfo != null) {
      TutuNetApi.getTutuNetApi().getUserDetailInfo(tutuAccountInfo.getUserId(),
          new CompositeDisposable(), new NetListener() {
            @Override
            public void onResponse(int code, JSONObject result, String cache) {
              // Parses the whole response into TutuAccountInfoBean. Any exception is caught and
              // printed, so views already updated before a failure keep their new values.
              if (code == 1) {
                try {
                 Log.e("TAG12323123", "onResponse: "+getString(R.string.vip_not_been));
                  TutuAccountInfoBean tutuAccountInfoBean = new Gson()
                      .fromJson(result.toString(), TutuAccountInfoBean.class);
                  tvMainHeaderTitle.setText(tutuAccountInfoBean.getTutuName());
                  if (!StringUtils.isBlank(tutuAccountInfoBean.getUsericon())) {
                    ImageController.getImageStatus(TutuMainActivity.this.getContext(), () -> ImageDisplay.getImageDisplay()
                        .displayCircleImage(ivMainHeader, tutuAccountInfoBean.getUsericon(),
                            R.drawable.tutu_user_center_icon_default));
                  }

                  // Stores the flag under "isVip" in SystemShared before the branch, which then
                  // writes the same value again.
                  SystemShared.saveValue(TutuMainActivity.this,"isVip",tutuAccountInfoBean.isIsVip());
                  if (tutuAccountInfoBean.isIsVip()) {
                    ivMainHeaderVIP.setImageResource(R.mipmap.member);
                    ivMainHeaderFrame.setVisibility(View.VISIBLE);
                    tvMainHeaderVIP.setText(vip_tutu);
                    // Treats the expiry as seconds and multiplies by 1000L in long arithmetic:
                    // 3,000,000 s gives 3,000,000,000 ms, beyond int's 2,147,483,647.
                    tvMainHeaderVIPTime.setText(vip_date + DateUtils
                        .formatDate(tutuAccountInfoBean.getVipExpireDate()*1000L));
                    userHeaderFrameView.setVisibility(View.VISIBLE);
                    SystemShared.saveValue(TutuMainActivity.this.getContext(), "isVip", true);
                    rlTutuLayout.setBackgroundResource(R.mipmap.background);

                  } else {
                    ivMainHeaderVIP.setImageResource(R.mipmap.no_member);
                    ivMainHeaderFrame.setVisibility(View.INVISIBLE);
                    tvMainHeaderVIP.setText(vip_become);
                    tvMainHeaderVIPTime.setText(vip_no_ads);
                    SystemShared.saveValue(TutuMainActivity.this.getContext(), "isVip", false);
                    userHeaderFrameView.setVisibility(View.GONE);
                    rlTutuLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
          });
    } else {
      tvMainHeaderTitle.setText(R.string.tutu_non_login);
      ivMainHeader.setImageResource(R.drawable.tutu_switch_account_view_header_icon);

      ivMainHeaderVIP.setImageResource(R.mipmap.no_member);
      ivMainHeaderFrame.setVisibility(View.INVISIBLE);
      tvMainHeaderVIP.setText(R.string.tutu_non_login);
      tvMainHeaderVIPTime.setText(getString(R.string.vip_no_ads));
      userHeaderFrameView.setVisibility(View.GONE);
      rlTutuLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
    }
  }

  /**
   * Sends two independent requests. A missing "flag" counts as false, so the ad SDK is initialised
   * only when the server says true; "code" is stored as "AdCode", and a missing field leaves the
   * old value.
   */
  private void initAdView() {
    TutuNetApi.getTutuNetApi().isOpenHuntMobi(new NetListener() {
      @Override
      public void onResponse(int CODE, JSONObject RESULT, String CACHE) {
        if (CODE == 1) {
          if (RESULT.optBoolean("flag",false)) {
            AdtimingAds.getInstance().initAdtimingAds(getApplicationContext());
          }
        }
      }
    });

    TutuNetApi.getTutuNetApi().getAdManufacturer(new NetListener() {
      @Override
      public void onResponse(int CODE, JSONObject RESULT, String CACHE) {
        if (CODE == 1) {
          try {
            SystemShared.saveValue(TutuMainActivity.this, "AdCode"
                , RESULT.getString("code"));
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  /**
   * Persists the current tab index, which is -1 if no tab has been shown yet.
   */
  @Override
  protected void onPause() {
    super.onPause();
    Log.e("TutuMainActivity", "onPause: " );
    SystemShared.saveValue(getContext(), SAVED_CURRENT_ID, currentSelectPager);
  }

  /**
   * Looks each tab up by its fragment class's simple name as tag and reuses it after recreation,
   * creating a new one only when none is found. It then hides every fragment already added, one
   * transaction each, so that setCurrentPage can show just the selected one.
   */
  private void resolveFragment() {
    fragments = new BaseFragment[5];
    fragments[0] = (BaseFragment) getSupportFragmentManager()
        .findFragmentByTag(ChosenListFragment.class.getSimpleName());
    if (fragments[0] == null) {
      fragments[0] = new ChosenListFragment();
    }
    fragments[1] = (BaseFragment) getSupportFragmentManager()
        .findFragmentByTag(NewGSListFragment.class.getSimpleName());
    if (fragments[1] == null) {
      fragments[1] = new NewGSListFragment();
    }
    fragments[2] = (BaseFragment) getSupportFragmentManager()
        .findFragmentByTag(NewSoftListFragment.class.getSimpleName());
    if (fragments[2] == null) {
      fragments[2] = new NewSoftListFragment();
    }
    fragments[3] = (BaseFragment) getSupportFragmentManager()
        .findFragmentByTag(NewRankingFragment.class.getSimpleName());
    if (fragments[3] == null) {
      fragments[3] = new NewRankingFragment();
    }
    fragments[4] = (BaseFragment) getSupportFragmentManager()
        .findFragmentByTag(ForumFragment.class.getSimpleName());
    if (fragments[4] == null) {
      fragments[4] = new ForumFragment();
    }

    // Fragments created just above are not added yet and are skipped; they are added when
    // setCurrentPage shows them.
    for (int i = 0; i < fragments.length; i++) {
      if (fragments[i].isAdded()) {
        getSupportFragmentManager().beginTransaction().hide(fragments[i]).commitAllowingStateLoss();
      }
    }

  }

  /**
   * setIntent comes first so the getIntent calls below read the new intent, not the one that first
   * created the activity.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    checkResolve(intent);
    int page = getIntent().getIntExtra(MAIN_PAGE, -1);
    Log.e("TutuMainActivity", "onNewIntent: " + page);
    // A page from startMainActivity(context, mainPage, fragmentPage) switches tabs; the other two
    // starters put -1, which leaves the tab as it is.
    if (page != -1) {
      setCurrentPage(page);
      getIntent().getIntExtra(FRAGMENT_PAGE, 0);
    }
  }

  /**
   * The list is cleared only on a non-null code-1 result, so a failed request keeps the old hints.
   */
  private void getSearchKey() {
    if (compositeDisposable == null) {
      compositeDisposable = new CompositeDisposable();
    }
    TutuNetApi.getTutuNetApi().getHomeSearchKey(compositeDisposable, new NetListener() {
      @Override
      public void onResponse(int code, JSONObject result, String cache) {
        if (code == 1) {
          if (result != null) {
            // Keeps each non-empty "keyword"; for example, [{"keyword":"a"},{"keyword":""},{}]
            // gives ["a"].
            searchKey.clear();
            JSONArray dataList = result.optJSONArray("dataList");
            if (dataList != null) {
              for (int i = 0; i < dataList.length(); i++) {
                JSONObject itemObject = dataList.optJSONObject(i);
                if (itemObject != null) {
                  String key = itemObject.optString("keyword");
                  if (!StringUtils.isEmpty(key)) {
                    searchKey.add(key);
                  }
                }
              }
            }

            // removeCallbacks before postDelayed leaves a single pending rotation even when keys
            // arrive more than once.
            if (searchKey.size() > 0) {
              mHandler.removeCallbacks(searchRunnable);
              mHandler.postDelayed(searchRunnable, SEARCH_ANIM_DELAY);
            }
          }
        }
      }
    });
  }

  /**
   * Returns an empty ResolveExtra for a null intent. For any action other than the two named ones
   * it returns the "extra_obj" parcel, which is null when that extra is absent.
   */
  ResolveExtra getResolveIntent(Intent intent) {
    ResolveExtra resolveExtra = new ResolveExtra();
    if (intent != null) {

      if (StringUtils
          .isEquals(intent.getAction(), "com.tutu.market.android.ACTION_OPEN_DOWNLOAD_UPDATE")) {
        resolveExtra.setResolveAction(
            "com.tutu.market.android.ACTION_OPEN_DOWNLOAD_UPDATE");
      } else if (StringUtils.isEquals(intent.getAction(), Intent.ACTION_VIEW)) {
        Uri uri = intent.getData();
        if (uri != null) {
          // From a VIEW URI with query "type=app&app_id=42" this sets share type "app" and app id
          // "42"; relate_id stays null.
          resolveExtra.setAppId(uri.getQueryParameter("app_id"));
          resolveExtra.setShareType(uri.getQueryParameter("type"));
          resolveExtra.setShareRelateId(uri.getQueryParameter("relate_id"));
        }

      } else {
        resolveExtra = intent
            .getParcelableExtra("extra_obj");
      }
    }
    return resolveExtra;
  }

  /**
   * Routes a resolved intent. The download-update action opens the manager on its page 1, and
   * share types "app", "post" and "special" open the app, forum thread or special detail screen. A
   * blank ID or any other type does nothing.
   */
  void checkResolve(Intent intent) {
    ResolveExtra resolveExtra = getResolveIntent(intent);
    if (resolveExtra == null) {
      return;
    }

    if (StringUtils.isEquals(resolveExtra.getResolveAction(),
        "com.tutu.market.android.ACTION_OPEN_DOWNLOAD_UPDATE")) {
      TutuManagerActivity.startManagerActivity(TutuMainActivity.this, 1);
    } else {
      if (StringUtils.isEquals(resolveExtra.getShareType(), "app")) {
        if (!StringUtils.isBlank(resolveExtra.getAppId())) {
          TutuAppDetailActivity
              .startAppDetailActivity(TutuMainActivity.this, resolveExtra.getAppId());
        }
      } else if (StringUtils.isEquals(resolveExtra.getShareType(), "post")) {
        if (!StringUtils.isBlank(resolveExtra.getShareRelateId())) {
          TutuForumThreadActivity.StartTutuForumThreadActivity(TutuMainActivity.this,
              resolveExtra.getShareRelateId());
        }
      } else if (StringUtils.isEquals(resolveExtra.getShareType(), "special")) {
        if (!StringUtils.isBlank(resolveExtra.getShareRelateId())) {
          TutuAppSpecialDetailActivity
              .startSpecialDetailActivity(TutuMainActivity.this,
                  SpecialInfoHelper.createHelper(resolveExtra.getShareRelateId()));
        }
      }
    }

  }

  /**
   * Returns the pending update count so onNotifyNumEvent can add it to the launcher badge.
   */
  private int updateDownloadNotify() {
    int downloadNum = PackageUpdateManager.getManager().getUpdateAppsSize();
    downloadNotify.setVisibility(downloadNum > 0 ? View.VISIBLE : View.GONE);
    return downloadNum;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putInt(SAVED_CURRENT_ID, currentSelectPager);
    super.onSaveInstanceState(outState);
  }

  /**
   * With no fragments yet, startFragment builds them and shows tab 0 first; for example,
   * onNewIntent with page 2 then shows 0 and goes on to 2.
   */
  private void setCurrentPage(int page) {
    if (fragments == null) {
      startFragment();
    }
    // Tapping the current tab does nothing further: no re-selection, no styling and no analytics
    // event.
    if (currentSelectPager == page) {
      return;
    }
    for (int i = 0; i < bottomBarBtn.length; i++) {
      bottomBarBtn[i].setSelected(i == page);
    }
    BaseFragment showFragment = null;
    // Stays null while no tab has been shown, and showAddFragment then has nothing to hide.
    if (currentSelectPager >= 0) {
      showFragment = fragments[currentSelectPager];
    }
    // Ranking: if its fragment is already resumed, it is only scrolled; otherwise the top bar
    // switches to white icons, a dark search background and a dark status bar.
    if (page == 3) {
      int tempPageId = fragments[3].isResumed() ? 0 : 1;
      switch (tempPageId) {
        case 0:
          ((NewRankingFragment) fragments[3]).scroll();
          break;
        case 1:
          widgetScan.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_saoyisao_white));
          widgetDownloadIcon
              .setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_download_white));
          ((ImageView) searchView).setImageDrawable(getResources()
              .getDrawable(R.mipmap.nav_ic_search_white));
          searchLayout
              .setBackground(
                  getResources().getDrawable(R.drawable.tutu_search_background_dark));
          mainTopSearchView.setTextColor(getResources().getColor(R.color.white));
          StatusBarUtil.setDarkMode(TutuMainActivity.this);
          break;
      }

    } else {
      widgetScan.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_saoyisao));
      widgetDownloadIcon.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_download));
      ((ImageView) searchView).setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_search));
      searchLayout.setBackground(getResources().getDrawable(R.drawable.tutu_search_background));
      mainTopSearchView.setTextColor(getResources().getColor(R.color.search_default));
      StatusBarUtil.setLightMode(TutuMainActivity.this);
    }
    // The first show has no animation; a higher index slides in from the right and a lower one
    // from the left, so 1→3 uses in_from_right/out_to_left and 3→1 uses in_from_left/out_to_right.
    if (currentSelectPager == -1) {
      // A page outside 0–4 fails here or in the calls above with ArrayIndexOutOfBoundsException at
      // fragments[page].
      showAddFragment(null, fragments[page], false, 0, 0, 0, 0);
    } else if (currentSelectPager < page) {
      showAddFragment(showFragment, fragments[page], false, R.anim.in_from_right,
          R.anim.out_to_left, R.anim.in_from_right,
          R.anim.out_to_right);
    } else {
      showAddFragment(showFragment, fragments[page], false, R.anim.in_from_left,
          R.anim.out_to_right, R.anim.in_from_right,
          R.anim.out_to_right);
    }
    currentSelectPager = page;

    // Pages 0–4 map to events 1–5 in order; any other page leaves the ID blank, and no event is
    // sent.
    String eventId = "";
    switch (page) {
      case 0:
        eventId = "tutu3_event_1";
        break;
      case 1:
        eventId = "tutu3_event_2";
        break;
      case 2:
        eventId = "tutu3_event_3";
        break;
      case 3:
        eventId = "tutu3_event_4";
        break;
      case 4:
        eventId = "tutu3_event_5";
        break;
    }
    if (!StringUtils.isBlank(eventId)) {
      MobclickAgent.onEvent(getApplicationContext(), eventId);
    }
  }

  /**
   * True when the stored "tutu_top_version" is above the installed version code; for example,
   * stored 120 and installed 118 gives true. With nothing stored the default 0 gives false.
   */
  private boolean isNewVersionTutu() {
    int version = SystemShared.getValue(getApplicationContext(),
        "tutu_top_version", 0);
    return MobileInfo.getInstance().getAppVersion() < version;
  }

  /**
   * Updates the download dot, the message dot and the launcher badge. For example, 2 updates, 3
   * push messages and a newer version give a visible message dot and a badge of 2 + 3 + 1 = 6.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNotifyNumEvent(NotifyNumEvent numEvent) {
    int notifyNum = updateDownloadNotify();
    int showMessageSum =
        PushManager.getPushManager().getPushMessageTotalSize() + (isNewVersionTutu() ? 1 : 0);
    messageNotify.setVisibility(showMessageSum > 0 ? View.VISIBLE : View.GONE);

    int badgeNum = notifyNum
        + (PushManager.getPushManager().getPushMessageTotalSize() + (isNewVersionTutu() ? 1 : 0));

    BadgeUtils.showBadge(getApplicationContext(), badgeNum);
  }

  /**
   * Has no thread mode, so it runs on the posting thread. A TutuUpdateBean post also reaches
   * onCheckTutuUpdateEvent, since both take that type; this one opens the update screen only for
   * status above 0 with a non-blank URL.
   */
  @Subscribe
  public void onTutuNewVersionEvent(TutuUpdateBean updateBean) {
    if (updateBean.getUpdateStatus() > 0 && !StringUtils.isBlank(updateBean.getUpdateUrl())) {
      TutuNewVersionActivity
          .StartTutuUpdateActivity(TutuMainActivity.this, updateBean);
      onNotifyNumEvent(null);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPackageCheckUpdateEvent(CheckPackageUpdateEvent checkPackageUpdateEvent) {
    onNotifyNumEvent(null);
  }

  /**
   * Search takes the hint at currentSearchKeyPosition modulo the list size, the one the runnable
   * shows: 3 keys at position 7 give index 1, and no keys give an empty string.
   */
  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tutu_main_widget_search_ic
        || v.getId() == R.id.main_search_edit_anim) {
      MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_31");
      String searchKey = "";
      if (this.searchKey.size() > 0) {
        searchKey = this.searchKey.get(currentSearchKeyPosition % this.searchKey.size());
      }
      TutuSearchActivity.startSearchActivity(TutuMainActivity.this, searchKey);

    } else if (v.getId() == R.id.main_bottom_bar_home) {
      setCurrentPage(0);
    } else if (v.getId() == R.id.main_bottom_bar_game) {
      setCurrentPage(1);
    } else if (v.getId() == R.id.main_bottom_bar_soft) {
      setCurrentPage(2);
    } else if (v.getId() == R.id.main_bottom_bar_ranking) {
      setCurrentPage(3);
    } else if (v.getId() == R.id.main_bottom_bar_forum) {
      setCurrentPage(4);
    } else if (v.getId() == R.id.tutu_main_widget_download_layout) {
      MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_33");
      TutuManagerActivity.startManagerActivity(TutuMainActivity.this);
    } else if (v.getId() == R.id.tutu_main_user_center_icon) {
      MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_30");
      dlMain.openDrawer(GravityCompat.START);
    } else if (v.getId() == R.id.tutu_main_widget_scan_ic) {
      // The camera is opened from CameraPermissionListener once permission is granted; a refusal
      // shows a toast instead.
      PermissionsUtil.requestPermission(getApplicationContext(),
          new CameraPermissionListener(),
          new String[]{"android.permission.CAMERA"}, true,
          PermissionAlertInfo.getCameraTipInfo(getApplicationContext()));
    } else if (v.getId() == R.id.rlMainHeaderVip) {

      if (isLoginUser()) {
        startActivity(new Intent(TutuMainActivity.this, TutuVipActivity.class));
      }

    } else if (v.getId() == R.id.tvMainHeaderInfo || v.getId() == R.id.tvMainHeaderTitle
        || v.getId() == R.id.ivMainHeader) {
      if (isLoginUser()) {
        TutuUserCenterActivity.startActivity(this, 2);
      }
    }
  }

  /**
   * Not only a check: when no user is logged in it also opens the login screen, so callers simply
   * skip their action on false.
   */
  boolean isLoginUser() {
    if (!TutuUserManager.getTutuUserManager().isUserLogin()) {
      TutuUserActivity.startUserActivity(TutuMainActivity.this);
      return false;
    }
    return true;
  }

  /**
   * Returns the application context, not this activity, so toasts and dialogs started with
   * getContext() use the application context.
   */
  @Override
  public Context getContext() {
    return this.getApplicationContext();
  }

  @Override
  public void showAuthLoginProgress() {
    dialogFactory.showLoadingDialog(null, false);
  }

  @Override
  public void hideAuthLoginProgress() {
    dialogFactory.dismissLoadingDialog();
  }

  @Override
  public void showAuthLoginError(String msg) {
    ToastUtils.createToast().show(getContext(), msg);
  }

  /**
   * Reports failure only; a successful scanned web login shows nothing here.
   */
  @Override
  public void binAuthLoginAccount(AuthLoginInfo authLoginInfo) {
    if (!authLoginInfo.authLoginResult) {
      ToastUtils.createToast().show(getContext(), R.string.tutu_auth_login_failed);
    }

  }

  /**
   * Shows the restart dialog for the download with the event's tag.
   */
  @Subscribe
  public void onRestartDownloadEvent(RestartDownloadEvent restartDownloadEvent) {
    TutuDialogActivity
        .showRestartDialog(
            getContext(), restartDownloadEvent.getDownloadTag());
  }

  @Subscribe
  public void onSignNotMatchEvent(SignNotMatchEvent signNotMatchEvent) {
    TutuDialogActivity
        .showNotMatchSignUninstallDialog(getApplicationContext(),
            signNotMatchEvent.getPackageName(),
            signNotMatchEvent.getVersionCode());
  }

  /**
   * Restarts the download by tag; an empty or null tag is ignored.
   */
  @Override
  public void confirmRestart(String tag) {
    if (!StringUtils.isEmpty(tag)) {
      TutuDownloadTask.getDownloadTask().restartTask(tag, true);
    }
  }

  @Override
  public void cancelRestart() {

  }

  /**
   * On grant it starts the capture screen with request code 170, and onActivityResult turns that
   * result into a scan broadcast.
   */
  class CameraPermissionListener implements PermissionListener {

    @Override
    public void permissionGranted(@NonNull String[] permission) {
      MobclickAgent
          .onEvent(getApplicationContext(), "tutu3_event_32");
      Intent cameraIntent = new Intent(TutuMainActivity.this, TutuCaptureActivity.class);
      startActivityForResult(cameraIntent, 170);
    }

    @Override
    public void permissionDenied(@NonNull String[] permission) {
      ToastUtils.createToast()
          .show(getApplicationContext(), R.string.tutu_no_camera_permission);
    }
  }

  /**
   * Requests external storage for a download. On grant the download resumes by its URL, but only
   * when the event carries app info with a non-blank URL.
   */
  @Subscribe
  public void onPermissionEvent(final PermissionEvent permissionEvent) {
    PermissionsUtil.requestPermission(TutuMainActivity.this, new PermissionListener() {
      @Override
      public void permissionGranted(@NonNull String[] permission) {
        if (permissionEvent.getDownloadAppInfo() != null) {
          String url = permissionEvent.getDownloadAppInfo().getDownloadUrl();
          if (!StringUtils.isBlank(url)) {
            TutuDownloadTask.getDownloadTask().resumeTask(url, true);
          }
        }
      }

      @Override
      public void permissionDenied(@NonNull String[] permission) {
        ToastUtils.createToast()
            .show(getApplicationContext(),
                R.string.download_button_error_permission_denied);
      }
    }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
        true, PermissionAlertInfo.getSpaceTipInfo(TutuMainActivity.this));
  }

  /**
   * Returns true for every item, which NavigationView takes as "show the item as selected".
   */
  @Override
  public boolean onNavigationItemSelected(@NonNull MenuItem item) {
    switch (item.getItemId()) {
      // Collection and messages need a login; isLoginUser opens the login screen otherwise.
      case R.id.menu_collection:
        if (isLoginUser()) {
          MobclickAgent.onEvent(this, "tutu3_event_44");
          TutuUserCenterActivity.startActivity(this, 0);
        }
        break;
      case R.id.menu_message:
        if (isLoginUser()) {
          MobclickAgent.onEvent(this, "tutu3_event_48");
          TutuNotifyMessageActivity.StartTutuNotifyMessageActivity(this);
        }
        break;
      case R.id.menu_share:
        MobclickAgent.onEvent(this, "tutu3_event_52");
        // The first callback copies the share link to the clipboard and toasts, catching any
        // failure; the second callback does nothing.
        ShareDialog shareDialog = new ShareDialog(new Function0<Unit>() {
          @Override
          public Unit invoke() {
            try {
              ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
              cmb.setPrimaryClip(ClipData.newPlainText("Label", "https://android.appstore.example"));
              ToastUtils.createToast()
                  .show(TutuMainActivity.this, "已复制到剪贴板");
            } catch (Exception ex) {
              ex.printStackTrace();
            }
            return null;
          }
        }, new Function0<Unit>() {
          @Override
          public Unit invoke() {
            return null;
          }
        });
        shareDialog
            .showAllowingStateLoss(getSupportFragmentManager(), "DIALOG_SHARE");
        break;
      case R.id.menu_setting:
        MobclickAgent.onEvent(this, "tutu3_event_55");
        TutuSettingActivity.startSettingActivity(this);
        break;
      case R.id.menu_update:
        MobclickAgent.onEvent(this, "tutu3_event_53");
        // The progress dialog shown here is dismissed in onCheckTutuUpdateEvent when the update
        // result is posted.
        showProgress();
        TutuUpdateService.CheckTutuAppUpdate(getContext());
        break;
      case R.id.menu_contact:
        DialogFactory dialogFactory = new DialogFactory(this.getSupportFragmentManager());
        Log.e("TAG123123", "onClick: "+ AppUtils.GetLanguageName(this.getContext()) );
        // Only the language name "zh" selects the true variant of the contact dialog; any other
        // language gets false.
        if (AppUtils.GetLanguageName(this.getContext()).equals("zh")){
          dialogFactory.showContactDialog(true);
        }else{
          dialogFactory.showContactDialog(false);
        }
        break;
      case R.id.menu_feedback:
        MobclickAgent.onEvent(this, "tutu3_event_54");
        TutuUserCenterActivity.startActivity(this, 1);
        break;
      case R.id.menu_user_center:
        TutuUserCenterActivity.startUserCenterActivity(this);
        break;
    }
    return true;
  }

  /**
   * Runs on the main thread. It hides the update progress and shows the tutu_top_version toast
   * when the status is 0, then refreshes the badges, since isNewVersionTutu may have changed.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCheckTutuUpdateEvent(TutuUpdateBean updateBean) {
    hideProgress();
    if (updateBean.getUpdateStatus() == 0) {
      ToastUtils.createToast().show(getContext(), R.string.tutu_top_version);
    }
    onNotifyNumEvent(null);
  }

  private void hideProgress() {
    dialogFactory.dismissLoadingDialog();
  }

  public void showProgress() {
    dialogFactory.showLoadingDialog(null, false);
  }

  /**
   * The granted and denied callbacks do the same thing, so an update check and the tabs follow the
   * storage request whatever the user chooses.
   */
  @Override
  public void permissionGranted(@NonNull String[] permission) {
    TutuUpdateService.CheckTutuAppUpdate(getApplicationContext());
    startFragment();
  }

  /**
   * resolveFragment fills fragments first, so the setCurrentPage call finds them non-null and does
   * not call back into this method.
   */
  private void startFragment() {
    resolveFragment();
    try {
      setCurrentPage(0);
    } catch (Exception e) {
      setCurrentPage(0);
    }
  }

  @Override
  public void permissionDenied(@NonNull String[] permission) {
    TutuUpdateService.CheckTutuAppUpdate(getApplicationContext());
    startFragment();
  }

  /**
   * Runs on the posting thread and shows the selected account's icon in the top bar, or the
   * default avatar when no account is selected.
   */
  @Subscribe
  public void onAccountLoginEvent(TutuAccountInfo tutuAccountInfo) {

    PushManager.getPushManager().resetPushAlisaByUser(tutuAccountInfo);
    TutuAccountInfo loginInfo = TutuUserManager.getTutuUserManager().getSelectedAccount();
    if (loginInfo != null) {
      if (!StringUtils.isBlank(loginInfo.getUserIcon())) {
        ImageController.getImageStatus(getContext(), () -> ImageDisplay.getImageDisplay()
            .displayCircleImage(userHeaderView, loginInfo.getUserIcon(),
                R.drawable.tutu_switch_account_view_header_icon));
      }
    } else {
      userHeaderView.setImageResource(R.mipmap.nav_ic_avatar);
    }

  }

  @Override
  public void onBackPressed() {
    exit();
  }

  /**
   * Two back presses within exitWaitTime close the screen. A press at 10,000 ms shows the toast; a
   * second at 11,500 ms (1,500 < 2,000) finishes, while one at 12,500 ms shows the toast again.
   * The initial 0 makes the first press always toast.
   */
  private void exit() {
    long currentTouchTime = System.currentTimeMillis();
    if (currentTouchTime - exitTouchTime >= exitWaitTime) {
      ToastUtils.createToast()
          .show(getApplicationContext(), R.string.pressed_exit);
      exitTouchTime = currentTouchTime;
    } else {
      ToastUtils.createToast().cancelToast();
      onStateNotSaved();
      finish();
    }
  }

  long exitWaitTime = 2000;
  long exitTouchTime = 0;

  /**
   * Closes the screen only when the event asks for the app to exit.
   */
  @Subscribe
  public void onUpdateExitEvent(UpdateExitAppEvent exitEvent) {
    if (exitEvent.isExitApp()) {
      finish();
    }
  }

  @Subscribe
  public void onInterstitialAdEvent(InterstitialAdEvent interstitialAdEvent) {

  }

  @Subscribe
  public void onTrackTimeEvent(TrackTimeEvent trackTimeEvent) {

  }

  /**
   * Shows the uninstall dialog when the package named here is installed.
   */
  private void checkOldTutu() {
    if (AppUtils.isInstallApp(TutuMainActivity.this, "com.tutu.app.mm")) {
      TutuDialogActivity.showUnInstallOldTutu(TutuMainActivity.this);
    }
  }

  /**
   * Handles the two actions registered in initConfigure and runs on the main thread, so it may
   * start activities and touch views directly.
   */
  class TutuMainBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null) {
        String action = intent.getAction();
        if (StringUtils.isEquals(action, "com.tutu.scan.ACTION_RESULT")) {
          String result = intent.getStringExtra("result");
          if (result != null) {
            try {
              // Any result beginning with "http", which includes "https", opens with ACTION_VIEW;
              // if no app handles it, the exception is caught below and the unknown-type toast is
              // shown.
              if (result.startsWith("http") || result.startsWith("https")) {
                Uri uri = Uri.parse(result);
                Intent incomingIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(incomingIntent);
              } else if (result.startsWith("tutucenter")) {
                if (TutuUserManager.getTutuUserManager().isUserLogin()) {
                  // The code passed to the web login is built from the server running time, the
                  // access token and the user ID; without a logged-in user the login screen opens
                  // instead.
                  String defaultCode = DecodeUtils.GetWebViewCode(ServerTimeManager.getManager().getRunningTime(),TutuUserManager.getTutuUserManager().getAccessToken(),TutuUserManager.getTutuUserManager().getTutuUid());
                  authLoginPresenter.authTutuWebLogin(result,defaultCode);
                } else {
                  TutuUserActivity.startUserActivity(TutuMainActivity.this);
                }
              } else {
                ToastUtils.createToast().show(getApplicationContext(), R.string.scan_unknown_type);
              }
            } catch (Exception ex) {
              ToastUtils.createToast().show(getApplicationContext(), R.string.scan_unknown_type);
            }
          }
        } else if (StringUtils.isEquals(action, "com.tutu.ad.OPEN_AD_EXTRA")) {
          if (intent != null) {
            // Resolves any deep link carried by the broadcast before the permission request below,
            // which leads to startFragment through this activity's own permission callbacks.
            checkResolve(intent);
            resolveTutuAdOffer(intent);
            isClickOpenAd = intent.getBooleanExtra("extra_click", false);
          }
          checkOldTutu();
          PermissionsUtil.TipInfo permissionTipInfo = PermissionAlertInfo.getNeedTipInfo(context);
          String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.READ_EXTERNAL_STORAGE};
          PermissionsUtil.requestPermission(getApplicationContext(),
              TutuMainActivity.this, permission, true, permissionTipInfo);

        }
      }
    }
  }

  /**
   * Moves to the next key, shows it, and posts itself again, so the chain keeps running until
   * onDestroy or getSearchKey removes it. With 3 keys, position 0 becomes 1 and shows key 1; after
   * three runs position 3 shows key 0.
   */
  class SearchWidgetRunnable implements Runnable {

    @Override
    public void run() {
      currentSearchKeyPosition = currentSearchKeyPosition + 1;
      mainTopSearchView.setText(
          searchKey.get(currentSearchKeyPosition % searchKey.size()));
      mHandler.postDelayed(searchRunnable, SEARCH_ANIM_DELAY);
    }
  }


  /**
   * Releases what initConfigure and initView set up. The receiver must still be registered here or
   * unregisterReceiver throws IllegalArgumentException, and removing the runnable stops it from
   * setting text on a destroyed view.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
      AdtimingAds.getInstance().onDestroy();
    if (compositeDisposable != null) {
      compositeDisposable.dispose();
      compositeDisposable.clear();
      compositeDisposable = null;
    }
    authLoginPresenter.cancelAllRequest();
    unregisterReceiver(tutuMainBroadcast);
    mHandler.removeCallbacks(searchRunnable);
    EventBus.getDefault().unregister(this);
    ServerTimeManager.getManager().onDestroy();
    // 显式调用gc
    System.gc();
  }

  /**
   * NEW_TASK lets a non-activity context start this screen. SINGLE_TOP with CLEAR_TOP reuses a
   * running instance, which then gets the page through onNewIntent.
   */
  public static void startMainActivity(Context context, int mainPage, int fragmentPage) {
    Intent startIntent = new Intent(context, TutuMainActivity.class);
    startIntent.addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startIntent.putExtra(MAIN_PAGE, mainPage);
    startIntent.putExtra(FRAGMENT_PAGE, fragmentPage);
    context.startActivity(startIntent);
  }

  /**
   * Puts -1 for both pages, so a running instance keeps its current tab.
   */
  public static void startMainActivity(Context context) {
    Intent startIntent = new Intent(context, TutuMainActivity.class);
    startIntent.addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startIntent.putExtra(MAIN_PAGE, -1);
    startIntent.putExtra(FRAGMENT_PAGE, -1);
    context.startActivity(startIntent);
  }

  /**
   * Changes the caller's own intent, giving it this class and the flags while keeping its action,
   * data and extras, so checkResolve in onNewIntent can read a deep link.
   */
  public static void startMainActivity(Context context, Intent intent) {
    Intent startIntent = intent;
    startIntent.setClass(context, TutuMainActivity.class);
    startIntent.addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startIntent.putExtra(MAIN_PAGE, -1);
    startIntent.putExtra(FRAGMENT_PAGE, -1);
    context.startActivity(startIntent);
  }

  private void resolveTutuAdOffer(Intent intent) {
    intent.getStringExtra("extra_tutu_offer");
  }

  /**
   * Passes results on to UMShareAPI so that share and social-login callbacks complete. A scan (request
   * 170) goes to the receiver registered for scan results.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // setPackage keeps the scan broadcast inside this app. A missing SCAN_RESULT sends a null
    // result, which the receiver ignores.
    if (requestCode == 170 && resultCode == RESULT_OK && data != null) {
      sendBroadcast(new Intent("com.tutu.scan.ACTION_RESULT").setPackage(getPackageName())
          .putExtra("result", data.getStringExtra("SCAN_RESULT")));
    }
    UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
  }
}
