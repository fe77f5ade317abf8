/*
 * Presents games as a swipeable card stack and lets the user favorite a card or fetch more cards.
 * An ItemTouchHelper with SwipeCardCallBack handles the swipes over a GameGachaAdapter, and the
 * callback reports two events. After each swipe, the data of the card at the end of the adapter
 * list is copied into the favorite button and the download view. When the stack runs out, a new
 * batch is requested from TutuGameGachaPresenter. Results come back through bindData and the
 * FragmentListView progress methods, which drive the loading view. Favoriting goes through
 * CollectPresenter: the button flips before the reply, and the flip is undone on error. A one-time
 * overlay appears on the first visit and is hidden by a tap or three seconds after cards arrive.
 */
package vip.tutuapp.d.market.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.utils.StatusBarUtil;
import com.welvelor.android.utils.StatusBarUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.GameGachaItemHelper;
import vip.tutuapp.d.app.mvp.presenter.CollectPresenter;
import vip.tutuapp.d.app.mvp.presenter.TutuGameGachaPresenter;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.mvp.view.ICollectView;
import vip.tutuapp.d.app.ui.adapter.gamegacha.GameGachaAdapter;
import vip.tutuapp.d.app.uibean.CollectNetResult;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.app.view.TutuLoadingView;
import vip.tutuapp.d.app.view.downloadview.GameGachaDownloadView;
import vip.tutuapp.d.app.view.flingswipe.CardConfig;
import vip.tutuapp.d.app.view.flingswipe.GameGachaRecyclerview;
import vip.tutuapp.d.app.view.flingswipe.SwipeCardCallBack;
import vip.tutuapp.d.app.view.flingswipe.SwipeCardLayoutManager;
import vip.tutuapp.d.market.update.PackageUpdateManager;

public class TutuGameGachaActivity extends BaseActivity implements View.OnClickListener, FragmentListView, ICollectView, TutuLoadingView.OnRetryClickListener {
    int counter = 0;

    private SwipeCardCallBack callback;
    private ItemTouchHelper helper;
    private RelativeLayout.LayoutParams layoutParams;
    private GameGachaRecyclerview swipeFlingAdapterView;
    private GameGachaAdapter arrayAdapter;
    private TutuLoadingView loadingView;
    private RelativeLayout bgLayout, topLayout;
    private LinearLayout bottomLayout;
    private View clickLayout;
    private TextView gameGachaExplored, explored;
    private ImageView gameGachaCollection, gameGachaRefresh;
    private TutuGameGachaPresenter presenter;
    private CollectPresenter collectPresenter;
    /**
     * Card that the favorite and download controls act on. It stays null until the first swipe
     * callback, so before then the favorite button does nothing.
     */
    private GameGachaItemHelper gameGachaItemHelper;
    private TextView downloadNotify;
    /**
     * Preference key for the first-visit overlay flag.
     */
    private final String gamestr = "first_game_gacha";
    private GameGachaDownloadView gameGachaDownloadView;

