/*
 * A playback bar that stays visible for a player supplied through setMediaPlayer. It shows a
 * play/pause button, a seek bar with a buffered range and two time labels. A Handler posts a
 * message with what 0 about once a second, and each tick refreshes the bar and labels from the
 * player. Dragging the seek bar stops the ticks and rewrites the current-time label from the drag
 * position. Releasing it seeks and restarts the ticks through show(). hide(), which also runs when
 * the view leaves the window, cancels the pending tick.
 */
package vip.tutuapp.d.app.view.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;

import java.util.Locale;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.view.PlayerSeekBar;

public class AnchorMediaController extends FrameLayout implements IMediaController {

    private MediaPlayerControl mMediaPlayerControl;
    private PlayerSeekBar mPayerSeekBar;
    private TextView mEndTime, mCurrentTime;
    /**
     * Last duration in milliseconds read by setProgress. The drag callbacks use it to turn a
     * 0..1000 bar position into milliseconds, so it stays 0 until at least one tick has run.
     */
    private long mDuration;
    /**
     * True from the start to the end of a seek-bar drag. While it is set, setProgress leaves the
     * views alone and the handler does not post the next tick.
     */
    private boolean mDragging;
    private ImageButton playerButton;
    private VideoLikeView videoLikeView;

    public AnchorMediaController(Context context) {
        this(context, null);
    }

    public AnchorMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the queued tick so the handler stops polling the player once the view is off
        // screen.
        hide();
    }

    /**
     * Runs from onFinishInflate because findViewById only finds children after inflation. The
     * layout must hold every id looked up here, or the casts and calls fail. It ends with show(),
     * which starts the tick loop.
     */
    private void initView() {
        playerButton = (ImageButton) findViewById(R.id.tutu_media_controller_stop_play);
        videoLikeView = (VideoLikeView) findViewById(R.id.tutu_media_controller_like_view);
        mPayerSeekBar = (PlayerSeekBar) findViewById(R.id.tutu_media_controller_progress_bar);
        mPayerSeekBar.setPlayerSeekBarChangeListener(playerSeekBarChangeListener);
        // Makes the bar per-mille: 1000 is the end of the video, which matches the 1000 factor
        // used in setProgress and in seeking.
        mPayerSeekBar.setProgressMax(1000);
        mEndTime = (TextView) findViewById(R.id.tutu_media_controller_controller_end_time);
        mCurrentTime = (TextView) findViewById(R.id.tutu_media_controller_current_time);
        mCurrentTime.setText("00:00");
        mCurrentTime.setText("00:00");

        playerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });
        show();
    }


    /**
     * Each tick refreshes the progress only while the player is playing. It schedules the next
     * tick and redraws the button unless a drag is under way, so a paused player keeps ticking and
     * only a drag, hide() or a new show() breaks the chain.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos = 0;
            if (mMediaPlayerControl != null && mMediaPlayerControl.isPlaying()) {
                pos = setProgress();
                if (setProgress() == -1) return;
            }
            if (!mDragging) {
                // Aligns ticks to whole seconds of playback: at pos 12,345 ms the delay is 1000 -
                // 345 = 655 ms, so the next tick lands near 13,000. When nothing is playing pos
                // stays 0 and the delay is a plain 1000 ms.
                sendEmptyMessageDelayed(0, 1000 - (pos % 1000));
                updatePausePlay();
            }
        }
    };

    private PlayerSeekBar.OnPlayerSeekBarChangeListener playerSeekBarChangeListener = new PlayerSeekBar.OnPlayerSeekBarChangeListener() {
        @Override
        public void onStartTrackingPlaySeekBar(PlayerSeekBar playerSeekBar) {
            mDragging = true;
            // show(int) here ignores its argument and only posts one immediate tick. Since
            // mDragging is already true, that tick does not reschedule itself.
            show(3600000);
        }

        @Override
        public void onPlaySeekBarChanged(PlayerSeekBar playerSeekBar, long progress) {
            // Shows where a release would seek: with mDuration 90,000 ms and progress 250,
            // newPosition is 22,500 ms, shown as "00:22".
            long newPosition = (mDuration * progress) / 1000L;
            String time = generateTime(newPosition);
            if (mCurrentTime != null) {
                mCurrentTime.setText(time);
            }
        }

        @Override
        public void onStopTrackingPlaySeekBar(PlayerSeekBar playerSeekBar) {
            mDragging = false;
            if (mMediaPlayerControl != null) {
                if (!mMediaPlayerControl.isPlaying()) {
                    mMediaPlayerControl.start();
                }
                // Starts the player first if it was paused, then seeks to the same per-mille
                // position the label showed.
                mMediaPlayerControl.seekTo(mDuration * mPayerSeekBar.getCurrentProgress() / 1000);
            }
            show();
        }
    };


    /**
     * 播放暂停的实现
     */
    public void doPauseResume() {
        if (mMediaPlayerControl != null) {
            if (mMediaPlayerControl.isPlaying()) {
                mMediaPlayerControl.pause();
            } else {
                mMediaPlayerControl.start();
            }
        }
        updatePausePlay();

    }

    /**
     * 更新播放暂停按钮的状态
     */
    private void updatePausePlay() {
        // The drawable is chosen from the player's current isPlaying() state, so this must run
        // after start() or pause() to show the new state.
        playerButton.setImageResource(mMediaPlayerControl != null && mMediaPlayerControl.isPlaying() ? R.drawable.tutu_video_player_full_screen_default : R.mipmap.tutu_play_video_ic);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl mediaPlayerControl) {
        mMediaPlayerControl = mediaPlayerControl;
    }

    @Override
    public void setAnchorView(View view) {

    }

    @Override
    public void show() {
        show(0);
    }

    @Override
    public void show(int i) {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void hide() {
        mHandler.removeMessages(0);
    }


    /**
     * 根据实时数据设置时间进度
     */
    private long setProgress() {
        if (mMediaPlayerControl == null || mDragging) {
            return 0;
        }

        long position = mMediaPlayerControl.getCurrentPosition();
        long duration = mMediaPlayerControl.getDuration();
        if (mPayerSeekBar != null) {
            if (duration > 0) {
                // Per-mille position, e.g. 30,000 ms of 120,000 ms gives 250. It is skipped when
                // the duration is 0 or negative, which avoids dividing by zero before the stream
                // length is known.
                mPayerSeekBar.setCurrentProgress((1000 * position) / duration);
            }
            int percent = mMediaPlayerControl.getBufferPercentage();
            // Maps the 0..100 buffer percentage onto the 0..1000 bar scale, e.g. 45% becomes 450.
            mPayerSeekBar.setCurrentSecondProgress(percent * 10);
        }
        mDuration = duration;
        if (mEndTime != null) {
            mEndTime.setText(generateTime(mDuration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(generateTime(position));
        }
        return position;
    }

    /**
     * 视频显示时间格式化
     */
    private static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString()
                : String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }
}
