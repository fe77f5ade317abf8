/*
 * Shows notifications in three swipeable tabs, forum, app and system, each a fragment in a
 * ViewPager with a MagicIndicator tab strip whose titles come from a string array. The screen is
 * registered with EventBus for its whole life, and each NotifyNumEvent makes the tab strip redraw.
 * There are two starters. The Activity starter keeps backModel at 0, so back works as usual. The
 * Context starter adds FLAG_ACTIVITY_NEW_TASK, sets backModel to 1 and picks the starting tab, and
 * then back opens the main screen instead.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.adapter.manager.PushMessageChannelNavigatorAdapter;
import vip.tutuapp.d.app.ui.adapter.ui.FragmentViewPagerAdapter;
import vip.tutuapp.d.app.ui.basic.TutuAbsFragmentActivity;
import vip.tutuapp.d.app.ui.notify.AppNotifyFragment;
import vip.tutuapp.d.app.ui.notify.ForumNotifyFragment;
import vip.tutuapp.d.app.ui.notify.SystemNotifyFragment;
import vip.tutuapp.d.market.event.NotifyNumEvent;

public class TutuNotifyMessageActivity extends TutuAbsFragmentActivity implements View.OnClickListener {

    private MagicIndicator notifyAreaIndicator;
    private ViewPager notifyViewPager;
    private String[] notifyIndicatorList;
    private PushMessageChannelNavigatorAdapter notifyChannelNavigatorAdapter;

    private FragmentViewPagerAdapter pagerAdapter;
    /**
     * 0 gives normal back behaviour; 1 comes only from the Context starter and makes back open
     * TutuMainActivity.
     */
    private int backModel = 0;
    /**
     * Index of the tab shown first. 0 is forum, 1 is app and 2 is system, following the order in
     * which the fragments are added.
     */
    private int movePosition = 0;

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Paired with the unregister in onDestroy. Without it, onNotifyNumEvent is never
        // delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_notify_message_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        backModel = getIntent().getIntExtra("notify_back", 0);
        movePosition = getIntent().getIntExtra("move_position", 0);
        // Tab titles, matched to pages by their index in this array.
        notifyIndicatorList = getResources().getStringArray(R.array.tuu_notify_message_channel);
        findViewById(R.id.tutu_notify_message_widget_back).setOnClickListener(this);
        notifyViewPager = (ViewPager) findViewById(R.id.tutu_notify_message_pager_viewpager);
        notifyAreaIndicator = (MagicIndicator) findViewById(R.id.tutu_notify_message_widget_indicator);
        // The adapter receives the ViewPager as well as the fragment manager, and is attached
        // before any fragments are added.
        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), notifyViewPager);
        notifyViewPager.setAdapter(pagerAdapter);
        List<BaseFragment> baseFragmentList = new ArrayList<>();
        baseFragmentList.add(ForumNotifyFragment.newInstance());
        baseFragmentList.add(AppNotifyFragment.newInstance());
        baseFragmentList.add(SystemNotifyFragment.newInstance());
        // Order here fixes the page indexes, so a movePosition of 1 opens the app notices.
        pagerAdapter.addFragmentList(baseFragmentList);
        initIndicator();
        // Runs after the pages and indicator exist. ViewPager clamps an out-of-range index, for
        // example 5 lands on the last tab.
        notifyViewPager.setCurrentItem(movePosition);
    }

    private void initIndicator() {
        notifyAreaIndicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator notifyIndicator = new CommonNavigator(getApplicationContext());
        // With adjust mode off, tabs keep their own width and the strip scrolls rather than
        // squeezing them to fit the screen.
        notifyIndicator.setAdjustMode(false);
        notifyIndicator.setWidthMode(false);
        notifyIndicator.setForegroundGravity(Gravity.CENTER);
        // When scrolling, the selected tab is placed about a quarter of the way in from the left
        // edge.
        notifyIndicator.setScrollPivotX(0.25f);
        notifyChannelNavigatorAdapter = new PushMessageChannelNavigatorAdapter(notifyViewPager, notifyIndicatorList);
        notifyIndicator.setAdapter(notifyChannelNavigatorAdapter);
        notifyAreaIndicator.setNavigator(notifyIndicator);
        // Keeps the tab highlight in step with page swipes and scrolls.
        ViewPagerHelper.bind(notifyAreaIndicator, notifyViewPager);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyNumEvent(NotifyNumEvent notifyNumEvent) {
        // Redraws the tabs whenever a NotifyNumEvent arrives, such as the one
        // TutuNotifyMessageDetailActivity posts after loading a message. It runs on the main
        // thread.
        notifyChannelNavigatorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_notify_message_widget_back) {
            back();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Both the on-screen back button and the system back key land here. When opened as a new task,
     * for example from outside an activity, there may be no app screen underneath, so the main
     * screen is started first.
     */
    private void back() {
        if (backModel == 0) {
            super.onBackPressed();
        } else {
            TutuMainActivity.startMainActivity(getBaseContext());
            finish();
        }
    }

    /**
     * Needs an Activity because it plays the slide-in transition on the caller.
     */
    public static void StartTutuNotifyMessageActivity(Activity context) {
        Intent intent = new Intent(context, TutuNotifyMessageActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public static void StartTutuNotifyMessageActivity(Context context, int movePosition) {
        Intent intent = new Intent(context, TutuNotifyMessageActivity.class);
        // NEW_TASK allows any context to start this screen. notify_back=1 switches back() to open
        // the main screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notify_back", 1);
        intent.putExtra("move_position", movePosition);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