    @Override
    public void initView(Bundle savedInstanceState) {
        // The status bar is hidden only on API 21 and later. The top bar padding below still adds
        // the status bar height on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            StatusBarUtils.INSTANCE.hideStatusBar(this);
        }
        swipeFlingAdapterView = (GameGachaRecyclerview) findViewById(R.id.tutu_game_gacha_recyler);
        topLayout = (RelativeLayout) findViewById(R.id.tutu_game_gacha_top_layout);
        gameGachaExplored = (TextView) findViewById(R.id.tutu_game_gacha_explored);
        findViewById(R.id.tutu_game_gacha_widget_back_light).setOnClickListener(this);
        findViewById(R.id.tutu_game_gacha_widget_search_light).setOnClickListener(this);
        findViewById(R.id.tutu_main_widget_download_layout).setOnClickListener(this);
        downloadNotify = (TextView) findViewById(R.id.tutu_main_widget_download_notify);
        gameGachaDownloadView = (GameGachaDownloadView) findViewById(R.id.tutu_game_gacha_bottom_download);
        gameGachaDownloadView.setActivity(this);
        loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
        explored = (TextView) findViewById(R.id.tutu_game_gacha_explored);
        bgLayout = (RelativeLayout) findViewById(R.id.tutu_game_gacha_bg_layout);
        clickLayout = findViewById(R.id.tutu_game_gacha_click_layout);
        // The flag is saved as soon as the overlay is shown, so it appears on one visit only, even
        // if the user leaves without dismissing it.
        if (!SystemShared.getValue(this, gamestr, false)){
            SystemShared.saveValue(this, gamestr, true);
            bgLayout.setVisibility(View.VISIBLE);
            clickLayout.setVisibility(View.VISIBLE);
            clickLayout.setOnClickListener(this);
        }
        explored.setText(getResources().getString(R.string.explored) + "1" + "/" + "????");
        bottomLayout = (LinearLayout) findViewById(R.id.tutu_game_gacha_bottom_layout);
        gameGachaCollection = (ImageView) findViewById(R.id.tutu_game_gacha_collection);
        gameGachaRefresh = (ImageView) findViewById(R.id.tutu_game_gacha_refresh);
        gameGachaCollection.setOnClickListener(this);
        gameGachaRefresh.setOnClickListener(this);
        loadingView.setOnRetryClickListener(this);
        // Pushes the top bar down by the status bar height so its buttons sit below that area.
        topLayout.setPadding(topLayout.getPaddingLeft(), topLayout.getPaddingTop() + StatusBarUtil.getStatusBarHeight(this), topLayout.getPaddingRight(), topLayout.getPaddingBottom());
        SwipeCardLayoutManager cardLayoutManager = new SwipeCardLayoutManager(this);

