/*
 * Shows a four-page first-run intro in a ViewPager, and the only way out is an entry button that
 * appears on the last page. The show_welcome preference is set to 0 as soon as the views are
 * built, and the back key is ignored. Finishing plays a fade-out and sends a broadcast with the
 * com.tutu.ad.OPEN_AD_EXTRA action so any registered receiver can take over.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.tool.db.SystemShared;

import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.WelcomePagerHelper;
import vip.tutuapp.d.app.ui.adapter.wallpaper.PhotoDetailAdapter;

/**
 * App欢迎页面代码
 */
public class TutuWelcomeActivity extends BaseActivity implements View.OnClickListener {
    private Button entryBtn;
    private ViewPager welcomePage;
    private PhotoDetailAdapter<WelcomePagerHelper> welcomeViewAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_welcome_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        entryBtn = (Button) findViewById(R.id.tutu_app_welcome_entry_button);
        welcomePage = (ViewPager) findViewById(R.id.tutu_app_welcome_page_layout);
        // The button starts hidden because the pager opens on page 0.
        entryBtn.setVisibility(View.GONE);
        entryBtn.setOnClickListener(this);
        initWelcomeAdapter();
        // Stored when the screen is built rather than on exit, so the flag is written even if the
        // user never reaches the button.
        SystemShared.saveValue(getApplicationContext(), "show_welcome", 0);
    }

    private void initWelcomeAdapter() {
        List<WelcomePagerHelper> helperList = new ArrayList<>();
        helperList.add(new WelcomePagerHelper(R.mipmap.tutu_welcome_pager01));
        helperList.add(new WelcomePagerHelper(R.mipmap.tutu_welcome_pager02));
        helperList.add(new WelcomePagerHelper(R.mipmap.tutu_welcome_pager03));
        helperList.add(new WelcomePagerHelper(R.mipmap.tutu_welcome_pager04));
        // The adapter is reused from the photo viewer, with one helper per page image.
        welcomeViewAdapter = new PhotoDetailAdapter<>();
        welcomeViewAdapter.addPhotoList(helperList);
        welcomePage.setAdapter(welcomeViewAdapter);
        welcomePage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 3 is the last of the four pages added above, so the button appears only
                // there; swiping back to, for example, page 2 hides it again.
                entryBtn.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tutu_app_welcome_entry_button:
                finish();
                break;
        }
    }

    /**
     * Left empty so the back key cannot skip the intro.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    /**
     * Starts from an Activity so the scale transition applies right after startActivity;
     * FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void StartWelcome(Activity context) {
        Intent intent = new Intent(context, TutuWelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero means no entry animation for the screen shown next.
        overridePendingTransition(0, R.anim.alpha_scale_out);
        Intent nextIntent = new Intent();
        // The broadcast goes out on every finish of this screen, after the exit animation is set.
        nextIntent.setAction("com.tutu.ad.OPEN_AD_EXTRA");
        sendBroadcast(nextIntent);
    }
}
