// Stand-in for PLDroidPlayer's video view: no decoder here, so it draws nothing and only reports states.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.util.Map;

/**
 * start() marks the view playing and reports rendering start (info 3) once per source, on the
 * main thread; start() without a source reports error -1. The duration is 0 and no video ever
 * ends, so completion and size changes are never reported.
 */
public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoPath;
    private boolean playing;
    private boolean renderingStarted;
    private long position;
    private int displayOrientation;
    private View bufferingIndicator;
    private IMediaController mediaController;
    private PLOnInfoListener onInfoListener;
    private PLOnErrorListener onErrorListener;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The options are dropped here; the real view applies them to its decoder.
     */
    public void setAVOptions(AVOptions options) {
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setMediaController(IMediaController controller) {
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
        }
    }

    public void setDisplayAspectRatio(int ratio) {
    }

    /**
     * Looping is ignored here, and no video ever ends, so nothing repeats.
     */
    public void setLooping(boolean looping) {
    }

    public void setMirror(boolean mirror) {
    }

    public void setDisplayOrientation(int degree) {
        displayOrientation = degree;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    /**
     * Volume is ignored, as nothing plays.
     */
    public void setVolume(float left, float right) {
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
    }

    public void setVideoPath(String path) {
        handler.removeCallbacksAndMessages(null);
        videoPath = path;
        playing = false;
        renderingStarted = false;
        position = 0;
    }

    /**
     * The headers are dropped; the real view sends them with the stream request.
     */
    public void setVideoPath(String path, Map<String, String> headers) {
        setVideoPath(path);
    }

    @Override
    public void start() {
        if (TextUtils.isEmpty(videoPath)) {
            handler.post(() -> {
                if (onErrorListener != null) {
                    onErrorListener.onError(-1);
                }
            });
            return;
        }
        playing = true;
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(() -> {
                if (bufferingIndicator != null) {
                    bufferingIndicator.setVisibility(View.GONE);
                }
                if (onInfoListener != null) {
                    onInfoListener.onInfo(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
        }
    }

    @Override
    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        renderingStarted = false;
        position = 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    /**
     * Seeking only stores the position, which does not advance during playback here, unlike the
     * real view.
     */
    @Override
    public void seekTo(long pos) {
        position = pos;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /** As the real view does: a touch during playback toggles the controller. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (renderingStarted && mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return false;
    }
}
