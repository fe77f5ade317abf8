/*
 * Plays an app's detail video full screen from a VideoHelper passed in the launching Intent.
 * initView reads that extra, locks the orientation, binds the views and hands off to
 * setVideoViewData, which wires the player listeners, loads the cover, sets the source through
 * resetConfig and createAVOptions, then lets startCheckNetVideoPlay decide on playback by network
 * type. On a non-WiFi connection, playback waits behind a prompt whose button carries a marker
 * tag, so the click handler can tell a "continue anyway" confirmation from a retry after a load
 * error. The activity registers on the default EventBus so that losing WiFi pauses a playing
 * video, and the lifecycle callbacks pause on stop, resume only what they paused, and stop
 * playback on destroy.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.SystemNetWork;
import com.welvelor.android.utils.ToastUtils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.video.VideoHelper;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.view.video.AppDetailMediaController;
import vip.tutuapp.d.app.view.video.OnPlayerSeekStartListener;
import vip.tutuapp.d.market.event.NetWorkEvent;

/**
 * 全屏播放应用详情视频
 */
public class TutuAppDetailVideoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key written by startTutuVideoActivity and read back as a Parcelable by
     * getIntentExtra.
     */
    private static final String EXTRA_VIDEO_INFO = "extra_video_bean";

    private VideoHelper videoHelper;
    private TextView appNameView;
    private ImageView videoCoverView;

    private PLVideoTextureView videoTextureView;
    private AppDetailMediaController videoMediaController;
    private ProgressBar videoLoadProgress;
    private View videoPlayerButton;

    private View videoErrorLayout;
    private TextView videoErrorInfoView;
    private TextView videoErrorButton;

    /**
     * Set only when onStop paused a video that was playing, so onResume restarts playback in that
     * case and not when the video was already paused or finished.
     */
    private boolean leavePlay = false;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_detail_video_horizontal_play_layout;
    }

    @Override
    public void initConfigure(Bundle bundle) {
        super.initConfigure(bundle);
        // Keeps the screen on and hides the status bar while the video is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Paired with the unregister in onDestroy; this registration is what lets
        // onNetWorkChangeEvent receive NetWorkEvent posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView(Bundle bundle) {
        // Later steps read videoHelper, so a missing extra ends the screen here; the early return
        // leaves every view field null, which the null checks on videoTextureView further down
        // allow for.
        if (!getIntentExtra()) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.app_error);
            finish();
            return;
        }

        // Orientation "0" selects landscape; any other value gives portrait.
        if (StringUtils.isEquals(videoHelper.getOrientation(), "0")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        findViewById(R.id.tutu_media_controller_widget_back).setOnClickListener(this);

        videoTextureView = findViewById(R.id.tutu_app_find_item_video_texture_view);
        videoMediaController = findViewById(R.id.tutu_media_controller);
        // The mute state carries over from the VideoHelper.
        videoMediaController.setMute(videoHelper.isMute());
        videoCoverView = findViewById(R.id.tutu_app_find_item_video_cover);
        videoLoadProgress = findViewById(R.id.tutu_app_find_item_video_loading_view);
        videoPlayerButton = findViewById(R.id.cover_stop_play);
        appNameView = findViewById(R.id.tutu_media_controller_widget_app_name);

        videoErrorLayout = findViewById(R.id.tutu_app_detail_video_play_error_layout);
        videoErrorInfoView = findViewById(R.id.tutu_app_detail_video_play_error_info);
        videoErrorButton = findViewById(R.id.tutu_app_detail_video_play_error_button);

        setVideoViewData();
    }

    /**
     * 设置播放数据
     */
    private void setVideoViewData() {
        // The spinner starts hidden and is handed to the player as its buffering indicator;
        // startCheckNetVideoPlay(true) and seeking also show it directly.
        videoLoadProgress.setVisibility(View.GONE);
        videoTextureView.setBufferingIndicator(videoLoadProgress);
        videoTextureView.setMediaController(videoMediaController);
        videoTextureView.setDisplayAspectRatio(2);
        videoTextureView.setLooping(false);
        // On the first rendered frame the cover, play button, controller and spinner are all
        // hidden so only the video shows; buffering start and end toggle the controller's loading
        // state.
        videoTextureView.setOnInfoListener((what, extra) -> {
            if (what == PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START) {
                videoCoverView.setVisibility(View.GONE);
                videoPlayerButton.setVisibility(View.GONE);
                videoMediaController.hide();
                videoLoadProgress.setVisibility(View.GONE);
            } else if (what == PLOnInfoListener.MEDIA_INFO_BUFFERING_START) {
                videoMediaController.setLoadingStatus(true);
            } else if (what == PLOnInfoListener.MEDIA_INFO_BUFFERING_END) {
                videoMediaController.setLoadingStatus(false);
            }
        });

        // A load or playback error pauses and shows the error layout with a retry label; the error
        // button's tag is left as it is here, so after a load error its click goes through the
        // network check again rather than playing directly.
        videoTextureView.setOnErrorListener(what -> {
            errorPausePlay();
            setVideoPlayError(getString(R.string.tutu_app_video_load_failed),
                    getString(R.string.tutu_app_video_click_retry));
            return false;
        });

        videoTextureView.setOnCompletionListener(() -> videoPlayCompletion());

        // Seeking shows the spinner and the controller's loading state at once, before the player
        // reports buffering.
        videoMediaController.setOnPlayerSeekStartListener(new OnPlayerSeekStartListener() {
            @Override
            public void onPlayerSeek(long progress) {
                videoLoadProgress.setVisibility(View.VISIBLE);
                videoMediaController.setLoadingStatus(true);
            }
        });

        videoPlayerButton.setOnClickListener(this);
        videoErrorButton.setOnClickListener(this);

        videoErrorLayout.setVisibility(View.GONE);

        appNameView.setText(videoHelper.getAppName());

        // The cover is loaded only when a path is given, and its display is deferred to the
        // callback given to ImageController.getImageStatus.
        if (!StringUtils.isBlank(videoHelper.getVideoCoverPath())) {
            ImageController.getImageStatus(this, () -> {
                ImageDisplay.getImageDisplay().displayImage(videoCoverView, videoHelper.getVideoCoverPath(), 0);
            });
        }

        // The source, headers and options are set before startCheckNetVideoPlay may start the
        // player; passing true shows the spinner right away on WiFi.
        resetConfig();
        videoTextureView.setAVOptions(createAVOptions());
        startCheckNetVideoPlay(true);
    }

    /**
     * Returns true only when an Intent exists and carries a non-null VideoHelper under
     * EXTRA_VIDEO_INFO; the value is kept in videoHelper either way.
     */
    private boolean getIntentExtra() {
        if (getIntent() != null) {
            videoHelper = getIntent().getParcelableExtra(EXTRA_VIDEO_INFO);
            if (videoHelper != null) {
                return true;
            }
            return false;
        }

        return false;
    }

    private void setVideoPlayErrorStatus(boolean show) {
        if (videoErrorLayout != null) {
            videoErrorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示播放错误信息，并设置按钮文字
     */
    private void setVideoPlayError(String error, String executeId) {
        setVideoPlayErrorStatus(true);
        videoErrorInfoView.setText(error);
        videoErrorButton.setText(executeId);
    }

    /**
     * 检测网络情况，再决定是否开始视频播放
     */
    private void startCheckNetVideoPlay(boolean auto) {
        // Three outcomes: no network shows a toast and leaves the player idle; WiFi plays at once;
        // any other connection shows a prompt instead. Example: on mobile data with auto true,
        // nothing starts, the spinner stays hidden, and the error button shows the continue label
        // with a tag set.
        if (SystemNetWork.isNetworkAvailable(this)) {
            if (SystemNetWork.isCurrentWifiNetwork(getApplicationContext())) {
                if (auto) {
                    videoLoadProgress.setVisibility(View.VISIBLE);
                }
                startVideoPlay();
            } else {
                // A non-null tag marks this prompt as a network confirmation; onClick clears it
                // and plays without checking again.
                videoErrorButton.setTag(new Object());
                setVideoPlayError(getString(R.string.tutu_video_play_network_tips_content), getString(R.string.nav_continue));
            }
        } else {
            ToastUtils.createToast().show(getApplicationContext(), R.string.download_button_error_no_network);
        }
    }

    public void startVideoPlay() {
        // Hides any error or prompt before starting; from here the info listener's buffering
        // events drive the controller's loading state.
        setVideoPlayErrorStatus(false);
        videoTextureView.start();
        videoMediaController.setLoadingStatus(false);
        videoPlayerButton.setVisibility(View.GONE);
    }

    public void videoPlayCompletion() {
        // Reloads the source path and headers so the play button can start the video again, and
        // restores the cover and play button.
        resetConfig();
        videoMediaController.hide();
        videoLoadProgress.setVisibility(View.GONE);
        videoCoverView.setVisibility(View.VISIBLE);
        videoPlayerButton.setVisibility(View.VISIBLE);
    }

    public void errorPausePlay() {
        if (videoTextureView == null && videoTextureView.isPlaying()) {
            return;
        }
        videoTextureView.pause();
        videoLoadProgress.setVisibility(View.GONE);
    }

    public void stopVideoPlay() {
        // 视图未初始化（例如缺少视频参数时提前结束）则无需停止
        if (videoTextureView == null) {
            return;
        }
        resetConfig();
        videoTextureView.pause();
        videoTextureView.stopPlayback();
        videoMediaController.hide();
        videoLoadProgress.setVisibility(View.GONE);
        videoCoverView.setVisibility(View.VISIBLE);
        videoPlayerButton.setVisibility(View.VISIBLE);
    }

    private void resetConfig() {
        // Each source load sends a request header whose value is the "token" stored in
        // SystemShared, read fresh on every call, or an empty string when none is stored.
        Map<String, String> headers = new HashMap<>();
        headers.put("abc", SystemShared.getValue(videoTextureView.getContext(), "token", ""));
        videoTextureView.setVideoPath(videoHelper.getVideoPath(), headers);
        // Rotation, mirroring and aspect ratio are reset along with the source.
        videoTextureView.setRotation(0);
        videoTextureView.setMirror(false);
        videoTextureView.setDisplayAspectRatio(2);
    }

    private AVOptions createAVOptions() {
        AVOptions options = new AVOptions();
        // Timeout is 10 * 1000 = 10000; the stream is opened as non-live with accurate seeking.
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", 0);
        options.setInteger("accurate-seek", 1);
        // Playback begins at the VideoHelper's current position, narrowed from long to int.
        options.setInteger("start-position", (int) videoHelper.getCurrentDuration());
        // 0 -> 软解码
        options.setInteger("mediacodec", 0);
        options.setInteger("prefer-format", 2);
        options.setInteger("log-level", 5);
        return options;
    }

    @Subscribe
    public void onNetWorkChangeEvent(NetWorkEvent event) {
        // Only a change away from WiFi matters, and only a playing video is paused and prompted;
        // the tag makes the continue button resume directly.
        if (!event.isWifiConnect()) {
            if (videoTextureView == null) {
                return;
            }

            if (videoTextureView.isPlaying()) {
                videoTextureView.pause();
                setVideoPlayError(getString(R.string.tutu_video_play_network_tips_content), getString(R.string.nav_continue));
                videoErrorButton.setTag(new Object());
            }
        }
    }

    // 页面离开时，暂停播放
    private void leavePlayVideo() {
        if (videoTextureView == null)
            return;
        // leavePlay is set only when this call actually paused playback.
        if (videoTextureView.isPlaying()) {
            leavePlay = true;
            videoTextureView.pause();
        }
    }

    private void resumePlayVideo() {
        if (leavePlay) {
            if (videoTextureView == null)
                return;

            // Network is checked again without the spinner; the flag is cleared only on this path,
            // so it stays set if the video is somehow already playing.
            if (!videoTextureView.isPlaying()) {
                startCheckNetVideoPlay(false);
                leavePlay = false;
            }
        }
    }

    /**
     * Static launcher: the VideoHelper travels as a Parcelable extra, with the scale_in enter
     * animation and no exit animation for the caller.
     */
    public static void startTutuVideoActivity(Activity activity, VideoHelper videoHelper) {
        Intent intent = new Intent(activity, TutuAppDetailVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_INFO, videoHelper);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.scale_in, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_media_controller_widget_back) {
            finish();
        } else if (v.getId() == R.id.cover_stop_play) {
            startCheckNetVideoPlay(true);
        } else if (v.getId() == R.id.tutu_app_detail_video_play_error_button) {
            // A tag means the network prompt: it is cleared and playback starts without another
            // check. No tag means a retry after a load error, which goes through the network check
            // with no spinner.
            if (v.getTag() != null) {
                v.setTag(null);
                startVideoPlay();
            } else {
                startCheckNetVideoPlay(false);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses once the activity is no longer visible, recording whether resumePlayVideo should
        // restart it.
        leavePlayVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlayVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters before stopping playback; stopVideoPlay allows for the early finish in
        // initView.
        EventBus.getDefault().unregister(this);
        stopVideoPlay();
    }
}
