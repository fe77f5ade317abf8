/*
 * Shows a paged list of videos with inline playback, likes, and links to a full-screen player and
 * to app detail screens. initView creates the two presenters and asks for the first page. bindData
 * receives each page and either replaces or appends rows, then turns the load-more footer off when
 * a page is short. Playback itself lives in VideoListAdapter, and this activity drives it from
 * item clicks, lifecycle callbacks and EventBus network events. needShowNetworkDialog and
 * mNeedRestart carry state between those paths, and the EventBus registration made in
 * initConfigure is undone in onDestroy.
 */
package vip.tutuapp.d.market.activity;

import android.os.Bundle;
import android.view.View;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.SystemNetWork;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.welvelor.recylerview.adapter.wrapper.HeaderAndFooterWrapper;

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
import vip.tutuapp.d.app.ui.dialog.VideoNetworkDialog;
import vip.tutuapp.d.app.ui.widget.view.WelvelorLoadMoreWrapper;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.view.video.VideoLikeView;
import vip.tutuapp.d.market.event.NetWorkEvent;

public class TutuDiscoveryListActivity extends TutuHomeBaseListActivity implements MultiItemTypeAdapter.OnItemViewClickListener, ILikeVideoView, VideoNetworkDialog.OnVideoNetworkDialogClickListener {


    private GetVideoListPresenter videoListPresenter;

    private LikeVideoPresenter likeVideoPresenter;

    /**
     * Set in onPause to whether a video was playing. onResume reads it and clears it, so only a
     * video that was paused gets restarted.
     */
    private boolean mNeedRestart;

