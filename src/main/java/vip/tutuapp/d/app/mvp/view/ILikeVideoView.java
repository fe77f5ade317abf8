/*
 * Callbacks for liking a video: the result arrives as a VideoLikeBean, and a failure arrives as a
 * message string.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.common.bean.video.VideoLikeBean;

public interface ILikeVideoView {

    void bindLikeViewResult(VideoLikeBean netResult);

    void showLikeVideoError(String msg);

    Context getContext();
}
