/*
 * Binds one video item into a recycler row, picking a large list layout or a smaller app-info
 * layout by isFullVideo(), and wires a texture-view player, its media controller, a cover image
 * and overlay views into that row. onBind fills the content both layouts share, such as the
 * download button, like view, title, description and icon, then hands off to bindFullVideoHolder
 * or bindVideoHolder. Those two methods configure the player with createAVOptions and attach info,
 * error and completion listeners. stopCurVideoView puts a row back into its pre-play state, and
 * parceling adds nothing beyond what the parent class writes and reads.
 */
package vip.tutuapp.d.app.common.bean.video;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.SystemNetWork;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.view.downloadview.DownloadButton;
import vip.tutuapp.d.app.view.video.AnchorMediaController;
import vip.tutuapp.d.app.view.video.MediaController;
import vip.tutuapp.d.app.view.video.VideoLikeView;

public class VideoHelper extends VideoBean implements IMulTypeHelper, Parcelable {

    public static final String VIDEO_FILL_TYPE = "video_list";
    /**
     * Controller of the row most recently bound in the small layout; the info listener reads this
     * field rather than its own holder, so after a rebind it points at the newest row.
     */
    private MediaController sMediaController;
    /**
     * Controller of the row most recently bound in the full layout, read the same way by that
     * layout's info listener.
     */
    private AnchorMediaController mediaController;

    public VideoHelper(Activity context) {
        super(context);
    }

