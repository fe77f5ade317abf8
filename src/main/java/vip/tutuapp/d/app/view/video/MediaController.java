/*
 * Draws a playback control overlay for a PLDroid video player: a play/pause button, a seek bar
 * scaled from 0 to 1000, current and total time labels, and two mute toggles. Child views are
 * looked up in onFinishInflate, so setMediaPlayer, show and hide need inflation to have finished
 * first. show() switches to the full layout, starts a Handler loop that refreshes the progress
 * about once per second while the player plays, and schedules a FADE_OUT message that calls
 * hide(). hide() stops the loop and leaves only the small mute icon on screen. A seek-bar drag
 * stops the refreshes through mDragging and ends in seekTo plus an optional
 * OnPlayerSeekStartListener callback.
 */
package vip.tutuapp.d.app.view.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.Locale;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.view.PlayerSeekBar;

public class MediaController extends FrameLayout implements IMediaController {
    /**
     * Handler message codes: FADE_OUT hides the controller, SHOW_PROGRESS refreshes the seek bar
     * and time labels.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;

    /**
     * Milliseconds the controller stays fully shown after an interaction before FADE_OUT fires.
     */
    private static int sDefaultTimeout = 3000;

    private IMediaController.MediaPlayerControl mMediaPlayerControl;
    private PlayerSeekBar mPayerSeekBar;
    private TextView mEndTime, mCurrentTime;
    /**
     * True between show() and hide(); the progress loop only reschedules itself while this is set.
     */
    private boolean mShowing;
    /**
     * True while the user holds the seek bar; setProgress skips its updates then, so the thumb is
     * not pulled away from the finger.
     */
    private boolean mDragging;
    /**
     * Total length in milliseconds from the last setProgress call, used to turn a 0 to 1000
     * seek-bar value into a time.
     */
    private long mDuration;

    private View seekBarRootView;
    private View shapeBgView;
    private ImageButton playerButton;
    private ImageView hideMuteView;
    private ImageView showMuteView;

    private OnPlayerSeekStartListener onPlayerSeekStartListener;
    /**
     * Starts muted; setMediaPlayer pushes this flag to the player through setMute.
     */
    private boolean isMute = true;
    /**
     * Set through setLoadingStatus; while true the play button stays hidden and play/pause keys do
     * not toggle playback.
     */
    private boolean isLoading;

    /**
     * Handles messages on the thread whose Looper created the view, so every view update made here
     * happens on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    if (mMediaPlayerControl == null) {
                        return;
                    }
                    // The loop ends once playback is paused, and the next show() call starts it
                    // again.
                    if (!mMediaPlayerControl.isPlaying()) {
                        return;
                    }
                    pos = setProgress();
                    if (setProgress() == -1) {
                        return;
                    }
                    // The delay lines the next tick up with the next whole second of playback: at
                    // position 12340 ms it is 1000 - 340 = 660 ms.
                    if (!mDragging && mShowing) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePausePlay();
                    }
                    break;
            }
        }
    };

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        shapeBgView = findViewById(R.id.tutu_media_controller_shape_background_view);
        seekBarRootView = findViewById(R.id.tutu_media_controller_seek_bar_layout);
        playerButton = (ImageButton) findViewById(R.id.tutu_media_controller_stop_play);
        hideMuteView = (ImageView) findViewById(R.id.tutu_media_controller_hide_mute);
        showMuteView = (ImageView) findViewById(R.id.tutu_media_controller_mute);
        mPayerSeekBar = (PlayerSeekBar) findViewById(R.id.tutu_media_controller_progress_bar);
        mPayerSeekBar.setPlayerSeekBarChangeListener(playerSeekBarChangeListener);
        // Progress is counted in thousandths of the duration, so 1000 means the end of the video.
        mPayerSeekBar.setProgressMax(1000L);

        mEndTime = (TextView) findViewById(R.id.tutu_media_controller_controller_end_time);
        mCurrentTime = (TextView) findViewById(R.id.tutu_media_controller_current_time);

        playerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
                show(sDefaultTimeout);
            }
        });
        hideMuteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both mute icons flip the same flag; which icon is on screen depends on whether
                // the controller is shown or hidden.
                setMute(!isMute);
                updateHideMute();
                show(sDefaultTimeout);
            }
        });
        showMuteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMute(!isMute);
                updateHideMute();
                show(sDefaultTimeout);
            }
        });
    }

    public void setOnPlayerSeekStartListener(OnPlayerSeekStartListener onPlayerSeekStartListener) {
        this.onPlayerSeekStartListener = onPlayerSeekStartListener;
    }

    public boolean isMute() {
        return isMute;
    }

    /**
     * The player given to setMediaPlayer must be a PLVideoTextureView, or this cast throws
     * ClassCastException; volume is set to 0 or 1 on both channels.
     */
    public void setMute(boolean mute) {
        isMute = mute;
        if (mMediaPlayerControl != null) {
            ((PLVideoTextureView) mMediaPlayerControl).setVolume(
                    isMute ? 0f : 1f,
                    isMute ? 0f : 1f);
        }
        updateHideMute();
    }

