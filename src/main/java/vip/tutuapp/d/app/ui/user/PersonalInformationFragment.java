/*
 * Displays and edits the signed-in user's profile: avatar, name, country, gender and birthday.
 * initView builds the rows and, 200 ms later, asks GetUserInfoPresenter for the user's details,
 * which come back through bindUserInfo. bindUserInfo caches the account, fills the rows, copies a
 * changed name or icon into TutuUserManager and posts the selected account on EventBus. Edits
 * start from dialogs, the birthday picker, the country list activity, or the gallery, camera and
 * crop results handled in onActivityResult, and each one calls ModifyAccountPresenter. A
 * successful modification is shown by running bindUserInfo again. onDestroy drops the pending
 * delayed fetch and cancels both presenters' requests.
 */
package vip.tutuapp.d.app.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.BitmapUtils;
import com.welvelor.android.utils.FileUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.CountryFlagBean;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.mvp.presenter.GetUserInfoPresenter;
import vip.tutuapp.d.app.mvp.presenter.ModifyAccountPresenter;
import vip.tutuapp.d.app.mvp.view.IGetUserInfoView;
import vip.tutuapp.d.app.mvp.view.IModifyAccountView;
import vip.tutuapp.d.app.ui.basic.AbsUserFragment;
import vip.tutuapp.d.app.ui.dialog.ModifyUserGenderDialog;
import vip.tutuapp.d.app.ui.dialog.ModifyUserIconDialog;
import vip.tutuapp.d.app.ui.dialog.ModifyUserNameDialog;
import vip.tutuapp.d.app.ui.widget.view.PersonalInformationClickView;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.user.bean.TutuAccountInfo;
import vip.tutuapp.d.app.user.bean.TutuMyAccountInfo;
import vip.tutuapp.d.app.view.picker.CustomDatePicker;
import vip.tutuapp.d.common.permission.PermissionAlertInfo;
import vip.tutuapp.d.common.permission.PermissionListener;
import vip.tutuapp.d.common.permission.PermissionsUtil;
import vip.tutuapp.d.market.activity.TutuCountryListActivity;

/**
 * The fragment is itself the listener for clicks, both presenters' views, the icon, name and
 * gender dialogs, and the camera permission request, so all of those callbacks land in the methods
 * below.
 */
