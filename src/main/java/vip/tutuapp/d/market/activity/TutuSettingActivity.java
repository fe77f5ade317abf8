/*
 * Settings screen that shows on/off switches and the image cache size, and opens sub-pages as
 * fragments inside its own container. Each switch keeps an integer flag in SystemShared, where 1
 * means on: a click reads the flag, saves the opposite value and redraws the switch image.
 * Clearing the cache asks for confirmation through a dialog, then calls ClearCacheManager, and
 * ClearCacheEvent messages arriving over EventBus show or hide a loading indicator. The activity
 * registers with EventBus in initConfigure and unregisters in onDestroy, so its two subscriber
 * methods only receive events in between. Back presses first go to a visible web view fragment,
 * then close the visible fragment, and finish the activity only when no fragment is shown.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.utils.FileUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.SystemNetWork;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ClearCacheManager;
import vip.tutuapp.d.app.ui.BasicWebViewFragment;
import vip.tutuapp.d.app.ui.basic.TutuAbsFragmentActivity;
import vip.tutuapp.d.app.ui.dialog.DeleteDialog;
import vip.tutuapp.d.app.ui.setting.AboutTutuFragment;
import vip.tutuapp.d.app.ui.setting.AccountSafeFragment;
import vip.tutuapp.d.app.ui.setting.LanguageFragment;
import vip.tutuapp.d.app.ui.setting.SwitchAccountFragment;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.market.download.TutuDownloadTask;
import vip.tutuapp.d.market.event.ClearCacheEvent;
import vip.tutuapp.d.market.event.UpdateExitAppEvent;

public class TutuSettingActivity extends TutuAbsFragmentActivity implements View.OnClickListener ,DeleteDialog.OnDeleteDialogClickListener{
    private ImageView autoDeleteInstallSwitch;
    private ImageView downloadUsingData;
    private ImageView connectWifi;
    private ImageView autoPlayWifi;
    private ImageView autoUnzipTpkSwitch;
    private TextView cacheView;

    /**
     * Only changes the picture; the stored preference is saved separately by the caller.
     */
    void setImageButtonChecked(ImageView btn ,boolean isCheck){
        btn.setImageResource(isCheck? R.mipmap.tutu_switch_button_check:R.mipmap.tutu_switch_button_un_check);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_setting_layout;
    }

    @Override
    protected int getReplaceFragmentID() {
        return R.id.tutu_setting_fragment_layout;
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Without this registration, onClearCacheEvent and onUpdateExitEvent would never be
        // called; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.tutu_setting_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_setting_item_switch_account).setOnClickListener(this);
        findViewById(R.id.tutu_setting_item_safe_account).setOnClickListener(this);
        autoDeleteInstallSwitch = (ImageView) findViewById(R.id.tutu_setting_item_auto_delete_install);
        downloadUsingData = (ImageView) findViewById(R.id.tutu_setting_item_download_using_data);
        connectWifi = (ImageView) findViewById(R.id.tutu_setting_item_connect_wifi);
        autoPlayWifi = (ImageView) findViewById(R.id.tutu_setting_item_auto_play_wifi);
        autoUnzipTpkSwitch = (ImageView) findViewById(R.id.tutu_setting_item_download_auto_unzip);
        autoDeleteInstallSwitch.setOnClickListener(this);
        autoPlayWifi.setOnClickListener(this);
        autoUnzipTpkSwitch.setOnClickListener(this);
        downloadUsingData.setOnClickListener(this);
        connectWifi.setOnClickListener(this);

        findViewById(R.id.tutu_setting_item_setting_language).setOnClickListener(this);
        findViewById(R.id.tutu_setting_item_setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.tutu_setting_item_setting_about).setOnClickListener(this);

        cacheView = (TextView) findViewById(R.id.tutu_setting_cache_text);
        // Computes the size of the image cache folder and formats it with bytes2kb;
        // onClearCacheEvent repeats the same computation after a clear.
        cacheView.setText(StringUtils.bytes2kb(FileUtils.getFolderSize(TutuConstants.IMG_CACHE_DIR)));

        // A flag counts as on only when it equals 1. The defaults here (1 for auto play, auto
        // delete and auto unzip, 0 for mobile data and connect Wi-Fi) must match those in onClick,
        // or a switch could show one state while its click flips from another.
        setImageButtonChecked(autoPlayWifi, SystemShared.getValue(getApplicationContext(),"auto_play_wifi",1)==1);
        setImageButtonChecked(downloadUsingData, SystemShared.getValue(getApplicationContext(),"download_using_data",0)==1);
        setImageButtonChecked(connectWifi, SystemShared.getValue(getApplicationContext(),"connect_wifi",0)==1);
        setImageButtonChecked(autoDeleteInstallSwitch, SystemShared.getValue(getApplicationContext(),"delete_install_file",1)==1);
        setImageButtonChecked(autoUnzipTpkSwitch, SystemShared.getValue(getApplicationContext(),"auto_download_unzip",1)==1);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns false after opening the user activity when nobody is logged in, so callers just skip
     * their action.
     */
    boolean isLoginUser(){
        if(!TutuUserManager.getTutuUserManager().isUserLogin()){
            TutuUserActivity.startUserActivity(this);
            return false;
        }
        return true;
    }


    public static final void startSettingActivity(Activity activity) {
        activity.startActivity(new Intent(activity, TutuSettingActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids not listed here do nothing.
        if ( v.getId() == R.id.tutu_setting_widget_back)onBackPressed();
        else if(v.getId() == R.id.tutu_setting_item_switch_account){
            MobclickAgent.onEvent(getApplicationContext(),"tutu3_event_56");
            replaceFragment(new SwitchAccountFragment(), true, R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_right, R.anim.out_to_right);
        }else if(v.getId() == R.id.tutu_setting_item_setting_clear_cache){
            // This only opens the confirmation dialog, with this activity as its listener;
            // clearing happens in confirmDelete.
            showDeleteDialog("delete_tag", R.string.setting_clear_cache, R.string.clear_cache_tips, this);
        }else if(v.getId() == R.id.tutu_setting_item_safe_account) {
            // Without a logged-in user, isLoginUser has already opened the user screen and the
            // account safety page is not shown.
            if (isLoginUser()) {
                MobclickAgent.onEvent(getApplicationContext(),"tutu3_event_59");
                replaceFragment(new AccountSafeFragment(), true, R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_right, R.anim.out_to_right);
            }
        }else if(v.getId() == R.id.tutu_setting_item_auto_delete_install){
            // The read uses the same default as initView. Example: with nothing stored, the read
            // gives 1, so the switch counts as checked; 0 is saved and the switch shows unchecked.
            boolean isHasCheck = SystemShared.getValue(getApplicationContext(), "delete_install_file",1)==1;
            SystemShared.saveValue(getApplicationContext(), "delete_install_file", isHasCheck ?0:1);
            setImageButtonChecked(autoDeleteInstallSwitch,isHasCheck?false:true);
        } else if(v.getId() == R.id.tutu_setting_item_download_auto_unzip){
            boolean isHasCheck = SystemShared.getValue(getApplicationContext(), "auto_download_unzip",1)==1;
            SystemShared.saveValue(getApplicationContext(), "auto_download_unzip", isHasCheck ?0:1);
            setImageButtonChecked(autoUnzipTpkSwitch,isHasCheck?false:true);
        } else if(v.getId() == R.id.tutu_setting_item_setting_about){
            MobclickAgent.onEvent(getApplicationContext(),"tutu3_event_62");
            replaceFragment(new AboutTutuFragment(), true, R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_right, R.anim.out_to_right);
        } else if(v.getId() == R.id.tutu_setting_item_setting_language){
            MobclickAgent.onEvent(getApplicationContext(),"tutu3_event_60");
            replaceFragment(new LanguageFragment(), true, R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_right, R.anim.out_to_right);
        } else if(v.getId() == R.id.tutu_setting_item_connect_wifi){
            boolean isHasCheck = SystemShared.getValue(getApplicationContext(), "connect_wifi",0)==1;
            SystemShared.saveValue(getApplicationContext(), "connect_wifi", isHasCheck ?0:1);
            setImageButtonChecked(connectWifi,isHasCheck?false:true);
        } else if(v.getId() == R.id.tutu_setting_item_download_using_data){
            boolean isHasCheck = SystemShared.getValue(getApplicationContext(), "download_using_data",0)==1;
            // Stops every download before saving when the flag goes from 1 to 0, meaning mobile
            // data is being switched off, and the device is not on Wi-Fi. Switching it on, or
            // switching it off while on Wi-Fi, leaves downloads running.
            if(isHasCheck&&!SystemNetWork.isCurrentWifiNetwork(getApplicationContext())){
                TutuDownloadTask.getDownloadTask().stopAllDownload();
            }
            SystemShared.saveValue(getApplicationContext(), "download_using_data", isHasCheck ?0:1);
            setImageButtonChecked(downloadUsingData,isHasCheck?false:true);
        }else if(v.getId() == R.id.tutu_setting_item_auto_play_wifi){
            boolean isHasCheck = SystemShared.getValue(getApplicationContext(), "auto_play_wifi",1)==1;
            SystemShared.saveValue(getApplicationContext(), "auto_play_wifi", isHasCheck ?0:1);
            setImageButtonChecked(autoPlayWifi,isHasCheck?false:true);
        }
    }
    @Override
    public void onBackPressed() {
        // If the web view fragment reports that it handled the back step, the press ends here;
        // otherwise it falls through to finishActivity like any other screen.
        if(getVisibleFragment() instanceof BasicWebViewFragment){
            if(((BasicWebViewFragment)getVisibleFragment()).isWebViewBack())return;
            else finishActivity();
        }else finishActivity();
    }

    public void finishActivity() {
        // With a fragment visible, only that fragment is removed with a slide-out animation; the
        // activity finishes only when no fragment is visible.
        if (getVisibleFragment() != null) {
            removeFragment(getVisibleFragment(), R.anim.in_from_right, R.anim.out_to_right, R.anim.in_from_right, R.anim.out_to_left);
        } else finish();
    }

    @Override
    public void cancelDelete() {

    }

    @Override
    public void confirmDelete() {
        MobclickAgent.onEvent(getApplicationContext(),"tutu3_event_61");
        // The size label is not refreshed here; it updates when a ClearCacheEvent with status 1 is
        // handled below.
        ClearCacheManager.getClearCacheManager().clearCache();
    }

    /**
     * Delivered on the main thread because it touches views. Status 0 shows the loading progress;
     * status 1 hides it and recomputes the cache size. A null event or any other status is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearCacheEvent(ClearCacheEvent event) {
        if (event != null) {
            if (event.getStatus() == 0) showLoadingProgress(0, false);
            else if (event.getStatus() == 1) {
                dismissLoadingProgress();
                cacheView.setText(StringUtils.bytes2kb(FileUtils.getFolderSize(TutuConstants.IMG_CACHE_DIR)));
            }
        }
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread. It finishes the
     * activity only when the event asks the app to exit.
     */
    @Subscribe
    public void onUpdateExitEvent(UpdateExitAppEvent event){
        if(event.isExitApp()){
            finish();
        }
    }
}
