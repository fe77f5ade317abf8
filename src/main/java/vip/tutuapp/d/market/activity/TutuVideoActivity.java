/*
 * Takes the VideoHelper and start time from the intent, shows that video as the only item of a
 * FullVideoListAdapter, and asks GetVideoListPresenter for more. When a vertical scroll settles,
 * the fully visible page becomes the playing one, and near the end the next page is requested.
 * bindData appends only unseen videos and stops paging once a page adds none. Off Wi-Fi, playback
 * waits on VideoNetworkDialog, whose answers come back through cancelPlay and startPlayAnyway. A
 * NetWorkEvent re-arms that question. Pausing and resuming follow the activity lifecycle.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.SystemNetWork;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.video.VideoHelper;
import vip.tutuapp.d.app.common.bean.video.VideoLikeBean;
import vip.tutuapp.d.app.mvp.presenter.GetVideoListPresenter;
import vip.tutuapp.d.app.mvp.presenter.LikeVideoPresenter;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.mvp.view.ILikeVideoView;
import vip.tutuapp.d.app.ui.adapter.main.FullVideoListAdapter;
import vip.tutuapp.d.app.ui.dialog.DialogFactory;
import vip.tutuapp.d.app.ui.dialog.VideoNetworkDialog;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.view.video.VideoLikeView;
import vip.tutuapp.d.market.event.NetWorkEvent;

/**
 * Full-screen video list, one video per page with vertical paging. It opens on the video that was
 * playing in the list (continuing from its position), then pages through the discovery videos the
 * server lists for it. The video on the snapped page plays; likes are sent on and posted as
 * VideoLikeBean so the list screens stay in step.
 */
