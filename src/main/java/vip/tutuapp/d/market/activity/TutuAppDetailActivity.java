/*
 * Shows the detail page of one app. It reads an app ID or a list bean from the launching intent
 * and draws what that data already holds. It then asks a presenter for the full detail and redraws
 * the page when bindAppInfo answers. A delayed InitRunnable builds the views once and requests the
 * detail; pull-to-refresh and retry post the same runnable. Each successful detail load also
 * requests comments, related specials, similar apps and, when a developer code exists, the
 * developer's apps, and their callbacks inflate ViewStub sections on demand. Scrolling drives the
 * header bar animation and the sliding bottom download bar, while the video header, native ad,
 * favorites, comments and sharing hang off click, event and result handlers.
 */
package vip.tutuapp.d.market.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.net.NetListener;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.SystemNetWork;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.bumptech.glide.Glide;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zcoup.base.core.ZCAdvanceNative;
import com.zcoup.base.core.ZCNative;
import com.zcoup.base.core.ZcoupSDK;
import com.zcoup.base.utils.HttpRequester;
import com.zcoup.base.utils.ZCLog;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.AppCommentHelper;
import vip.tutuapp.d.app.common.bean.AppDetailBean;
import vip.tutuapp.d.app.common.bean.AppDetailSpecialHelper;
import vip.tutuapp.d.app.common.bean.CommentHelper;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.common.bean.OtherLikeHelper;
import vip.tutuapp.d.app.common.bean.ScoreTableBean;
import vip.tutuapp.d.app.common.bean.advert.MyCTAdEventListener;
import vip.tutuapp.d.app.common.bean.video.VideoHelper;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.mvp.presenter.AccountSafePresenter;
import vip.tutuapp.d.app.mvp.presenter.AppCommentPresenter;
import vip.tutuapp.d.app.mvp.presenter.AppMayLikePresenter;
import vip.tutuapp.d.app.mvp.presenter.AppRelateSpecialPresenter;
import vip.tutuapp.d.app.mvp.presenter.CollectPresenter;
import vip.tutuapp.d.app.mvp.presenter.DeveloperAppPresenter;
import vip.tutuapp.d.app.mvp.presenter.GetAppDetailPresenter;
import vip.tutuapp.d.app.mvp.view.IAccountSafeView;
import vip.tutuapp.d.app.mvp.view.ICollectView;
import vip.tutuapp.d.app.mvp.view.ICommentView;
import vip.tutuapp.d.app.mvp.view.IGetAppDetailView;
import vip.tutuapp.d.app.mvp.view.IGetAppRelateSpecialView;
import vip.tutuapp.d.app.mvp.view.IGetDeveloperAppView;
import vip.tutuapp.d.app.mvp.view.IGetMayLikeView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.ui.adapter.decoration.ScreenShotSpaceItemDecoration;
import vip.tutuapp.d.app.ui.adapter.main.MainListAdapter;
import vip.tutuapp.d.app.ui.dialog.AccountSafeBindDialog;
import vip.tutuapp.d.app.ui.dialog.DialogFactory;
import vip.tutuapp.d.app.ui.dialog.WriteCommentDialog;
import vip.tutuapp.d.app.ui.widget.view.AppCommentItemView;
import vip.tutuapp.d.app.ui.widget.view.DisallowRecyclerView;
import vip.tutuapp.d.app.ui.widget.view.DisallowSwipeRefreshLayout;
import vip.tutuapp.d.app.ui.widget.view.ExpandableText;
import vip.tutuapp.d.app.ui.widget.view.ObservableScrollView;
import vip.tutuapp.d.app.ui.widget.view.ScoreDetailView;
import vip.tutuapp.d.app.uibean.AccountSafeNetBean;
import vip.tutuapp.d.app.uibean.CollectNetResult;
import vip.tutuapp.d.app.uibean.CommentNetResult;
import vip.tutuapp.d.app.uibean.CommonNetResult;
import vip.tutuapp.d.app.uibean.SupportCommentNetResult;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.view.TutuLoadingView;
import vip.tutuapp.d.app.view.ViewUtils;
import vip.tutuapp.d.app.view.anim.AppDetailHeaderAnim;
import vip.tutuapp.d.app.view.anim.ViewAnim;
import vip.tutuapp.d.app.view.downloadview.AppDetailDownloadView;
import vip.tutuapp.d.app.view.video.MediaController;
import vip.tutuapp.d.market.dialog.ShareDialog;
import vip.tutuapp.d.market.download.DownloadAppInfo;
import vip.tutuapp.d.market.event.CommentEvent;
import vip.tutuapp.d.market.event.NetWorkEvent;
import vip.tutuapp.d.market.event.UmengShareBean;
import vip.tutuapp.d.market.share.ShareUtils;
import vip.tutuapp.d.market.share.TutuShareActivity;

/**
 * Acts as the view for seven presenters (detail, comments, may-like, related specials, developer
 * apps, favorites and account safety). It also listens for list item clicks, comment dialogs,
 * scrolling, loading retry, the bind dialog and pull-to-refresh. Most public methods are therefore
 * callbacks invoked by those objects, and many read fields that only exist after the first
 * InitRunnable run has called initAppDetailWidget.
 */
