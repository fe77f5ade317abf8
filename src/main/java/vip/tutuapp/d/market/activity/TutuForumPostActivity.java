/*
 * Runs a forum post composer screen where the user enters a title and body, picks one of three
 * plates, links an app and attaches up to five images. Each picked image is checked for size,
 * added to the horizontal image list and uploaded at once; the upload listener matches replies by
 * MD5 to mark the image done or drop it. Every edit, selection or upload result re-runs
 * checkCanPostThread, which swaps the send icon and, when the user presses send, hands the title,
 * body, plate code, app id and image MD5s to ForumThreadPresenter. Leaving with any draft content
 * first asks for confirmation through a dialog.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.net.NetListener;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.BitmapUtils;
import com.welvelor.android.utils.FileUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.mvp.presenter.ForumThreadPresenter;
import vip.tutuapp.d.app.mvp.view.IForumThreadView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.ui.adapter.main.MainListAdapter;
import vip.tutuapp.d.app.ui.basic.TutuAbsFragmentActivity;
import vip.tutuapp.d.app.ui.dialog.DeleteDialog;
import vip.tutuapp.d.app.ui.dialog.DialogFactory;
import vip.tutuapp.d.app.ui.dialog.ForumPostClassifyDialog;
import vip.tutuapp.d.app.ui.widget.view.DisallowRecyclerView;
import vip.tutuapp.d.app.uibean.ForumThreadNetResult;
import vip.tutuapp.d.app.uibean.PostThreadImageBean;
import vip.tutuapp.d.app.uibean.SupportCommentNetResult;
import vip.tutuapp.d.app.user.TutuUserManager;

public class TutuForumPostActivity extends TutuAbsFragmentActivity implements View.OnClickListener,
        ForumPostClassifyDialog.OnSelectForumClassifyListener, MultiItemTypeAdapter.OnItemViewClickListener,
        IForumThreadView, DeleteDialog.OnDeleteDialogClickListener {

    private ImageView postThreadView;
    private TextView classifyView;
    private EditText titleInput;
    private EditText contentInput;
    private View appInfoLayout;
    private ImageView appInfoIconView;
    private TextView appInfoName;
    private RatingBar appInfoScoreBar;
    private TextView appInfoScoreView;
    /**
     * Sends the finished post and reports back through the IForumThreadView callbacks this
     * activity implements.
     */
    private ForumThreadPresenter forumThreadPresenter;
    //发布的板块
    private int currentPlate = -1;
    /**
     * Id of the linked app. It stays null until an app is picked, and the delete button sets it to
     * an empty string, so checks use isBlank.
     */
    private String relevanceAppId;
    private DisallowRecyclerView imageRecyclerView;
    private MainListAdapter mainListAdapter;
    /**
     * Image beans backing mainListAdapter, in the order they were added.
     */
    private List<PostThreadImageBean> threadImageList;
    private DialogFactory dialogFactory;
    /**
     * Made on the first image pick and disposed in onDestroy, so every upload started here is tied
     * to this screen's lifetime.
     */
    private CompositeDisposable uploadCompositeDisposable;

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_forum_post_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (getIntent() != null) {
            // Without the extra the plate stays -1, meaning none chosen, and the post stays
            // blocked until the user picks one.
            currentPlate = getIntent().getIntExtra("extra_plate_index", -1);
        }
        dialogFactory = new DialogFactory(getSupportFragmentManager());
        forumThreadPresenter = new ForumThreadPresenter(this);
        threadImageList = new ArrayList<>();
        findViewById(R.id.tutu_forum_post_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_forum_post_widget_relevance_app).setOnClickListener(this);
        findViewById(R.id.tutu_forum_post_widget_select_image).setOnClickListener(this);
        findViewById(R.id.tutu_forum_post_relevance_app_info_layout).setOnClickListener(this);
        postThreadView = (ImageView) findViewById(R.id.tutu_forum_post_widget_submit);
        imageRecyclerView = (DisallowRecyclerView) findViewById(R.id.tutu_forum_post_content_image_recyclerView);
        appInfoLayout = findViewById(R.id.tutu_forum_post_relevance_app_info_layout);
        classifyView = findViewById(R.id.tutu_forum_post_classify);
        appInfoName = findViewById(R.id.tutu_forum_post_relevance_app_name);
        appInfoScoreBar = findViewById(R.id.tutu_forum_post_relevance_app_score_bar);
        appInfoScoreView = findViewById(R.id.tutu_forum_post_relevance_app_score);
        appInfoIconView = findViewById(R.id.tutu_forum_post_relevance_app_icon);
        titleInput = findViewById(R.id.tutu_forum_post_title_input);
        contentInput = findViewById(R.id.tutu_forum_post_content_input);
        findViewById(R.id.tutu_forum_post_relevance_app_delete).setOnClickListener(this);
        classifyView.setOnClickListener(this);
        // This runs before mainListAdapter exists. It only works because the title is still blank,
        // so checkCanPostThread returns before checkPostOver reads the adapter.
        selectForumClassify(currentPlate);
        appInfoLayout.setVisibility(View.GONE);
        mainListAdapter = new MainListAdapter(getBaseContext());
        mainListAdapter.setAdapterData(threadImageList);
        mainListAdapter.setOnItemViewClickListener(this);
        // Attached images scroll sideways in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.HORIZONTAL, false);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageRecyclerView.setAdapter(mainListAdapter);
        imageRecyclerView.addItemDecoration(new SpaceItemDecoration());
        postThreadView.setOnClickListener(this);
        // The send icon starts in its default look, and the watchers added next re-check it on
        // every keystroke.
        setPostCanPressed(false);
        checkInput();
    }

    /**
     * Starts the composer with a plate index already chosen (0 games, 1 apps, 2 issues), sliding
     * in from the right.
     */
    public static void StartTutuForumPostActivity(Activity activity, int plateIndex) {
        Intent intent = new Intent(activity, TutuForumPostActivity.class);
        intent.putExtra("extra_plate_index", plateIndex);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Shows the linked app's name, score and icon. The score string is shown as text and also
     * parsed for the rating bar, so it must parse as a float or Float.parseFloat throws.
     */
    private void setRelevanceAppInfo(ListAppBean listAppBean) {
        appInfoLayout.setVisibility(View.VISIBLE);
        appInfoName.setText(listAppBean.getAppName());
        appInfoScoreView.setText(listAppBean.getScore());
        float score = Float.parseFloat(listAppBean.getScore());
        appInfoScoreBar.setRating(score);
        if (!StringUtils.isBlank(listAppBean.getIconCover())) {
            // The icon loads through ImageController's callback, with a rounded corner of 15 and
            // the default list icon as a placeholder.
            ImageController.getImageStatus(getContext(), () ->
                    ImageDisplay.getImageDisplay().displayRoundImage(appInfoIconView, 15, listAppBean.getIconCover(), R.mipmap.list_default_icon));
        }
    }

    /**
     * Checks the rules in a fixed order: title, body, plate, linked app, then all uploads done.
     * Only the first rule that fails shows a toast, and only when isPressed is true. For example,
     * with a title but an empty body, pressing send shows the body hint and keeps the default
     * icon. Passive calls (isPressed false) only update the icon, and the post is sent only when
     * every rule passes on a press.
     */
    private void checkCanPostThread(boolean isPressed) {
        if (StringUtils.isBlank(titleInput.getText().toString())) {
            if (isPressed) {
                ToastUtils.createToast().show(getApplicationContext(), R.string.forum_write_title_hint);
            }
            setPostCanPressed(false);
            return;
        }
        if (StringUtils.isBlank(contentInput.getText().toString())) {
            if (isPressed) {
                ToastUtils.createToast().show(getApplicationContext(), R.string.forum_post_not_say_hint);
            }
            setPostCanPressed(false);
            return;
        }
        if (currentPlate == -1) {
            if (isPressed) {
                ToastUtils.createToast().show(getApplicationContext(), R.string.forum_post_not_select_plate_hint);
            }
            setPostCanPressed(false);
            return;
        }
        if (StringUtils.isBlank(relevanceAppId)) {
            if (isPressed) {
                ToastUtils.createToast().show(getApplicationContext(), R.string.forum_post_not_relevance_app_hint);
            }
            setPostCanPressed(false);
            return;
        }
        // An attached image that has not finished uploading blocks the post. With no images,
        // checkPostOver returns true.
        if (!checkPostOver()) {
            if (isPressed) {
                ToastUtils.createToast().show(getApplicationContext(), R.string.forum_post_image_thread_hint);
            }
            setPostCanPressed(false);
            return;
        }
        setPostCanPressed(true);
        if (isPressed) {
            filterPostThread();
        }
    }

    /**
     * Only the icon changes. The button stays clickable, so a press on a blocked post reaches
     * checkCanPostThread and shows the reason.
     */
    private void setPostCanPressed(boolean isCan) {
        int colorID = isCan ? R.mipmap.home_activity_ic_send_selected : R.mipmap.home_activity_ic_send_default;
        postThreadView.setImageResource(colorID);
    }

    /**
     * Not logged in sends the user to the login screen without posting. The draft stays, so they
     * can press send again after returning.
     */
    private void filterPostThread() {
        if (!TutuUserManager.getTutuUserManager().isUserLogin()) {
            TutuUserActivity.startUserActivity(this);
            return;
        }
        String nickName = titleInput.getText().toString();
        String forumContent = contentInput.getText().toString();
        String plateCode = getPlateCode();
        // Collects the MD5 of each attached image in list order. The server refers to the already
        // uploaded files by these MD5s.
        String[] imageMd5s = new String[mainListAdapter.getAdapterList().size()];
        int index = 0;
        for (IMulTypeHelper typeHelper : mainListAdapter.getAdapterList()) {
            PostThreadImageBean bean = (PostThreadImageBean) typeHelper;
            imageMd5s[index] = bean.getMd5();
            index++;
        }
        // The title text is passed as the second argument. The presenter then calls
        // showPostThreadProgress, bindPostThread or showPostThreadError on this activity.
        forumThreadPresenter.postForumThread(relevanceAppId, nickName, forumContent, plateCode, imageMd5s);
    }

    /**
     * Maps the plate index to the code the server expects. Any other index, including -1, gives an
     * empty string, though checkCanPostThread already blocks a post at -1.
     */
    private String getPlateCode() {
        if (currentPlate == 0) {
            return "games";
        } else if (currentPlate == 1) {
            return "apps";
        } else if (currentPlate == 2) {
            return "issues";
        } else {
            return "";
        }
    }

    /**
     * One watcher serves both inputs, so editing either field re-runs the passive check.
     */
    private void checkInput() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkCanPostThread(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        titleInput.addTextChangedListener(watcher);
        contentInput.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_forum_post_widget_back) {
            leavePostCheck();
        } else if (v.getId() == R.id.tutu_forum_post_classify) {
            showForumClassifyDialog(currentPlate, this);
        } else if (v.getId() == R.id.tutu_forum_post_widget_relevance_app) {
            TutuForumPostRelevanceActivity.StartTutuForumRelevanceActivity(this);
        } else if (v.getId() == R.id.tutu_forum_post_relevance_app_delete) {
            // Set to empty rather than null. leavePostCheck compares against null, so a linked and
            // then removed app still triggers the leave dialog.
            relevanceAppId = "";
            appInfoLayout.setVisibility(View.GONE);
            checkCanPostThread(false);
        } else if (v.getId() == R.id.tutu_forum_post_widget_select_image) {
            // Caps the list at five images. The picker opens only while fewer than five are
            // attached.
            if (mainListAdapter.getAdapterList().size() < 5) {
                BitmapUtils.ChooseHeadFromPhoto(this);
            } else {
                ToastUtils.createToast().show(getApplicationContext(), R.string.forum_post_image_count_hint);
            }
        } else if (v.getId() == R.id.tutu_forum_post_widget_submit) {
            checkCanPostThread(true);
        } else if (v.getId() == R.id.tutu_forum_post_relevance_app_info_layout) {
            // Tapping the app card opens the linked app's detail page, but only while an app is
            // linked.
            if (!StringUtils.isBlank(relevanceAppId)) {
                TutuAppDetailActivity.startAppDetailActivity(this, relevanceAppId);
            }
        }
    }

    @Override
    public void selectForumClassify(int index) {
        this.currentPlate = index;
        if (index == 0) {
            classifyView.setText(R.string.forum_plate_game);
        } else if (index == 1) {
            classifyView.setText(R.string.forum_plate_app);
        }
        if (index == 2) {
            classifyView.setText(R.string.forum_plate_problem);
        }
        checkCanPostThread(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 71 returns the chosen app as a ListAppBean under extra_app. Request code
        // 735 returns an image Uri, which is turned into a file path. Results without data are
        // ignored.
        if (data != null && requestCode == 71) {
            ListAppBean appBean = data.getParcelableExtra("extra_app");
            if (appBean != null) {
                relevanceAppId = appBean.getAppId();
                setRelevanceAppInfo(appBean);
                checkCanPostThread(false);
            }
        } else if (requestCode == 735 && data != null) {
            String imagePath = BitmapUtils.GetImagePathByUri(this, data.getData());
            filterPostImage(imagePath);
        }
    }

    /**
     * Checks the size, adds the image to the list as not yet uploaded (so the post is blocked),
     * then starts its upload. The reply is matched back to this bean by MD5.
     */
    private void filterPostImage(String imagePath) {
        long imageSize = FileUtils.getFileSize(imagePath);
        // images must be non-empty and at most 3 MB
        if (imageSize > 3145728 || imageSize <= 0) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.forum_post_image_size_hint);
            return;
        }
        PostThreadImageBean threadImageBean = new PostThreadImageBean();
        threadImageBean.setFilePath(imagePath);
        String md5 = FileUtils.getFileMD5(imagePath);
        threadImageBean.setMd5(md5);
        // The position is the item count before adding, so the first image gets 0.
        threadImageBean.setImagePosition(mainListAdapter.getItemCount());
        mainListAdapter.addAdapterData(threadImageBean);
        mainListAdapter.notifyDataSetChanged();
        checkCanPostThread(false);
        if (uploadCompositeDisposable == null) {
            uploadCompositeDisposable = new CompositeDisposable();
        }
        NetListener imageListener = new PostImageListener();
        TutuNetApi.getTutuNetApi().sendPostThreadImage(uploadCompositeDisposable,
                threadImageBean.getFilePath(), threadImageBean.getMd5(), imageListener);
    }

    @Override
    public void onItemViewClick(View v) {
        // Deleting an image does not cancel its upload. A later reply finds no bean with that MD5
        // and changes nothing.
        if (v.getId() == R.id.tutu_forum_post_thread_item_image_delete) {
            // The delete view's tag holds its bean. The bean is removed at its current position
            // in the adapter list.
            PostThreadImageBean threadImageBean = (PostThreadImageBean) v.getTag();
            mainListAdapter.removeAdapterData(mainListAdapter.getAdapterList().indexOf(threadImageBean));
        }
    }

    /**
     * Reads the status that PostImageListener sets through setPostImageStatus. Status 1 means
     * uploaded. Both methods lock on the activity.
     */
    private synchronized boolean checkPostOver() {
        boolean isPostOver = true;
        for (IMulTypeHelper typeHelper : mainListAdapter.getAdapterList()) {
            PostThreadImageBean imageBean = (PostThreadImageBean) typeHelper;
            if (imageBean.getPostStatus() != 1) {
                isPostOver = false;
                break;
            }
        }
        return isPostOver;
    }

    /**
     * On failure, removes the first image whose MD5 matches and toasts its path. On success, marks
     * every image with that MD5 as uploaded, so the same file attached twice is marked done by one
     * reply. Either way it refreshes the list and re-evaluates the send icon.
     */
    private synchronized void setPostImageStatus(boolean isSuccess, String md5) {
        if (!isSuccess) {
            PostThreadImageBean threadImageBean = null;
            for (IMulTypeHelper typeHelper : mainListAdapter.getAdapterList()) {
                PostThreadImageBean imageBean = (PostThreadImageBean) typeHelper;
                if (StringUtils.isEquals(md5, imageBean.getMd5())) {
                    threadImageBean = imageBean;
                    // The toast text is built from the file path plus a fixed English suffix, not
                    // from a string resource.
                    ToastUtils.createToast().show(getContext(), threadImageBean.getFilePath() + " upload failed.");
                    break;
                }
            }
            if (threadImageBean != null) {
                mainListAdapter.removeAdapterData(mainListAdapter.getAdapterList().indexOf(threadImageBean));
            }
        } else {
            for (IMulTypeHelper typeHelper : mainListAdapter.getAdapterList()) {
                PostThreadImageBean imageBean = (PostThreadImageBean) typeHelper;
                if (StringUtils.isEquals(md5, imageBean.getMd5())) {
                    imageBean.setPostStatus(1);
                }
            }
        }
        mainListAdapter.notifyDataSetChanged();
        checkCanPostThread(false);
    }

    /**
     * Closes at once only for an untouched draft: blank title and body, no images and
     * relevanceAppId still null. Otherwise it asks through the delete dialog, whose confirm and
     * cancel come back to confirmDelete and cancelDelete.
     */
    private void leavePostCheck() {
        if (StringUtils.isBlank(titleInput.getText().toString())
                && StringUtils.isBlank(contentInput.getText().toString())
                && mainListAdapter.getAdapterList().size() <= 0
                && relevanceAppId == null) {
            finish();
        } else {
            dialogFactory.showDeleteDialog("logout_tag",
                    getString(R.string.forum_post_leave_hint_title),
                    getString(R.string.forum_post_leave_hint), this);
        }
    }

    @Override
    public Context getContext() {
        // The application context is returned here, and this screen's toasts and image loads also
        // use it.
        return getApplicationContext();
    }

    /**
     * Callbacks for fetching and supporting threads do nothing on this screen. Only the post
     * callbacks further down act.
     */
    @Override
    public void showGetForumThreadProgress() {

    }

    @Override
    public void hideGetForumThreadProgress() {

    }

    @Override
    public void showGetForumThreadError(String message) {

    }

    @Override
    public void showPostThreadProgress() {
        // A non-cancellable loading dialog covers the screen while the post request runs.
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void hidePostThreadProgress() {
        dialogFactory.dismissLoadingDialog();
    }

    @Override
    public void showPostThreadError(String message) {
        ToastUtils.createToast().show(getContext(), message);
    }

    @Override
    public void bindForumThread(ForumThreadNetResult threadNetResult) {

    }

    @Override
    public void showSupportThreadProgress() {

    }

    @Override
    public void hideSupportThreadProgress() {

    }

    @Override
    public void supportThreadError(String message) {

    }

    @Override
    public void supportThreadSuccess(SupportCommentNetResult commentNetResult) {

    }

    /**
     * A successful post shows a toast and closes the composer.
     */
    @Override
    public void bindPostThread() {
        ToastUtils.createToast().show(getContext(), R.string.forum_post_thread_success_hint);
        finish();
    }

    /**
     * Confirming the leave dialog throws the draft away by closing the screen.
     */
    @Override
    public void confirmDelete() {
        finish();
    }

    @Override
    public void cancelDelete() {

    }

    @Override
    public void onBackPressed() {
        leavePostCheck();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending post requests, then disposes every image upload so no listener calls back
        // into this closed screen.
        forumThreadPresenter.cancelAllRequest();
        if (uploadCompositeDisposable != null) {
            uploadCompositeDisposable.dispose();
            uploadCompositeDisposable.clear();
            uploadCompositeDisposable = null;
        }
    }

    /**
     * Reads file_md5 from every reply to find the image. Code 1 marks it uploaded and any other
     * code removes it. A reply without an MD5 changes nothing, so that image stays pending and
     * keeps the post blocked.
     */
    private class PostImageListener extends NetListener {

        @Override
        public void onResponse(int code, JSONObject json, String message) {
            if (code == 1) {
                String md5 = json.optString("file_md5");
                if (!StringUtils.isBlank(md5)) {
                    setPostImageStatus(true, md5);
                }
            } else if (json != null) {
                String md5 = json.optString("file_md5");
                if (!StringUtils.isBlank(md5)) {
                    setPostImageStatus(false, md5);
                }
            }
        }
    }

    /**
     * Spaces the image row: 10 px at the outer edges, 5 px between items and 10 px below. For
     * example, with three images, item 0 gets left 10 and right 5, item 1 gets 5 and 5, and item 2
     * gets 5 and 10. A single image falls into the first case, so it gets left 10 and right 5.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = 10;
                outRect.right = 5;
            } else if (parent.getChildLayoutPosition(view) == mainListAdapter.getItemCount() - 1) {
                outRect.left = 5;
                outRect.right = 10;
            } else {
                outRect.left = 5;
                outRect.right = 5;
            }
            outRect.bottom = 10;
        }
    }
}
