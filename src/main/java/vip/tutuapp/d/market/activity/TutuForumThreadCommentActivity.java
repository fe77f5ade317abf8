/*
 * Shows the replies of one forum thread and lets a signed-in user post a comment, answer a chosen
 * comment, or toggle a like on one. The launch extras supply the thread id and an optional comment
 * to answer; both are read before the base list setup, and a missing id closes the screen at once.
 * A ForumCommentPresenter does the network work and calls back into the IForumReplyView methods
 * here. Those callbacks fill the adapter, drive the pull-to-refresh and load-more states, and show
 * or hide the loading dialog. The reply target lives in replyComment and is marked by an "@name "
 * prefix in the edit box; the text watcher, the send button state and sendComment all rely on that
 * prefix matching exactly.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ForumCommentHelper;
import vip.tutuapp.d.app.mvp.presenter.ForumCommentPresenter;
import vip.tutuapp.d.app.mvp.view.IForumReplyView;
import vip.tutuapp.d.app.uibean.ForumReplyNetResult;
import vip.tutuapp.d.app.uibean.SupportCommentNetResult;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.view.TutuLoadingView;

public class TutuForumThreadCommentActivity extends TutuBaseListActivity implements View.OnClickListener, IForumReplyView, MultiItemTypeAdapter.OnItemViewClickListener {

    private static final String EXTRA_TID = "extra_tid";
    private static final String EXTRA_COMMENT = "extra_forum_comment";
    private EditText commentEdit;
    private ImageView submitView;
    private ForumCommentPresenter forumCommentPresenter;
    private String tid;
    private ForumCommentHelper replyComment;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Must run before the tid check and before super.initView, so an activity opened without a
        // thread id is finished before any list or presenter is built.
        getForumThreadInfo();
        if (StringUtils.isEmpty(tid)) {
            ToastUtils.createToast().show(getContext(), R.string.app_error);
            finish();
            return;
        }
        super.initView(savedInstanceState);
        recyclerViewAdapter.setOnItemViewClickListener(this);

        findViewById(R.id.tutu_all_comment_widget_back).setOnClickListener(this);
        submitView = (ImageView) findViewById(R.id.tutu_all_comment_write_send);
        submitView.setOnClickListener(this);
        commentEdit = (EditText) findViewById(R.id.tutu_all_comment_write_edit);
        CommentEditTextChangedListener commentEditTextChangedListener = new CommentEditTextChangedListener();
        commentEdit.addTextChangedListener(commentEditTextChangedListener);

        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
        forumCommentPresenter = new ForumCommentPresenter(this);
        // Mode 0 is the first load and is also used by retry; pull-to-refresh passes 1 and
        // load-more passes 2.
        forumCommentPresenter.getForumCommentList(0, tid);
        if (replyComment != null) {
            // Prefills the reply prefix. setText fires the text watcher, which sees the prefix
            // intact and moves the cursor after it.
            commentEdit.setText("@" + replyComment.getUserName() + " ");
        }
        changeSubViewState();
    }

    public void getForumThreadInfo() {
        if (getIntent() != null) {
            tid = getIntent().getStringExtra(EXTRA_TID);
            replyComment = getIntent().getParcelableExtra(EXTRA_COMMENT);
        }
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onItemViewClick(View view) {
        if (view.getId() == R.id.tutu_forum_comment_item_thumb_up) {
            if (TutuUserManager.getTutuUserManager().isUserLogin()) {
                ForumCommentHelper forumCommentHelper = (ForumCommentHelper) view.getTag();
                // The comment comes from the tag set on the item view. A comment already liked
                // ("y") sends "0" to withdraw the like; any other value sends "1".
                forumCommentPresenter.supportForumComment(tid, forumCommentHelper.getCommentId(), StringUtils.isEquals("y", forumCommentHelper.getIsSupport()) ? "0" : "1");
            } else {
                // Liking needs a signed-in user, so the login screen opens instead.
                TutuUserActivity.startUserActivity(this);
            }
        } else if (view.getId() == R.id.tutu_forum_comment_item_reply) {
            // Replaces any earlier reply target, and setText below overwrites the old prefix.
            replyComment = (ForumCommentHelper) view.getTag();
            if (replyComment != null) {
                commentEdit.setText("@" + replyComment.getUserName() + " ");
            }
        }
    }

    @Override
    public void showGetReplyProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
    }

    @Override
    public void getReplyError(String errorMsg) {
        ToastUtils.createToast().show(getContext(), errorMsg);
        // When rows are already shown, the error goes to the control in use: a running refresh is
        // ended, otherwise the load-more footer shows its failed state. With no rows the
        // full-screen failure view appears, and its retry calls onRetry.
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
    public void bindForumReply(ForumReplyNetResult forumReplyNetResult) {
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
        // Page 1 means a fresh list, so the refresh spinner stops and the old rows are dropped
        // before the new ones are added.
        if (forumReplyNetResult.getCurrentPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }

        if (forumReplyNetResult.getReplyList().size() > 0) {
            recyclerViewAdapter.addAdapterData(forumReplyNetResult.getReplyList());
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // A short page ends paging. With a page size of 20 and 12 replies returned, the footer
        // switches from normal to its empty state.
        if (forumReplyNetResult.getReplyList().size() < forumReplyNetResult.getPageSize()) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void submitReplySuccess() {
        // Clearing the box also clears the reply target. The text watcher sees the prefix gone
        // with the edit at position 0, so the next comment is a plain one. Auto refresh then
        // reloads page 1 to show the new post.
        commentEdit.setText("");
        dialogFactory.dismissLoadingDialog();
        ptrClassicFrameLayout.autoRefresh(true);
    }

    @Override
    public void showSubmitReplyProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void submitReplyError(String errorMsg) {
        dialogFactory.dismissLoadingDialog();
        ToastUtils.createToast().show(getContext(), errorMsg);
    }

    @Override
    public void supportReplySuccess(SupportCommentNetResult supportCommentNetResult) {
        if (supportCommentNetResult != null) {
            // Finds every loaded comment whose id matches the result and copies the server's count
            // and liked flag into it. The flag is stored as "y" or "n" to match the check in
            // onItemViewClick.
            for (int index = 0; index < recyclerViewAdapter.getItemCount(); index++) {
                if (recyclerViewAdapter.getAdapterList().get(index) instanceof ForumCommentHelper) {
                    ForumCommentHelper forumThreadHelper = (ForumCommentHelper) recyclerViewAdapter.getAdapterList().get(index);
                    if (StringUtils.isEquals(forumThreadHelper.getCommentId(), supportCommentNetResult.getCommentId())) {
                        forumThreadHelper.setSupportNumber("" + supportCommentNetResult.getCount());
                        forumThreadHelper.setIsSupport(supportCommentNetResult.isSupport() ? "y" : "n");

                    }
                }
            }
            // Redraws the whole list through the load-more wrapper rather than the item adapter.
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void hideSupportReplyProgress() {
        dialogFactory.dismissLoadingDialog();
    }

    @Override
    public void showSupportReplyProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void supportReplyError(String errorMsg) {
        ToastUtils.createToast().show(getContext(), errorMsg);
    }

    void changeSubViewState() {
        int removeLength = 0;
        if (replyComment != null) {
            removeLength = ("@" + replyComment.getUserName() + " ").length();
        }
        boolean sendEnable = commentEdit.getText().toString().trim().length() - removeLength >= 1;
        submitView.setClickable(sendEnable);
        submitView.setImageResource(sendEnable ? R.mipmap.home_activity_ic_send_selected : R.mipmap.home_activity_ic_send_default);
    }

    void sendComment() {
        // The keyboard is hidden first, whichever branch follows.
        setKeyBroadHid(commentEdit.getWindowToken());
        if (TutuUserManager.getTutuUserManager().isUserLogin()) {
            String comment = commentEdit.getText().toString();
            // Blank text only shows a toast, and nothing is sent.
            if (StringUtils.isEmpty(comment.trim())) {
                ToastUtils.createToast().show(getContext(), R.string.submit_comment_empty);
            } else {
                if (replyComment != null) {
                    // Strips the prefix because the presenter receives the target id and name
                    // separately. replace removes every "@name " occurrence in the text, not only
                    // the leading one.
                    comment = comment.replace("@" + replyComment.getUserName() + " ", "");
                    forumCommentPresenter.submitForumCommentReply(tid, comment, replyComment.getCommentId(), replyComment.getUserName());
                } else {
                    forumCommentPresenter.submitForumComment(tid, comment);
                }
            }
        } else {
            TutuUserActivity.startUserActivity(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_all_comment_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_all_comment_write_send) {
            sendComment();
        }
    }

    @Override
    public void onRetry(Object tag) {
        forumCommentPresenter.getForumCommentList(0, tid);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        forumCommentPresenter.getForumCommentList(1, tid);

    }

    @Override
    public void onLoadMoreRequested() {
        forumCommentPresenter.getForumCommentList(2, tid);
    }

    class CommentEditTextChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Guards the prefix. Once the text no longer starts with "@name " and the edit began
            // inside it, the reply is dropped and the box is emptied. Edits after the prefix keep
            // the target.
            if (replyComment != null) {
                String comment = s.toString();
                String prefix = "@" + replyComment.getUserName() + " ";
                if (!comment.startsWith(prefix) && start < prefix.length()) {
                    replyComment = null;
                    // setText re-enters this listener. With replyComment now null, the nested call
                    // only updates the send icon.
                    commentEdit.setText("");
                }
                // Keeps the cursor at the end of the text, including after a prefill, so typing
                // continues after the prefix.
                commentEdit.setSelection(commentEdit.getText().toString().length());
            }
            changeSubViewState();

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Opens the list for a plain thread comment; the overload below also passes the comment to
     * answer. Both set a new-task flag and use the slide-in pair that finish reverses.
     */
    public static final void StartForumCommentActivity(Activity activity, String tid) {
        Intent intent = new Intent(activity, TutuForumThreadCommentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TID, tid);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public static final void StartForumCommentActivity(Activity activity, String tid, ForumCommentHelper forumCommentHelper) {
        Intent intent = new Intent(activity, TutuForumThreadCommentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TID, tid);
        intent.putExtra(EXTRA_COMMENT, forumCommentHelper);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    @Override
    public void finish() {
        super.finish();
        // Reverse slide, matching the one set in StartForumCommentActivity.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the presenter is never created when the activity finishes early for a missing tid
        if (forumCommentPresenter != null) {
            forumCommentPresenter.cancelAllRequest();
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_all_comment_layout;
    }
}
