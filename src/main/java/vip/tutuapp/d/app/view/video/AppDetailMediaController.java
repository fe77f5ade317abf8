/*
 * An overlay playback controller for a player supplied through setMediaPlayer. It has a background
 * shape, a mute toggle, a play/pause button and a seek bar with time labels, all shown or hidden
 * together. show(timeout) marks the controller as showing, reveals those children, posts a
 * SHOW_PROGRESS refresh and, for a nonzero timeout, schedules a FADE_OUT that calls hide(). While
 * playing, the refresh repeats about once a second. Taps, drags and key presses each call
 * show(sDefaultTimeout) again, which pushes the fade back. Mute state starts on and is applied to
 * the player as soon as it is set.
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

public class AppDetailMediaController extends FrameLayout implements IMediaController {
    /**
     * Handler message kinds: FADE_OUT hides the controls, SHOW_PROGRESS refreshes the bar and may
     * reschedule itself.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    /**
     * Auto-hide delay in ms used by show() and after each tap, drag or key.
     */
    private static int sDefaultTimeout = 3000;
    /**
     * Set by show and cleared by hide. SHOW_PROGRESS only reschedules itself while this is true.
     */
    private boolean mShowing;
    private boolean mDragging;
    private MediaPlayerControl mMediaPlayerControl;
    private ImageView hideMuteView;
    private PlayerSeekBar mPayerSeekBar;
    private TextView mEndTime, mCurrentTime;
    private long mDuration;
    private ImageButton playerButton;
    private OnPlayerSeekStartListener onPlayerSeekStartListener;
    private View shapeBgView;
    private View seekBarRootView;

    public AppDetailMediaController(Context context) {
        this(context, null);
    }

    public AppDetailMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppDetailMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }


    /**
     * Every id looked up here must exist in the inflated layout. Unlike the anchor controller,
     * nothing is shown yet, so the children keep their layout visibility until show() runs.
     */
    private void initView() {
        shapeBgView = findViewById(R.id.tutu_media_controller_shape_background_view);
        seekBarRootView = findViewById(R.id.tutu_media_controller_seek_bar_layout);
        hideMuteView = (ImageView) findViewById(R.id.tutu_media_controller_mute);
        playerButton = (ImageButton) findViewById(R.id.tutu_media_controller_stop_play);
        mPayerSeekBar = (PlayerSeekBar) findViewById(R.id.tutu_media_controller_progress_bar);
        mPayerSeekBar.setPlayerSeekBarChangeListener(playerSeekBarChangeListener);
        mPayerSeekBar.setProgressMax(1000);
        mEndTime = (TextView) findViewById(R.id.tutu_media_controller_controller_end_time);
        mCurrentTime = (TextView) findViewById(R.id.tutu_media_controller_current_time);

        playerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
                show(sDefaultTimeout);
            }
        });
        // Flips the mute flag, applies it to the player and icon, and restarts the auto-hide
        // timer.
        hideMuteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //是否静音
                setMute(!isMute);
                updateHideMute(); //更新view
                show(sDefaultTimeout);
            }
        });
    }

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
                    // A paused player ends the refresh chain here. It only resumes when show()
                    // posts SHOW_PROGRESS again.
                    if (mMediaPlayerControl.isPlaying()) {
                        pos = setProgress();
                        if (setProgress() == -1) return;
                        if (!mDragging && mShowing) {
                            msg = obtainMessage(SHOW_PROGRESS);
                            // Delays to the next whole second of playback: at pos 4,200 ms the
                            // wait is 800 ms.
                            sendMessageDelayed(msg, 1000 - (pos % 1000));
                            updatePausePlay();
                        }
                    }
                    break;
            }
        }
    };

    private PlayerSeekBar.OnPlayerSeekBarChangeListener playerSeekBarChangeListener = new PlayerSeekBar.OnPlayerSeekBarChangeListener() {
        @Override
        public void onStartTrackingPlaySeekBar(PlayerSeekBar playerSeekBar) {
            mDragging = true;
            // Pushes FADE_OUT an hour out so the controls stay up while the finger is on the bar.
            // The release path brings it back to sDefaultTimeout.
            show(3600000);
        }

        @Override
        public void onPlaySeekBarChanged(PlayerSeekBar playerSeekBar, long progress) {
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
                // Per-mille to ms: with mDuration 60,000 and progress 500 it seeks to 30,000 ms,
                // after starting a paused player.
                mMediaPlayerControl.seekTo(mDuration * mPayerSeekBar.getCurrentProgress() / 1000);
                if (onPlayerSeekStartListener != null) {
                    // Tells the registered listener that a seek was issued. The value passed is
                    // always 0.
                    onPlayerSeekStartListener.onPlayerSeek(0);
                }
            }
            show(sDefaultTimeout);
        }
    };

    public void setOnPlayerSeekStartListener(OnPlayerSeekStartListener listener) {
        this.onPlayerSeekStartListener = listener;
    }


    /**
     * Starts muted: setMediaPlayer reapplies this value, so a newly attached player begins silent.
     */
    private boolean isMute = true;

    /**
     * The player control must actually be a PLVideoTextureView, or the cast throws. Both arguments
     * of setVolume get the same value, 0 when muted and 1 otherwise.
     */
    public void setMute(boolean isMute) {
        this.isMute = isMute;
        updateHideMute();
        if (mMediaPlayerControl != null) {
            ((PLVideoTextureView) mMediaPlayerControl).setVolume(this.isMute ? 0f : 1f, !this.isMute ? 1f : 0f);
        }
    }


    private void updateHideMute() {
        if (hideMuteView != null) {
            hideMuteView.setImageResource(isMute ? R.mipmap.tutu_media_controller_mute : R.mipmap.tutu_media_controller_unmute);
        }
    }


    /**
     * Same refresh as in the anchor controller. It returns 0 and skips every view update while
     * dragging or without a player, and the bar position is per-mille of the duration.
     */
    private long setProgress() {
        if (mMediaPlayerControl == null || mDragging) {
            return 0;
        }

        long position = mMediaPlayerControl.getCurrentPosition();
        long duration = mMediaPlayerControl.getDuration();
        if (mPayerSeekBar != null) {
            if (duration > 0) {
                mPayerSeekBar.setCurrentProgress((1000 * position) / duration);
            }
            int percent = mMediaPlayerControl.getBufferPercentage();
            // The 0..100 buffer percentage times 10 matches the 1000-step bar.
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
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    private static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString()
                : String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }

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

    private void updatePausePlay() {
        if (mMediaPlayerControl != null && mMediaPlayerControl.isPlaying()) {
            playerButton.setImageResource(R.mipmap.tutu_pause_video_ic);
        } else {
            playerButton.setImageResource(R.mipmap.tutu_play_video_ic);
        }
    }

    /**
     * While true, setControllerShow leaves the play button hidden and the play/pause keys do not
     * toggle playback.
     */
    private boolean isLoadingBuffer;

    public void setLoadingStatus(boolean isLoadingBuffer) {
        this.isLoadingBuffer = isLoadingBuffer;
        if (playerButton != null) {
            // The button is shown only when not loading and isShowing() reports true. isShowing()
            // returns false, so this call hides the button.
            playerButton.setVisibility(isLoadingBuffer || !isShowing() ? GONE : VISIBLE);
        }
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl mediaPlayerControl) {
        mMediaPlayerControl = mediaPlayerControl;
        // Pushes the current mute flag onto the new player right away, so the volume matches the
        // icon.
        setMute(isMute);
    }

    @Override
    public void setAnchorView(View view) {

    }

    @Override
    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * Shows the controls and triggers an immediate refresh. A nonzero i replaces any pending fade
     * with one i ms from now, while i == 0 leaves the existing fade, if any, untouched.
     */
    @Override
    public void show(int i) {
        mShowing = true;
        setControllerShow();
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        if (i != 0) {
            mHandler.removeMessages(FADE_OUT);
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.sendMessageDelayed(msg, i);
        }
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void hide() {
        // Clearing mShowing and the queued refresh stops the progress loop. A pending FADE_OUT is
        // not removed here.
        mShowing = false;
        mHandler.removeMessages(SHOW_PROGRESS);
        setControllerHide();
    }

    /**
     * The controller itself stays VISIBLE and only its children are hidden, so show() can reveal
     * them again without touching the root.
     */
    private void setControllerHide() {
        setVisibility(VISIBLE);
        shapeBgView.setVisibility(GONE);
        hideMuteView.setVisibility(GONE);
        playerButton.setVisibility(GONE);
        seekBarRootView.setVisibility(GONE);
    }

    private void setControllerShow() {
        setVisibility(VISIBLE);
        shapeBgView.setVisibility(VISIBLE);
        hideMuteView.setVisibility(VISIBLE);
        if (!isLoadingBuffer) {
            playerButton.setVisibility(VISIBLE);
        }
        seekBarRootView.setVisibility(VISIBLE);
    }


    /**
     * Play/pause keys toggle only on a first ACTION_DOWN, so a press with its matching up, or
     * auto-repeat, toggles once. Both the down and up events are still consumed. STOP pauses, BACK
     * and MENU hide, and every other key reshows the controls before normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        final boolean noRepeat = keyEvent.getRepeatCount() == 0;
        if (noRepeat && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE)) {
            if (!isLoadingBuffer && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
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
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // BACK and MENU are consumed after hiding, so they do not reach super.dispatchKeyEvent
            // while the controller has focus.
            hide();
            return true;
        } else {
            show(sDefaultTimeout);
        }
        return super.dispatchKeyEvent(keyEvent);
    }


}
