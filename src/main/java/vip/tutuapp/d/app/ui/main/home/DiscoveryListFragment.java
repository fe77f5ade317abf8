/*
 * Shows a paged video feed with inline playback, like toggling and a mobile-data prompt before
 * playing. initConfigure registers the fragment on the default EventBus, and initAdapter wraps a
 * VideoListAdapter in a load-more wrapper. initView then builds the presenters and asks for the
 * first page, which arrives through bindData. Item clicks are routed by view id, and the like flow
 * writes its results back into the list through bindLikeViewResult. mNeedRestart carries playback
 * state from onPause to onResume, needShowNetworkDialog is shared by the click, network-event and
 * dialog callbacks, and onDestroy stops playback, cancels requests and unregisters from EventBus.
 */
package vip.tutuapp.d.app.ui.main.home;

import android.os.Bundle;
import android.view.View;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.SystemNetWork;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.video.VideoBean;
import vip.tutuapp.d.app.common.bean.video.VideoHelper;
import vip.tutuapp.d.app.common.bean.video.VideoLikeBean;
import vip.tutuapp.d.app.mvp.presenter.GetVideoListPresenter;
import vip.tutuapp.d.app.mvp.presenter.LikeVideoPresenter;
import vip.tutuapp.d.app.mvp.view.ILikeVideoView;
import vip.tutuapp.d.app.ui.adapter.main.VideoListAdapter;
import vip.tutuapp.d.app.ui.dialog.DialogFactory;
import vip.tutuapp.d.app.ui.dialog.VideoNetworkDialog;
import vip.tutuapp.d.app.ui.main.BaseListFragment;
import vip.tutuapp.d.app.ui.widget.view.WelvelorLoadMoreWrapper;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.view.video.VideoLikeView;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;
import vip.tutuapp.d.market.activity.TutuUserActivity;
import vip.tutuapp.d.market.activity.TutuVideoActivity;
import vip.tutuapp.d.market.event.NetWorkEvent;

/**
 *  视频列表
 */

