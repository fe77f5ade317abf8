/*
 * Controls inline video playback in a list whose rows hold a PLVideoTextureView and use the holder
 * tag as the video path. Two holders are tracked: mCurViewHolder is the row that start, restart
 * and orientation changes act on, and curPlayHolder is the row last started. Pause and
 * isCurVideoPlaying fall back to curPlayHolder, and stopAllPlaying stops and clears it.
 * mCurrentVideoOrientation caches the last applied orientation; attach, detach, start, stop and
 * setCurrentViewHolder reset it to -1 so the next setVideoOrientation call applies.
 */
package vip.tutuapp.d.app.ui.adapter.main;

import android.content.Context;

import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.HashMap;
import java.util.Map;

import vip.tutuapp.d.R;

public class FullVideoListAdapter extends MainListAdapter {

    private ViewHolder mCurViewHolder;
    private ViewHolder curPlayHolder;

    public FullVideoListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {

        super.onViewAttachedToWindow(holder);
        mCurrentVideoOrientation = -1;
        // Each newly attached row becomes the current one and is shown idle, with cover and stop
        // overlay visible and loading hidden.
        mCurViewHolder = holder;
        mCurViewHolder.setVisible(R.id.cover_stop_play, true);
        mCurViewHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        mCurViewHolder.setVisible(R.id.tutu_app_find_item_video_cover, true);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        mCurrentVideoOrientation = -1;
        // A detached row has its playback stopped and its display orientation returned to 0, while
        // mCurViewHolder is left as it was.
        if (null != holder) {

            ((PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view))
                    .stopPlayback();
            ((PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view))
                    .setDisplayOrientation(0);
            holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);

        }
    }


    public void setCurrentViewHolder(ViewHolder holder) {
        mCurViewHolder = holder;
        mCurrentVideoOrientation = -1;
    }

    public void startCurVideoView() {
        mCurrentVideoOrientation = -1;
        // Nothing starts unless the current row has a tag, which is used as the video path.
        // curPlayHolder is set before the playing check, so it points here even when the video was
        // already playing.
        if (null != mCurViewHolder && (null != mCurViewHolder.getTag())) {
            curPlayHolder = mCurViewHolder;
            mCurViewHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, true);

            final PLVideoTextureView videoView = (PLVideoTextureView) mCurViewHolder
                    .getView(R.id.tutu_app_find_item_video_texture_view);
            // A view that is already playing is left alone, so repeated calls do not reload the
            // stream.
            if (!videoView.isPlaying()) {
                Map<String, String> header = new HashMap();
                // The request header carries the stored token under a fixed key, read from shared
                // storage each time a video starts.
                header.put("abc", (String) SystemShared.getValue(videoView.getContext(), "token", ""));
                videoView.setVideoPath((String) mCurViewHolder.getTag(), header);
                videoView.start();
                mCurViewHolder.setVisible(R.id.cover_stop_play, false);

            }

        }
    }

    /***
     * 获取当前播放进度
     */
    private long getCurrentPosition() {
        if (mCurViewHolder != null) {
            PLVideoTextureView videoView = (PLVideoTextureView) mCurViewHolder
                    .getView(R.id.tutu_app_find_item_video_texture_view);
            if (videoView != null) {
                return videoView.getCurrentPosition();
            }
        }
        return 0;
    }


    public void restartCurVideo() {
        if (mCurViewHolder != null) {
            curPlayHolder = mCurViewHolder;
            // A position above 500 means playback had progressed, so the view is resumed and its
            // media controller shown. A position of 500 or less goes through startCurVideoView and
            // reloads the path.
            if (getCurrentPosition() > 500) {
                final PLVideoTextureView videoView = (PLVideoTextureView) mCurViewHolder
                        .getView(R.id.tutu_app_find_item_video_texture_view);
                videoView.start();
                ((IMediaController) mCurViewHolder.getView(R.id.tutu_media_controller)).show();
                mCurViewHolder.setVisible(R.id.cover_stop_play, false);
            } else {
                startCurVideoView();
            }
        }
    }

    /***
     * 停止视频播放
     */
    public void stopCurVideoView() {
        mCurrentVideoOrientation = -1;
        if (null != mCurViewHolder) {
            ((PLVideoTextureView) mCurViewHolder.getView(R.id.tutu_app_find_item_video_texture_view))
                    .stopPlayback();
            mCurViewHolder.setVisible(R.id.tutu_app_find_item_video_cover, true);
            mCurViewHolder.setVisible(R.id.cover_stop_play, true);
            mCurViewHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        }
        // stopAllPlaying also stops curPlayHolder, which may be a different row from the current
        // one, and then clears it.
        stopAllPlaying();
    }

    public void pauseCurVideoView() {
        // The last started row replaces the current one, so pausing reaches the row that is
        // playing even after another row became current; that replacement stays in mCurViewHolder.
        if (curPlayHolder != null)
            mCurViewHolder = curPlayHolder;
        if (mCurViewHolder != null)
            ((PLVideoTextureView) mCurViewHolder.getView(R.id.tutu_app_find_item_video_texture_view)).pause();
    }

    public boolean isCurVideoPlaying() {
        if (null != curPlayHolder) {
            mCurViewHolder = curPlayHolder;
        }

        return null != mCurViewHolder &&
                ((PLVideoTextureView) mCurViewHolder.getView(R.id.tutu_app_find_item_video_texture_view)).isPlaying();
    }

    /**
     * -1 marks the cached orientation as unknown, so the next call is not skipped unless -1 itself
     * is passed.
     */
    private int mCurrentVideoOrientation = -1;

    public synchronized void setVideoOrientation(int orientation) {
        if (mCurrentVideoOrientation == orientation) {
            return;
        }
        if (null != mCurViewHolder) {

            PLVideoTextureView vv = (PLVideoTextureView) mCurViewHolder
                    .getView(R.id.tutu_app_find_item_video_texture_view);
            int cur = vv.getDisplayOrientation();
            // The view turns only when its display orientation is already non-zero: 1 maps to 90
            // and any other value to 270. At 0 nothing turns, yet the orientation is still cached,
            // so the same value is skipped until a reset.
            if (cur != 0) {
                if (orientation == 1) {
                    if (cur != 90) {
                        vv.setDisplayOrientation(90);
                    }
                } else {
                    if (cur != 270) {
                        vv.setDisplayOrientation(270);
                    }
                }
            }
            mCurrentVideoOrientation = orientation;
        }
    }


    public void stopAllPlaying() {
        if (null != curPlayHolder) {
            PLVideoTextureView videoTextureView = (PLVideoTextureView) curPlayHolder.getView(R.id.tutu_app_find_item_video_texture_view);
            videoTextureView.stopPlayback();
            videoTextureView.setDisplayOrientation(0);
            curPlayHolder.setVisible(R.id.tutu_app_find_item_video_cover, true);
            curPlayHolder.setVisible(R.id.cover_stop_play, true);
            curPlayHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
            curPlayHolder = null;
        }
    }
}
