/*
 * Shows the detail screen for one special. It reads a SpecialInfoBean from the launching intent,
 * binds its title, description and counts at once, and asks SpecialDetailPresenter for the full
 * detail 400 ms later. When the presenter calls bindAppData, each returned app becomes both a
 * SpecialCardFragment page in the ViewPager and an icon in the gallery-style RecyclerView. The
 * page-change and scroll-idle listeners keep those two views on the same index. specialInfoHelper
 * is the state shared by binding, collecting, commenting and sharing. A share target picked in
 * TutuShareActivity comes back as an EventBus UmengShareBean, is passed to ShareUtils with
 * umShareListener, and activity results are forwarded to UMShareAPI.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.net.NetListener;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.BitmapUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.common.bean.SpecialCardIconHelper;
import vip.tutuapp.d.app.common.bean.SpecialInfoBean;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.core.TutuFastBlur;
import vip.tutuapp.d.app.image.GlideBlurTransform;
import vip.tutuapp.d.app.mvp.presenter.CollectPresenter;
import vip.tutuapp.d.app.mvp.presenter.SpecialDetailPresenter;
import vip.tutuapp.d.app.mvp.view.ICollectView;
import vip.tutuapp.d.app.mvp.view.ISpecialDetailAppView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.ui.adapter.main.MainListAdapter;
import vip.tutuapp.d.app.ui.adapter.ui.FragmentViewPagerAdapter;
import vip.tutuapp.d.app.ui.anim.interpolator.GalleryTransformer;
import vip.tutuapp.d.app.ui.dialog.DialogFactory;
import vip.tutuapp.d.app.ui.layout.GalleryLayoutManager;
import vip.tutuapp.d.app.ui.layout.GallerySnapHelper;
import vip.tutuapp.d.app.ui.special.SpecialCardFragment;
import vip.tutuapp.d.app.ui.widget.view.CardRecyclerView;
import vip.tutuapp.d.app.ui.widget.view.PointLoadingView;
import vip.tutuapp.d.app.uibean.CollectNetResult;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.view.anim.ViewAnim;
import vip.tutuapp.d.market.event.UmengShareBean;
import vip.tutuapp.d.market.share.ShareUtils;
import vip.tutuapp.d.market.share.TutuShareActivity;

public class TutuAppSpecialDetailActivity extends BaseActivity
        implements ISpecialDetailAppView, ICollectView, View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener {

    /**
     * Intent extra keys that the static start methods write and initView reads back, so both sides
     * must use these same constants.
     */
    private static final String EXTRA_SPACIAL_INFO = "extra_spacial_info";

    private static final String EXTRA_ENTRY_ANIM_TYPE = "extra_special_entry";

    /**
     * 1 when the caller used a start method that sets type 1, which makes finish() play
     * alpha_scale_out; 0, the default and the shared-element path, adds no exit override.
     */
    private int entryAnimType;

    /**
     * 单列轮播图
     */
    private GalleryLayoutManager galleryLayoutManager;
    /**
     * Snaps the gallery to one card; its isSnapFinish() gates setCurrentSelectCard so the pager
     * follows only once a snap has settled.
     */
    private GallerySnapHelper snapHelper;
    /**
     * Holds the SpecialCardIconHelper list built in bindAppData, in the same order as the pager
     * fragments, so an adapter position is also a pager index.
     */
    private MainListAdapter cardIconAdapter;

    private CardRecyclerView cardIconRecyclerView;

    /**
     * Pager of SpecialCardFragment pages, one per app, kept on the same index as the icon gallery.
     */
    private ViewPager appCardViewPager;
    private FragmentViewPagerAdapter pagerAdapter;

    /**
     * Set to status 0 by showLoadAppProgress, 1 by hideLoadAppProgress and 2 by showLoadAppError;
     * a click on it requests the detail again.
     */
    private PointLoadingView pointLoadingView;

    private ImageView specialBackgroundView;

    /**
     * detailDescLayout is the full-description overlay opened by showDescDetail; while it is
     * visible, back closes it instead of leaving the screen.
     */
    private View detailInfoLayout, detailDescLayout, descDetailBgAnimView, actionLayout, showCountLayout;

    private TextView specialTitleView, specialDescView, specialAppCountView, detailDescTitleView, detailDescContentView;

    private TextView specialShowCountView, commentCountView;

    private ImageView expandView, collectView, detailDescBackground;

    private SpecialDetailPresenter specialDetailPresenter;

    /**
     * Current special: first the intent's copy, then replaced by the server's copy in bindAppData,
     * so later clicks, collects and shares use the newest data.
     */
    private SpecialInfoBean specialInfoHelper;

    private DialogFactory dialogFactory;

    /**
     * descMaxLines is the collapsed description height, set in initConfigure from the display
     * height.
     */
    private int screenWidth, descMaxLines = 1;

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        AppUtils.setStatusBarColors(this, false);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        dialogFactory = new DialogFactory(getSupportFragmentManager());
        specialDetailPresenter = new SpecialDetailPresenter(this, this);
        collectPresenter = new CollectPresenter(this, this);
        EventBus.getDefault().register(this);
        // Example: a display 2340 px tall gives 3 lines, and a display 1280 px tall gives 1.
        descMaxLines = getResources().getDisplayMetrics().heightPixels > 2000 ? 3 : 1;
    }

    /**
     * Saves or cancels the favourite state; its results come back through the ICollectView methods
     * below.
     */
    private CollectPresenter collectPresenter;

    @Override
    public void finish() {
        super.finish();
        if (entryAnimType == 1) {
            overridePendingTransition(0, R.anim.alpha_scale_out);
        }
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        specialDetailPresenter.cancelAllRequest();
        collectPresenter.cancelAllRequest();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_special_activity_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        specialInfoHelper = getIntent().getParcelableExtra(EXTRA_SPACIAL_INFO);
        entryAnimType = getIntent().getIntExtra(EXTRA_ENTRY_ANIM_TYPE, 0);
        // Without a special nothing can be shown or requested, so the screen reports an error and
        // closes; the return keeps later steps from reading the null bean.
        if (specialInfoHelper == null) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.app_error);

            finish();
            return;
        }

        // Reports the view of this special to the server; the bare NetListener means the reply is
        // not used here.
        TutuNetApi.getTutuNetApi().viewSpecial(specialInfoHelper.getSpacialId(), new NetListener());

        MobclickAgent.onEvent(this, "tutu3_event_98");
        findViewById(R.id.tutu_special_detail_widget_back).setOnClickListener(this);

        findViewById(R.id.tutu_special_detail_widget_share).setOnClickListener(this);

        showCountLayout = findViewById(R.id.tutu_special_detail_info_widget_layout);
        specialBackgroundView = (ImageView) findViewById(R.id.tutu_special_detail_background_view);
        actionLayout = findViewById(R.id.tutu_special_detail_action_layout);
        commentCountView = (TextView) findViewById(R.id.tutu_special_detail_widget_comment_count);
        commentCountView.setOnClickListener(this);
        collectView = (ImageView) findViewById(R.id.tutu_special_detail_widget_collect);
        collectView.setOnClickListener(this);
        detailInfoLayout = findViewById(R.id.tutu_special_detail_info_layout);
        specialTitleView = (TextView) findViewById(R.id.tutu_special_detail_title);
        specialDescView = (TextView) findViewById(R.id.tutu_special_detail_desc);
        specialAppCountView = (TextView) findViewById(R.id.tutu_special_detail_app_count);

        specialShowCountView = (TextView) findViewById(R.id.tutu_special_detail_show_count);
        expandView = (ImageView) findViewById(R.id.tutu_special_detail_info_expand);
        expandView.setOnClickListener(this);

        detailDescLayout = findViewById(R.id.tutu_special_detail_desc_layout);
        detailDescLayout.setOnClickListener(this);

        detailDescTitleView = (TextView) findViewById(R.id.tutu_special_desc_title);
        detailDescContentView = (TextView) findViewById(R.id.tutu_special_detail_desc_content);

        // The overlay title starts at the top here; showDescDetail later moves it to line up with
        // the header title.
        detailDescTitleView.setY(0);

        detailDescBackground = (ImageView) findViewById(R.id.tutu_special_detail_desc_background);

        descDetailBgAnimView = findViewById(R.id.tutu_special_detail_dec_background_layout);

        galleryLayoutManager = new GalleryLayoutManager();
        cardIconRecyclerView = (CardRecyclerView) findViewById(R.id.tutu_special_app_card_recycler_view);
        // mOnScrollListener pushes the snapped icon position to the pager when scrolling stops.
        cardIconRecyclerView.addOnScrollListener(mOnScrollListener);
        cardIconRecyclerView.setLayoutManager(galleryLayoutManager);

        snapHelper = new GallerySnapHelper();
        snapHelper.attachToRecyclerView(cardIconRecyclerView);

        cardIconRecyclerView.setNestedScrollingEnabled(false);

        cardIconAdapter = new MainListAdapter(this);
        cardIconAdapter.setOnItemClickListener(this);
        cardIconRecyclerView.setAdapter(cardIconAdapter);

        appCardViewPager = (ViewPager) findViewById(R.id.tutu_special_app_card_viewpager);
        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), appCardViewPager);
        int pageMargin = getResources().getDimensionPixelOffset(R.dimen.tutu_special_detail_card_margin);
        appCardViewPager.setPageMargin(pageMargin);
        // Keeping three pages on each side alive lets the GalleryTransformer draw neighbouring
        // cards beside the current one without recreating fragments.
        appCardViewPager.setOffscreenPageLimit(3);
        appCardViewPager.setPageTransformer(true, new GalleryTransformer());
        appCardViewPager.setAdapter(pagerAdapter);
        // Page changes scroll the icon gallery, the reverse link of mOnScrollListener.
        appCardViewPager.addOnPageChangeListener(new CardViewPagerChangeListener());

        pointLoadingView = (PointLoadingView) findViewById(R.id.tutu_special_loading_view);
        pointLoadingView.setOnClickListener(this);

        // The info block is hidden and passed to ViewAnim.translationFromRight with minus the
        // screen width before it gets any data.
        detailInfoLayout.setVisibility(View.INVISIBLE);

        initAppSpecialBackground();
        // false shows the partial intent data with collapsed lines and keeps the count row and
        // expand arrow hidden until server data arrives.
        bindAppSpecialDetailInfo(false);

        ViewAnim.translationFromRight(detailInfoLayout, -screenWidth);

        pointLoadingView.setLoadingStatus(0);

        // The detail request is posted with a 400 ms delay on the pager's queue, so it runs after
        // initView has returned.
        appCardViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                specialDetailPresenter.getSpacialDetail(specialInfoHelper.getSpacialId());
            }
        }, 400);

        appCardViewPager.setVisibility(View.INVISIBLE);

        // After the first layout pass the overlay is set to GONE; the listener removes itself
        // first so this runs only once.
        specialTitleView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        specialTitleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        detailDescLayout.setVisibility(View.GONE);


                    }
                });
    }

    /**
     * Builds the full-description overlay. A screenshot of the activity is blurred with radius 40
     * and used as its background, and the title and content are moved to the header title's window
     * y so the text opens where the title sits. The shot is taken before the overlay becomes
     * visible, so it shows the page beneath it. If the shot is null, the previous background image
     * stays.
     */
    private void showDescDetail() {
        Bitmap mBitmap = BitmapUtils.activityShot(this);
        Bitmap blurBitmap;
        if (mBitmap != null) {
            blurBitmap = TutuFastBlur.blurBitmap(mBitmap, 40);

            detailDescBackground.setImageBitmap(blurBitmap);
        }
        detailDescTitleView.setText(specialInfoHelper.getTitle());
        detailDescContentView.setText(specialInfoHelper.getDesc());

        detailDescContentView.setTranslationY(0);

        // location[1] is the title's y in the window; for example, a title at y=420 puts the
        // overlay title at 420 and shifts the content down by 420.
        int location[] = new int[2];
        specialTitleView.getLocationInWindow(location);

        detailDescTitleView.setY(location[1]);
        detailDescContentView.setTranslationY(location[1]);

        detailDescLayout.setVisibility(View.VISIBLE);

        ViewAnim.alphaIn(descDetailBgAnimView, 200);
    }

    /**
     * Only hides the overlay; the blurred bitmap stays on detailDescBackground until the next
     * showDescDetail replaces it.
     */
    private void hideDescDetail() {
        detailDescLayout.setVisibility(View.GONE);
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 0 is RecyclerView.SCROLL_STATE_IDLE, so the pager is synced once when a fling stops
            // rather than on every scroll frame.
            if (newState == 0) {
                setCurrentSelectCard();
            }
        }
    };

    /**
     * Makes the blurred background load once, from the first bind that has a non-blank detail
     * icon.
     */
    private boolean isInitBackground;

    private void initAppSpecialBackground() {
    }

    /**
     * Moves the pager to the icon the gallery has selected, but only after the snap helper reports
     * the snap is done, so a half-finished scroll does not pick a neighbour.
     */
    private void setCurrentSelectCard() {
        if (snapHelper != null && snapHelper.isSnapFinish()) {
            int position = galleryLayoutManager.findSelectItemPosition();

            appCardViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        // Only icon-card rows change the page; the row position is used directly as the pager
        // index because both lists are built in the same loop.
        if (holder.getItemViewType() == R.layout.tutu_special_card_icon_item_layout) {
            appCardViewPager.setCurrentItem(position);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    private class CardViewPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Scrolling the icon gallery to the selected page keeps both views on the same app.
            cardIconRecyclerView.smoothScrollToPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Fills the header from specialInfoHelper. noAnim is false for the first bind from the intent
     * and true once server data arrives. In that second case the description may take up to 100
     * lines before its lines are counted. If the count is above descMaxLines, the expand arrow
     * appears and the title and description become clickable. The height is then cut back to
     * descMaxLines.
     */
    private void bindAppSpecialDetailInfo(boolean noAnim) {
        // The blurred background loads only once, and only when a detail icon URL is present; a
        // blank icon on the intent copy leaves it for the server bind.
        if (!isInitBackground && !StringUtils.isBlank(specialInfoHelper.getDetailIcon())) {
            isInitBackground = true;

            GlideBlurTransform bitmapTransformation =
                    new GlideBlurTransform(100);
            // The image is shown inside the ImageController.getImageStatus callback, so whether it
            // loads depends on that check.
            ImageController.getImageStatus(getContext(), new ImageController.ImageControllerListener() {
                @Override
                public void doImage() {
                    ImageDisplay.getImageDisplay().displayTransformImage(specialBackgroundView, specialInfoHelper.getDetailIcon(),
                            0, bitmapTransformation);
                }
            });

        }

        specialDescView.setMaxLines(noAnim ? 100 : descMaxLines);

        specialTitleView.setText(specialInfoHelper.getTitle());
        specialDescView.setText(specialInfoHelper.getDesc());
        specialAppCountView.setText(specialInfoHelper.getAppCount());
        specialShowCountView.setText(specialInfoHelper.getViewCount());
        commentCountView.setText(specialInfoHelper.getCommentCount());
        // The favourite flag is the string "y"; any other value shows the uncollected icon.
        collectView.setImageResource(StringUtils.isEquals(specialInfoHelper.getIsFavorite(), "y")?R.mipmap.tutu_special_collected_ic:R.mipmap.tutu_special_collect_ic);

        if (noAnim) {
            // Example: with descMaxLines 1, a description counted at 4 lines shows the arrow; at 1
            // line the arrow stays hidden and only the count row fades in.
            if (specialDescView.getLineCount() > descMaxLines) {
                ViewAnim.alphaIn(expandView);
                specialDescView.setOnClickListener(this);
                specialTitleView.setOnClickListener(this);
            }
            specialDescView.setLines(descMaxLines);
            ViewAnim.alphaIn(showCountLayout);
        } else {
            showCountLayout.setVisibility(View.GONE);
            expandView.setVisibility(View.GONE);
        }
    }

    /**
     * Launch from an Activity: sets the NEW_TASK flag, anim type 1 and the alpha_scale_in enter
     * transition that finish() matches with alpha_scale_out.
     */
    public static void startSpecialDetailActivity(Activity activity, SpecialInfoBean specialInfoHelper) {
        Intent specialDetailIntent = new Intent(activity, TutuAppSpecialDetailActivity.class);
        specialDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        specialDetailIntent.putExtra(EXTRA_ENTRY_ANIM_TYPE, 1);
        specialDetailIntent.putExtra(EXTRA_SPACIAL_INFO, specialInfoHelper);
        activity.startActivity(specialDetailIntent);
        activity.overridePendingTransition(R.anim.alpha_scale_in, 0);
    }

    /**
     * Variant for callers that only have a Context; it sets the same extras and flag but calls no
     * overridePendingTransition.
     */
    public static void startSpecialDetailActivity(Context activity, SpecialInfoBean specialInfoHelper) {
        Intent specialDetailIntent = new Intent(activity, TutuAppSpecialDetailActivity.class);
        specialDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        specialDetailIntent.putExtra(EXTRA_ENTRY_ANIM_TYPE, 1);
        specialDetailIntent.putExtra(EXTRA_SPACIAL_INFO, specialInfoHelper);
        activity.startActivity(specialDetailIntent);
    }

    /**
     * With a view, starts a shared-element transition named specialDetails and sets type 0, so
     * finish() adds no custom exit; a null view falls back to the Activity launcher.
     */
    public static void startSpecialDetailActivity(Activity activity, View view, SpecialInfoBean specialInfoHelper) {
        if (view == null) {

            startSpecialDetailActivity(activity, specialInfoHelper);

        } else {
            ActivityOptionsCompat option = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "specialDetails");

            Intent specialDetailIntent = new Intent(activity, TutuAppSpecialDetailActivity.class);
            specialDetailIntent.putExtra(EXTRA_ENTRY_ANIM_TYPE, 0);
            specialDetailIntent.putExtra(EXTRA_SPACIAL_INFO, specialInfoHelper);

            ActivityCompat.startActivity(activity, specialDetailIntent, option.toBundle());
        }
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void showSyncCollectProgress() {

    }

    @Override
    public void syncCollectError(String msg) {

    }

    @Override
    public void syncCollectSuccess() {

    }

    @Override
    public void saveCollectProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void saveCollectError(String msg) {
        dialogFactory.dismissLoadingDialog();
        ToastUtils.createToast().show(getContext(), msg);
    }

    @Override
    public void getCollectListProgress() {

    }

    @Override
    public void getCollectListError(String msg) {

    }

    @Override
    public void binCollectData(CollectNetResult countNetResult) {

    }

    @Override
    public void saveCollectSuccess(String actionString) {
        // actionString becomes the new favourite flag, and the icon is redrawn from it with the
        // same "y" rule as bindAppSpecialDetailInfo.
        dialogFactory.dismissLoadingDialog();

        specialInfoHelper.setIsFavorite(actionString);

        collectView.setImageResource(StringUtils.isEquals(specialInfoHelper.getIsFavorite(), "y") ? R.mipmap.tutu_special_collected_ic : R.mipmap.tutu_special_collect_ic);
    }

    @Override
    public void showLoadAppProgress() {
        pointLoadingView.setLoadingStatus(0);
    }

    @Override
    public void hideLoadAppProgress() {
        pointLoadingView.setLoadingStatus(1);
    }

    @Override
    public void showLoadAppError(String msg) {
        pointLoadingView.setLoadingStatus(2);
    }

    @Override
    public void bindAppData(FragmentListNetBean fragmentListNetBean) {
        if (fragmentListNetBean.specialInfoHelper != null) {
            specialInfoHelper = fragmentListNetBean.specialInfoHelper;
            specialInfoHelper.setIsFavorite(fragmentListNetBean.specialInfoHelper.getIsFavorite());
            specialInfoHelper.setCommentCount(fragmentListNetBean.specialInfoHelper.getCommentCount());
            specialInfoHelper.setFavoriteCount(fragmentListNetBean.specialInfoHelper.getFavoriteCount());
            specialInfoHelper.setAppCount(fragmentListNetBean.specialInfoHelper.getAppCount());
            specialInfoHelper.setDetailIcon(fragmentListNetBean.specialInfoHelper.getDetailIcon());
            specialInfoHelper.setViewCount(fragmentListNetBean.specialInfoHelper.getViewCount());
            specialInfoHelper.setDate(fragmentListNetBean.specialInfoHelper.getDate());
            bindAppSpecialDetailInfo(true);
        }
        List<SpecialCardIconHelper> cardIconHelpers = new ArrayList<>();

        for (IMulTypeHelper appBean : fragmentListNetBean.appBeanList) {
            ListAppBean appInfo = (ListAppBean) appBean;
            SpecialCardFragment specialCardFragment = SpecialCardFragment.newInstance(appInfo);
            pagerAdapter.addFragment(specialCardFragment);
            SpecialCardIconHelper cardIconHelper = new SpecialCardIconHelper();
            cardIconHelper.setAppId(appInfo.getAppId());
            cardIconHelper.setIconUrl(appInfo.getIconCover());
            cardIconHelpers.add(cardIconHelper);
        }
        pagerAdapter.notifyDataSetChanged();

        // Setting the adapter again makes the pager rebuild its pages from the new fragment list
        // before the pager, action bar and icon gallery fade in.
        appCardViewPager.setAdapter(pagerAdapter);

        cardIconAdapter.setAdapterData(cardIconHelpers);
        cardIconAdapter.notifyDataSetChanged();
        ViewAnim.alphaIn(actionLayout);
        ViewAnim.alphaIn(appCardViewPager);
        ViewAnim.alphaIn(cardIconRecyclerView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_special_loading_view) {
            specialDetailPresenter.getSpacialDetail(specialInfoHelper.getSpacialId());
        } else if (v.getId() == R.id.tutu_special_detail_widget_collect) {
            if (specialInfoHelper != null) {
                // Sends "cancel" when the flag is "y", otherwise "favorite"; the result arrives in
                // saveCollectSuccess as the new flag.
                collectPresenter.saveSpecialCollect(TutuUserManager.getTutuUserManager().getUserId(), specialInfoHelper.getSpacialId(), StringUtils.isEquals(specialInfoHelper.getIsFavorite(), "y") ? "cancel" : "favorite");
                MobclickAgent.onEvent(this, "tutu3_event_99");
            }
        } else if (v.getId() == R.id.tutu_special_detail_widget_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tutu_special_detail_widget_comment_count) {
            TutuSpecialCommentActivity.startTutuSpecialCommentActivity(this, specialInfoHelper.getSpacialId());
            MobclickAgent.onEvent(this, "tutu3_event_100");
        } else if (v.getId() == R.id.tutu_special_detail_info_expand || v.getId() == R.id.tutu_special_detail_desc
                || v.getId() == R.id.tutu_special_detail_title) {

            MobclickAgent.onEvent(this, "tutu3_event_103");
            showDescDetail();

        } else if (v.getId() == R.id.tutu_special_detail_desc_layout) {
            hideDescDetail();
        } else if (v.getId() == R.id.tutu_special_detail_widget_share) {
            MobclickAgent.onEvent(this, "tutu3_event_101");
            TutuShareActivity.StartShareActivity(this);
        }
    }

    /**
     * Callbacks for a share started in onShareEvent; result, error and cancel each dismiss the
     * dialog opened in onStart.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            dialogFactory.showLoadingDialog(null, false);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            dialogFactory.dismissLoadingDialog();
            ToastUtils.createToast().show(getApplicationContext(), R.string.share_successed);

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            dialogFactory.dismissLoadingDialog();

            // A message containing "2008" gets its own toast string; any other message, or a null
            // one, gets the generic failure toast.
            String errMsg = t.getMessage();
            if (errMsg != null) {
                if (errMsg.contains("2008")) {
                    ToastUtils.createToast().show(getApplicationContext(), R.string.share_app_non_existing);
                } else {
                    ToastUtils.createToast().show(getApplicationContext(), R.string.share_failed);
                }
            } else {
                ToastUtils.createToast().show(getApplicationContext(), R.string.share_failed);
            }


        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dialogFactory.dismissLoadingDialog();
        }
    };

    @Subscribe
    public void onShareEvent(UmengShareBean umengShareBean) {
        SHARE_MEDIA shareMedia = null;

        if (StringUtils.isEquals(umengShareBean.shareType, getString(R.string.share_qq))) {
            shareMedia = SHARE_MEDIA.QQ;
        } else if (StringUtils.isEquals(umengShareBean.shareType, getString(R.string.share_wechat))) {
            shareMedia = SHARE_MEDIA.WEIXIN;

        } else if (StringUtils.isEquals(umengShareBean.shareType, getString(R.string.share_wxcircle))) {
            shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;

        } else if (StringUtils.isEquals(umengShareBean.shareType, getString(R.string.share_twitter))) {
            shareMedia = SHARE_MEDIA.TWITTER;

        } else if (StringUtils.isEquals(umengShareBean.shareType, getString(R.string.share_email))) {
            shareMedia = SHARE_MEDIA.EMAIL;

        } else if (StringUtils.isEquals(umengShareBean.shareType, getString(R.string.share_sms))) {
            shareMedia = SHARE_MEDIA.SMS;

        }
        if (shareMedia != null) {
            ShareUtils.ShareSpecial(this, specialInfoHelper, shareMedia, umShareListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the share library can deliver its callbacks
        // after the user returns from the target app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (detailDescLayout.getVisibility() == View.VISIBLE) {
            hideDescDetail();
        } else {
            super.onBackPressed();
        }

    }
}