public class TutuVideoActivity extends BaseActivity implements FragmentListView, ILikeVideoView,
        MultiItemTypeAdapter.OnItemViewClickListener, VideoNetworkDialog.OnVideoNetworkDialogClickListener {
    private static final String EXTRA_VIDEO_INFO = "extra_video_bean";
    private static final String EXTRA_VIDEO_POSITION = "extra_video_position";
    /**
     * Any fill type but "video_list" makes the model build full-screen items.
     */
    private static final String FULL_VIDEO_TYPE = "full_video";

    private VideoHelper videoHelper;
    /**
     * Seek target for the opening video. It is cleared to 0 once used.
     */
    private long startPosition;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FullVideoListAdapter adapter;
    private GetVideoListPresenter videoListPresenter;
    private LikeVideoPresenter likeVideoPresenter;
    private DialogFactory dialogFactory;
    /**
     * Adapter position of the playing item. -1 means none yet, so the first settle on any page
     * starts it.
     */
    private int currentPosition = -1;
    /**
     * Chooses the page argument: 0 before any page arrived, 2 afterwards.
     */
    private boolean firstPageLoaded;
    /**
     * Blocks duplicate requests. It is cleared by bindData and by both error callbacks.
     */
    private boolean loading;
    /**
     * Set when a page adds nothing. Nothing clears it, so paging stops for good.
     */
    private boolean noMore;
    /**
     * Whether to ask before playing off Wi-Fi. startPlayAnyway clears it; cancelPlay and any
     * network change set it again.
     */
    private boolean needShowNetworkDialog = true;
    /**
     * Whether a video was playing when the activity paused, so onResume restarts only that one.
     */
    private boolean needRestart;

    /**
     * The helper's current position is passed separately, because it is not parcelled.
     */
    public static void startTutuVideoListActivity(Activity activity, VideoHelper videoHelper) {
        Intent intent = new Intent(activity, TutuVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_INFO, videoHelper);
        intent.putExtra(EXTRA_VIDEO_POSITION, videoHelper.getCurrentDuration());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.scale_in, 0);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_video_full_list_layout;
    }

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registered before initView can finish early; onDestroy always unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        videoHelper = getIntent().getParcelableExtra(EXTRA_VIDEO_INFO);
        // Without a helper the activity closes. adapter then stays null, which is why the
        // lifecycle methods check it.
        if (videoHelper == null) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.app_error);
            finish();
            return;
        }
        videoHelper.setActivity(this);
        videoHelper.setFullVideo(true);
        startPosition = getIntent().getLongExtra(EXTRA_VIDEO_POSITION, 0);
        dialogFactory = new DialogFactory(getSupportFragmentManager());
        videoListPresenter = new GetVideoListPresenter(this, this);
        likeVideoPresenter = new LikeVideoPresenter(this);

        findViewById(R.id.tutu_video_full_list_back).setOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.tutu_video_full_list_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Each fling settles on one full page, so the first completely visible position names the
        // page shown.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        adapter = new FullVideoListAdapter(this);
        adapter.setOnItemViewClickListener(this);
        adapter.addAdapterData(videoHelper);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // Acts only once scrolling has settled, not during drags or flings.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (position != RecyclerView.NO_POSITION && position != currentPosition) {
                    playPosition(position);
                }
                // Asks for more once the settled page is within the last two. Example: with 5
                // items, a settle at position 3 loads.
                if (position >= adapter.getItemCount() - 2) {
                    loadVideos();
                }
            }
        });
        // Posted so the first holder exists after layout. Before that, playPosition would find no
        // holder and do nothing.
        recyclerView.post(() -> playPosition(0));
        loadVideos();
    }

    private void loadVideos() {
        if (loading || noMore) {
            return;
        }
        loading = true;
        // 0 asks for the first page, 2 for the next one.
        videoListPresenter.getVideoList(firstPageLoaded ? 2 : 0, videoHelper.getVideoId(), FULL_VIDEO_TYPE);
    }

    private void playPosition(int position) {
        // A holder is null when its item is not laid out; then nothing changes.
        ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }
        // The previous video is stopped before the new holder becomes current.
        adapter.stopCurVideoView();
        adapter.setCurrentViewHolder(holder);
        currentPosition = position;
        startPlay();
    }

    /**
     * Off Wi-Fi the user is asked first, unless "play anyway" was chosen since the last network
     * change.
     */
    private void startPlay() {
        // The dialog answers through cancelPlay or startPlayAnyway, which re-enters here.
        if (needShowNetworkDialog && !SystemNetWork.isCurrentWifiNetwork(this)) {
            dialogFactory.showPlayVideoNetworkDialog(this);
            return;
        }
        adapter.startCurVideoView();
        // The opening video continues where the list left it.
        if (currentPosition == 0 && startPosition > 0) {
            ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
            if (holder != null) {
                ((PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view)).seekTo(startPosition);
            }
            startPosition = 0;
        }
    }

    @Override
    public void onItemViewClick(View view) {
        // The tag carries each view's data: a ViewHolder for the cover, a VideoHelper for the like
        // view, a String for the app info block.
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }
        if (view.getId() == R.id.cover_stop_play) {
            adapter.stopCurVideoView();
            adapter.setCurrentViewHolder((ViewHolder) tag);
            // The tapped item becomes current, so a later settle on the same page does not restart
            // it.
            currentPosition = ((ViewHolder) tag).getLayoutPosition();
            startPlay();
        } else if (view.getId() == R.id.tutu_media_controller_like_view) {
            // A like needs a signed-in user; otherwise the user screen opens and nothing is sent.
            if (!TutuUserManager.getTutuUserManager().isUserLogin()) {
                TutuUserActivity.startUserActivity(this);
                return;
            }
            VideoHelper helper = (VideoHelper) tag;
            likeVideoPresenter.sendLikeVideoVideo(helper.getVideoId());
            // Shown at once; the server's answer arrives in bindLikeViewResult.
            boolean isLike = helper.getGoodFlag() != 1;
            VideoLikeBean likeBean = new VideoLikeBean();
            likeBean.setVideoId(helper.getVideoId());
            likeBean.setLikeCount(Math.max(0, helper.getGoodCount() + (isLike ? 1 : -1)));
            likeBean.setLikeFlag(isLike ? 1 : 0);
            bindLikeViewResult(likeBean);
            VideoLikeView likeView = (VideoLikeView) view;
            likeView.setLikeStatus(isLike, true);
            likeView.setLikeCount(String.valueOf(likeBean.getLikeCount()));
        } else if (view.getId() == R.id.tutu_video_list_item_app_info_layout) {
            TutuAppDetailActivity.startAppDetailActivity(this, (String) tag);
        }
    }

    /**
     * Applies a like state to every item of that video and tells the other screens.
     */
    @Override
    public void bindLikeViewResult(VideoLikeBean bean) {
        // Checks every item, not just the tapped one, so each entry with that video id gets the
        // new state.
        for (IMulTypeHelper item : adapter.getAdapterList()) {
            if (item instanceof VideoHelper && StringUtils.isEquals(((VideoHelper) item).getVideoId(), bean.getVideoId())) {
                ((VideoHelper) item).setGoodFlag(bean.getLikeFlag());
                ((VideoHelper) item).setGoodCount(bean.getLikeCount());
            }
        }
        // Posted so other screens update the same video.
        EventBus.getDefault().post(bean);
    }

    @Override
    public void showLikeVideoError(String msg) {
        ToastUtils.createToast().show(getApplicationContext(), msg);
    }

    /**
     * Adds the next page, leaving out the videos already in the list.
     */
    @Override
    public void bindData(FragmentListNetBean data) {
        loading = false;
        // From now on loadVideos asks for the next page (2).
        firstPageLoaded = true;
        int added = 0;
        for (IMulTypeHelper item : data.appBeanList) {
            // Only videos are added, and only those whose id is not already listed.
            if (item instanceof VideoHelper && !contains(((VideoHelper) item).getVideoId())) {
                adapter.addAdapterData(item);
                added++;
            }
        }
        // A page made up only of known videos also ends paging.
        if (added == 0) {
            noMore = true;
        }
    }

    /**
     * A linear scan of the list, run for each incoming item.
     */
    private boolean contains(String videoId) {
        for (IMulTypeHelper item : adapter.getAdapterList()) {
            if (item instanceof VideoHelper && StringUtils.isEquals(((VideoHelper) item).getVideoId(), videoId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showLoadListError(String errMsg) {
        // Clearing the flag lets the next settle near the end try again.
        loading = false;
    }

    @Override
    public void showError(String msg) {
        // Same reset as a list error, so paging can retry.
        loading = false;
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void cancelPlay() {
        adapter.stopCurVideoView();
        // After a cancel, the next start asks again.
        needShowNetworkDialog = true;
    }

    @Override
    public void startPlayAnyway() {
        // Suppresses the question until the next network change.
        needShowNetworkDialog = false;
        startPlay();
    }

    @Subscribe
    public void onNetWorkChangeEvent(NetWorkEvent event) {
        // Any change re-arms the question, even a switch to Wi-Fi.
        needShowNetworkDialog = true;
        // Only a playing video is interrupted, and only when Wi-Fi is gone.
        if (!event.isWifiConnect() && adapter != null && adapter.isCurVideoPlaying()) {
            adapter.pauseCurVideoView();
            dialogFactory.showPlayVideoNetworkDialog(this);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null && needRestart) {
            needRestart = false;
            // Restarts the video that onPause stopped.
            adapter.restartCurVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The assignment records whether a video was playing at pause; only then is it paused.
        if (adapter != null && (needRestart = adapter.isCurVideoPlaying())) {
            adapter.pauseCurVideoView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.stopCurVideoView();
            // Pending list and like requests are dropped together with playback.
            videoListPresenter.cancelAllRequest();
            likeVideoPresenter.cancelAllRequest();
        }
    }
}