        collectPresenter = new CollectPresenter(this,this);
        swipeFlingAdapterView.setLayoutManager(cardLayoutManager);
        arrayAdapter = new GameGachaAdapter(this);
        swipeFlingAdapterView.setAdapter(arrayAdapter);
        CardConfig.initConfig(this);
        callback = new SwipeCardCallBack(arrayAdapter, swipeFlingAdapterView, explored, this);
        helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(swipeFlingAdapterView);
        updateDownloadNotify();
        presenter = new TutuGameGachaPresenter(this);
        // Mode 0 is the first fetch and is also used by retry; reaching the end of the stack
        // requests mode 1.
        presenter.getGameGacha(0);
        callback.setOnSwipeEndListener(new SwipeCardCallBack.OnSwipeEndListener() {
            @Override
            public void onSwipeEnd() {
                // While the next batch loads, layout of the card list is suspended and the refresh
                // button is disabled. bindData resumes layout, and a successful hide re-enables
                // refresh.
                swipeFlingAdapterView.suppressLayout(true);
                gameGachaRefresh.setClickable(false);
                ToastUtils.createToast().showCenter(TutuGameGachaActivity.this, getString(R.string.wait_moment));
                presenter.getGameGacha(1);
            }

            @Override
            public void onSwipe() {
                // Skips an empty stack, since swipe() reads the last adapter item.
                if (arrayAdapter.getItemCount() > 0) {
                    swipe();
                }
            }
        });
    }

    public void swipe() {
        // The last item in the adapter list is treated as the current card. A favorite flag of "y"
        // selects the button, and the download view is retagged and reset for this card.
        gameGachaItemHelper = (GameGachaItemHelper) arrayAdapter.getAdapterList().get(arrayAdapter.getItemCount() - 1);
        Log.e("TAG", "onSwipeEnd: " + gameGachaItemHelper);
        gameGachaCollection.setClickable(true);
        gameGachaCollection.setSelected(StringUtils.isEquals(gameGachaItemHelper.getIsFavorite(), "y"));
        gameGachaDownloadView.setTag(gameGachaItemHelper);
        gameGachaDownloadView.resetStatus();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.e("TAG", "onWindowFocusChanged: " );

    }

    private void updateDownloadNotify() {
        // The badge shows when the update manager reports at least one app update. It is checked
        // only once, during initView.
        int size = PackageUpdateManager.getManager().getUpdateAppsSize();
        downloadNotify.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tutu_game_gacha_widget_back_light:
                finish();
                break;
            case R.id.tutu_game_gacha_widget_search_light:
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_31");
                TutuSearchActivity.startSearchActivity(this, "");
                break;
            case R.id.tutu_game_gacha_collection:
                MobclickAgent.onEvent(getApplicationContext(), "TutuApp_Android_Gacha_Collect");
                if (gameGachaItemHelper != null) {
                    // Sends "cancel" when the button shows the card as a favorite, otherwise "favorite".
                    // The button flips at once, before the reply arrives.
                    collectPresenter.saveAppCollect(gameGachaItemHelper.getAppId(),gameGachaCollection.isSelected()?"cancel":"favorite");
                    gameGachaCollection.setSelected(!gameGachaCollection.isSelected());
                }
                break;
            case R.id.tutu_game_gacha_refresh:
                // Delegates to the swipe callback. The button cannot be clicked while a batch is
                // loading.
                callback.refresh();
                MobclickAgent.onEvent(getApplicationContext(), "TutuApp_Android_Gacha_Refresh");
                break;
            case R.id.tutu_main_widget_download_layout:
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_33");
                TutuManagerActivity.startManagerActivity(this);
                break;
            // Tapping the first-visit overlay hides it at once.
            case R.id.tutu_game_gacha_click_layout:
                clickLayout.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void showLoadListError(String message) {
        // A failed fetch shows the failure state only when no cards are present. With cards
        // already shown, the error is ignored.
        if (arrayAdapter.getItemCount() <= 0){
            setLoadingStatus(TutuLoadingView.STATUS_FAILED);
        }
    }

    @Override
    public void getCollectListProgress() {

    }

    @Override
    public void getCollectListError(String message) {

    }

    @Override
    public void binCollectData(CollectNetResult collectNetResult) {

    }

    @Override
    public void saveCollectProgress(){
        // Blocks repeated taps while a favorite request is in flight.
        gameGachaCollection.setClickable(false);
    }

    @Override
    public void saveCollectError(String message){
        // Undoes the flip made in onClick and lets the user try again.
        gameGachaCollection.setSelected(!gameGachaCollection.isSelected());
        gameGachaCollection.setClickable(true);
    }

    @Override
    public void saveCollectSuccess(String isFavorite){
        Log.e("TAG", "saveCollectSuccess: "+isFavorite );
        // Shows the success toast only when the server reports the app as favorited and the button
        // is still selected, so a cancel stays silent.
        if (StringUtils.isEquals(isFavorite,"y") && gameGachaCollection.isSelected()){
            ToastUtils.createToast().showCenter(this,getString(R.string.collection_success));
        }
        gameGachaCollection.setClickable(true);
    }

    @Override
    public void syncCollectError(String message) {

    }

    @Override
    public void syncCollectSuccess() {

    }

    @Override
    public void showSyncCollectProgress() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
    }

    // 0: loading, 1: failed, 2: done
    private void setLoadingStatus(int status) {
        switch (status) {
            case TutuLoadingView.STATUS_LOADING:
                loadingView.show();
                break;
            // Success also re-enables the refresh button that onSwipeEnd disabled.
            case TutuLoadingView.STATUS_SUCCESS:
                loadingView.dismiss();
                gameGachaRefresh.setClickable(true);
                break;
            case TutuLoadingView.STATUS_FAILED:
                loadingView.setLoadingFailed();
                break;
        }
    }

    @Override
    public void hideProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
    }

    @Override
    public void showError(String message) {
        setLoadingStatus(TutuLoadingView.STATUS_FAILED);
    }

    @Override
    public void bindData(FragmentListNetBean netBean) {
        // Only a non-empty batch adds cards, resumes the layout suspended by onSwipeEnd and
        // schedules the overlay to hide three seconds later.
        if (netBean.appBeanList.size() > 0) {
            callback.addGameGachaList(netBean.appBeanList);
            swipeFlingAdapterView.suppressLayout(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickLayout.setVisibility(View.GONE);
                    bgLayout.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    @Override
    public void onRetry(Object tag) {
        // Retry repeats the first fetch.
        presenter.getGameGacha(0);
    }

    @Override
    public void finish() {
        super.finish();
        // Slides out in the opposite direction to the forward transition.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_game_gacha_layout;
    }
}