    /**
     * While true, starting a video off Wi-Fi shows the network dialog first. startPlayAnyway
     * clears it, and cancelPlay and every network change set it back to true.
     */
    private boolean needShowNetworkDialog = true;

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        videoListPresenter = new GetVideoListPresenter(this, this);
        likeVideoPresenter = new LikeVideoPresenter(this);
        // This file passes 0 for the first load and for retry, 1 for pull-to-refresh and 2 for
        // load-more.
        videoListPresenter.getVideoList(0, "video_list");
        setTitle(getResources().getString(R.string.video));
    }

    @Override
    public void initAdapter() {
        recyclerViewAdapter = new VideoListAdapter(getContext());
        recyclerViewAdapter.setOnItemClickListener(this);
        recyclerViewAdapter.setOnItemViewClickListener(this);
        // The adapter is wrapped twice, first by the header/footer wrapper and then by the
        // load-more wrapper. The RecyclerView gets the outer wrapper, so redraws are requested
        // through mLoadMoreWrapper.
        carouseAdAdapterWrapper = new HeaderAndFooterWrapper<>(recyclerViewAdapter);
        mLoadMoreWrapper = new WelvelorLoadMoreWrapper<>(carouseAdAdapterWrapper);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(mLoadMoreWrapper);
        ptrClassicFrameLayout.setPtrHandler(this);
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);
        // Pull-up loading on the frame layout is off. Further pages come only from the wrapper's
        // load-more listener, which starts in the empty state until bindData decides otherwise.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        mLoadMoreWrapper.setOnLoadMoreListener(this);
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
    }

    @Override
    public void bindLikeViewResult(VideoLikeBean bean) {
        // Scans every row and updates the like flag and count of each VideoHelper whose video id
        // matches; rows of other types are skipped. It does not redraw anything, so callers that
        // need a redraw notify the wrapper afterwards.
        for (int i = 0; i < recyclerViewAdapter.getItemCount(); i++) {
            if (recyclerViewAdapter.getAdapterList().get(i) instanceof VideoHelper) {
                VideoHelper helper = (VideoHelper) recyclerViewAdapter.getAdapterList().get(i);
                if (StringUtils.isEquals(helper.getVideoId(), bean.getVideoId())) {
                    helper.setGoodFlag(bean.getLikeFlag());
                    helper.setGoodCount(bean.getLikeCount());
                }
            }
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        videoListPresenter.getVideoList(1, "video_list");
    }

    @Override
    public void onRetry(Object tag) {
        super.onRetry(tag);
        videoListPresenter.getVideoList(0, "video_list");
    }


    @Override
    public void onLoadMoreRequested() {
        videoListPresenter.getVideoList(2, "video_list");
    }


    @Subscribe
    public void onLikeVideoChangeEvent(VideoLikeBean likeBean) {
        bindLikeViewResult(likeBean);
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    /***
     *adapter item view click
     *
     */
    @Override
    public void onItemViewClick(View view) {
        // The tag's type depends on the clicked view: a ViewHolder for the cover, a VideoHelper
        // for full screen, a VideoBean for the like view and a String for the app info. A view
        // without a tag is ignored.
        Object obj = view.getTag();
        if (obj == null) {
            return;
        }
        // The current video is stopped and the clicked holder selected before deciding whether to
        // play. That way the dialog's play or cancel choice acts on this holder.
        if (view.getId() == R.id.cover_stop_play) {
            ((VideoListAdapter) recyclerViewAdapter).stopCurVideoView();
            ((VideoListAdapter) recyclerViewAdapter).setCurrentViewHolder((ViewHolder) obj);
            // The dialog appears only off Wi-Fi and only while it is still armed. After
            // startPlayAnyway, later videos start directly until the network changes or playback
            // is cancelled.
            if (needShowNetworkDialog && !SystemNetWork.isCurrentWifiNetwork(getContext())) {
                dialogFactory.showPlayVideoNetworkDialog(this);
            } else {
                ((VideoListAdapter) recyclerViewAdapter).startCurVideoView();
            }
        } else if (view.getId() == R.id.tutu_media_controller_full_screen) {
            ((VideoListAdapter) recyclerViewAdapter).stopCurVideoView();
            VideoHelper helper = (VideoHelper) obj;
            // The value read from the adapter is stored on the helper before the helper is handed
            // to the full-screen activity.
            helper.setCurrentDuration(((VideoListAdapter) recyclerViewAdapter).getCurrentVideoDuration());
            TutuVideoActivity.startTutuVideoListActivity(this, helper);
        } else if (view.getId() == R.id.tutu_media_controller_like_view) {
            if (TutuUserManager.getTutuUserManager().isUserLogin()) {
                VideoBean bean = (VideoBean) obj;
                // The request is sent, and then the list row, the bean and the like view are all
                // updated at once without waiting for its result.
                likeVideoPresenter.sendLikeVideoVideo(bean.getVideoId());
                // A goodFlag of 1 means already liked, so the click toggles. For example, flag 0
                // with count 5 becomes flag 1 with count 6. Flag 1 with count 0 becomes flag 0
                // with count 0, because Math.max keeps the count from going below zero.
                boolean isLike = bean.getGoodFlag() == 1 ? false : true;
                VideoLikeBean dataBean = new VideoLikeBean();
                dataBean.setVideoId(bean.getVideoId());
                dataBean.setLikeCount(Math.max(0, bean.getGoodCount() + (isLike ? 1 : -1)));
                dataBean.setLikeFlag(isLike ? 1 : 0);
                bindLikeViewResult(dataBean);
                bean.setGoodCount(dataBean.getLikeCount());
                VideoLikeView likeView = (VideoLikeView) view;
                likeView.setLikeStatus(isLike, true);
                likeView.setLikeCount(String.valueOf(bean.getGoodCount()));
            } else {
                // A user who is not logged in is sent to the user screen, and no like is sent.
                TutuUserActivity.startUserActivity(this);
            }
        } else if (view.getId() == R.id.tutu_app_find_item_app_info) {
            TutuAppDetailActivity.startAppDetailActivity(this, (String) obj);
        }
    }

    @Subscribe
    public void onNetWorkChangeEvent(NetWorkEvent event) {
        // Any network change re-arms the dialog. Playback is paused and the dialog shown only when
        // Wi-Fi is lost while a video is playing.
        needShowNetworkDialog = true;
        if (!event.isWifiConnect() && recyclerViewAdapter != null && ((VideoListAdapter) recyclerViewAdapter).isCurVideoPlaying()) {
            ((VideoListAdapter) recyclerViewAdapter).pauseCurVideoView();
            dialogFactory.showPlayVideoNetworkDialog(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerViewAdapter != null) {
            if (mNeedRestart) {
                ((VideoListAdapter) recyclerViewAdapter).restartCurVideoView();
                mNeedRestart = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recyclerViewAdapter != null) {
            // The assignment records whether a video is playing. A playing video is paused so
            // onResume can restart it; anything else is stopped.
            if (mNeedRestart = ((VideoListAdapter) recyclerViewAdapter).isCurVideoPlaying()) {
                ((VideoListAdapter) recyclerViewAdapter).pauseCurVideoView();
            } else {
                ((VideoListAdapter) recyclerViewAdapter).stopCurVideoView();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((VideoListAdapter) recyclerViewAdapter).stopCurVideoView();
        // Pending requests of both presenters are cancelled, and the EventBus registration from
        // initConfigure is removed.
        videoListPresenter.cancelAllRequest();
        likeVideoPresenter.cancelAllRequest();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }


    @Override
    public void showLikeVideoError(String error) {

    }

    @Override
    public void cancelPlay() {
        // This is the dialog's cancel choice: it stops the selected video and keeps the dialog
        // armed for the next attempt.
        if (recyclerViewAdapter != null) {
            ((VideoListAdapter) recyclerViewAdapter).stopCurVideoView();
        }
        needShowNetworkDialog = true;
    }

    @Override
    public void startPlayAnyway() {
        // This is the dialog's play choice: the dialog stays off until a network change or a
        // cancel, and the selected video restarts.
        needShowNetworkDialog = false;
        if (recyclerViewAdapter != null) {
            ((VideoListAdapter) recyclerViewAdapter).restartCurVideoView();
        }
    }

    @Override
    public void bindData(FragmentListNetBean bean) {
        // A page-1 result replaces the rows already shown. The refresh indicator is closed for
        // every page-1 result.
        if (bean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (bean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(bean.appBeanList);
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // A page shorter than 30 rows is taken as the last one. For example, 30 rows leave
        // load-more normal and 12 rows switch it to empty. The status is set to normal first, so a
        // full page reopens loading after an earlier empty state.
        if (bean.appBeanList.size() < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }
}