    /**
     * Rebuilds the item from a parcel written by writeToParcel, which stores only the parent's
     * state.
     */
    protected VideoHelper(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable to recreate single items and arrays of items from a parcel.
     */
    public static final Creator<VideoHelper> CREATOR = new Creator<VideoHelper>() {
        @Override
        public VideoHelper createFromParcel(Parcel in) {
            return new VideoHelper(in);
        }

        @Override
        public VideoHelper[] newArray(int size) {
            return new VideoHelper[size];
        }
    };

    /**
     * The same isFullVideo() test picks the binder in onBind, so the layout returned here and the
     * view ids looked up there must stay in step.
     */
    @Override
    public int getItemLayoutId() {
        if (isFullVideo()) {
            return R.layout.tutu_video_list_item_layout;
        } else {
            return R.layout.tutu_app_info_video_layout;
        }
    }

    @Override
    public void onBind(ViewHolder holder) {
        // The row's plain tag holds the video path, while the keyed tags set below attach the
        // holder, this item or the app id to individual views.
        holder.setTag(getVideoPath());
        DownloadButton download = (DownloadButton) holder.getView(R.id.tutu_app_find_item_video_get_app);
        download.setActivity(activity);
        // Because rows are recycled, the button is given this item and has its status reset on
        // every bind.
        download.setTag(this);
        download.resetStatus();

        ((VideoLikeView) holder.getView(R.id.tutu_media_controller_like_view)).setLikeStatus(getGoodFlag() == 1);
        ((VideoLikeView) holder.getView(R.id.tutu_media_controller_like_view)).setLikeCount(String.valueOf(Math.max(0, getGoodCount())));
        holder.setText(R.id.tutu_app_find_item_video_title, getVideoName());
        holder.setText(R.id.tutu_app_find_item_video_desc, getVideoDesc());
        // The play overlay carries the holder itself, so a click on it can reach this row's views
        // and player.
        holder.setTag(R.id.cover_stop_play, holder);
        holder.setViewClick(R.id.cover_stop_play);
        holder.setTag(R.id.tutu_media_controller_like_view, this);
        holder.setViewClick(R.id.tutu_media_controller_like_view);

        if (isFullVideo()) {
            bindFullVideoHolder(holder);
        } else {
            bindVideoHolder(holder);
        }

        holder.getConvertView().getResources().getDimensionPixelSize(R.dimen.tutu_video_list_icon_size);
        // A blank icon URL falls straight back to the default icon; otherwise
        // ImageController.getImageStatus receives the rounded-image load as a callback.
        if (!StringUtils.isBlank(getIconCover())) {
            ImageView imageView = holder.getView(R.id.tutu_app_find_item_video_icon);
            ImageController.getImageStatus(holder.mContext,
                    () -> ImageDisplay.getImageDisplay().displayRoundImage(imageView, 15, getIconCover(), R.mipmap.list_default_icon));
        } else {
            ((ImageView) holder.getView(R.id.tutu_app_find_item_video_icon)).setImageResource(R.mipmap.list_default_icon);
        }

    }

    /**
     * Binds the full layout: a rotated cover, a controller kept for auto-play, a landscape
     * rotation listener, a retry toast on error, and the app id tagged for clicks.
     */
    private void bindFullVideoHolder(ViewHolder holder) {
        PLVideoTextureView videoView = holder.getView(R.id.tutu_app_find_item_video_texture_view);
        // The cover turns 90 degrees unless getOrientation() equals "1"; for example an
        // orientation of "0" gives 90, while "1" gives 0.
        if (!StringUtils.isBlank(getVideoCoverPath())) {
            ImageView coverView = holder.getView(R.id.tutu_app_find_item_video_cover);
            ImageController.getImageStatus(holder.mContext,
                    () -> ImageDisplay.getImageDisplay()
                            .displayRotateImage(coverView, !StringUtils.isEquals(getOrientation(), "1") ? 90 : 0, getVideoCoverPath(), 0));
        }
        // The loading view starts hidden at bind time, and after the next call the player shows
        // and hides it as its buffering indicator.
        holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        // Each bind applies a newly built option set from createAVOptions.
        videoView.setAVOptions(createAVOptions());
        videoView.setBufferingIndicator(holder.getView(R.id.tutu_app_find_item_video_loading_view));
        mediaController = holder.getView(R.id.tutu_media_controller);
        videoView.setMediaController(mediaController);
        videoView.setDisplayAspectRatio(2);
        videoView.setLooping(false);
        videoView.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                // The cover and play overlay stay up until the player reports rendering start.
                if (what == PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START) {
                    holder.setVisible(R.id.tutu_app_find_item_video_cover, false);
                    holder.setVisible(R.id.cover_stop_play, false);
                } else if (what == 200) {
                    // For the other handled info code, playback is started through the controller
                    // only while the auto_play_wifi preference reads 1, which is also its default
                    // when unset, and the device is on Wi-Fi.
                    if (SystemShared.getValue(holder.getConvertView().getContext(), "auto_play_wifi", 1) == 1) {
                        if (SystemNetWork.isCurrentWifiNetwork(holder.getConvertView().getContext())) {
                            mediaController.doPauseResume();
                        }
                    }
                }
            }
        });

        videoView.setOnVideoSizeChangedListener(new PLOnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                // 横向视频旋转显示
                if (width > height) {
                    // A clip of 1920x1080 is turned by 270, while square or portrait sizes keep
                    // their orientation; resetConfig returns it to 0 when playback stops.
                    videoView.setDisplayOrientation(270);
                }
            }
        });

        // On error the play overlay comes back, the controller hides and a retry toast is shown.
        videoView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode) {
                holder.setVisible(R.id.cover_stop_play, true);
                ((IMediaController) holder.getView(R.id.tutu_media_controller)).hide();
                ToastUtils.createToast().show(holder.getConvertView().getContext(), R.string.click_retry);
                return false;
            }
        });
        // When a clip ends, the row goes back to its cover state through stopCurVideoView.
        videoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                stopCurVideoView(holder);
            }
        });
        // The app-info area carries the app id for its click handler.
        holder.setTag(R.id.tutu_video_list_item_app_info_layout, getAppId());
        holder.setViewClick(R.id.tutu_video_list_item_app_info_layout);
    }

    /**
     * Binds the small layout: the controller starts hidden, the cover is shown unrotated, no
     * size-change listener is set, playback is muted and no toast is shown on error.
     */
    private void bindVideoHolder(ViewHolder holder) {
        holder.setVisible(R.id.tutu_media_controller, false);
        ((MediaController) holder.getView(R.id.tutu_media_controller)).hide();
        PLVideoTextureView videoView = holder.getView(R.id.tutu_app_find_item_video_texture_view);
        if (!StringUtils.isBlank(getVideoCoverPath())) {
            ImageController.getImageStatus(holder.mContext,
                    () -> ImageDisplay.getImageDisplay()
                            .displayImage((ImageView) holder.getView(R.id.tutu_app_find_item_video_cover), getVideoCoverPath(), 0));
        }
        holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        videoView.setAVOptions(createAVOptions());
        videoView.setBufferingIndicator(holder.getView(R.id.tutu_app_find_item_video_loading_view));
        sMediaController = holder.getView(R.id.tutu_media_controller);
        videoView.setMediaController(sMediaController);
        videoView.setDisplayAspectRatio(2);
        videoView.setLooping(false);
        videoView.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                // Unlike the full layout, this one also hides the controller once rendering starts.
                if (what == PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START) {
                    holder.setVisible(R.id.tutu_app_find_item_video_cover, false);
                    holder.setVisible(R.id.cover_stop_play, false);
                    ((MediaController) holder.getView(R.id.tutu_media_controller)).hide();
                } else if (what == 200) {
                    if (SystemShared.getValue(holder.getConvertView().getContext(), "auto_play_wifi", 1) == 1) {
                        if (SystemNetWork.isCurrentWifiNetwork(holder.getConvertView().getContext())) {
                            sMediaController.doPauseResume();
                        }
                    }
                }
            }
        });
        // Unlike the full layout, an error here only restores the overlay and hides the
        // controller.
        videoView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode) {
                holder.setVisible(R.id.cover_stop_play, true);
                ((MediaController) holder.getView(R.id.tutu_media_controller)).hide();
                return false;
            }
        });
        videoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                stopCurVideoView(holder);
            }
        });
        ((MediaController) holder.getView(R.id.tutu_media_controller)).setMute(true);
        // The full-screen button carries this whole item rather than the holder.
        holder.setTag(R.id.tutu_media_controller_full_screen, this);
        holder.setViewClick(R.id.tutu_media_controller_full_screen);
        holder.setTag(R.id.tutu_app_find_item_app_info, getAppId());
        holder.setViewClick(R.id.tutu_app_find_item_app_info);
    }

    /**
     * Builds a separate option set for every call, so players never share one; the timeout is 10 *
     * 1000 = 10000, and the other keys are passed with the values shown.
     */
    public static AVOptions createAVOptions() {
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", 0);
        options.setInteger("mediacodec", 0);
        options.setInteger("prefer-format", 2);
        options.setInteger("log-level", 0);
        return options;
    }

    /**
     * Undoes rotation, display orientation and mirroring, and restores the aspect ratio value 2
     * that both binders set.
     */
    private void resetConfig(ViewHolder holder) {
        ((PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view)).setRotation(0);
        ((PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view)).setDisplayOrientation(0);
        ((PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view)).setMirror(false);
        ((PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view)).setDisplayAspectRatio(2);
    }

    /**
     * Public, and also called by both completion listeners; display settings are reset first, so a
     * 270 rotation from a landscape clip does not carry into the row's next video.
     */
    public void stopCurVideoView(ViewHolder holder) {
        resetConfig(holder);
        ((PLVideoTextureView) holder.getView(R.id.tutu_app_find_item_video_texture_view)).stopPlayback();
        ((IMediaController) holder.getView(R.id.tutu_media_controller)).hide();
        // After stopping, the loading view hides and the cover and play overlay show again,
        // matching how a freshly bound row looks.
        holder.setVisible(R.id.tutu_app_find_item_video_loading_view, false);
        holder.setVisible(R.id.tutu_app_find_item_video_cover, true);
        holder.setVisible(R.id.cover_stop_play, true);
    }
}