public class TutuAppDetailActivity extends BaseActivity implements IGetAppDetailView, ICommentView,
        MultiItemTypeAdapter.OnItemClickListener, MultiItemTypeAdapter.OnItemViewClickListener, IGetMayLikeView,
        IGetAppRelateSpecialView, View.OnClickListener, WriteCommentDialog.OnWriteCommentDialogListener,
        IGetDeveloperAppView, ObservableScrollView.OnScrollListener,
        TutuLoadingView.OnRetryClickListener, ICollectView, AccountSafeBindDialog.OnAccountSafeBindDialogClickListener
        , SwipeRefreshLayout.OnRefreshListener, IAccountSafeView {

    /** 应用数据 **/
    private static final String EXTRA_APP_INFO = "extra_app_info";
    /** 应用ID **/
    private static final String EXTRA_APP_ID = "extra_app_id";
    /** 入口页面 **/
    private static final String EXTRA_ENTRY_TYPE = "extra_entry_type";


    /** 请求数据Presenter **/
    private GetAppDetailPresenter getAppDetailPresenter;
    /** 获取评论列表数据 **/
    private AppCommentPresenter appCommentPresenter;
    /** 猜你喜欢列表数据 **/
    private AppMayLikePresenter appMayLikePresenter;
    /** 相关专题列表数据 **/
    private AppRelateSpecialPresenter appRelateSpecialPresenter;
    /** 开发者列表数据 **/
    private DeveloperAppPresenter developerAppPresenter;

    // **** 头部数据 ********/
    private View topWidgetBgView;
    /** 深色图标部件布局 **/
    private View darkTopWidget;
    /** 浅色图标部件布局 **/
    private View lightTopWidget;
    /** Widget形状View **/
    private View topShapeWidget;
    /** 顶部View高度 **/
    private int topWidgetHeight;
    /** 滚动title **/
    private TextView topTitleWidget;
    /** 应用详情动画 管理类 **/
    private AppDetailHeaderAnim appDetailHeaderAnim;
    /** 收藏View **/
    private ImageView darkCollectView;
    /**
     * Paired with darkCollectView; setCollectViewStatus sets both icons on every call, so
     * whichever header bar is showing reflects the same favorite state.
     */
    private ImageView lightCollectView;
    /** 跳转类型即封面类型 **/
    private String headerType;
    /** 应用详情Icon **/
    private ImageView detailIconView;
    /** 应用详情名称 **/
    private TextView appNameView;
    /** 应用详情版本号 **/
    private TextView detailVersionView;
    /** 应用详情评分 **/
    private TextView detailScoreView;
    /** 应用详情分类 **/
    private TextView detailCategoryView;
    /** 应用详情大小 **/
    private TextView detailSizeView;
    /** 应用详情更新历史版本 **/
    private View historyButton;
    /** 其他信息布局 **/
    private ViewStub otherInfo;
    /** 其他信息点击布局 **/
    private LinearLayout other;
    /** 应用兼容性设置 */
    private TextView compatibility;
    /** 兼容信息内容 */
    private TextView compatibilityContent;
    /*******************************************************************************************/


    /** 下载按钮 **/
    private AppDetailDownloadView bottomDownloadView;
    /**
     * Stays GONE until the detail is bound. bindAppDetails tags this view and the bottom one with
     * the same AppDetailBean and resets both, so the two buttons describe one app.
     */
    private AppDetailDownloadView headerDownloadView;
    /**
     * Container that slides up from the bottom edge. Its first layout pass moves it down by its
     * own height and hides it, so a translationY of 0 means fully shown and a translation of its
     * height means fully out.
     */
    private View bottomDownloadLayout;
    /**
     * Kept so setBottomDownloadVisible can check isRunning and cancel it. Since each direction
     * cancels the other before starting, at most one of the two slides runs at a time.
     */
    private ObjectAnimator downloadViewInAnimator;
    /**
     * Null until the first slide-out; replaced by a new animator on each slide-out that is not
     * skipped.
     */
    private ObjectAnimator downloadViewOutAnimator;
    /** 应用详情描述 **/
    private ViewStub desStub;
    private TextView descTitleView;
    /**
     * Each expandable text is paired with its arrow image through setIndicatorView. The inflate
     * methods look both up again after the stub is gone, because findViewById then finds the
     * inflated content in the activity's tree.
     */
    private ExpandableText detailDesView;
    private ImageView desMoreView;


    /** 编辑推荐 **/
    private ViewStub editorChoiceStub;
    /**
     * Filled from the editor command after the HTML span helper has run on it, unlike the
     * description, which is set as plain text.
     */
    private ExpandableText editorChoiceView;
    private ImageView editorChoiceMoreView;


    /** 应用评论 **/
    private ViewStub scoreCommentStub;
    /** 最上层全部评论Layout View **/
    private View showAllCommentLayout;
    /**评论root view **/
    private LinearLayout commentRootLayout;
    /** 我的评论layout view **/
    private View myCommentLayout;
    /** 评论头像ImageView **/
    private ImageView myUserIconView;
    /** 空评论Layout View **/
    private View emptyCommentLayout;
    /** 评论Layout **/
    private View commentLayout;
    /** 写评论Layout View **/
    private View writeCommentView;


    // 更新历史列表
    private ViewStub updateNotesStub;
    /**
     * The update notes section also holds a date row and a version row, which
     * inflateUpdateNotesStub looks up as locals instead of keeping them as fields.
     */
    private ExpandableText updateNotesView;
    private ImageView updateMoreView;


    /** 其他喜欢数据 **/
    private ViewStub otherLikeStub;
    /**
     * Set up together with its adapter only when the stub is first inflated; later may-like
     * results only swap the adapter data.
     */
    private RecyclerView otherLikeRecyclerView;
    private MainListAdapter otherLikeAdapter;


    /** 专题数据 **/
    private ViewStub relateSpecialStub;
    /**
     * The more link of the specials section goes through onClick to the full special list, not to
     * a list tied to this app.
     */
    private TextView specialMore;
    private RecyclerView specialRecyclerView;
    private MainListAdapter detailSpecialAdapter;


    /** 开发者专题数据 **/
    private ViewStub developerStub;
    /**
     * Holds the developer's apps shown in the strip; the entry arrow beside the name opens the
     * complete list when there are more than the strip requested.
     */
    private RecyclerView developerRecyclerView;
    private MainListAdapter developerAdapter;
    private TextView developerNameView;
    private View developerEntryView;
    private View developerNameLayout;
    /**
     * Used when the developer has no other apps: bindDeveloperApp writes the developer name here
     * and shows developerNameLayout, which starts GONE.
     */
    private TextView noDeveloperAppNameView;


    /** ScreenShot Recycler View **/
    private DisallowRecyclerView screenShotRecyclerView;
    /** ScreenShot Space Decoration **/
    private ScreenShotSpaceItemDecoration screenShotSpaceItemDecoration;
    /** ScreenShot Adapter **/
    private MainListAdapter screenShotHelperMainListAdapter;


    /** 应用版本视频文件 **/
    private ImageView headerCoverView;
    /** 广告布局 **/
    private FrameLayout adRootLayout;
    /**
     * Inflated once with no parent so showAd can fill it and attach it to adRootLayout whenever an
     * ad arrives.
     */
    private ViewGroup adLayout;
    /**
     * Null unless the video header was inflated; stopVideoPlay, errorPausePlay, onStop, onResume
     * and the network event check it before touching the player.
     */
    private PLVideoTextureView videoTextureView;
    /** 错误布局 内容 **/
    private View videoErrorLayout;
    private TextView videoErrorInfoView;
    /**
     * Its tag marks the mobile-data prompt: a tagged button plays at once, while an untagged one
     * sends a retry back through the network check.
     */
    private TextView videoErrorButton;
    /** 加载View数据**/
    private ProgressBar videoLoadProgress;
    /** 视频暂停状态View **/
    private View videoPlayerButton;
    /** 视频控制器 **/
    private MediaController videoMediaController;


    /** 头部布局 **/
    private ViewStub videoHeaderStub;
    /**
     * Each header stub field stays null until its inflate method first runs, and that null check
     * is how later calls skip inflating a second time.
     */
    private ViewStub defaultHeaderStub;
    private ViewStub imageHeaderStub;


    /** Dialog **/
    private DialogFactory dialogFactory;

    /** 应用数据 **/
    private AppDetailBean appDetailBean;
    /** 列表应用数据 **/
    private ListAppBean listAppInfo;
    /** 入口页面 **/
    private String entryType;
    /** 最后一次编辑的评论 **/
    private String lastEditComment;
    /** 回复评论 **/
    private AppCommentHelper replyCommentHelper;


    /** Handler **/
    private Handler handler;
    /** Init Runnable **/
    private InitRunnable initRunnable;
    /** Loading 布局 **/
    private ViewStub tutuLoadViewStub;
    /**
     * Only created for ID-only starts (entryType "0"); setAppInfoLoadStatus does nothing while it
     * is null.
     */
    private TutuLoadingView tutuLoadingView;


    /** 下拉刷新控件 **/
    private DisallowSwipeRefreshLayout appDetailRefreshView;
    /** ScrollView 滚动控件 **/
    private ObservableScrollView appDetailScrollView;
    /**
     * Built on first use and reused. onClick toggles it from either more button, and onBackPressed
     * closes it before leaving the screen.
     */
    private PopupWindow morePopupWindow;

    /**
     * Opens the share and feedback menu under the tapped more button and dims the activity. The
     * click listeners are set on the content view the window already holds, so both menu items
     * reach onClick with their own IDs.
     */
    private void showMoreActionPopWindow(View view) {
        View localView = getLayoutInflater().inflate(R.layout.tutu_app_detail_more_action_window_layout, null);
        if (morePopupWindow == null) {
            morePopupWindow = new PopupWindow(localView);
        }
        morePopupWindow.getContentView().findViewById(R.id.tutu_app_detail_window_share).setOnClickListener(this);
        morePopupWindow.getContentView().findViewById(R.id.tutu_app_detail_window_feedback).setOnClickListener(this);
        //设置窗口宽度
        morePopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置窗口高度
        morePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置窗口外可点击
        morePopupWindow.setOutsideTouchable(true);

        morePopupWindow.setOnDismissListener(() -> setBackGroundLevel(1.0f));

        // Dims the whole window to 70% opacity. The dismiss listener restores 1.0 however the menu
        // closes, including a touch outside it, since outside touches are enabled.
        setBackGroundLevel(0.7f);
        // Offsets are in pixels from the anchor's bottom-left corner: 125 to the left and 20
        // upward.
        morePopupWindow.showAsDropDown(view, -125, -20);
    }

    /**
     * Returns true only when it actually closed a showing menu, which lets onClick and
     * onBackPressed treat the event as consumed.
     */
    private boolean dismissMoreActionPopupWindow() {
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 设置屏幕背景的透明度
     */
    void setBackGroundLevel(float level) {
        // The alpha attribute applies to the entire activity window, so everything under the menu
        // fades, not only one view.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = level;
        window.setAttributes(params);
    }


    /**
     * Set by onStop when it pauses a playing video and cleared by onResume, so only playback
     * interrupted by leaving the screen resumes on return.
     */
    private boolean leavePlay = false;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_detail_layout;
    }


    /**
     * Teardown mirrors setup. The pending runnable is removed so no detail request starts after
     * destruction, the EventBus registration from initConfigure is undone, and each presenter
     * cancels its requests so late answers do not reach views of a finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Handler 反注册
        if (handler != null && initRunnable != null) {
            handler.removeCallbacks(initRunnable);
        }
        // EventBus 反注册
        EventBus.getDefault().unregister(this);
        // 请求取消
        getAppDetailPresenter.cancelAllRequest();
        appCommentPresenter.cancelAllRequest();
        appMayLikePresenter.cancelAllRequest();
        appRelateSpecialPresenter.cancelAllRequest();
        developerAppPresenter.cancelAllRequest();
        collectPresenter.cancelAllRequest();
        accountSafePresenter.cancelAllRequest();
        // 头部Widget取消动画
        if (appDetailHeaderAnim != null) {
            appDetailHeaderAnim.onDestroyHeaderAnim();
        }

        stopVideoPlay();
        // Releases the share SDK state held for this activity; onActivityResult forwards results
        // to the same API while the screen lives.
        UMShareAPI.get(this).release();

    }

    private CollectPresenter collectPresenter;
    private AccountSafePresenter accountSafePresenter;

    /**
     * Creates each presenter with this activity as its view; the collect presenter receives it a
     * second time as another argument. The analytics event counts each opening of the detail page.
     */
    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // EventBus 注册
        EventBus.getDefault().register(this);
        getAppDetailPresenter = new GetAppDetailPresenter(this);
        appCommentPresenter = new AppCommentPresenter(this);
        appMayLikePresenter = new AppMayLikePresenter(this);
        developerAppPresenter = new DeveloperAppPresenter(this);
        appRelateSpecialPresenter = new AppRelateSpecialPresenter(this);
        collectPresenter = new CollectPresenter(this, this);
        accountSafePresenter = new AccountSafePresenter(this);

        // 应用详情界面访问次数
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_76");
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        // 初始化App信息
        if (!initAppInfo()) {
            // Without a usable app ID nothing can be requested, so the screen shows an error toast
            // and closes before any view setup.
            ToastUtils.createToast().show(getApplicationContext(), R.string.app_error);
            finish();
            return;
        }
        dialogFactory = new DialogFactory(getSupportFragmentManager());
        // 初始化Runnable
        initRunnable = new InitRunnable();
        // Handler延迟加载数据
        handler = new Handler();
        // The first load runs 250 ms later on this thread's looper; onDestroy removes it if the
        // activity closes first.
        handler.postDelayed(initRunnable, 250);
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        // Posts the same runnable as the first load. The views already exist by then, so only the
        // detail request is sent again, and bindAppInfo redraws the page.
        handler.post(initRunnable);
    }

    /**
     * 初始化App的值
     */
    boolean initAppInfo() {
        // Source order: a parcelled ListAppBean wins. Failing that, a view intent supplies the ID
        // from its appId query parameter, and any other intent uses the EXTRA_APP_ID string.
        // Example: a view intent whose data ends in ?appId=42 yields a new bean whose only filled
        // value is ID 42.
        if (getIntent() != null) {
            entryType = getIntent().getStringExtra(EXTRA_ENTRY_TYPE);
            listAppInfo = getIntent().getParcelableExtra(EXTRA_APP_INFO);
            if (listAppInfo == null) {
                listAppInfo = new ListAppBean(this);
                Intent intent = getIntent();
                String action = intent.getAction();
                if (Intent.ACTION_VIEW.equals(action)) {
                    Uri data = intent.getData();
                    if (data != null) {
                        String id = data.getQueryParameter("appId");
                        listAppInfo.setAppId(id);
                    }
                } else {
                    listAppInfo.setAppId(getIntent().getStringExtra(EXTRA_APP_ID));
                }
            }
        }
        // 应用信息实体为空时，无法获取更多数据
        return listAppInfo != null && !StringUtils.isBlank(listAppInfo.getAppId());
    }

    /**
     * Picks the header by cover type: 1 inflates the image header, 2 the video header, anything
     * else the default. The cover type is appended to an empty string first, so a numeric 2
     * compares equal to "2".
     */
    private void initHeaderWidget() {
        // ********************** Header Widget Animator **************************//
        if (StringUtils.isEquals(appDetailBean.getCoverType() + "", "1")) {
            inflateImageHeaderStub();
        } else if (StringUtils.isEquals(appDetailBean.getCoverType() + "", "2")) {
            inflateVideoHeaderStub();
        } else {
            inflateDefaultHeaderStub();
        }

        // 默认封面时只显示浅色部件，否则显示深色部件
        boolean isWidgetTransparent = StringUtils.isEquals(headerType, "0");
        darkTopWidget.setVisibility(isWidgetTransparent ? View.GONE : View.VISIBLE);
        lightTopWidget.setVisibility(isWidgetTransparent ? View.VISIBLE : View.GONE);

        // A fresh animation helper is built for the chosen header type; bindAppInfo destroys the
        // previous helper before this method runs again.
        appDetailHeaderAnim = new AppDetailHeaderAnim(headerType);
        // For image and video headers the light widget starts fully transparent and the status bar
        // colors are switched, so the dark icons show over the cover until scrolling swaps them.
        if (!isWidgetTransparent) {
            lightTopWidget.setAlpha(0);
            AppUtils.setStatusBarColors(TutuAppDetailActivity.this, false);
        }

        // Title, background and shape all start hidden; onScrollChanged asks the animation helper
        // to bring them in once the icon scrolls under the bar.
        topTitleWidget.setAlpha(0);
        appDetailHeaderAnim.setAnimatorView(darkTopWidget, lightTopWidget, topShapeWidget);
        appDetailHeaderAnim.setTitleView(topTitleWidget);
        appDetailHeaderAnim.setBackgroundView(topWidgetBgView);
        topWidgetBgView.setAlpha(0);
        topWidgetBgView.setVisibility(View.GONE);
        topShapeWidget.setAlpha(0);
        topShapeWidget.setVisibility(View.GONE);
    }


    /**
     * App详情初始化值<br/>
     */
    private void initAppDetailWidget() {
        // *********************** Header Widget ***************************//
        topWidgetBgView = findViewById(R.id.tutu_app_detail_top_widget_background);
        // Dark View
        darkTopWidget = findViewById(R.id.tutu_app_detail_dark_widget_layout);
        // Light View
        lightTopWidget = findViewById(R.id.tutu_app_detail_light_widget_layout);
        // Back
        // 返回浅色
        findViewById(R.id.tutu_app_detail_widget_back_light).setOnClickListener(this);
        //返回深色
        findViewById(R.id.tutu_app_detail_widget_back_dark).setOnClickListener(this);
        //搜索浅色
        findViewById(R.id.tutu_app_detail_widget_search_light).setOnClickListener(this);
        //搜索深色
        findViewById(R.id.tutu_app_detail_widget_search_dark).setOnClickListener(this);
        //更多深色
        findViewById(R.id.tutu_app_detail_widget_more_dark).setOnClickListener(this);
        //更多浅色
        findViewById(R.id.tutu_app_detail_widget_more_light).setOnClickListener(this);

        // 广告 收藏
        adRootLayout = (FrameLayout) findViewById(R.id.tutu_app_detail_ad_layout);
        // 初始化广告SDK
        ZcoupSDK.initialize(this, "YOUR_ZCOUP_SLOT_ID");
        // The ad container is inflated with no parent so it can later be moved into adRootLayout.
        adLayout = (ViewGroup) View.inflate(this, R.layout.tutu_app_ad_layout, null);
        // Consent is reported as granted under GDPR. Both result callbacks are empty, so the
        // outcome has no effect on this screen.
        ZcoupSDK.uploadConsent(this, true, "GDPR", new HttpRequester.Listener() {
            @Override
            public void onGetDataFailed(String error) {
            }

            @Override
            public void onGetDataSucceed(byte[] b) {
            }
        });
        // The native ad request answers asynchronously. Only a non-null ad is shown, and the
        // listener's own success handling still runs afterwards through super.
        ZcoupSDK.getNativeAd("YOUR_ZCOUP_SLOT_ID", this,
                new MyCTAdEventListener() {
                    @Override
                    public void onReceiveAdSucceed(ZCNative ad) {
                        if (ad == null) return;
                        // The ad is cast to the advanced native type, which provides the icon,
                        // image, texts and click-area registration that showAd uses.
                        ZCAdvanceNative view = (ZCAdvanceNative) ad;
                        showAd(view);
                        ZCLog.e("onReceiveAdSucceed");
                        super.onReceiveAdSucceed(ad);
                    }
                });
        // Both collect icons share one branch in onClick, which toggles the favorite.
        darkCollectView = (ImageView) findViewById(R.id.tutu_app_detail_widget_collect_dark);
        lightCollectView = (ImageView) findViewById(R.id.tutu_app_detail_widget_collect_light);
        darkCollectView.setOnClickListener(this);
        lightCollectView.setOnClickListener(this);

        // 滚动的Title数据widget
        topTitleWidget = (TextView) findViewById(R.id.tutu_app_detail_top_widget_title);

        topShapeWidget = findViewById(R.id.tutu_app_detail_top_widget_shape);
        // Must come after the lookups of topTitleWidget and topShapeWidget, which it configures.
        // It reads the cover type from the temporary bean that InitRunnable sets just before this
        // method.
        initHeaderWidget();

        // *********************** Refresh Widget ***************************//
        appDetailRefreshView = (DisallowSwipeRefreshLayout) findViewById(R.id.tutu_app_detail_refresh_layout);
        appDetailRefreshView.setOnRefreshListener(this);

        // *********************** ScrollView Widget **************************//
        appDetailScrollView = (ObservableScrollView) findViewById(R.id.tutu_app_info_scroll_layout);
        // Scroll changes reach onScrollChanged, which drives the header bar animation and the
        // bottom download bar.
        appDetailScrollView.setOnScrollListener(this);

        // *********************** APP Info Widget ***************************//
        //应用名称
        appNameView = (TextView) findViewById(R.id.tutu_app_detail_app_name);
        //应用图标
        detailIconView = (ImageView) findViewById(R.id.tutu_app_detail_app_icon);
        //应用版本
        detailVersionView = (TextView) findViewById(R.id.tutu_app_detail_app_version);
        StringUtils.setTextViewDINMediumTypeface(detailVersionView);
        //应用得分
        detailScoreView = (TextView) findViewById(R.id.tutu_app_detail_app_score);
        StringUtils.setTextViewDINMediumTypeface(detailScoreView);
        //应用大小
        detailSizeView = (TextView) findViewById(R.id.tutu_app_detail_app_size);
        StringUtils.setTextViewDINMediumTypeface(detailSizeView);
        //应用类型
        detailCategoryView = (TextView) findViewById(R.id.tutu_app_detail_app_category);
        // 应用版本列表
        historyButton = findViewById(R.id.tutu_app_info_history_version);
        // 默认不显示
        historyButton.setVisibility(View.GONE);
        // *********************** des Info Widget ***************************//
        desStub = (ViewStub) findViewById(R.id.tutu_app_detail_des_stub);

        // *********************** Editor Choice Info Widget ***************************//
        editorChoiceStub = (ViewStub) findViewById(R.id.tutu_app_detail_editor_choice_stub);

        // *********************** Update notes Info Widget ***************************//
        updateNotesStub = (ViewStub) findViewById(R.id.tutu_app_detail_update_notes_stub);

        // *********************** Score Comment Info Widget ***************************//
        scoreCommentStub = (ViewStub) findViewById(R.id.tutu_app_detail_score_comment_stub);

        // *********************** Other Like Apps Info Widget ***************************//
        otherLikeStub = (ViewStub) findViewById(R.id.tutu_app_detail_other_like_stub);

        // *********************** Special Info Widget ***************************//
        relateSpecialStub = (ViewStub) findViewById(R.id.tutu_app_detail_special_stub);
        // *********************** Developer Apps Info Widget ***************************//
        developerStub = (ViewStub) findViewById(R.id.tutu_app_detail_developer_stub);

        // *********************** No Developer Apps Info Widget ***************************//
        developerNameLayout = findViewById(R.id.tutu_app_detail_developer_name_layout);
        noDeveloperAppNameView = (TextView) findViewById(R.id.tutu_app_detail_no_app_developer_name);
        developerNameLayout.setVisibility(View.GONE);
        // *********************** ScreenShots Info Widget ***************************//
        screenShotRecyclerView = (DisallowRecyclerView) findViewById(R.id.tutu_app_detail_shot_image_layout);
        // *********************** Download View ***************************//
        headerDownloadView = (AppDetailDownloadView) findViewById(R.id.tutu_app_detail_header_download);
        headerDownloadView.setActivity(this);
        bottomDownloadView = (AppDetailDownloadView) findViewById(R.id.tutu_app_detail_bottom_download);
        bottomDownloadView.setActivity(this);
        bottomDownloadLayout = findViewById(R.id.tutu_app_detail_widget_bottom_download_layout);


        // *********************** Loading View ***************************//
        tutuLoadViewStub = (ViewStub) findViewById(R.id.tutu_app_detail_loading_view_stub);

        // The screenshot adapter starts empty, so the spacing first receives the empty adapter's
        // count. bindAppDetails sets the real screenshot count before it fills the adapter.
        screenShotSpaceItemDecoration = new ScreenShotSpaceItemDecoration();
        screenShotRecyclerView.setLayoutManager(getHorizontalLayoutManager());
        screenShotHelperMainListAdapter = new MainListAdapter(this);
        screenShotHelperMainListAdapter.setOnItemClickListener(this);
        screenShotSpaceItemDecoration.setItemCount(screenShotHelperMainListAdapter.getItemCount());
        screenShotRecyclerView.setAdapter(screenShotHelperMainListAdapter);
        screenShotRecyclerView.addItemDecoration(screenShotSpaceItemDecoration);
        // This name matches the one passed to makeSceneTransitionAnimation in
        // startAppDetailActivity, so the tapped icon in the list animates into this icon.
        ViewCompat.setTransitionName(detailIconView, "appDetails");
        // Fills name, icon, score, category and size from the list bean so the page is not blank
        // while the detail request is pending.
        bindInitAppDetails();
        headerDownloadView.setVisibility(View.GONE);
        // Measured after the first layout: topWidgetHeight becomes the icon's window Y plus half
        // its height. Example: an icon at window Y 300 that is 160 tall gives 380. Until this runs
        // the field is 0, so any scroll position counts as past the icon.
        detailIconView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the measurement runs only once; later
                // layouts would otherwise overwrite the value.
                detailIconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] viewLocation = new int[2];
                detailIconView.getLocationInWindow(viewLocation);
                int viewHeight = detailIconView.getHeight();
                topWidgetHeight = viewLocation[1] + viewHeight / 2;
            }
        });
        bottomDownloadLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomDownloadLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Pushing the bar down by its own height and hiding it gives the first slide-in a
                // starting point off-screen.
                bottomDownloadLayout.setTranslationY(bottomDownloadLayout.getHeight());
                bottomDownloadLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds the ad's icon and image through Glide and its title, description and button text. It
     * then registers the whole ad layout as the clickable area.
     */
    private void showAd(ZCAdvanceNative view) {
        // 广告布局绑定
        ImageView adImageView = (ImageView) adLayout.findViewById(R.id.tutu_list_app_ad_image);
        ImageView adIconView = (ImageView) adLayout.findViewById(R.id.tutu_list_app_ad_icon);
        TextView adTitleView = (TextView) adLayout.findViewById(R.id.tutu_list_app_ad_title);
        TextView adDescView = (TextView) adLayout.findViewById(R.id.tutu_list_app_ad_desc);
        Button adDownloadButton = (Button) adLayout.findViewById(R.id.tutu_list_app_ad_download_btn);
        Glide.with(this).load(view.getIconUrl()).into(adIconView);
        Glide.with(this).load(view.getImageUrl()).into(adImageView);
        adTitleView.setText(view.getTitle());
        adDescView.setText(view.getDesc());
        adDownloadButton.setText(view.getButtonStr());
        view.registeADClickArea(adLayout);
        // A later ad replaces the previous one instead of stacking up in the container.
        if (adRootLayout.getChildCount() > 0) {
            adRootLayout.removeAllViews();
        }
        adRootLayout.addView(adLayout);
    }


    /**
     * 横向布局管理器
     */
    private RecyclerView.LayoutManager getHorizontalLayoutManager() {
        // Shared by the screenshot, may-like, special and developer strips. Each call returns a
        // new manager because a RecyclerView layout manager can be attached to only one list.
        return new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
    }

    /**
     * 初始化默认布局
     */
    private synchronized void inflateDefaultHeaderStub() {
        // headerType is set before the null check, so it follows the latest choice even when this
        // stub was inflated on an earlier run.
        headerType = "0";
        if (defaultHeaderStub == null) {
            //默认头文件
            defaultHeaderStub = (ViewStub) findViewById(R.id.tutu_app_detail_default_header_stub);
            // An inflated ViewStub is removed from its parent and cannot be inflated again; the
            // parent check guards against a second inflate.
            if (defaultHeaderStub.getParent() != null) {
                defaultHeaderStub.inflate();
            }
        }
    }

    /**
     * 初始化图片布局
     */
    private synchronized void inflateImageHeaderStub() {
        headerType = "1";
        if (imageHeaderStub == null) {
            imageHeaderStub = (ViewStub) findViewById(R.id.tutu_app_detail_image_header_stub);
            if (imageHeaderStub.getParent() != null) {
                imageHeaderStub.inflate();
            }
        }

        // Looked up on every call, outside the inflation branch, so headerCoverView points at this
        // header's image even when the stub was inflated earlier.
        headerCoverView = (ImageView) findViewById(R.id.tutu_app_detail_header_image);

    }

    /**
     * 初始化视频布局
     */
    private synchronized void inflateVideoHeaderStub() {
        headerType = "2";
        if (videoHeaderStub == null) {
            videoHeaderStub = (ViewStub) findViewById(R.id.tutu_app_detail_video_header_stub);
            if (videoHeaderStub.getParent() != null) {
                videoHeaderStub.inflate();
                // All player wiring happens only on the first inflation; later calls only reset
                // the error layout and loading progress at the end of the method.
                findViewById(R.id.tutu_media_controller_full_screen).setOnClickListener(this);
                // 播放失败
                videoErrorLayout = findViewById(R.id.tutu_app_detail_video_play_error_layout);
                videoErrorInfoView = (TextView) findViewById(R.id.tutu_app_detail_video_play_error_info);
                videoErrorButton = (Button) findViewById(R.id.tutu_app_detail_video_play_error_button);
                videoErrorButton.setOnClickListener(this);
                videoTextureView = (PLVideoTextureView) findViewById(R.id.tutu_app_detail_video_texture_view);
                // 第一帧图片
                headerCoverView = (ImageView) findViewById(R.id.tutu_app_detail_header_image);
                //视频缓冲时显示
                videoLoadProgress = (ProgressBar) findViewById(R.id.tutu_app_detail_video_loading_view);
                videoPlayerButton = findViewById(R.id.cover_stop_play);
                videoPlayerButton.setOnClickListener(this);
                // 控制器
                videoMediaController = (MediaController) findViewById(R.id.tutu_media_controller);

                // 一键设置AVOptions
                videoTextureView.setAVOptions(TutuAppDetailActivity.createAVOptions());
                // 设置缓冲指示View
                videoTextureView.setBufferingIndicator(videoLoadProgress);
                // 设置自定义的 MediaController 以便在视频播放时能进行交互
                videoTextureView.setMediaController(videoMediaController);
                // 设置屏幕适配模式
                videoTextureView.setDisplayAspectRatio(2);
                // 视频不循环播放
                videoTextureView.setLooping(false);
                // 设置视频异常监听器
                videoTextureView.setOnErrorListener(new PLOnErrorListener() {
                    @Override
                    public boolean onError(int errorCode) {
                        Log.e("TAG", "onError: " + errorCode);
                        return false;
                    }
                });
                // 缓冲相关监听
                videoTextureView.setOnInfoListener(new PLOnInfoListener() {
                    @Override
                    public void onInfo(int what, int extra) {
                        // Rendering start hides the cover image, play button, controller and
                        // progress. Buffering start and end toggle the controller's loading state.
                        if (what == PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // 开始渲染
                            headerCoverView.setVisibility(View.GONE);
                            videoPlayerButton.setVisibility(View.GONE);
                            videoMediaController.hide();
                            videoLoadProgress.setVisibility(View.GONE);
                        } else if (what == PLOnInfoListener.MEDIA_INFO_BUFFERING_START) {
                            // 开始缓冲
                            videoMediaController.setLoadingStatus(true);
                        } else if (what == PLOnInfoListener.MEDIA_INFO_BUFFERING_END) {
                            // 缓冲结束
                            videoMediaController.setLoadingStatus(false);
                        } else if (what == 200) {
                            // For info code 200, playback starts by itself only when the
                            // auto_play_wifi setting reads 1 and the device is on Wi-Fi; otherwise
                            // the cover and play button wait for a tap.
                            if (SystemShared.getValue(getContext(), "auto_play_wifi",1) == 1 && SystemNetWork.isCurrentWifiNetwork(getContext()))
                                startVideoPlay();
                        }
                    }
                });

                // On an error, the player is paused, the loading progress is hidden and the error
                // layout offers a retry. The error button has no tag at that point, so a tap goes
                // through startCheckNetVideoPlay.
                videoTextureView.setOnErrorListener(i -> {
                    errorPausePlay();
                    setVideoPlayError(getString(R.string.tutu_app_video_load_failed),
                            getString(R.string.tutu_app_video_click_retry));
                    return false;
                });

                videoTextureView.setOnCompletionListener(() -> {
                    videoPlayCompletion();
                });

                // A seek shows both the buffering progress and the controller's loading state; the
                // rendering and buffering-end info codes in the listener above clear them.
                videoMediaController.setOnPlayerSeekStartListener(startPosition -> {
                    videoLoadProgress.setVisibility(View.VISIBLE);
                    videoMediaController.setLoadingStatus(true);
                });
            }
        }
        // 隐藏播放错误布局
        setVideoPlayErrorStatus(false);
        // These resets also run on refresh, so an error or buffering indicator left over from an
        // earlier load disappears.
        videoLoadProgress.setVisibility(View.GONE);
    }

    /**
     * Checks for null so it can run before the video header is inflated, or when a different
     * header was chosen.
     */
    private void setVideoPlayErrorStatus(boolean visible) {
        if (videoErrorLayout != null) {
            videoErrorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unlike setVideoPlayErrorStatus, this writes to the error text and button directly, so the
     * video header must already be inflated.
     */
    private void setVideoPlayError(String info, String button) {
        setVideoPlayErrorStatus(true);
        videoErrorInfoView.setText(info);
        videoErrorButton.setText(button);
    }


    /**
     * 初始化编辑推荐布局
     */
    private void inflateEditorChoiceStub() {
        // view is non-null only on the first inflation, so the fade-in plays once; a refresh only
        // rebinds the text.
        View view = null;
        if (editorChoiceStub != null && editorChoiceStub.getParent() != null) {
            view = editorChoiceStub.inflate();
        }

        // The editor text is set from appDetailBean, so the method runs only after bindAppDetails
        // has a detail with a non-blank editor command.
        editorChoiceView = (ExpandableText) findViewById(R.id.tutu_app_detail_editor_content);
        // Umeng统计
        editorChoiceView.setTag("tutu3_event_81");
        editorChoiceMoreView = (ImageView) findViewById(R.id.tutu_app_detail_editor_more);
        editorChoiceView.setIndicatorView(editorChoiceMoreView);
        editorChoiceView.setExpandableText(StringUtils.GetHtmlSpanned(appDetailBean.getEditorCommand()));
        if (view != null) {
            ViewAnim.alphaIn(view);
        }
    }

    /**
     * 初始化app详情描述布局
     */
    private void inflateDesStub() {
        // Returns early without a detail, because both the title and the text come from it.
        if (appDetailBean == null)
            return;
        View view = null;
        if (desStub != null && desStub.getParent() != null) {
            view = desStub.inflate();
        }
        descTitleView = (TextView) findViewById(R.id.tutu_app_detail_des_title);
        // The title uses the game wording when appType is exactly "game" and the app wording
        // otherwise.
        descTitleView.setText(StringUtils.isEquals(appDetailBean.getAppType(), "game") ?
                R.string.tutu_game_info_desc : R.string.tutu_app_info_desc);

        detailDesView = (ExpandableText) findViewById(R.id.tutu_app_detail_des_content);
        detailDesView.setTag("tutu3_event_85");//Umeng统计
        desMoreView = (ImageView) findViewById(R.id.tutu_app_detail_des_more);
        detailDesView.setIndicatorView(desMoreView);
        detailDesView.setExpandableText(appDetailBean.getDesc());
        if (view != null) {
            ViewAnim.alphaIn(view);
        }
    }

    /**
     * 初始化Loading布局
     */
    private void inflateLoadingStub() {
        // Only InitRunnable calls this, and only for ID-only starts. The loading view is shown at
        // once in its loading state.
        if (tutuLoadViewStub.getParent() != null) {
            tutuLoadViewStub.inflate();
        }
        tutuLoadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
        tutuLoadingView.setOnRetryClickListener(this);
        setAppInfoLoadStatus(0);
    }

    /**
     * 设置加载状态<br/>
     * <ul>
     * <li>0 : 加载中</li>
     * <li>1 : 加载失败</li>
     * <li>2 : 加载成功</li>
     * </ul>
     *
     * @param status 加载状态
     */
    void setAppInfoLoadStatus(int status) {
        // Ignored unless the loading view exists and the page was opened by ID alone; other
        // entries already show list data and never hide the content. Example: status 1 hides the
        // refresh layout and shows the failure view, whose retry reaches onRetry.
        if (tutuLoadingView == null || !StringUtils.isEquals(entryType, "0"))
            return;
        // Content is visible only in state 2; loading and failure both keep it hidden behind the
        // loading view.
        appDetailRefreshView.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        switch (status) {
            case 0:
                tutuLoadingView.show();
                break;
            case 1:
                tutuLoadingView.setLoadingFailed();
                break;
            case 2:
                tutuLoadingView.dismiss();
                break;
        }
    }

    /**
     * 初始化更新历史布局
     */

    private void inflateUpdateNotesStub() {
        // Same pattern as the other sections: inflate and fade in once, then rebind the texts on
        // every detail load.
        View view = null;
        if (updateNotesStub != null && updateNotesStub.getParent() != null) {
            view = updateNotesStub.inflate();
        }
        updateNotesView = (ExpandableText) findViewById(R.id.tutu_app_detail_update_notes_content);
        updateMoreView = (ImageView) findViewById(R.id.tutu_app_detail_update_notes_more);
        // Umeng统计
        updateNotesView.setTag("tutu3_event_80");
        updateNotesView.setIndicatorView(updateMoreView);
        // The notes are trimmed, so leading or trailing whitespace does not add empty lines to the
        // expandable text.
        updateNotesView.setExpandableText(appDetailBean.getUpdateNotes().trim());

        TextView updateTime = (TextView) findViewById(R.id.tutu_app_detail_update_time);
        StringUtils.setTextViewDINMediumTypeface(updateTime);
        updateTime.setText(appDetailBean.getLastUpdateDate());

        TextView versionTextView = (TextView) findViewById(R.id.tutu_app_detail_new_version);
        StringUtils.setTextViewDINMediumTypeface(versionTextView);
        // Version shown with a v prefix; for example, a versionName of 3.2.1 appears as v3.2.1.
        versionTextView.setText("v" + appDetailBean.getVersionName());

        if (view != null) {
            ViewAnim.alphaIn(view);
        }
    }

    /**
     * 初始化应用评论布局
     */
    private void inflateScoreCommentStub(ScoreTableBean scoreTableBean) {
        // Called from bindComment whenever the comment result carries a score table; the fade-in
        // plays only on the first inflation.
        View view = null;
        if (scoreCommentStub != null && scoreCommentStub.getParent() != null) {
            view = scoreCommentStub.inflate();
        }
        if (view != null) {
            ViewAnim.alphaIn(view);
        }
        // 显示获取全部评论布局
        showAllCommentLayout = findViewById(R.id.tutu_app_detail_show_all_comment_layout);
        // Made visible here, but bindComment sets it again right afterwards according to the
        // comment count.
        showAllCommentLayout.setVisibility(View.VISIBLE);

        commentRootLayout = (LinearLayout) findViewById(R.id.tutu_app_detail_comment_root_layout);

        // 我的评论
        myCommentLayout = findViewById(R.id.tutu_app_detail_my_comment_layout);
        myUserIconView = (ImageView) findViewById(R.id.tutu_app_detail_comment_my_user_icon);
        myCommentLayout.setOnClickListener(this);
        // The my-comment row starts hidden; bindComment shows it, and hides the write button, when
        // the user already has a comment.
        myCommentLayout.setVisibility(View.GONE);
        //没有应用评论
        emptyCommentLayout = findViewById(R.id.tutu_app_detail_empty_comment);
        emptyCommentLayout.setOnClickListener(this);
        //应用评论
        commentLayout = findViewById(R.id.tutu_app_detail_comment_layout);
        findViewById(R.id.tutu_app_detail_show_all_comment).setOnClickListener(this);
        writeCommentView = findViewById(R.id.tutu_app_detail_write_comment);
        writeCommentView.setOnClickListener(this);
        // 绑定详情
        ScoreDetailView scoreDetailView = (ScoreDetailView) findViewById(R.id.tutu_app_detail_score_comment_view);
        scoreDetailView.setScoreDetail(scoreTableBean);
    }

    /**
     * 初始化其他喜欢布局
     */
    private void inflateOtherLikeStub(List<OtherLikeHelper> otherLikeHelperList) {
        // The list, adapter and spacing are set up only on the first inflation, with the spacing
        // count taken from that first list; later calls only replace the adapter data.
        View view = null;
        if (otherLikeStub.getParent() != null) {
            view = otherLikeStub.inflate();

            otherLikeRecyclerView = (RecyclerView) findViewById(R.id.tutu_app_detail_other_like_recycler_view);
            otherLikeRecyclerView.setLayoutManager(getHorizontalLayoutManager());
            otherLikeAdapter = new MainListAdapter(this);
            otherLikeAdapter.setOnItemClickListener(this);
            ScreenShotSpaceItemDecoration decoration = new ScreenShotSpaceItemDecoration();
            decoration.setItemCount(otherLikeHelperList.size());
            otherLikeRecyclerView.setAdapter(otherLikeAdapter);
            otherLikeRecyclerView.addItemDecoration(decoration);

        }

        // Runs on every call, so a fresh may-like list replaces the old one even when the stub was
        // already inflated.
        otherLikeAdapter.setAdapterData(otherLikeHelperList);
        if (view != null) {
            ViewAnim.alphaIn(view);
        }
    }

    /**
     * 初始化专题布局
     */
    private void inflateSpecialStub(List<AppDetailSpecialHelper> specialList) {
        View view = null;
        if (relateSpecialStub != null && relateSpecialStub.getParent() != null) {
            view = relateSpecialStub.inflate();
            specialRecyclerView = (RecyclerView) findViewById(R.id.tutu_app_detail_special_recycler_view);
            specialMore = (TextView) findViewById(R.id.tutu_app_detail_special_more);
            // The more link goes through onClick to the full special list.
            specialMore.setOnClickListener(this);
            specialRecyclerView.setLayoutManager(getHorizontalLayoutManager());
            detailSpecialAdapter = new MainListAdapter(this);
            detailSpecialAdapter.setOnItemClickListener(this);
            ScreenShotSpaceItemDecoration decoration = new ScreenShotSpaceItemDecoration();
            decoration.setItemCount(specialList.size());
            specialRecyclerView.setAdapter(detailSpecialAdapter);
            specialRecyclerView.addItemDecoration(decoration);
        }

        detailSpecialAdapter.setAdapterData(specialList);
        if (view != null) {
            ViewAnim.alphaIn(view);
        }
    }

    /**
     * 初始化开发者应用布局
     */
    private void inflateDeveloperStub(CommonNetResult commonNetResult) {
        View view = null;
        if (developerStub.getParent() != null) {
            view = developerStub.inflate();
            developerEntryView = findViewById(R.id.tutu_app_detail_developer_app_entry_ic);
            developerNameView = (TextView) findViewById(R.id.tutu_app_detail_developer_name);
            developerEntryView.setOnClickListener(this);
            developerRecyclerView = (RecyclerView) findViewById(R.id.tutu_app_detail_developer_recycler_view);
            developerRecyclerView.setLayoutManager(getHorizontalLayoutManager());

            developerAdapter = new MainListAdapter(this);
            developerAdapter.setOnItemClickListener(this);
            ScreenShotSpaceItemDecoration decoration = new ScreenShotSpaceItemDecoration();
            decoration.setItemCount(commonNetResult.getResultHelperList().size());
            developerRecyclerView.addItemDecoration(decoration);
            developerRecyclerView.setAdapter(developerAdapter);
        }

        // The entry arrow shows only when the total count exceeds 8, the number passed in
        // bindAppDetails' request. Example: 12 apps show 8 in the strip plus the arrow; 5 apps
        // show no arrow.
        developerEntryView.setVisibility(commonNetResult.getDataCount() > 8 ? View.VISIBLE : View.GONE);
        developerAdapter.setAdapterData(commonNetResult.getResultHelperList());
        if (view != null) {
            ViewAnim.alphaIn(view);
        }
        // Every "#" in the string resource is replaced with the developer name; onClick later
        // reuses this text as the title of the developer list.
        String string = getString(R.string.tutu_app_detail_developer_app).replace("#", appDetailBean.getDeveloper());
        developerNameView.setText(string);
    }


    /**
     * 初始化App 详情数据<br/>
     * <p>用于应用详情数据请求到之前的App信息获取</p>
     */
    private void bindInitAppDetails() {
        // App Name
        appNameView.setText(listAppInfo.getAppName());
        // The page name and the scrolling bar title both use the list name until bindAppDetails
        // overwrites them.
        topTitleWidget.setText(listAppInfo.getAppName());
        // App Icon
        if (!StringUtils.isBlank(listAppInfo.getIconCover())) {
            // Like every image in this class, the icon is loaded inside a callback passed to
            // ImageController.getImageStatus.
            ImageController.getImageStatus(getContext(), () -> ImageDisplay.getImageDisplay()
                    .displayAutoSizeRoundImage(detailIconView,
                            (int) getResources().getDimension(R.dimen.tutu_app_detail_app_icon_round), 15,
                            listAppInfo.getIconCover(), R.mipmap.list_default_icon));

        }
        // The version line stays hidden until bindAppDetails fills it from the detail and fades it
        // in.
        detailVersionView.setVisibility(View.GONE);
        detailScoreView.setText(listAppInfo.getScore());
        // The first tag stands in for the category; with no tags, the unknown-category text shows.
        if (listAppInfo.getAppTags() != null && listAppInfo.getAppTags().size() > 0)
            detailCategoryView.setText(listAppInfo.getAppTags().get(0));
        else
            detailCategoryView.setText(R.string.tutu_app_detail_unknown_category);
        detailSizeView.setText(StringUtils.bytes2kb(listAppInfo.getFileSize()));
    }

    /**
     * 初始化App详情数据
     */
    private void bindAppDetails() {
        //正则表达判断是否是版本号
        Pattern pattern = Pattern.compile("[0-9]+((.[0-9]{1,2})*)");
        // The pattern takes a run of digits followed by groups of one arbitrary character and one
        // or two digits, since the dot is not escaped; find keeps the first match. Example:
        // "Android 4.4 and up" yields 4.4.
        String str = appDetailBean.getCapability();//兼容信息
        Matcher matcher = pattern.matcher(str);//匹配要判断的字符串是否符合正则表达式
        // Used when the compatibility text holds no digits, so compareVersion still receives a
        // version-shaped string.
        String versionCode = "0.0";

        if(matcher.find()){
            versionCode=matcher.group();//获取版本号
            Log.e("TAG", "bindAppDetails: "+versionCode );
        }


        // The other-info stub inflates once; its three views are looked up again on every bind.
        if (otherInfo == null) {
            otherInfo = (ViewStub) findViewById(R.id.tutu_app_detail_other_info);
            if (otherInfo.getParent() != null) {
                otherInfo.inflate();
            }
        }

        // 初始化其他信息
        compatibilityContent = (TextView) findViewById(R.id.tutu_app_detail_compatibilit_content);
        compatibility = (TextView) findViewById(R.id.tutu_app_detail_compatibility);
        other = (LinearLayout) findViewById(R.id.tutu_app_detail_other);
        // 兼容信息
        compatibilityContent.setText(appDetailBean.getCapability());
        // 判断兼容信息是否兼容
        boolean isCompatible = StringUtils.compareVersion(SystemNetWork.getAndroidRelease(), versionCode);
        Drawable drawable;
        // The compareVersion result only chooses between the compatible and not-compatible icons
        // drawn at the end of the compatibility label.
        if (isCompatible) {
            drawable = getResources().getDrawable(R.mipmap.tutu_ic_compatibility);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            compatibility.setCompoundDrawables(null, null, drawable, null);// 图片显示在右边
        } else {
            drawable = getResources().getDrawable(R.mipmap.tutu_ic_not_compatibility);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            compatibility.setCompoundDrawables(null, null, drawable, null);// 图片显示在右边
        }
        // Copied into an effectively final local so the click listener below can capture it.
        String finalVersionCode = versionCode;
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When tapped, the listener recomputes the same comparison and uses a new
                // DialogFactory instead of the field.
                DialogFactory dialogFactory = new DialogFactory(getSupportFragmentManager());
                dialogFactory.showCompatibleDialog(
                        StringUtils.compareVersion(SystemNetWork.getAndroidRelease(), finalVersionCode));
            }
        });

        // App Name
        appNameView.setText(appDetailBean.getAppName());
        topTitleWidget.setText(appDetailBean.getAppName());
        // App Icon
        if (!StringUtils.isBlank(appDetailBean.getIconCover())) {
            ImageController.getImageStatus(getContext(), () -> ImageDisplay.getImageDisplay()
                    .displayAutoSizeRoundImage(detailIconView,
                            (int) getResources().getDimension(R.dimen.tutu_app_detail_app_icon_round), 15,
                            appDetailBean.getIconCover(), R.mipmap.list_default_icon)
            );
        }
        detailVersionView.setText("v" + appDetailBean.getVersionName());
        ViewAnim.alphaIn(detailVersionView);
        detailScoreView.setText(appDetailBean.getScore());
        setCollectViewStatus(appDetailBean.getIsFavorite());
        if (!StringUtils.isBlank(appDetailBean.getCategoryName()))
            detailCategoryView.setText(appDetailBean.getCategoryName());
        else
            detailCategoryView.setText(R.string.tutu_app_detail_unknown_category);
        // The category title and text become links to the category list only when a category code
        // exists.
        if (!StringUtils.isBlank(appDetailBean.getCategoryCode())) {
            findViewById(R.id.tutu_app_detail_app_category_title).setOnClickListener(this);
            detailCategoryView.setOnClickListener(this);
        }
        detailSizeView.setText(StringUtils.bytes2kb(appDetailBean.getFileSize()));
        // The screenshot count sets the spacing before the data is set; with no screenshots the
        // strip is hidden.
        if (appDetailBean.getScreenShotList().size() > 0) {

            // 按截图数量设置间距
            screenShotSpaceItemDecoration.setItemCount(appDetailBean.getScreenShotList().size());

            screenShotHelperMainListAdapter.setAdapterData(appDetailBean.getScreenShotList());
            screenShotHelperMainListAdapter.notifyDataSetChanged();
            ViewAnim.alphaIn(screenShotRecyclerView);

        } else {
            screenShotRecyclerView.setVisibility(View.GONE);
        }

        // The cover image loads for image and video headers that have a cover path. A video path
        // goes to the player only while it is not playing, so a refresh does not interrupt running
        // playback.
        if ((StringUtils.isEquals(appDetailBean.getCoverType() + "", "1") ||
                StringUtils.isEquals(appDetailBean.getCoverType() + "", "2"))
                && !StringUtils.isBlank(appDetailBean.getCoverPath())) {
            ImageController.getImageStatus(getContext(), () -> ImageDisplay.getImageDisplay()
                    .displayImage(headerCoverView, appDetailBean.getCoverPath(),
                            R.drawable.tutu_app_detail_header_image_background));
            if (videoTextureView != null && !StringUtils.isBlank(appDetailBean.getVideoPath()) && !videoTextureView.isPlaying()) {
                HashMap<String, String> headers = new HashMap<>();
                // The value stored under token goes with the video request as the header named
                // abc.
                String token = (String) SystemShared.getValue(videoTextureView.getContext(), "token", "");
                headers.put("abc", token);
                videoTextureView.setVideoPath(appDetailBean.getVideoPath(), headers);
            }
        }

        // Optional sections inflate only when their text is non-blank; each inflate method then
        // binds the text.
        if (!StringUtils.isBlank(appDetailBean.getEditorCommand())) {
            inflateEditorChoiceStub();
        }

        if (!StringUtils.isBlank(appDetailBean.getDesc())) {
            inflateDesStub();
        }

        if (!StringUtils.isBlank(appDetailBean.getUpdateNotes())) {
            inflateUpdateNotesStub();
        }

        // May-like apps are always requested, and developer apps only when a developer code
        // exists; the answers arrive in bindMayLike and bindDeveloperApp.
        appMayLikePresenter.getMayLikeAppList(appDetailBean.getCategoryCode(), appDetailBean.getAppId());

        if (!StringUtils.isBlank(appDetailBean.getDeveloperCode())) {
            // Passes 8 and 0 with the developer code; inflateDeveloperStub compares the returned
            // total with that 8 to decide on the entry arrow.
            developerAppPresenter.getDeveloperCode(appDetailBean.getDeveloperCode(), appDetailBean.getAppId(), 8, 0);
        }
        historyButton.setVisibility(View.VISIBLE);
        historyButton.setOnClickListener(this);

        // Both download views get the same bean as their tag and are reset, so their states follow
        // this detail.
        bottomDownloadView.setTag(appDetailBean);
        bottomDownloadView.resetStatus();
        headerDownloadView.setTag(appDetailBean);
        headerDownloadView.resetStatus();
        ViewAnim.alphaIn(headerDownloadView);
        // Stops the pull-to-refresh spinner once the page has been rebound.
        appDetailRefreshView.setRefreshing(false);
    }


    /**
     * "y" means favorite and gives both icons the collected image. Otherwise the dark widget gets
     * the light outline and the light widget the dark one.
     */
    private void setCollectViewStatus(String isFavorite) {
        darkCollectView.setImageResource(StringUtils.isEquals(isFavorite, "y") ? R.mipmap.nav_detail_collected_ic
                : R.mipmap.nav_detail_collect_ic_light);
        lightCollectView.setImageResource(StringUtils.isEquals(isFavorite, "y") ? R.mipmap.nav_detail_collected_ic
                : R.mipmap.nav_detail_collect_ic_dark);
    }


    /**
     * 评论刷新数据<br/>
     * <p>评论数据修改需要刷新评论数据列表</p>
     *
     * @param event 评论Event
     */
    @Subscribe
    public void onCommentEvent(CommentEvent event) {
        // Any posted CommentEvent reloads the first page of popular comments for this app.
        appCommentPresenter.getAppComment(0, listAppInfo.getAppId(), "popular");
    }


    /**
     * 开启App详情界面<br/>
     *
     * @param activity App详情界面起始
     * @param listApp  列表应用数据
     */
    public static void startAppDetailActivity(Activity activity, ListAppBean listApp) {
        // Entry type "2" shows the list data at once with no loading view, uses the slide
        // transition and sets the new-task flag.
        Log.e("TAG", "startAppDetailActivity3: ");
        Intent intent = new Intent(activity, TutuAppDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_APP_INFO, listApp);
        intent.putExtra(EXTRA_ENTRY_TYPE, "2");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 通过应用ID开启App详情界面<br/>
     *
     * @param activity App详情界面起始
     * @param appID    应用ID
     */
    public static void startAppDetailActivity(Activity activity, String appID) {
        // Entry type "0" marks an ID-only start, the only kind that shows the loading view while
        // the detail loads.
        Log.e("TAG", "startAppDetailActivity1: " + appID);
        Intent intent = new Intent(activity, TutuAppDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_APP_ID, appID);
        intent.putExtra(EXTRA_ENTRY_TYPE, "0");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public static void startAppDetailActivity(Context context, String appID) {
        // Same ID-only start from any Context, without the slide transition.
        Log.e("TAG", "startAppDetailActivity2: " + appID);
        Intent intent = new Intent(context, TutuAppDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_APP_ID, appID);
        intent.putExtra(EXTRA_ENTRY_TYPE, "0");
        context.startActivity(intent);
    }


    /**
     * 开启App详情界面，带共享元素切换动画<br/>
     *
     * @param activity  app详情开启的界面
     * @param transView 控件与App详情切换View
     * @param listApp   App信息实体
     */
    public static void startAppDetailActivity(Activity activity, View transView, ListAppBean listApp) {

        // With no view to animate from, the list data is dropped and the ID-only start is used
        // instead. With a view, entry type "1" and a shared-element transition named appDetails
        // are used, without the new-task flag.
        if (transView == null) {
            Log.e("TAG", "startAppDetailActivity4: " + listApp.getAppId());
            startAppDetailActivity(activity, listApp.getAppId());
        } else {
            Log.e("TAG", "startAppDetailActivity6: " + listApp.cover_type);
            Intent intent = new Intent(activity, TutuAppDetailActivity.class);
            intent.putExtra(EXTRA_APP_INFO, listApp);
            intent.putExtra(EXTRA_ENTRY_TYPE, "1");
            ActivityCompat.startActivity(activity, intent,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transView,
                            "appDetails").toBundle());
        }

    }

    public static void startAppDetailActivity(Context context, ListAppBean listApp) {
        Log.e("TAG", "startAppDetailActivity5: ");
        // A list-bean start from any Context, as entry type "1" but without a shared element or
        // slide animation.
        Intent intent = new Intent(context, TutuAppDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_APP_INFO, listApp);
        intent.putExtra(EXTRA_ENTRY_TYPE, "1");
        context.startActivity(intent);
    }

    public static void startAppDetailActivity(Activity activity, View transView, DownloadAppInfo downloadApp) {
        // Download records are turned into a list bean so they open the same way as a list item.
        ListAppBean listApp = downloadApp.formatToListApp(activity);
        startAppDetailActivity(activity, transView, listApp);
    }

    @Override
    public Context getContext() {
        // Returns the application context, which toasts, image loading and the stored settings in
        // this class read through.
        return getApplicationContext();
    }


    @Override
    public void showAccountSafeProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void hideAccountSafeProgress() {
        dialogFactory.dismissLoadingDialog();
    }

    @Override
    public void showAccountSafeError(String msg) {
        // A failed account check drops any pending reply target, so the next write starts as a new
        // comment.
        replyCommentHelper = null;
        ToastUtils.createToast().show(getApplicationContext(), msg);
    }

    @Override
    public void bindAccountSafe(AccountSafeNetBean accountSafeNetBean) {
        // A bound email or mobile lets the user comment. A pending reply opens the reply dialog
        // and clears the target; otherwise the write dialog opens with the last unsent draft. With
        // neither bound, the bind prompt appears, and confirmBind opens the account-safety screen.
        if (accountSafeNetBean.isBindEmail() || accountSafeNetBean.isBindMobile()) {
            if (replyCommentHelper != null) {
                dialogFactory.showReplyAppCommentDialog(replyCommentHelper.getUserName(),
                        replyCommentHelper.getCommentId(), this);
                replyCommentHelper = null;
            } else
                dialogFactory.showWriteAppCommentDialog(
                        lastEditComment
                        , this);
        } else {
            replyCommentHelper = null;
            dialogFactory.showAccountSafeDialog(this);
        }

    }

    @Override
    public void confirmBind() {
        TutuSafeAccountActivity.startAccountSafeActivity(this);
    }

    @Override
    public void cancelBind() {

    }

    @Override
    public void saveCollectProgress() {
        // Closes any loading dialog first so only one is showing while the favorite is saved.
        dialogFactory.dismissLoadingDialog();
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void saveCollectError(String msg) {
        dialogFactory.dismissLoadingDialog();
        ToastUtils.createToast().show(getContext(), msg);
    }

    @Override
    public void saveCollectSuccess(String collect) {
        dialogFactory.dismissLoadingDialog();
        // The value returned by the presenter becomes the new favorite flag, so the icons follow
        // its answer instead of a local toggle.
        appDetailBean.setIsFavorite(collect);
        setCollectViewStatus(appDetailBean.getIsFavorite());
    }

    @Override
    public void hideDetailProgress() {

    }

    @Override
    public void syncCollectSuccess() {

    }

    @Override
    public void syncCollectError(String msg) {

    }

    @Override
    public void showSyncCollectProgress() {

    }

    @Override
    public void getCollectListError(String msg) {

    }

    @Override
    public void getCollectListProgress() {

    }

    @Override
    public void binCollectData(CollectNetResult commonNetResult) {

    }

    @Override
    public void bindDeveloperApp(CommonNetResult netResult) {
        // With apps, the developer section inflates; with none, only the plain developer-name row
        // becomes visible.
        if (netResult.getResultHelperList().size() > 0) {
            inflateDeveloperStub(netResult);
        } else {
            noDeveloperAppNameView.setText(appDetailBean.getDeveloper());
            developerNameLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void hideGetDeveloperAppProgress() {

    }


    @Override
    public void showGetDeveloperAppProgress() {

    }

    @Override
    public void getDeveloperAppError(String msg) {

    }

    @Override
    public void bindAppRelateSpecial(List<AppDetailSpecialHelper> appDetailSpecialHelperList) {
        // An empty list leaves the stub uninflated, so the specials section does not appear.
        if (appDetailSpecialHelperList.size() > 0) {
            inflateSpecialStub(appDetailSpecialHelperList);
        }
    }

    @Override
    public void showGetAppRelateSpecialProgress() {

    }

    @Override
    public void getAppRelateSpecialError(String msg) {

    }

    @Override
    public void bindMayLike(List<OtherLikeHelper> otherLikeHelperList) {
        // An empty list leaves the may-like stub uninflated and the section hidden.
        if (otherLikeHelperList.size() > 0) {
            inflateOtherLikeStub(otherLikeHelperList);
        }
    }

    @Override
    public void showGetMayLikeProgress() {

    }

    @Override
    public void getMayLikeError(String msg) {

    }

    @Override
    public void showCommentProgress() {

    }

    @Override
    public void bindComment(CommentNetResult commentNetResult) {
        // The score section inflates only when a score table is present. The visibility updates
        // below check for null because that section may never have been inflated.
        if (commentNetResult.getScoreTableBean() != null)
            inflateScoreCommentStub(commentNetResult.getScoreTableBean());
        if (commentLayout != null)
            commentLayout.setVisibility(commentNetResult.getAppCommentHelperList().size() > 0 ? View.VISIBLE : View.GONE);
        if (emptyCommentLayout != null)
            emptyCommentLayout.setVisibility(commentNetResult.getAppCommentHelperList().size() > 0 ? View.GONE : View.VISIBLE);

        if (myCommentLayout != null && commentNetResult.getMyComment() != null) {
            myCommentLayout.setVisibility(View.VISIBLE);
            writeCommentView.setVisibility(View.GONE);
            ImageController.getImageStatus(getContext(), () -> ImageDisplay.getImageDisplay()
                    .displayCircleImage(myUserIconView, commentNetResult.getMyComment().getUserIconUrl(),
                            R.drawable.tutu_comment_header_icon));
        } else if (myCommentLayout != null) {
            myCommentLayout.setVisibility(View.GONE);
            writeCommentView.setVisibility(View.VISIBLE);
        }

        // Show-all appears only when more than three comments came back, since at most three are
        // listed here. Example: 5 comments give 3 rows and the link; 2 give 2 rows and no link.
        if (showAllCommentLayout != null)
            showAllCommentLayout.setVisibility(commentNetResult.getAppCommentHelperList().size() > 3 ? View.VISIBLE : View.GONE);

        if (commentRootLayout != null) {
            // Rows are rebuilt from scratch for each result, and every row reports reply and
            // thumb-up taps to onItemViewClick.
            commentRootLayout.removeAllViews();
            if (commentNetResult.getAppCommentHelperList().size() > 0) {
                for (int i = 0; i < 3; i++) {
                    if (i >= commentNetResult.getAppCommentHelperList().size())
                        break;
                    AppCommentHelper appCommentHelper = (AppCommentHelper) commentNetResult.getAppCommentHelperList().get(i);
                    AppCommentItemView itemView = AppCommentItemView.newInstance(getApplicationContext());
                    itemView.setOnItemViewClickListener(this);
                    commentRootLayout.addView(itemView);
                    itemView.setComment(appCommentHelper);
                }
            }
        }
    }

    @Override
    public void deleteCommentSuccess() {

    }

    @Override
    public void deleteCommentError(String msg) {

    }

    @Override
    public void submitCommentSuccess(String result) {
        // Both the loading and the write dialogs close before the result is read.
        dialogFactory.dismissLoadingDialog();
        dialogFactory.dismissWriteAppCommentDialog();
        // A result of "-1" opens the bind prompt instead of reloading. Any other result reloads
        // the first page sorted as "recently" and clears the saved draft.
        if (StringUtils.isEquals(result, "-1")) {
            dialogFactory.showAccountSafeDialog(this);
        } else {
            appCommentPresenter.getAppComment(0, listAppInfo.getAppId(), "recently");
            lastEditComment = null;
        }
    }

    @Override
    public void showSubmitCommentProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void submitCommentError(String msg) {
        dialogFactory.dismissLoadingDialog();
        ToastUtils.createToast().show(getContext(), msg);
    }

    @Override
    public void getCommentError(String msg) {

    }

    @Override
    public void showSupportCommentProgress() {

    }

    @Override
    public void supportCommentSuccess(SupportCommentNetResult result) {
        // Finds the listed row whose tagged comment ID matches the result, rewrites its count and
        // support flag ("y" or "n") and redraws it; rows for other comments are skipped.
        if (result == null) return;
        if (commentRootLayout != null) {
            for (int i = 0; i < commentRootLayout.getChildCount(); i++) {
                View view = commentRootLayout.getChildAt(i);
                if (view instanceof AppCommentItemView) {
                    CommentHelper tag = (CommentHelper) view.getTag();
                    if (!StringUtils.isEquals(tag.getCommentId(), result.getCommentId())) {
                        continue;
                    } else {
                        tag.setSupportNumber(result.getCount() + "");
                        tag.setSupport(result.isSupport() ? "y" : "n");
                        ((AppCommentItemView) view).setComment(tag);
                        view.invalidate();
                    }
                }
            }
        }
    }

    @Override
    public void supportCommentError(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
    }

    @Override
    public void hideSupportCommentProgress() {

    }

    @Override
    public void showLoadDetailProgress() {
        // Only has a visible effect for ID-only starts once the loading view exists.
        setAppInfoLoadStatus(0);
    }

    @Override
    public void showLoadDetailFailed(String errorInfo) {
        // 应用详情加载失败次数
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_77");
        // A failure shows the message, switches an ID-only start to the retry view and stops any
        // refresh spinner.
        ToastUtils.createToast().show(getContext(), errorInfo);
        setAppInfoLoadStatus(1);
        if (appDetailRefreshView != null)
            appDetailRefreshView.setRefreshing(false);
    }

    @Override
    public void bindAppInfo(AppDetailBean appInfo) {
        // True only for the first successful load, so the view-count report further down is sent
        // once per screen even across refreshes.
        boolean firstBind = appDetailBean == null;
        appDetailBean = appInfo;
        // The header was first picked from the list data; the detail's cover type picks it again.
        if (appDetailHeaderAnim != null) {
            appDetailHeaderAnim.onDestroyHeaderAnim();
        }
        // Runs before bindAppDetails because the cover image and video setup there need the header
        // views this creates.
        initHeaderWidget();
        bindAppDetails();
        setAppInfoLoadStatus(2);
        // Comments and related specials follow every detail load, so pull-to-refresh reloads
        // them too.
        appCommentPresenter.getAppComment(0, listAppInfo.getAppId(), "popular");
        appRelateSpecialPresenter.getAppRelateSpecialList(listAppInfo.getAppId());
        if (firstBind) {
            // 应用详情浏览统计
            TutuNetApi.getTutuNetApi().showAppInfoCount(listAppInfo.getAppId(), new NetListener());
        }
    }

    @Override
    public void onRetry(Object obj) {
        // Retry from the loading view reruns the same runnable, which only re-requests the detail
        // because the views already exist.
        handler.post(initRunnable);
    }

    @Override
    public void onScrollChanged(ObservableScrollView view, int l, int t, int oldl, int oldt) {
        if (appDetailHeaderAnim != null) {
            // Once the icon's middle has scrolled under the top bar, the bar gets its background,
            // shape and title, and the dark icons give way to the light ones.
            int[] barLocation = new int[2];
            lightTopWidget.getLocationInWindow(barLocation);
            // Example: with the bar at window Y 50, 60 tall, and topWidgetHeight 380, the switch
            // happens once the scroll offset t reaches 270.
            if (t + barLocation[1] + lightTopWidget.getHeight() >= topWidgetHeight) {
                appDetailHeaderAnim.showBackgroundViewAnimator();
                appDetailHeaderAnim.showShapeAnimator();
                appDetailHeaderAnim.showTitleAnimator();
                appDetailHeaderAnim.hideDarkAnimator();
            } else {
                appDetailHeaderAnim.hideBackgroundViewAnimator();
                appDetailHeaderAnim.hideShapeOutAnimator();
                appDetailHeaderAnim.hideTitleAnimator();
                appDetailHeaderAnim.showDarkAnimator();
            }
        }
        // The bottom download bar stands in for the header button while that one is scrolled
        // out of sight. Before the detail is bound the header button is GONE and nothing moves.
        if (headerDownloadView.getVisibility() == View.VISIBLE) {
            setBottomDownloadVisible(ViewUtils.isViewCovered(headerDownloadView));
        }
    }

    /**
     * Slides the bottom download bar in or out. A slide already running in the same direction,
     * or a bar already in place, is left alone.
     */
    private void setBottomDownloadVisible(boolean visible) {
        if (visible) {
            // Skips when a slide-in is already running, or when the bar is already fully in:
            // visible with no translation.
            if ((downloadViewInAnimator != null && downloadViewInAnimator.isRunning())
                    || (bottomDownloadLayout.getVisibility() == View.VISIBLE && bottomDownloadLayout.getTranslationY() == 0)) {
                return;
            }
            if (downloadViewOutAnimator != null && downloadViewOutAnimator.isRunning()) {
                downloadViewOutAnimator.cancel();
            }
            downloadViewInAnimator = ViewAnim.translationInBottom(bottomDownloadLayout);
        } else {
            // Skips when a slide-out is already running, when the bar is hidden, or when it
            // already sits at least its own height down.
            if ((downloadViewOutAnimator != null && downloadViewOutAnimator.isRunning())
                    || bottomDownloadLayout.getVisibility() != View.VISIBLE
                    || bottomDownloadLayout.getTranslationY() >= bottomDownloadLayout.getHeight()) {
                return;
            }
            if (downloadViewInAnimator != null && downloadViewInAnimator.isRunning()) {
                downloadViewInAnimator.cancel();
            }
            downloadViewOutAnimator = ViewAnim.translationOutBottom(bottomDownloadLayout);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tutu_app_detail_widget_back_light || id == R.id.tutu_app_detail_widget_back_dark) {
            onBackPressed();
        } else if (id == R.id.tutu_app_detail_widget_search_light || id == R.id.tutu_app_detail_widget_search_dark) {
            TutuSearchActivity.startSearchActivity(this, "");
        } else if (id == R.id.tutu_app_detail_widget_more_light || id == R.id.tutu_app_detail_widget_more_dark) {
            // A second tap on either more button closes the open menu instead of opening it again.
            if (!dismissMoreActionPopupWindow()) {
                showMoreActionPopWindow(v);
            }
        } else if (id == R.id.tutu_app_detail_widget_collect_light || id == R.id.tutu_app_detail_widget_collect_dark) {
            // Collecting needs an account, so without one the login screen opens instead.
            if (!TutuUserManager.getTutuUserManager().isUserLogin()) {
                TutuUserActivity.startUserActivity(this);
            } else if (appDetailBean != null) {
                // Sends "cancel" when the app is already a favorite ("y") and "favorite"
                // otherwise; a logged-in tap before the detail loads does nothing.
                collectPresenter.saveAppCollect(appDetailBean.getAppId(),
                        StringUtils.isEquals(appDetailBean.getIsFavorite(), "y") ? "cancel" : "favorite");
            }
        } else if (id == R.id.tutu_app_detail_window_share) {
            dismissMoreActionPopupWindow();
            // The picker answers through onActivityResult.
            TutuShareActivity.StartShareActivity(this);
        } else if (id == R.id.tutu_app_detail_window_feedback) {
            dismissMoreActionPopupWindow();
            // Before the detail arrives, the list name stands in for the app name.
            TutuAppFeedbackActivity.startTutuAppFeedbackActivity(this, listAppInfo.getAppId(),
                    appDetailBean != null ? appDetailBean.getAppName() : listAppInfo.getAppName());
        } else if (id == R.id.tutu_app_info_history_version) {
            // Reachable only after bindAppDetails has made the history button visible, so
            // appDetailBean is set by then.
            TutuAppHistoryVersionActivity.StartHistoryVersionActivity(this, appDetailBean.getAppId());
        } else if (id == R.id.tutu_app_detail_app_category_title || id == R.id.tutu_app_detail_app_category) {
            // The category listeners are only set in bindAppDetails, and only when a category code
            // exists, so the detail is present here.
            TutuListAppActivity.startAppListActivity(this, appDetailBean.getCategoryName(),
                    appDetailBean.getCategoryCode(), "code_category");
        } else if (id == R.id.tutu_app_detail_developer_app_entry_ic) {
            // The developer list title is the text shown in the section header, with the developer
            // name already filled in.
            TutuListAppActivity.startAppListActivity(this, developerNameView.getText().toString(),
                    appDetailBean.getDeveloperCode(), "code_dev_app");
        } else if (id == R.id.tutu_app_detail_special_more) {
            startActivity(new Intent(this, TutuSpecialListActivity.class));
        } else if (id == R.id.tutu_app_detail_show_all_comment || id == R.id.tutu_app_detail_my_comment_layout) {
            // My own comment is edited on the full comment screen.
            TutuAppCommentActivity.StartAppCommentActivity(this, appDetailBean.getAppId(),
                    appDetailBean.getPackageName(), appDetailBean.getVersionName());
        } else if (id == R.id.tutu_app_detail_write_comment || id == R.id.tutu_app_detail_empty_comment) {
            checkWriteComment(null);
        } else if (id == R.id.cover_stop_play) {
            // The cover play button counts as an automatic start, so on Wi-Fi the loading progress
            // shows before playback begins.
            startCheckNetVideoPlay(true);
        } else if (id == R.id.tutu_app_detail_video_play_error_button) {
            // A tag marks the mobile-data warning: continuing plays at once. It is cleared so a
            // later error of another kind goes back through the network check.
            if (v.getTag() != null) {
                v.setTag(null);
                startVideoPlay();
            } else {
                startCheckNetVideoPlay(false);
            }
        } else if (id == R.id.tutu_media_controller_full_screen) {
            startFullScreenVideo();
        }
    }

    /**
     * Writing or replying needs an account, the app installed and a bound email or mobile.
     * bindAccountSafe continues with the dialog once the account check answers.
     */
    private void checkWriteComment(AppCommentHelper replyHelper) {
        if (!TutuUserManager.getTutuUserManager().isUserLogin()) {
            TutuUserActivity.startUserActivity(this);
        } else if (!AppUtils.isInstallApp(this, appDetailBean.getPackageName())) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.tutu_comment_need_install);
        } else {
            // The reply target is stored before the asynchronous account check so bindAccountSafe
            // knows whether to open a reply or a new comment; null means a new comment.
            replyCommentHelper = replyHelper;
            accountSafePresenter.getAccountSafeStatus();
        }
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        // The lists are told apart by item view type, which is the item's layout ID.
        int type = holder.getItemViewType();
        if (type == R.layout.tutu_app_detail_other_like_item_layout) {
            ListAppBean app = (ListAppBean) otherLikeAdapter.getAdapterList().get(position);
            // Another app opens a new detail page that animates from that item's icon.
            startAppDetailActivity(this, holder.getView(R.id.tutu_app_detail_other_like_item_icon), app);
        } else if (type == R.layout.tutu_app_detail_developer_item_layout) {
            ListAppBean app = (ListAppBean) developerAdapter.getAdapterList().get(position);
            startAppDetailActivity(this, holder.getView(R.id.tutu_app_detail_developer_item_icon), app);
        } else if (type == R.layout.tutu_app_detail_special_item_layout) {
            TutuAppSpecialDetailActivity.startSpecialDetailActivity(this,
                    (AppDetailSpecialHelper) detailSpecialAdapter.getAdapterList().get(position));
        } else if (appDetailBean != null) {
            // The only other list is the screenshot strip.
            TutuAppShotActivity.startScreenShotActivity(this, position, appDetailBean.getScreenShotList());
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void onItemViewClick(View view) {
        if (view.getId() == R.id.tutu_comment_item_reply) {
            checkWriteComment((AppCommentHelper) view.getTag());
        } else if (view.getId() == R.id.tutu_comment_item_thumb_up) {
            if (TutuUserManager.getTutuUserManager().isUserLogin()) {
                CommentHelper commentHelper = (CommentHelper) view.getTag();
                // Sends "0" to withdraw a thumb-up already given ("y") and "1" otherwise;
                // supportCommentSuccess updates the row when the presenter answers.
                appCommentPresenter.supportAppComment(appDetailBean.getAppId(), commentHelper.getCommentId(),
                        StringUtils.isEquals("y", commentHelper.getSupport()) ? "0" : "1");
            } else {
                TutuUserActivity.startUserActivity(this);
            }
        }
    }

    @Override
    public void cancelWrite(String dialogType, String content) {
        // The dialog reports its text on every dismiss. Only a new comment's text is kept as the
        // draft; submitCommentSuccess clears it after its own dismiss.
        if (StringUtils.isEquals(dialogType, WriteCommentDialog.COMMENT_SUBMIT_TYPE_SEND)) {
            lastEditComment = content;
        }
    }

    @Override
    public void submitComment(String commentType, String modifyCommentId, String comment, float score) {
        // The keyboard is hidden before any request. Only the send type submits here, and the
        // score float is sent as text: 4.0f becomes "4.0".
        setKeyBroadHid(appDetailScrollView.getWindowToken());
        if (StringUtils.isEquals(commentType, WriteCommentDialog.COMMENT_SUBMIT_TYPE_SEND)) {
            appCommentPresenter.submitAppComment(TutuUserManager.getTutuUserManager().getUserId(),
                    TutuUserManager.getTutuUserManager().getUserName(),
                    appDetailBean.getAppId(), comment, appDetailBean.getVersionName(), String.valueOf(score));
        }
    }

    @Override
    public void replyComment(String name, String commentId, String comment, float score) {
        setKeyBroadHid(appDetailScrollView.getWindowToken());
        // A reply carries the replied-to user's name and comment ID along with this app's ID and
        // version.
        appCommentPresenter.replyAppComment(TutuUserManager.getTutuUserManager().getUserId(),
                TutuUserManager.getTutuUserManager().getUserName(), appDetailBean.getAppId(), name,
                commentId, comment, appDetailBean.getVersionName(), String.valueOf(score));
    }

    @Override
    public void onBackPressed() {
        // Back closes the more-action menu first.
        if (!dismissMoreActionPopupWindow()) {
            super.onBackPressed();
        }
    }

    // ****************************** Header video ******************************//

    private static AVOptions createAVOptions() {
        return VideoHelper.createAVOptions();
    }

    /**
     * 检测网络情况，再决定是否开始视频播放
     */
    private void startCheckNetVideoPlay(boolean auto) {
        // Without a network, only a toast appears. On Wi-Fi playback starts; on other networks the
        // error layout becomes a continue prompt instead.
        if (SystemNetWork.isNetworkAvailable(this)) {
            if (SystemNetWork.isCurrentWifiNetwork(getApplicationContext())) {
                if (auto) {
                    videoLoadProgress.setVisibility(View.VISIBLE);
                }
                startVideoPlay();
            } else {
                // Mobile data asks first; the tag makes the error button play at once.
                videoErrorButton.setTag(new Object());
                setVideoPlayError(getString(R.string.tutu_video_play_network_tips_content), getString(R.string.nav_continue));
            }
        } else {
            ToastUtils.createToast().show(getApplicationContext(), R.string.download_button_error_no_network);
        }
    }

    private void startVideoPlay() {
        // Clears any error or prompt, starts the player and hides the play button; the cover stays
        // until the rendering-start info hides it.
        setVideoPlayErrorStatus(false);
        videoTextureView.start();
        videoMediaController.setLoadingStatus(false);
        videoPlayerButton.setVisibility(View.GONE);
    }

    /**
     * Looping is off, so the end of the video brings the cover and the play button back.
     */
    private void videoPlayCompletion() {
        videoMediaController.hide();
        videoLoadProgress.setVisibility(View.GONE);
        headerCoverView.setVisibility(View.VISIBLE);
        videoPlayerButton.setVisibility(View.VISIBLE);
    }

    /**
     * Used by the error listener: it pauses without stopping the source, so a retry can start the
     * same video again.
     */
    private void errorPausePlay() {
        if (videoTextureView == null) {
            return;
        }
        videoTextureView.pause();
        videoLoadProgress.setVisibility(View.GONE);
    }

    private void stopVideoPlay() {
        // Nothing to stop when the video header was never inflated.
        if (videoTextureView == null) {
            return;
        }
        videoTextureView.pause();
        videoTextureView.stopPlayback();
        videoMediaController.hide();
        videoLoadProgress.setVisibility(View.GONE);
        headerCoverView.setVisibility(View.VISIBLE);
        videoPlayerButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hands the header video, from the current position, to the full-screen player.
     */
    private void startFullScreenVideo() {
        // Does nothing without a detail or a video path.
        if (appDetailBean == null || StringUtils.isBlank(appDetailBean.getVideoPath())) {
            return;
        }
        VideoHelper videoHelper = new VideoHelper(this);
        videoHelper.setAppId(appDetailBean.getAppId());
        videoHelper.setAppName(appDetailBean.getAppName());
        videoHelper.setVideoPath(appDetailBean.getVideoPath());
        videoHelper.setVideoCoverPath(appDetailBean.getCoverPath());
        videoHelper.setOrientation(appDetailBean.getVideoOrientation());
        // The current position lets the full-screen player continue from the same point, and the
        // header player is paused so the two do not play together.
        videoHelper.setCurrentDuration(videoTextureView.getCurrentPosition());
        if (videoTextureView.isPlaying()) {
            videoTextureView.pause();
        }
        TutuAppDetailVideoActivity.startTutuVideoActivity(this, videoHelper);
    }

    @Subscribe
    public void onNetWorkChangeEvent(NetWorkEvent event) {
        // Losing Wi-Fi pauses a playing header video and asks before going on over mobile data.
        if (!event.isWifiConnect() && videoTextureView != null && videoTextureView.isPlaying()) {
            videoTextureView.pause();
            videoErrorButton.setTag(new Object());
            setVideoPlayError(getString(R.string.tutu_video_play_network_tips_content), getString(R.string.nav_continue));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 页面离开时，暂停播放
        if (videoTextureView != null && videoTextureView.isPlaying()) {
            leavePlay = true;
            videoTextureView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a video that onStop paused is resumed.
        if (leavePlay && videoTextureView != null && !videoTextureView.isPlaying()) {
            leavePlay = false;
            // Resumption goes through the network check with auto set to false, so on mobile data
            // the user is asked again before playback.
            startCheckNetVideoPlay(false);
        }
    }

    // ****************************** Share ******************************//

    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // The loading dialog covers the share until onResult, onError or onCancel closes it.
            dialogFactory.showLoadingDialog(null, false);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            dialogFactory.dismissLoadingDialog();
            ToastUtils.createToast().show(getApplicationContext(), R.string.share_successed);
            // A successful share is reported with the app ID and the platform's name.
            TutuNetApi.getTutuNetApi().feedbackShareCount(listAppInfo.getAppId(), platform.toString(), new NetListener());
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            dialogFactory.dismissLoadingDialog();
            // A message containing "2008" means the share app is not installed.
            String errMsg = t.getMessage();
            if (errMsg != null && errMsg.contains("2008")) {
                ToastUtils.createToast().show(getApplicationContext(), R.string.share_app_non_existing);
            } else {
                ToastUtils.createToast().show(getApplicationContext(), R.string.share_failed);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dialogFactory.dismissLoadingDialog();
        }
    };

    /**
     * Maps the picker's platform label to a share platform and shares this app. An unknown label
     * shares nothing.
     */
    private void onShareEvent(UmengShareBean umengShareBean) {
        SHARE_MEDIA platform = null;
        // The label is compared with string resources in the current locale, so it has to equal
        // one of those texts exactly.
        if (StringUtils.isEquals(umengShareBean.shareType, getString(R.string.share_qq))) {
            platform = SHARE_MEDIA.QQ;
        } else if (StringUtils.isEquals(umengShareBean.shareType, getString(R.string.share_wechat))) {
            platform = SHARE_MEDIA.WEIXIN;
        } else if (StringUtils.isEquals(umengShareBean.shareType, getString(R.string.share_wxcircle))) {
            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (StringUtils.isEquals(umengShareBean.shareType, getString(R.string.share_twitter))) {
            platform = SHARE_MEDIA.TWITTER;
        } else if (StringUtils.isEquals(umengShareBean.shareType, getString(R.string.share_email))) {
            platform = SHARE_MEDIA.EMAIL;
        } else if (StringUtils.isEquals(umengShareBean.shareType, getString(R.string.share_sms))) {
            platform = SHARE_MEDIA.SMS;
        }
        if (platform != null) {
            // Shares the full detail when it has loaded, and the list bean otherwise.
            ShareUtils.shareAction(this, appDetailBean != null ? appDetailBean : listAppInfo, platform, umShareListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3321: result of the share platform picker
        if (requestCode == 3321 && data != null) {
            // The picker returns its chosen label under EXTRA_PLATE; a blank label shares nothing.
            String shareType = data.getStringExtra("EXTRA_PLATE");
            if (!StringUtils.isBlank(shareType)) {
                onShareEvent(new UmengShareBean(shareType));
            }
        } else {
            // All other results go to the share SDK, which handles results for its own flows.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Loads the detail; pull-to-refresh and retry run it again. The first run builds the page
     * from the list data and, for an ID-only start, shows the loading view.
     */
    private class InitRunnable implements Runnable {
        @Override
        public void run() {
            // appDetailRefreshView is assigned inside initAppDetailWidget, so a null value marks
            // the first run.
            if (appDetailRefreshView == null) {
                // initHeaderWidget reads the cover type from appDetailBean, so the list's cover
                // type stands in until the detail arrives; the stand-in is dropped at once.
                appDetailBean = new AppDetailBean();
                appDetailBean.setCoverType(listAppInfo.getCoverType());
                initAppDetailWidget();
                appDetailBean = null;
                if (StringUtils.isEquals(entryType, "0")) {
                    inflateLoadingStub();
                }
            }
            // Each run asks for the detail with the app ID and the current user's ID and name; the
            // answer arrives in bindAppInfo or showLoadDetailFailed.
            getAppDetailPresenter.getAppDetail(listAppInfo.getAppId(),
                    TutuUserManager.getTutuUserManager().getUserId(),
                    TutuUserManager.getTutuUserManager().getUserName());
        }
    }
}