    private PlayerSeekBar.OnPlayerSeekBarChangeListener playerSeekBarChangeListener
            = new PlayerSeekBar.OnPlayerSeekBarChangeListener() {
        @Override
        public void onStartTrackingPlaySeekBar(PlayerSeekBar progressBar) {
            mDragging = true;
            // A one-hour timeout keeps the controller up for the whole drag;
            // onStopTrackingPlaySeekBar replaces it with the default timeout.
            show(3600000);
        }

        // Only the current-time label follows the drag; the player seeks once, when tracking
        // stops. With mDuration 200000 and progress 250 the label reads 00:50.
        @Override
        public void onPlaySeekBarChanged(PlayerSeekBar progressBar, long progress) {
            // update ui
            String time = generateTime(mDuration * progress / 1000);
            if (mCurrentTime != null) {
                mCurrentTime.setText(time);
            }
        }

        @Override
        public void onStopTrackingPlaySeekBar(PlayerSeekBar progressBar) {
            long newposition;
            mDragging = false;
            if (mMediaPlayerControl != null) {
                // A paused player is started before seeking, so releasing the bar also resumes
                // playback.
                if (!mMediaPlayerControl.isPlaying()) {
                    mMediaPlayerControl.start();
                }
                // For example, mDuration 200000 ms and progress 300 give 60000 ms.
                newposition = (mDuration * mPayerSeekBar.getCurrentProgress()) / 1000;
                mMediaPlayerControl.seekTo(newposition);
                if (onPlayerSeekStartListener != null) {
                    onPlayerSeekStartListener.onPlayerSeek(newposition);
                }
            }
            show(sDefaultTimeout);
        }
    };