public class PersonalInformationFragment extends AbsUserFragment implements View.OnClickListener,
        IGetUserInfoView, ModifyUserIconDialog.OnModifyUserIconClickListener, IModifyAccountView,
        ModifyUserNameDialog.OnModifyUserNameClickListener, ModifyUserGenderDialog.OnModifyUserGenderClickListener, PermissionListener {

    private ImageView userIconView;
    private View editorUserIconView;
    private LinearLayout informationClickRoot;

    private GetUserInfoPresenter getUserInfoPresenter;
    private ModifyAccountPresenter modifyAccountPresenter;
    private CustomDatePicker birthdayPicker;
    private Handler handler;

    /**
     * Stays null until the first bindUserInfo; the gender and birthday handlers check it and show
     * a "get information failed" toast instead of acting on missing data.
     */
    private TutuMyAccountInfo myAccountInfo;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_personal_information_layout;
    }

    /**
     * Removing the handler's callbacks stops the delayed detail fetch from running after
     * destruction; the presenters are created in initView, so this relies on initView having run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        getUserInfoPresenter.cancelAllRequest();
        modifyAccountPresenter.cancelAllRequest();
    }

    @Override
    protected void initView(Bundle savedInstance) {
        MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_39");
        getUserInfoPresenter = new GetUserInfoPresenter(this);
        modifyAccountPresenter = new ModifyAccountPresenter(this);
        findViewById(R.id.tutu_personal_information_widget_back).setOnClickListener(this);
        userIconView = (ImageView) findViewById(R.id.tutu_personal_information_user_icon);
        editorUserIconView = findViewById(R.id.tutu_personal_information_user_icon_view);
        editorUserIconView.setOnClickListener(this);

        informationClickRoot = (LinearLayout) findViewById(R.id.tutu_personal_information_item_group_view);
        initClickView();

        handler = new Handler();
        // The detail request is posted 200 ms after the views are set up, and its result arrives
        // later through bindUserInfo.
        handler.postDelayed(() -> getUserInfoPresenter.getUserDetailInfo(TutuUserManager.getTutuUserManager().getUserId()),200);
    }

    /**
     * Clears the container and adds four rows in order: name, country, gender, birthday. Their ids
     * are what onClick dispatches on and what bindUserInfo matches when filling content.
     */
    void initClickView(){
        informationClickRoot.removeAllViews();

        PersonalInformationClickView nameView = PersonalInformationClickView.newInstance(getContext());
        nameView.setId(R.id.personal_information_user_name);
        nameView.setTitle(R.string.user_name);
        nameView.setOnClickListener(this);
        // The name row starts without the entry mark; bindUserInfo turns it on only when
        // getCanModifyName() returns 1.
        nameView.setCanEntry(false);
        informationClickRoot.addView(nameView);

        PersonalInformationClickView countryView = PersonalInformationClickView.newInstance(getContext());
        countryView.setId(R.id.personal_information_country);
        countryView.setTitle(R.string.country);
        countryView.setOnClickListener(this);
        informationClickRoot.addView(countryView);

        PersonalInformationClickView genderView = PersonalInformationClickView.newInstance(getContext());
        genderView.setId(R.id.personal_information_gender);
        genderView.setTitle(R.string.gender);
        genderView.setOnClickListener(this);
        informationClickRoot.addView(genderView);

        PersonalInformationClickView birthdayView = PersonalInformationClickView.newInstance(getContext());
        birthdayView.setId(R.id.personal_information_birthday);
        birthdayView.setTitle(R.string.birthday);
        birthdayView.setOnClickListener(this);
        informationClickRoot.addView(birthdayView);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id that matches none of these branches is
        // ignored.
        if(v.getId() == R.id.tutu_personal_information_widget_back){
            getTutuBasicActivity().onBackPressed();
        }else if(v.getId() == R.id.tutu_personal_information_user_icon_view){
            MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_40");
            getTutuBasicActivity().showModifyUserIconDialog(this);

        }else if(v.getId() == R.id.personal_information_user_name){
            getTutuBasicActivity().showModifyUserNameDialog(this);
        }else if(v.getId() == R.id.personal_information_gender){
            // The gender dialog needs the current gender to start from, so it only opens once the
            // account details have loaded.
            if(myAccountInfo != null){
                MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_42");
                getTutuBasicActivity().showModifyUserGenderDialog(myAccountInfo.getGender(),this);
            }else {
                ToastUtils.createToast().show(getContext(),R.string.get_personal_information_failed);
            }
        }else if(v.getId() == R.id.personal_information_birthday){
            MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_43");
            showBirthdayPicker();
        }else if(v.getId() == R.id.personal_information_country){
            MobclickAgent.onEvent(getActivity().getApplicationContext(),"tutu3_event_41");
            TutuCountryListActivity.StartTutuCountryListActivity(this);
        }
    }

    /**
     * Builds a date-only picker that runs from 1800-01-01 up to the current moment and opens on
     * today's date. The callback keeps the text before the space and splits it on "-". For a value
     * such as "1990-05-17 00:00" it sends "1990", "05" and "17" as year, month and day. This
     * assumes the picker returns the same "yyyy-MM-dd HH:mm" shape it is given.
     */
    private void showBirthdayPicker(){
        String defaultDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        birthdayPicker = new CustomDatePicker(getActivity(), dateTime -> {
            if(myAccountInfo == null){
                ToastUtils.createToast().show(getContext(),R.string.get_personal_information_failed);
                return;
            }
            String[] split = dateTime.split(" ")[0].split("-");
            modifyAccountPresenter.modifyBirthday(myAccountInfo.getTutuUid(),split[0],split[1],split[2]);
        }, "1800-01-01 00:00", defaultDate);
        // Hides the time columns, and the picker opens on the date part of defaultDate, e.g.
        // "2024-03-09" from "2024-03-09 14:30".
        birthdayPicker.showSpecificTime(false);
        birthdayPicker.show(defaultDate.split(" ")[0]);
    }

    @Override
    public void showProgress() {
        // Presenter requests show a loading dialog, and hideProgress closes it.
        showLoadingDialog(0,false);
    }

    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }

    /**
     * Used for the initial load and again after every successful modification, so it must always
     * refresh the cache and every row. The avatar is loaded only when the icon URL is not blank,
     * and the load goes through ImageController.getImageStatus, which decides when the circle
     * image is displayed.
     */
    @Override
    public void bindUserInfo(TutuMyAccountInfo tutuMyAccountInfo) {
        myAccountInfo = tutuMyAccountInfo;
        if(!StringUtils.isBlank(tutuMyAccountInfo.getUserIcon())){
            ImageController.getImageStatus(getContext(), () -> ImageDisplay.getImageDisplay().displayCircleImage(userIconView,tutuMyAccountInfo.getUserIcon(),R.drawable.tutu_switch_account_view_header_icon));
        }
        TutuAccountInfo selectedAccount = TutuUserManager.getTutuUserManager().getSelectedAccount();

        // TutuUserManager is updated only when the loaded account is the currently selected one
        // and its name or icon actually differs, so the cached account stays in step with the
        // server.
        if(selectedAccount != null && StringUtils.isEquals(tutuMyAccountInfo.getTutuUid(),selectedAccount.getTutuUid())){
            if(!StringUtils.isEquals(tutuMyAccountInfo.getTutuName(),selectedAccount.getTutuName())){
                TutuUserManager.getTutuUserManager().updateUserName(tutuMyAccountInfo.getTutuName());
            }
            if(!StringUtils.isEquals(tutuMyAccountInfo.getUserIcon(),selectedAccount.getUserIcon())){
                TutuUserManager.getTutuUserManager().updateUserIcon(tutuMyAccountInfo.getUserIcon());
            }
        }

        // Rows are found by id rather than position. The gender code maps 0 to unknown, 1 to man
        // and every other value to woman.
        for(int i = 0;i < informationClickRoot.getChildCount();i ++){
            View clickView = informationClickRoot.getChildAt(i);
            if(clickView.getId() == R.id.personal_information_user_name){
                ((PersonalInformationClickView)clickView).setContent(tutuMyAccountInfo.getTutuName());
                ((PersonalInformationClickView)clickView).setCanEntry(tutuMyAccountInfo.getCanModifyName() == 1);
            }else if(clickView.getId() == R.id.personal_information_country){
                ((PersonalInformationClickView)clickView).setContent(tutuMyAccountInfo.getCountry());
            }else if(clickView.getId() == R.id.personal_information_gender){
                ((PersonalInformationClickView)clickView).setContent(tutuMyAccountInfo.getGender() == 0 ? getString(R.string.gender_unknown) : tutuMyAccountInfo.getGender() == 1 ? getString(R.string.gender_man) : getString(R.string.gender_woman));
            }else if(clickView.getId() == R.id.personal_information_birthday){
                // The birthday is written only when the year is non-blank and not "0". Parts are
                // joined as they come, e.g. year "1990", month "5", day "17" gives "1990-5-17".
                // Otherwise the row keeps whatever it showed before.
                if(!StringUtils.isBlank(tutuMyAccountInfo.getBirthYear()) && !StringUtils.isEquals(tutuMyAccountInfo.getBirthYear(),"0")){
                    ((PersonalInformationClickView)clickView).setContent(tutuMyAccountInfo.getBirthYear() + "-" + tutuMyAccountInfo.getBirthMonth() + "-" + tutuMyAccountInfo.getBirthDay());
                }
            }
        }

        // The selected account object read above, when one is cached, is posted after every bind,
        // whether from the initial load or a modification.
        if(selectedAccount != null){
            EventBus.getDefault().post(selectedAccount);
        }
    }

    @Override
    public void loadFailed(String errorMessage) {
        // Shows the presenter's error text directly as a toast.
        ToastUtils.createToast().show(getContext(),errorMessage);
    }

    void setUserInfo(TutuMyAccountInfo tutuMyAccountInfo){

    }

    @Override
    public void modifyAccountInfoSuccess(TutuMyAccountInfo tutuMyAccountInfo) {
        // Both dialogs are dismissed whichever field changed, then the returned account is rebound
        // so the cache and rows show the server's values.
        getTutuBasicActivity().dismissModifyUserGenderDialog();
        getTutuBasicActivity().dismissModifyUserNameDialog();
        bindUserInfo(tutuMyAccountInfo);
    }

    @Override
    public void takePicture() {
        // Asks for the camera permission with an explanatory alert. The outcome arrives in
        // permissionGranted or permissionDenied, not here.
        PermissionsUtil.requestPermission(getContext(),this,new String[]{"android.permission.CAMERA"},true, PermissionAlertInfo.getCameraHeaderInfo(getContext()));
    }

    @Override
    public void selectPicture() {
        // Opens the photo chooser, whose result comes back through onActivityResult.
        BitmapUtils.ChooseHeadFromPhoto(this);
    }

    @Override
    public void cancelModify() {

    }

    @Override
    public void modifyUserName(String newName) {
        // Hides the soft keyboard, using a view attached to this window for the token, before
        // sending the rename.
        setKeyBroadHid(editorUserIconView.getWindowToken());
        // The uid comes from TutuUserManager rather than myAccountInfo, so a rename does not
        // depend on the details having loaded.
        modifyAccountPresenter.modifyUserName(TutuUserManager.getTutuUserManager().getTutuUid(),newName);
    }

    @Override
    public void modifyGender(int genderType) {
        modifyAccountPresenter.modifyUserGender(TutuUserManager.getTutuUserManager().getTutuUid(),genderType);
    }

    @Override
    public void cancelModifyUserName() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery pick hands its URI to the 300-size crop step; a result with no data does
        // nothing.
        if (requestCode == 735) {// 调用相册返回
            if(data != null){
                Uri uri = data.getData();
                BitmapUtils.StartPhotoZoom(this,uri,300);
            }
        } else if (requestCode == 736) {// 取得裁剪后的图片
            if(data != null){
                Bitmap chooseBitmap = BitmapUtils.GetChooseBitmap(data);
                if(chooseBitmap != null){
                    String cutFilePath = BitmapUtils.GetCutPhotoFileName();
                    FileUtils.saveBitmap(cutFilePath, chooseBitmap);
                    modifyAccountPresenter.modifyUserIcon(cutFilePath);
                }
            }
        } else if (requestCode == 734 && resultCode == Activity.RESULT_OK) {// 调用相机拍照
            BitmapUtils.StartCameraZoom(this, 300);
        }else if(requestCode == 73 && data != null){
            // selected country from the country list
            CountryFlagBean countryFlagBean = data.getParcelableExtra("country");
            // Only the country's name from the returned CountryFlagBean is sent to the server.
            modifyAccountPresenter.modifyCountry(TutuUserManager.getTutuUserManager().getTutuUid(),countryFlagBean.getCountryName());
        }

        // The superclass handler runs after every request code, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void permissionGranted(String[] permissions) {
        // Once the camera permission is granted, the camera capture for the avatar starts.
        BitmapUtils.ChooseHeadFromCamera(this);
    }

    @Override
    public void permissionDenied(String[] permissions) {
        ToastUtils.createToast().show(getContext(),R.string.tutu_camera_header_permission_denied);
    }
}
