/*
 * Sends a like for one video. postServerNet passes the video id from its first parameter to
 * TutuNetApi.likeVideo. The static factory createLikeVideoCallback builds a listener that turns
 * the whole response into a VideoLikeBean and reports to an ILikeVideoView. Unlike the list
 * models, this listener does not hide a progress indicator. It only delivers the result or an
 * error message.
 */
package vip.tutuapp.d.app.mvp.model;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import vip.tutuapp.d.app.common.bean.video.VideoLikeBean;
import vip.tutuapp.d.app.mvp.view.ILikeVideoView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.common.mvp.model.AbsBaseModel;
import vip.tutuapp.d.common.mvp.model.AbsModelListener;

/**
 * 点赞视频模型
 */
public class VideoLikeModel extends AbsBaseModel<VideoLikeBean> {

    @Override
    public void postServerNet(CompositeDisposable compositeDisposable,
                              AbsModelListener listener, String... params) {
        // params must hold at least one value. This method has no length check, so an empty array
        // makes this read throw ArrayIndexOutOfBoundsException.
        String id = params[0];
        TutuNetApi.getTutuNetApi().likeVideo(id, compositeDisposable, listener);
    }

    /**
     * Static, so a listener can be created without a model instance.
     */
    public static AbsModelListener<VideoLikeBean> createLikeVideoCallback(ILikeVideoView view) {
        return new OnLikeVideoCallback(view);
    }

    /**
     * A static nested class keeps no reference to the enclosing model. It holds only a weak
     * reference to the view.
     */
    static class OnLikeVideoCallback extends AbsModelListener<VideoLikeBean> {

        private WeakReference<ILikeVideoView> weakReference;

        public OnLikeVideoCallback(ILikeVideoView view) {
            this.weakReference = new WeakReference<ILikeVideoView>(view);
        }

        @Override
        public VideoLikeBean interpretingData(JSONObject object) {

            // The whole response object is handed to VideoLikeBean.formatJson. A null response
            // gives a null bean, which onBindData reports as an error.
            if (object != null) {
                VideoLikeBean likeBean = new VideoLikeBean();
                likeBean.formatJson(object);
                return likeBean;
            }

            return null;
        }

        @Override
        protected void onBindData(int code,
                                  VideoLikeBean bean,
                                  String info,
                                  int errorResId) {

            ILikeVideoView view = weakReference.get();

            if (view != null) {
                // Success needs code 1 and a non-null bean. Otherwise showLikeVideoError receives
                // either the resolved string resource or, when errorResId is -1, the server's info
                // text.
                if (code == 1 && bean != null) {
                    view.bindLikeViewResult(bean);
                } else {
                    if (errorResId != -1) {
                        view.showLikeVideoError(view.getContext().getString(errorResId));
                    } else {
                        view.showLikeVideoError(info);
                    }
                }
            }

        }
    }


}
