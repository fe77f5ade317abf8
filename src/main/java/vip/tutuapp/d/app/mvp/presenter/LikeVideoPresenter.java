/*
 * Sends a like for a video for an ILikeVideoView through a VideoLikeModel.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.VideoLikeModel;
import vip.tutuapp.d.app.mvp.view.ILikeVideoView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class LikeVideoPresenter extends AbsPresenter<ILikeVideoView> {

    private VideoLikeModel videoLikeModel = new VideoLikeModel();

    public LikeVideoPresenter(ILikeVideoView view) {
        super(view);
    }

    /**
     * 点赞视频
     *
     * @param videoId
     */
    public void sendLikeVideoVideo(String videoId) {
        // No progress is shown. The callback comes from a static factory on VideoLikeModel, not
        // from the instance.
        videoLikeModel.postServerNet(getCompositeDisposable(), VideoLikeModel.createLikeVideoCallback(getView()), videoId);
    }
}