public class DiscoveryListFragment extends BaseListFragment
        implements MultiItemTypeAdapter.OnItemViewClickListener,
        ILikeVideoView,VideoNetworkDialog.OnVideoNetworkDialogClickListener{

    // 是否需要回复播放
    private boolean mNeedRestart;
    /**
     * While true, starting playback off Wi-Fi first asks through the network dialog. Only
     * startPlayAnyway clears it; cancelPlay and every network change set it back to true.
     */
    private boolean needShowNetworkDialog=true;

    private GetVideoListPresenter videoListPresenter;
    private LikeVideoPresenter likeVideoPresenter;

    // 对话框
    private DialogFactory dialogFactory;


    public static DiscoveryListFragment newInstance() {
        DiscoveryListFragment fragment = new DiscoveryListFragment();
        return fragment;
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        dialogFactory=new DialogFactory(getChildFragmentManager());
        // Relies on initAdapter having already built mLoadMoreWrapper. Load-more stays off until
        // bindData sets it back to normal.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();

        videoListPresenter=new GetVideoListPresenter(this,getActivity());
        likeVideoPresenter=new LikeVideoPresenter(this);
        // The call sites use three modes: 0 for the first or retried load, 1 for pull-to-refresh
        // and 2 for load-more.
        videoListPresenter.getVideoList(0, "video_list");
    }

    @Override
    protected void initAdapter() {
        recyclerViewAdapter=new VideoListAdapter(getContext());
        recyclerViewAdapter.setOnItemClickListener(this);
        recyclerViewAdapter.setOnItemViewClickListener(this);
        mLoadMoreWrapper=new WelvelorLoadMoreWrapper<>(recyclerViewAdapter);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        mLoadMoreWrapper.setOnLoadMoreListener(this);
    }

    @Override
    protected void notifyDataAdapter() {

    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        videoListPresenter.getVideoList(1,"video_list");
    }

    @Override
    public void onRetry(Object o) {
        super.onRetry(o);
        videoListPresenter.getVideoList(0,"video_list");
    }

    @Override
    public void onLoadMoreRequested() {
        videoListPresenter.getVideoList(2,"video_list");
    }

    @Override
    public void bindData(FragmentListNetBean listNetBean) {
        super.bindData(listNetBean);

        // A first page that arrives while rows are shown replaces the list instead of appending to
        // it. Otherwise only a running refresh spinner is stopped.
        if(recyclerViewAdapter.getItemCount()>0&&listNetBean.currentPage==1){
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.removeAllData();
        }else if(ptrClassicFrameLayout.isRefreshing()){
            ptrClassicFrameLayout.refreshComplete();
        }
        if(listNetBean.appBeanList.size()>0){
            recyclerViewAdapter.addAdapterData(listNetBean.appBeanList);
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Fewer than 30 items is taken as the last page. For example, 30 items keep load-more on,
        // while 12 switch it off.
        if(listNetBean.appBeanList.size()<30){
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Subscribe
    public void onLikeVideoChangeEvent(VideoLikeBean videoLikeBean){
        bindLikeViewResult(videoLikeBean);
        // Notifies the wrapper rather than the inner adapter, so the rows and the load-more footer
        // are rebound together.
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    @Override
    public void onItemViewClick(View view) {
        Object tag=view.getTag();
        // The tag type depends on the view id: a ViewHolder for the cover, a VideoHelper for full
        // screen, a VideoBean for the like view and a package-name String for the app info. A view
        // without a tag is ignored.
        if(tag==null){
            return;
        }
        if(view.getId()== R.id.cover_stop_play){
            ((VideoListAdapter)recyclerViewAdapter).stopCurVideoView();
            ((VideoListAdapter)recyclerViewAdapter).setCurrentViewHolder((ViewHolder)tag);
            // 如果是非Wifi状态，显示网络对话框
            if (needShowNetworkDialog&&!SystemNetWork.isCurrentWifiNetwork(getContext())){
                // Playback waits for the dialog: startPlayAnyway restarts the holder made current
                // above, and cancelPlay stops it.
                dialogFactory.showPlayVideoNetworkDialog(this);
            }else {
                ((VideoListAdapter)recyclerViewAdapter).startCurVideoView();
            }

        }else if(view.getId()== R.id.tutu_media_controller_full_screen){
            ((VideoListAdapter)recyclerViewAdapter).stopCurVideoView();
            VideoHelper videoHelper= (VideoHelper) tag;
            // Copies the inline player's position into the helper, so the video activity gets the
            // point where inline playback stopped.
            videoHelper.setCurrentDuration(((VideoListAdapter)recyclerViewAdapter).getCurrentVideoDuration());
            TutuVideoActivity.startTutuVideoListActivity(getActivity(),videoHelper);
        }else if(view.getId()== R.id.tutu_media_controller_like_view){

            if(TutuUserManager.getTutuUserManager().isUserLogin()){
                VideoBean bean= (VideoBean) tag;
                // The request is sent, and the like state is flipped locally without waiting for
                // the result.
                likeVideoPresenter.sendLikeVideoVideo(bean.getVideoId());
                // The new flag is the opposite of the old one. With goodFlag 1 and goodCount 0,
                // the result is flag 0 and count max(0, -1) = 0; with goodFlag 0 and count 5, it
                // is flag 1 and count 6.
                int goodResult = bean.getGoodFlag() == 1 ? 0 : 1;
                VideoLikeBean videoLikeBean=new VideoLikeBean();
                videoLikeBean.setVideoId(bean.getVideoId());
                videoLikeBean.setLikeCount(Math.max(0,bean.getGoodCount()+(goodResult==0?-1:1)));
                videoLikeBean.setLikeFlag(goodResult);
                bindLikeViewResult(videoLikeBean);

                bean.setGoodCount(videoLikeBean.getLikeCount());
                VideoLikeView likeView= (VideoLikeView) view;
                likeView.setLikeStatus(goodResult!=0,true);
                likeView.setLikeCount(String.valueOf(bean.getGoodCount()));
            }else {
                // Liking needs a logged-in user, so anyone else is sent to the user activity.
                TutuUserActivity.startUserActivity(getActivity());
            }
        }else if(view.getId()== R.id.tutu_app_find_item_app_info){
            String appPackage = (String) tag;
            TutuAppDetailActivity.startAppDetailActivity(getActivity(),appPackage);
        }
    }


    @Override
    public void showLikeVideoError(String error) {
    }

    @Override
    public void bindLikeViewResult(VideoLikeBean bean) {

        // Scans the whole list and updates every VideoHelper whose id matches, so duplicate
        // entries of one video all change. Other item types are skipped.
        for (int i = 0; i < recyclerViewAdapter.getItemCount(); i++) {
            if (recyclerViewAdapter.getAdapterList().get(i) instanceof VideoHelper) {
                VideoHelper videoHelper = (VideoHelper)recyclerViewAdapter.getAdapterList().get(i);
                if(StringUtils.isEquals(videoHelper.getVideoId(),bean.getVideoId())){
                    videoHelper.setGoodFlag(bean.getLikeFlag());
                    videoHelper.setGoodCount(bean.getLikeCount());
                }
            }
        }
    }

    @Subscribe
    public void onNetWorkChangeEvent(NetWorkEvent networkStateEvent) {
        // Any network change brings back the prompt, so an earlier "play anyway" choice applies
        // only to the connection it was made on.
        needShowNetworkDialog=true;
        // The null check covers events delivered before initAdapter runs, since registration
        // happens earlier, in initConfigure.
        if (!networkStateEvent.isWifiConnect()&&recyclerViewAdapter!=null&&
                ((VideoListAdapter)recyclerViewAdapter).isCurVideoPlaying()){
            ((VideoListAdapter)recyclerViewAdapter).pauseCurVideoView();
            dialogFactory.showPlayVideoNetworkDialog(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only a video that onPause paused, and then clears the flag so a later resume
        // does not restart it again.
        if(recyclerViewAdapter!=null&&mNeedRestart){
            ((VideoListAdapter)recyclerViewAdapter).restartCurVideoView();
            mNeedRestart=false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(recyclerViewAdapter!=null){
            if(((VideoListAdapter)recyclerViewAdapter).isCurVideoPlaying()){
                // A playing video is paused so onResume can continue it. Anything else is stopped
                // outright.
                mNeedRestart=true;
                ((VideoListAdapter)recyclerViewAdapter).pauseCurVideoView();
            }else {
                mNeedRestart=false;
                ((VideoListAdapter)recyclerViewAdapter).stopCurVideoView();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((VideoListAdapter)recyclerViewAdapter).stopCurVideoView();
        videoListPresenter.cancelAllRequest();
        likeVideoPresenter.cancelAllRequest();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void cancelPlay() {
        // 取消播放
        if(recyclerViewAdapter!=null){
            ((VideoListAdapter)recyclerViewAdapter).stopCurVideoView();
        }
        // Declining keeps the prompt on for the next tap on a cover.
        needShowNetworkDialog=true;
    }

    @Override
    public void startPlayAnyway() {
        // Suppresses the prompt for later cover taps until the next network change or cancel.
        needShowNetworkDialog=false;
        if(recyclerViewAdapter!=null){
            ((VideoListAdapter)recyclerViewAdapter).restartCurVideoView();
        }
    }

    @Override
    public String getFragmentTag() {
        return "DiscoveryListFragment";
    }
}
