/*
 * Controls inline video playback for one tracked row, mCurrentViewHolder, which the caller sets
 * through setCurrentViewHolder. The row's tag is the video path, and its views are the texture
 * view, a media controller and cover, stop and loading overlays. Start loads the path and plays,
 * restart resumes or falls back to start, and pause and stop halt the view. Detaching any row with
 * a String tag pauses it and shows its cover again.
 */
package vip.tutuapp.d.app.ui.adapter.main;

import android.content.Context;
import android.view.View;

import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.view.video.MediaController;

public class VideoListAdapter extends MainListAdapter {

    private ViewHolder mCurrentViewHolder;


    public VideoListAdapter(Context context) {

        super(context);


    }


    public void setCurrentViewHolder(ViewHolder holder) {
        mCurrentViewHolder = holder;
    }


    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        // Only rows whose tag is a String, taken as a video path, are paused here; other rows are
        // ignored. Pausing rather than stopping lets restartCurVideoView resume the current row
        // when its position is above 500.
        if (holder.getTag() instanceof String) {

            PLVideoTextureView videoView =
                    (PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view);
            videoView.pause();

            holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
            holder.setVisible(R.id.tutu_app_find_item_video_cover, true);
            holder.setVisible(R.id.cover_stop_play, true);
        }
    }


    public long getCurrentVideoDuration() {
        if (mCurrentViewHolder != null) {
            PLVideoTextureView view =
                    (PLVideoTextureView) mCurrentViewHolder.getView(R.id.tutu_app_find_item_video_texture_view);
            return view.getDuration();
        }
        // -1 signals that no row is current, apart from any real duration.
        return -1;
    }

    public boolean isCurVideoPlaying() {

        return null != mCurrentViewHolder &&
                ((PLVideoTextureView) mCurrentViewHolder.getView(R.id.tutu_app_find_item_video_texture_view)).isPlaying();
    }

    public void pauseCurVideoView() {
        if (mCurrentViewHolder != null) {
            PLVideoTextureView videoTextureView =
                    (PLVideoTextureView) mCurrentViewHolder.getView(R.id.tutu_app_find_item_video_texture_view);
            videoTextureView.pause();
            ((MediaController) mCurrentViewHolder.getView(R.id.tutu_media_controller)).hide();
            mCurrentViewHolder.getView(R.id.tutu_app_find_item_video_loading_view).setVisibility(View.GONE);
        }
    }


    /***
     * 重新开始播放
     */
    public void restartCurVideoView() {

        if (mCurrentViewHolder != null) {
            // Above 500 the view is resumed where it was. At 500 or less it is reloaded through
            // startCurVideoView, which also shows the media controller and the loading overlay.
            if (getCurrentPosition() > 500) {
                PLVideoTextureView videoTextureView =
                        (PLVideoTextureView) mCurrentViewHolder.getView(R.id.tutu_app_find_item_video_texture_view);
                videoTextureView.start();

                mCurrentViewHolder.setVisible(R.id.cover_stop_play, false);
            } else {
                startCurVideoView();
            }
        }
    }

    /***
     * 获取当前播放进度
     */
    private long getCurrentPosition() {
        if (mCurrentViewHolder != null) {
            PLVideoTextureView videoView = (PLVideoTextureView) mCurrentViewHolder
                    .getView(R.id.tutu_app_find_item_video_texture_view);
            return videoView.getCurrentPosition();
        }
        // With no current row the position reported is 0.
        return 0;
    }


    /***
     * 开始视频播放
     */
    public void startCurVideoView() {
        // Unlike the full-screen adapter, no playing check is made here; the path is set and start
        // called each time a tag is present.
        if (mCurrentViewHolder != null && null != mCurrentViewHolder.getTag()) {
            String videoPath = (String) mCurrentViewHolder.getTag();
            ((PLVideoTextureView) mCurrentViewHolder.getView(R.id.tutu_app_find_item_video_texture_view))
                    .setVideoPath(videoPath);
            ((PLVideoTextureView) mCurrentViewHolder.getView(R.id.tutu_app_find_item_video_texture_view))
                    .start();
            ((MediaController) mCurrentViewHolder.getView(R.id.tutu_media_controller)).show();
            mCurrentViewHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, true);
            mCurrentViewHolder.setVisible(R.id.cover_stop_play, false);
        }
    }

    private void resetConfig() {

        // Restores rotation 0, no mirroring and aspect ratio mode 2 on the current view.
        if (mCurrentViewHolder != null) {
            ((PLVideoTextureView) mCurrentViewHolder
                    .getView(R.id.tutu_app_find_item_video_texture_view)).setRotation(0);
            ((PLVideoTextureView) mCurrentViewHolder
                    .getView(R.id.tutu_app_find_item_video_texture_view)).setMirror(false);
            ((PLVideoTextureView) mCurrentViewHolder
                    .getView(R.id.tutu_app_find_item_video_texture_view)).setDisplayAspectRatio(2);
        }
    }

    /***
     * 停止视频播放
     */
    public void stopCurVideoView() {
        if (mCurrentViewHolder != null) {
            // View settings are reset before stopPlayback. Afterwards the controller is hidden and
            // the row goes back to its cover with the stop overlay shown.
            resetConfig();
            ((PLVideoTextureView) mCurrentViewHolder.getView(R.id.tutu_app_find_item_video_texture_view)).stopPlayback();
            ((MediaController) mCurrentViewHolder.getView(R.id.tutu_media_controller)).hide();
            mCurrentViewHolder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
            mCurrentViewHolder.setVisible(R.id.tutu_app_find_item_video_cover, true);
            mCurrentViewHolder.setVisible(R.id.cover_stop_play, true);
        }
    }
}
