/*
 * Full-screen pager for an app's screenshots: the caller passes the list and the index to open,
 * and the page checks both, fills a PhotoDetailAdapter and keeps a "current/total" label in step
 * with the pager. Tapping a screenshot closes the page, which fades out; it opens with no
 * transition.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.ToastUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.AppInfoScreenShotHelper;
import vip.tutuapp.d.app.ui.adapter.wallpaper.PhotoDetailAdapter;
import vip.tutuapp.d.app.view.anim.ViewAnim;

/**
 * vip.tutuapp.d.market.activity.TutuAppShotActivity.java
 * @description 展示应用大屏截图窗口
 */
public class TutuAppShotActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extras read back in initView; the list must hold Parcelable screenshot items.
     */
    public static final String EXTRA_SCREEN_SHOT_LIST = "extra_screen_shot_list";
    public static final String EXTRA_SCREEN_SHOT_POSITION = "extra_screen_shot_position";
    private ViewPager viewPager;
    private View rootView;
    private PhotoDetailAdapter<AppInfoScreenShotHelper> screenShotAdapter;

    private ArrayList<AppInfoScreenShotHelper> shotList;
    private TextView indexText;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_screen_shot_layout;
    }

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Reports the app start to the push SDK and sets the status bar colors.
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        AppUtils.setStatusBarColors(this, false);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (getIntent() == null) {
            ToastUtils.createToast().show(getBaseContext(), R.string.app_error);
            finish();
        } else {
            //获取传递数据
            int startPosition = getIntent().getIntExtra(EXTRA_SCREEN_SHOT_POSITION, 0);
            shotList = getIntent().getParcelableArrayListExtra(EXTRA_SCREEN_SHOT_LIST);
            // A missing or empty list, or a start index past the end, leaves nothing to show, so
            // the page closes; index 3 with three shots is rejected.
            if (shotList == null || shotList.size() == 0 || startPosition >= shotList.size()) {
                ToastUtils.createToast().show(getBaseContext(), R.string.app_error);
                finish();
                return;
            }
            rootView = findViewById(R.id.tutu_screen_shot_pager_layout);
            viewPager = (ViewPager) findViewById(R.id.tutu_screen_shot_viewpager);
            indexText = (TextView) findViewById(R.id.tutu_screen_shot_view_pager_index);
            // Keeps every screenshot page alive, e.g. all five pages for five shots, so swiping
            // back and forth never rebuilds a page.
            viewPager.setOffscreenPageLimit(shotList.size());
            viewPager.setPageMargin(40);
            screenShotAdapter = new PhotoDetailAdapter<>();
            screenShotAdapter.setOnViewClickListener(this);
            screenShotAdapter.addPhotoList(shotList);
            viewPager.setAdapter(screenShotAdapter);
            // Set before the listener is added, so onPageSelected does not fire for the opening
            // page; the label is filled by hand further down.
            viewPager.setCurrentItem(Math.max(startPosition, 0), false);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int
                        positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The label is one-based: the third of five pages shows 3/5.
                    indexText.setText(position + 1 + "/" + shotList.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            indexText.setText(startPosition + 1 + "/" + shotList.size());
            // Fades the whole pager layout in once it is filled.
            ViewAnim.alphaIn(rootView, 200);
        }
    }


    /**
     * 启动大屏截图页面
     *
     * @param activity
     * @param screenShotHelpers
     */
    public static void startScreenShotActivity(Activity activity, int position, List<AppInfoScreenShotHelper>
            screenShotHelpers) {
        Intent intent = new Intent(activity, TutuAppShotActivity.class);
        intent.putExtra(EXTRA_SCREEN_SHOT_POSITION, position);
        // The cast requires the caller to pass an ArrayList; any other List type throws a
        // ClassCastException here.
        intent.putParcelableArrayListExtra(EXTRA_SCREEN_SHOT_LIST, (ArrayList<? extends
                Parcelable>) screenShotHelpers);
        activity.startActivity(intent);
        // No opening animation; finish supplies only a fade-out.
        activity.overridePendingTransition(0, 0);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The adapter reports clicks on a screenshot item through this listener, and any such
            // tap closes the viewer.
            case R.id.tutu_app_screen_shot_item:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.alpha_out);
    }

}
