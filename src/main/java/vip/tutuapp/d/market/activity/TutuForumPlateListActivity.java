/*
 * Shows the paged post list of one forum plate, with a header for the plate and a floating button
 * to write a post. The plate type comes from the launch intent. getPlateCode, getTitleResId,
 * getHeaderTitleResId and getPlateHeaderIconResId map it to the request code, the title, the
 * header text and the header image. ForumListPresenter is asked for pages from initView, retry,
 * refresh and load-more. It reports back through the IForumListView callbacks, which drive the
 * loading view, the refresh indicator and the load-more footer.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.melnykov.fab.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ForumListTitleHelper;
import vip.tutuapp.d.app.mvp.presenter.ForumListPresenter;
import vip.tutuapp.d.app.mvp.view.IForumListView;
import vip.tutuapp.d.app.ui.widget.view.ForumPlateHeaderView;
import vip.tutuapp.d.app.uibean.ForumListNetResult;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.view.TutuLoadingView;

public class TutuForumPlateListActivity extends TutuBaseListActivity implements View.OnClickListener, IForumListView {
    /**
     * Plate type values carried in the intent extra; TutuForumPlateActivity compares against the
     * same constants.
     */
    public static final String PLATE_TYPE_GAME = "plate_game";
    public static final String PLATE_TYPE_APP = "plate_app";
    public static final String PLATE_TYPE_PROBLEM = "plate_problem";
    private static final String EXTRA_PLATE_KEY = "extra_plate_key";
    private FloatingActionButton postActionButton;
    private TextView titleView;
    private ForumPlateHeaderView plateHeaderView;
    private ForumListPresenter forumListPresenter;
    private String currentPlate;

    public static void StartForumPlateActivity(Activity activity, String platType) {
        Intent intent = new Intent(activity, TutuForumPlateListActivity.class);
        intent.putExtra(EXTRA_PLATE_KEY, platType);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    @Override
    public void finish() {
        super.finish();
        // The exit animation reverses the in_from_right/out_to_left pair used when the screen was
        // started.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        getPlateKey();
        // With no plate type, the screen shows the app_error text and closes before any view setup
        // or request.
        if (StringUtils.isBlank(currentPlate)) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.app_error);
            finish();
            return;
        }
        postActionButton = (FloatingActionButton) findViewById(R.id.tutu_forum_plate_post_ic);
        postActionButton.setOnClickListener(this);
        // Ties the button's visibility to the list's scrolling.
        postActionButton.attachToRecyclerView(recyclerView);
        // The post button is hidden on the problem plate and shown on the other plates.
        setPostActionVisible(!StringUtils.isEquals(currentPlate, PLATE_TYPE_PROBLEM));
        titleView = (TextView) findViewById(R.id.tutu_forum_base_plate_widget_title);
        findViewById(R.id.tutu_forum_base_plate_widget_back).setOnClickListener(this);
        titleView.setText(getTitleResId());
        addPlateHeader();
        // Load-more starts in the empty state, and bindForumList sets it back to normal when a
        // full page arrives.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        forumListPresenter = new ForumListPresenter(this);
        // 0 is passed for the first load and for retry, 1 for pull-to-refresh and 2 for load-more.
        // The third argument is null in every call.
        forumListPresenter.getForumPlateList(0, getPlateCode(), null);
    }


    protected void setPostActionVisible(boolean visible) {
        if (postActionButton != null) {
            postActionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Maps the plate type to the code sent with each request: games, apps or issues, and an empty
     * string for any other type.
     */
    private String getPlateCode() {
        if (StringUtils.isEquals(currentPlate, PLATE_TYPE_GAME)) {
            return "games";
        } else if (StringUtils.isEquals(currentPlate, PLATE_TYPE_APP)) {
            return "apps";
        } else if (StringUtils.isEquals(currentPlate, PLATE_TYPE_PROBLEM)) {
            return "issues";
        }
        return "";
    }

    /**
     * An unmatched type yields 0 here, while getPlateHeaderIconResId falls back to the app
     * background instead.
     */
    private int getTitleResId() {
        if (StringUtils.isEquals(currentPlate, PLATE_TYPE_GAME)) {
            return R.string.forum_plate_game;
        } else if (StringUtils.isEquals(currentPlate, PLATE_TYPE_APP)) {
            return R.string.forum_plate_app;
        } else if (StringUtils.isEquals(currentPlate, PLATE_TYPE_PROBLEM)) {
            return R.string.forum_plate_problem;
        }
        return 0;
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
    }

    private int getHeaderTitleResId() {
        if (StringUtils.isEquals(currentPlate, PLATE_TYPE_GAME)) {
            return R.string.forum_plate_game_sign;
        } else if (StringUtils.isEquals(currentPlate, PLATE_TYPE_APP)) {
            return R.string.forum_plate_app_sign;
        } else if (StringUtils.isEquals(currentPlate, PLATE_TYPE_PROBLEM)) {
            return R.string.forum_plate_problem_sign;
        }
        return 0;
    }

    public int getPlateHeaderIconResId() {
        if (StringUtils.isEquals(currentPlate, PLATE_TYPE_GAME)) {
            return R.mipmap.bbs_bg_game;
        } else if (StringUtils.isEquals(currentPlate, PLATE_TYPE_APP)) {
            return R.mipmap.bbs_bg_app;
        } else if (StringUtils.isEquals(currentPlate, PLATE_TYPE_PROBLEM)) {
            return R.mipmap.bbs_bg_qa;
        }
        return R.mipmap.bbs_bg_app;
    }

    void getPlateKey() {
        if (getIntent() != null) {
            currentPlate = getIntent().getStringExtra(EXTRA_PLATE_KEY);
        }
    }

    void addPlateHeader() {
        plateHeaderView = ForumPlateHeaderView.newInstance(this);
        // The header takes its text and image from the plate type and is placed in the header
        // wrapper, above the post rows.
        plateHeaderView.setHeaderTitle(getHeaderTitleResId(), getPlateHeaderIconResId());
        carouseAdAdapterWrapper.addHeaderView(plateHeaderView);
    }


    @Override
    public void setRecyclerViewLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
    }


    @Override
    public void onRetry(Object tag) {
        super.onRetry(tag);
        forumListPresenter.getForumPlateList(0, getPlateCode(), null);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        forumListPresenter.getForumPlateList(1, getPlateCode(), null);
    }

    @Override
    public void onLoadMoreRequested() {
        forumListPresenter.getForumPlateList(2, getPlateCode(), null);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_forum_base_plate_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_forum_plate_post_ic) {
            // Post type code: 0 for game, 1 for app, 2 for problem, and -1 when the plate type
            // matches none. Each known type also logs its own analytics event.
            int type = -1;
            if (StringUtils.isEquals(PLATE_TYPE_GAME, currentPlate)) {
                type = 0;
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_27");
            } else if (StringUtils.isEquals(PLATE_TYPE_APP, currentPlate)) {
                type = 1;
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_28");
            } else if (StringUtils.isEquals(PLATE_TYPE_PROBLEM, currentPlate)) {
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_29");
                type = 2;
            }
            // A user who is not logged in is sent to the user screen instead of the post editor.
            if (TutuUserManager.getTutuUserManager().isUserLogin()) {
                TutuForumPostActivity.StartTutuForumPostActivity(this, type);
            } else {
                TutuUserActivity.startUserActivity(this);
            }
        }
    }

    @Override
    public void showGetForumListProgress() {
        // Statuses as used here: STATUS_LOADING while loading, STATUS_SUCCESS when loading
        // finishes, and STATUS_FAILED for the error state in getForumListError.
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
    }

    @Override
    public void hideGetForumListProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
    }

    @Override
    public void getForumListError(String error) {
        ToastUtils.createToast().show(getContext(), error);
        // With rows already shown, the error belongs to a refresh or a load-more: a running
        // refresh is closed, and otherwise the footer shows the failure. With no rows, the whole
        // screen switches to the failed state.
        if (recyclerViewAdapter.getItemCount() > 0) {
            if (!ptrClassicFrameLayout.isRefreshing()) {
                mLoadMoreWrapper.setLoadMoreStatusFailed();
            } else {
                ptrClassicFrameLayout.refreshComplete();
            }
        } else {
            setLoadingStatus(TutuLoadingView.STATUS_FAILED);
        }
    }

    @Override
    public void bindForumList(ForumListNetResult result) {
        // On page 1, the old rows are cleared and the refresh indicator closed only when rows
        // exist. A first page arriving into an empty list just adds its rows.
        if (recyclerViewAdapter.getItemCount() > 0 && result.getCurrentForumListPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.removeAllData();
        }
        if (result.getCurrentForumListPage() == 1) {
            // Every page-1 result gets a new_post title row inserted at index 0 of its post list,
            // ahead of the posts added below.
            ForumListTitleHelper helper = new ForumListTitleHelper();
            helper.setTitleResId(R.string.new_post);
            result.addForumPostHelpers(0, helper);
        }
        // Hot-pinned items go to the header rather than the list rows, and an empty hot list
        // leaves the header's current list in place.
        if (result.getForumHotStickHelpers().size() > 0) {
            plateHeaderView.setHotStickList(result.getForumHotStickHelpers());
        }
        if (result.getForumPostListHelpers().size() > 0) {
            recyclerViewAdapter.addAdapterData(result.getForumPostListHelpers());
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Fewer than 30 items means there is no further page. For example, 30 items leave
        // load-more normal, while 12 switch it to empty.
        if (result.getForumPostListHelpers().size() < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is never created when the plate key is missing
        if (forumListPresenter != null) {
            forumListPresenter.cancelAllRequest();
        }
    }


    @Override
    public int getLayoutID() {
        return R.layout.tutu_forum_base_plate_layout;
    }
}