    private long setProgress() {
        // Returns 0 without touching any view when no player is set or a drag is in progress.
        if (mMediaPlayerControl == null || mDragging) {
            return 0;
        }

        long position = mMediaPlayerControl.getCurrentPosition();
        long duration = mMediaPlayerControl.getDuration();
        if (mPayerSeekBar != null) {
            // A duration of zero or less leaves the thumb where it is, avoiding a division by
            // zero; otherwise 45000 ms of 180000 ms gives progress 250.
            if (duration > 0) {
                // use long to avoid overflow
                final long pos = 1000L * position / duration;
                mPayerSeekBar.setCurrentProgress(pos);
            }
            int percent = mMediaPlayerControl.getBufferPercentage();
            // Buffer percentage runs 0 to 100 and is multiplied by 10 to fit the 0 to 1000 scale,
            // so 37 becomes 370.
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

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void setAnchorView(View view) {

    }

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss from one hour on, dropping fractions of a second:
     * 65000 gives "01:05" and 3725000 gives "01:02:05".
     */
    private static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Toggles playback and refreshes the icon; with no player it only refreshes the icon, which
     * then shows play.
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
     * Starts playback only if it is not already running, unlike doPauseResume which toggles.
     */
    public void doResume() {
        if (mMediaPlayerControl != null) {
            if (!mMediaPlayerControl.isPlaying()) {
                mMediaPlayerControl.start();
            }
        }
        updatePausePlay();
    }

    /**
     * Pauses only if playing; the icon is refreshed in every case.
     */
    public void doPause() {
        if (mMediaPlayerControl != null) {
            if (mMediaPlayerControl.isPlaying()) {
                mMediaPlayerControl.pause();
            }
        }
        updatePausePlay();
    }

    /**
     * Pause icon while playing, play icon otherwise; the mute icons are refreshed too, so all
     * views must be inflated.
     */
    private void updatePausePlay() {
        if (mMediaPlayerControl != null && mMediaPlayerControl.isPlaying()) {
            playerButton.setImageResource(R.mipmap.tutu_pause_video_ic);
        } else {
            playerButton.setImageResource(R.mipmap.tutu_play_video_ic);
        }
        updateHideMute();
    }

    /**
     * The button is shown only when not loading and the controller is shown; in every other case
     * it is GONE.
     */
    public void setLoadingStatus(boolean isLoading) {
        this.isLoading = isLoading;
        if (playerButton != null) {
            playerButton.setVisibility(isLoading || !mShowing ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Both mute views always get the same icon for the current flag.
     */
    private void updateHideMute() {
        hideMuteView.setImageResource(isMute ? R.mipmap.tutu_media_controller_mute : R.mipmap.tutu_media_controller_unmute);
        showMuteView.setImageResource(!isMute ? R.mipmap.tutu_media_controller_unmute : R.mipmap.tutu_media_controller_mute);
    }

    /**
     * Reapplies the stored mute flag so each new player starts at the same volume.
     */
    @Override
    public void setMediaPlayer(IMediaController.MediaPlayerControl player) {
        mMediaPlayerControl = player;
        setMute(isMute);
    }

    @Override
    public void show() {
        show(sDefaultTimeout);
    }

    @Override
    public void show(int timeout) {
        mShowing = true;
        setControllerShow();
        // Immediate refresh; the handler keeps rescheduling only while playing, shown and not
        // dragging.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);

        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
        }
    }

    @Override
    public void hide() {
        mShowing = false;
        mHandler.removeMessages(SHOW_PROGRESS);
        setControllerHide();
    }

    /**
     * Compact state: background, play button and seek bar GONE, only the hide-state mute icon
     * visible.
     */
    private void setControllerHide() {
        setVisibility(View.VISIBLE);
        shapeBgView.setVisibility(View.GONE);
        hideMuteView.setVisibility(View.VISIBLE);
        playerButton.setVisibility(View.GONE);
        seekBarRootView.setVisibility(View.GONE);
    }

    /**
     * Full state; the play button is left as it was while loading, so setLoadingStatus decides it
     * then.
     */
    private void setControllerShow() {
        setVisibility(View.VISIBLE);
        shapeBgView.setVisibility(View.VISIBLE);
        hideMuteView.setVisibility(View.GONE);
        if (!isLoading) {
            playerButton.setVisibility(View.VISIBLE);
        }
        seekBarRootView.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        // Headset hook, media play/pause and space toggle playback only on ACTION_DOWN with repeat
        // count 0 and not while loading; the event is consumed and the timeout restarted either
        // way.
        if (event.getRepeatCount() == 0 &&
                (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                        keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                        keyCode == KeyEvent.KEYCODE_SPACE)) {
            if (!isLoading && event.getAction() == KeyEvent.ACTION_DOWN) {
                doPauseResume();
            }
            show(sDefaultTimeout);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mMediaPlayerControl != null && mMediaPlayerControl.isPlaying()) {
                mMediaPlayerControl.pause();
                updatePausePlay();
            }
            return true;
        }
        // Back and menu hide the controller and are consumed; any other key restarts the timeout
        // and goes on to the normal dispatch.
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU) {
            hide();
            return true;
        } else {
            show(sDefaultTimeout);
        }
        return super.dispatchKeyEvent(event);
    }
}
