/*
 * Loads a video list for a FragmentListView through a GetVideoListModel built from an Activity.
 * The two-argument overload forwards to the three-argument one. That one shows progress on the
 * first load, builds the mode, and sends the request with a callback that also carries a video
 * type.
 */
package vip.tutuapp.d.app.mvp.presenter;

import android.app.Activity;

import vip.tutuapp.d.app.mvp.model.GetVideoListModel;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class GetVideoListPresenter extends AbsPresenter<FragmentListView> {

    private GetVideoListModel getVideoListModel;

    public GetVideoListPresenter(FragmentListView view, Activity activity) {
        super(view);
        getVideoListModel = new GetVideoListModel(activity);
    }

    /**
     * 获取视频列表
     *
     * @param pullMode
     * @param videoId
     */
    public void getVideoList(int pullMode, String videoId) {
        // Passes "" as the second argument and this method's videoId as the third. In the
        // overload, the second argument goes into the request and the third goes to the callback.
        getVideoList(pullMode, "", videoId);
    }


    /**
     * 获取视频列表
     *
     * @param videoType
     * @param pullMode
     * @param videoId
     */
    public void getVideoList(int pullMode, String videoId, String videoType) {
        // Progress shows only for PRESENTER_LOAD_STATE_INIT. Mode is "0" for INIT or REFRESH,
        // else "1".
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }
        String mode = "1";
        if (pullMode == PRESENTER_LOAD_STATE_INIT || pullMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }
        // The request holds only the mode and video id. The video type goes to the callback
        // instead.
        getVideoListModel.postServerNet(getCompositeDisposable(), getVideoListModel.createCallback(getView(), videoType), mode, videoId);
    }
}
