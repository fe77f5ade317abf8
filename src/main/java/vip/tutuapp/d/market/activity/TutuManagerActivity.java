/*
 * Download manager screen whose four fragment pages sit in a ViewPager with a scrolling tab
 * indicator above it. It can open on a given page from the "move_item" extra. It subscribes to
 * EventBus between initConfigure and onDestroy: package-update events redraw the tabs, and ad
 * events show or hide a floating toolbar that plays an ad when tapped. Fragments can call
 * showDeleteDialog and updateNotifyNumbers to reach the activity's dialog factory and tab adapter.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.activity.base.BaseFragmentActivity;
import com.welvelor.android.fragment.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ads.impl.AdtimingAds;
import vip.tutuapp.d.app.ui.adapter.manager.ManagerChannelNavigatorAdapter;
import vip.tutuapp.d.app.ui.adapter.ui.FragmentViewPagerAdapter;
import vip.tutuapp.d.app.ui.dialog.DeleteDialog;
import vip.tutuapp.d.app.ui.dialog.DialogFactory;
import vip.tutuapp.d.app.ui.manager.AppUpdateFragment;
import vip.tutuapp.d.app.ui.manager.DownloadFragment;
import vip.tutuapp.d.app.ui.manager.DownloadHistoryFragment;
import vip.tutuapp.d.app.ui.manager.InstallFragment;
import vip.tutuapp.d.app.ui.widget.floatball.BaseFloatToolBar;
import vip.tutuapp.d.app.ui.widget.floatball.LuckyDrawToolbar;
import vip.tutuapp.d.market.event.CheckPackageUpdateEvent;
import vip.tutuapp.d.market.event.NotifyNumEvent;

/**
 * Download manager with four pages: downloads, updates, installed apps and download history, in that order.
 */
public class TutuManagerActivity extends BaseFragmentActivity
        implements View.OnClickListener, BaseFloatToolBar.OnFloatToolBarClickListener {

    /**
     * Tab labels, read from a string array in the same order as the fragments added in initView.
     */
    private String[] managerIndicatorList;
    private ViewPager managerViewPager;
    private MagicIndicator managerAreaIndicator;
    private FragmentViewPagerAdapter pagerAdapter;
    private ManagerChannelNavigatorAdapter managerChannelNavigatorAdapter;
    private DialogFactory dialogFactory;
    private LuckyDrawToolbar luckyDrawToolbar;

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Calls the push agent's onAppStart when the screen is configured.
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        // Registration here is paired with the unregister in onDestroy. Events can arrive before
        // initView creates the tab adapter.
        EventBus.getDefault().register(this);
        dialogFactory = new DialogFactory(getSupportFragmentManager());
        luckyDrawToolbar = new LuckyDrawToolbar(this);
        luckyDrawToolbar.setOnFloatToolBarClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Stays 0 when there is no Intent, so the first page is shown.
        int itemIndex = 0;
        Intent intent = getIntent();
        if (intent != null) {
            // "move_item" is the page index in the order added below: 0 downloads, 1 updates, 2
            // installed, 3 history. 0 or a missing extra keeps the first page.
            itemIndex = getIntent().getIntExtra("move_item", 0);
        }
        managerIndicatorList = getResources().getStringArray(R.array.tutu_manager_channel);
        findViewById(R.id.tutu_manager_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_manager_widget_setting).setOnClickListener(this);
        managerViewPager = findViewById(R.id.tutu_manager_pager_viewpager);
        managerAreaIndicator = findViewById(R.id.tutu_manager_widget_indicator);
        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), managerViewPager);
        managerViewPager.setAdapter(pagerAdapter);
        List<BaseFragment> baseFragmentList = new ArrayList<>();
        baseFragmentList.add(new DownloadFragment());
        baseFragmentList.add(new AppUpdateFragment());
        baseFragmentList.add(new InstallFragment());
        baseFragmentList.add(new DownloadHistoryFragment());
        // Fragments are added before setCurrentItem below, so the stored index refers to a page
        // that exists.
        pagerAdapter.addFragmentList(baseFragmentList);
        initIndicator();
        if (itemIndex != 0) {
            // Index 0 is skipped because the pager already starts there.
            managerViewPager.setCurrentItem(itemIndex);
        }
        // Shows the floating toolbar at once if an ad is already ready. Later changes come through
        // onAdtimingAdsEvent.
        if (AdtimingAds.getInstance().isAdReady()) {
            luckyDrawToolbar.show();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_manager_layout;
    }

    public static void startManagerActivity(Activity activity) {
        Intent intent = new Intent(activity, TutuManagerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public static void startManagerActivity(Activity activity, int move_item) {
        Intent intent = new Intent(activity, TutuManagerActivity.class);
        intent.putExtra("move_item", move_item);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Subscribe
    public void onPackageCheckUpdateEvent(CheckPackageUpdateEvent event) {
        // The adapter exists only after initIndicator has run, so events received earlier are
        // ignored.
        if (managerChannelNavigatorAdapter != null) {
            managerChannelNavigatorAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onAdtimingAdsEvent(AdtimingAds.AdtimgAdEvent event) {
        // Shows the floating toolbar when the event says an ad can be shown and hides it
        // otherwise.
        if (event.isShowAd()) {
            luckyDrawToolbar.show();
        } else {
            luckyDrawToolbar.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Slides the screen out to the right, the reverse of the starters' slide-in from the
        // right.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private void initIndicator() {
        // Color.alpha(0) evaluates to 0, which gives the indicator a fully transparent background.
        managerAreaIndicator.setBackgroundColor(Color.alpha(0));
        CommonNavigator commonNavigator = new CommonNavigator(getApplicationContext());
        commonNavigator.setAdjustMode(false);
        commonNavigator.setWidthMode(true);
        commonNavigator.setForegroundGravity(Gravity.CENTER);
        commonNavigator.setScrollPivotX(0.25f);
        managerChannelNavigatorAdapter = new ManagerChannelNavigatorAdapter(managerViewPager, managerIndicatorList);
        commonNavigator.setAdapter(managerChannelNavigatorAdapter);
        managerAreaIndicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager so that page scrolls and selections move the tab
        // highlight.
        ViewPagerHelper.bind(managerAreaIndicator, managerViewPager);
    }

    public void showDeleteDialog(String msg, String ensure, String cancel,
                                 DeleteDialog.OnDeleteDialogClickListener listener) {
        // Uses the factory built on the support fragment manager in initConfigure.
        dialogFactory.showDeleteDialog(msg, ensure, cancel, listener);
    }

    public void updateNotifyNumbers() {
        if (managerChannelNavigatorAdapter != null) {
            managerChannelNavigatorAdapter.notifyDataSetChanged();
        }
        // Redraws this screen's tabs and also posts NotifyNumEvent so that other subscribers can
        // update their own counts.
        EventBus.getDefault().post(new NotifyNumEvent());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_manager_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_manager_widget_setting) {
            TutuSettingActivity.startSettingActivity(TutuManagerActivity.this);
        }
    }

    @Override
    public void onFloatToolBarClick(View view) {
        // Plays the ad through the ad helper and then logs the analytics event.
        AdtimingAds.getInstance().showAd();
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_97");
    }
}
