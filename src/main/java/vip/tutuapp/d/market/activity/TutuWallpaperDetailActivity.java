/*
 * Shows wallpapers full screen in a ViewPager, taking the list and a start index from intent
 * extras. StartWallpaperDetailActivity writes those extras and plays a scale-in animation, and
 * finish plays the matching scale-out. As pages scroll, the listener records the current position
 * and shows the get button only when no file for that wallpaper exists in the download directory.
 * Tapping an item image closes the screen; tapping get shows a loading dialog and builds a file
 * name for the current item.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.activity.base.BaseFragmentActivity;
import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.decode.MD5;
import com.welvelor.android.utils.FileUtils;
import com.welvelor.android.utils.ToastUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.WallpaperItemHelper;
import vip.tutuapp.d.app.ui.adapter.wallpaper.PhotoDetailAdapter;
import vip.tutuapp.d.app.ui.dialog.DialogFactory;

@Deprecated
public class TutuWallpaperDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Extra keys written by StartWallpaperDetailActivity and read back in initView.
     */
    public static final String EXTRA_WALLPAPER_POSITION = "extra_wallpaper_position";
    public static final String EXTRA_WALLPAPER_LIST = "extra_wallpaper_dataList";

    private ViewPager viewPager;
    private ArrayList<WallpaperItemHelper> wallpaperList;
    private TextView getWallpaperView;
    private int currentWallpaperPosition;
    private PhotoDetailAdapter<WallpaperItemHelper> photoDetailAdapter;
    private DialogFactory dialogFactory;

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (getIntent() == null) {
            ToastUtils.createToast().show(getBaseContext(), R.string.app_error);
            finish();
            return;
        }
        dialogFactory = new DialogFactory(getSupportFragmentManager());

        int position = getIntent().getIntExtra(EXTRA_WALLPAPER_POSITION, 0);
        wallpaperList = getIntent().getParcelableArrayListExtra(EXTRA_WALLPAPER_LIST);

        // Rejects a missing or empty list, or a start index past the end; a negative index passes
        // this check and is clamped to 0 further down.
        if (wallpaperList == null || wallpaperList.size() == 0 || position >= wallpaperList.size()) {
            ToastUtils.createToast().show(getBaseContext(), R.string.app_error);
            finish();
            return;
        }

        // Creates the download directory so the per-page existence checks have a directory to look
        // in.
        FileUtils.makeDirs(TutuConstants.WALLPAPER_DOWNLOAD_PATH);

        viewPager = (ViewPager) findViewById(R.id.tutu_wallpaper_detail_viewpager);
        getWallpaperView = (TextView) findViewById(R.id.tutu_wallpaper_detail_get);
        getWallpaperView.setOnClickListener(this);
        photoDetailAdapter = new PhotoDetailAdapter<>();
        photoDetailAdapter.setOnViewClickListener(this);
        viewPager.setAdapter(photoDetailAdapter);
        photoDetailAdapter.addPhotoList(wallpaperList);
        currentWallpaperPosition = Math.max(position, 0);

        // The button stays hidden until onPageScrolled checks whether the current wallpaper's file
        // already exists.
        getWallpaperView.setVisibility(View.GONE);
        viewPager.setCurrentItem(currentWallpaperPosition, false);
        viewPager.addOnPageChangeListener(new OnWallpaperPageChangerListener());
    }

    public static void StartWallpaperDetailActivity(Activity activity, int showWallpaperPosition
            , List<WallpaperItemHelper> wallpaperList){
        Intent intent = new Intent(activity, TutuWallpaperDetailActivity.class);
        intent.putExtra(EXTRA_WALLPAPER_POSITION, showWallpaperPosition);
        // The cast requires callers to pass an ArrayList of parcelable items; any other List type
        // throws ClassCastException here.
        intent.putParcelableArrayListExtra(EXTRA_WALLPAPER_LIST, (ArrayList<? extends Parcelable>) wallpaperList);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.scale_in, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_wallpaper_detail_item_image) {
            finish();
        } else if (v.getId() == R.id.tutu_wallpaper_detail_get) {
            WallpaperItemHelper item = null;
            // A null item at the current position shows the download-failed toast instead.
            if ((item = photoDetailAdapter.getItem(currentWallpaperPosition)) != null) {
                dialogFactory.showLoadingDialog(null, false);
                // The name is the download directory followed by the lowercase MD5 of the item's
                // icon value.
                final String fileName = TutuConstants.WALLPAPER_DOWNLOAD_PATH
                        + MD5.toMD5(item.getWallpaperIcon()).toLowerCase();


            } else {
                ToastUtils.createToast().show(TutuWallpaperDetailActivity.this.getApplicationContext(), R.string.wallpaper_download_failed);
            }
        }
    }

    class OnWallpaperPageChangerListener implements ViewPager.OnPageChangeListener{

        public OnWallpaperPageChangerListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // ViewPager reports the leftmost visible page while dragging, so moving from page 2
            // toward page 3 records 2 until the scroll settles.
            currentWallpaperPosition = position;
            WallpaperItemHelper item = null;
            if ((item = photoDetailAdapter.getItem(position)) != null) {
                // For example, a hash "ab12..." gives the download directory plus "ab12....png";
                // if that file exists the get button is hidden.
                String path = TutuConstants.WALLPAPER_DOWNLOAD_PATH
                        + MD5.toMD5(item.getWallpaperIcon()).toLowerCase() + ".png";
                getWallpaperView.setVisibility(FileUtils.isFileExist(path) ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the scale-out exit animation replaces the default transition;
        // 0 means no enter animation.
        overridePendingTransition(0, R.anim.scale_out);
        System.gc();
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_wallpaper_detial_layout;
    }
}
