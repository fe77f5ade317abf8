/*
 * Shows the comment thread of one special, whose id comes from the "special_id" intent extra, and
 * lets a logged-in user write, reply to, like and delete comments. Loading and writing go through
 * SpecialCommentPresenter, whose ICommentView callbacks update the list, the load-more footer and
 * the pull-refresh header. Every write or reply from a logged-in user first asks
 * AccountSafePresenter for the account's binding status, and bindAccountSafe then picks the dialog
 * to open. The fields commentHelper, lastEdit* and lastReply* carry the reply target and any
 * unsent draft across that click, check and dialog sequence. A successful submit or delete reloads
 * the list through a pull-refresh instead of changing rows in place.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.CommentHelper;
import vip.tutuapp.d.app.mvp.presenter.AccountSafePresenter;
import vip.tutuapp.d.app.mvp.presenter.SpecialCommentPresenter;
import vip.tutuapp.d.app.mvp.view.IAccountSafeView;
import vip.tutuapp.d.app.mvp.view.ICommentView;
import vip.tutuapp.d.app.ui.dialog.AccountSafeBindDialog;
import vip.tutuapp.d.app.ui.dialog.DeleteCommentDialog;
import vip.tutuapp.d.app.ui.dialog.DeleteDialog;
import vip.tutuapp.d.app.ui.dialog.WriteSpecialCommentDialog;
import vip.tutuapp.d.app.uibean.AccountSafeNetBean;
import vip.tutuapp.d.app.uibean.CommentNetResult;
import vip.tutuapp.d.app.uibean.SupportCommentNetResult;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.view.TutuLoadingView;

/**
 * 专题评论Activity
 */
public class TutuSpecialCommentActivity extends TutuBaseListActivity implements View.OnClickListener, ICommentView,
    MultiItemTypeAdapter.OnItemViewClickListener, WriteSpecialCommentDialog.OnWriteSpecialCommentDialogListener,
    DeleteCommentDialog.OnDeleteCommentDialogClickListener, DeleteDialog.OnDeleteDialogClickListener, IAccountSafeView,
    AccountSafeBindDialog.OnAccountSafeBindDialogClickListener {

  /**
   * Intent key that is written by startTutuSpecialCommentActivity and read by getCommentInfo; if
   * it is missing or empty, initView shows an error toast and finishes.
   */
  private static final String EXTRA_SPECIAL_ID = "special_id";

  private SpecialCommentPresenter specialCommentPresenter;
  private AccountSafePresenter accountSafePresenter;
  // 专题id
  private String specialId;

  //所有回复
  private View allCommentView;
  // 空评论
  private View emptyCommentView;
  // 评论写入按钮
  private TextView commentWriteView;

  /**
   * Text of the last write or reply dialog that was cancelled unsent; it is handed back to the
   * next dialog so the user can continue it.
   */
  private String lastEditComment;
  /**
   * "reply" when the saved draft was a reply; bindAccountSafe uses it with lastReplyUserName and
   * lastReplyCommentId to reopen the reply dialog instead of the plain write dialog.
   */
  private String lastEditCommentType;

  /**
   * Target of an unsent reply draft, set only when the cancelled dialog had type "reply" and
   * non-empty text; resetWriteComment and an empty cancel clear both.
   */
  private String lastReplyUserName;
  private String lastReplyCommentId;

  /**
   * Reply target taken from the tapped row's tag, or null for a new top-level comment; it must be
   * set before the account check because bindAccountSafe reads it to choose the reply or write
   * dialog.
   */
  private CommentHelper commentHelper;

  //删除的评论id
  private String deleteCommentId;

  @Override public void initConfigure(Bundle savedInstanceState) {
    super.initConfigure(savedInstanceState);
    AppUtils.setStatusBarColors(this, false);
  }

  @Override public void initView(Bundle savedInstanceState) {
    // Reads the id before super.initView, so a missing id ends the screen before any view or
    // presenter is set up.
    getCommentInfo();
    if (StringUtils.isEmpty(specialId)) {
      ToastUtils.createToast().show(getContext(), R.string.app_error);
      finish();
      return;
    }

    super.initView(savedInstanceState);

    findViewById(R.id.tutu_special_comment_widget_back).setOnClickListener(this);
    findViewById(R.id.tutu_special_empty_comment_layout).setOnClickListener(this);
    findViewById(R.id.tutu_special_comment_exit_view).setOnClickListener(this);
    allCommentView = findViewById(R.id.tutu_special_comment_all_layout);
    emptyCommentView = findViewById(R.id.tutu_special_empty_comment_layout);
    emptyCommentView.setVisibility(View.GONE);
    commentWriteView = (TextView) findViewById(R.id.tutu_special_comment_write_button);
    commentWriteView.setOnClickListener(this);
    recyclerViewAdapter.setOnItemViewClickListener(this);
    // init data
    specialCommentPresenter = new SpecialCommentPresenter(this);
    accountSafePresenter = new AccountSafePresenter(this);
    setLoadingStatus(TutuLoadingView.STATUS_LOADING);
    // Mode 0 is the first full-page load, the same mode onRetry uses; onRefreshBegin uses 1 and
    // onLoadMoreRequested uses 2.
    specialCommentPresenter.getCommentList(0, specialId);
  }

  @Override public void setRecyclerViewLayoutManager() {
    recyclerView.setLayoutManager(getDefaultLayoutManager());
  }

  public void getCommentInfo() {
    if (getIntent() != null) {
      specialId = getIntent().getStringExtra(EXTRA_SPECIAL_ID);
    }
  }

  private void setCommentEmpty(boolean empty) {
    allCommentView.setVisibility(empty ? View.GONE : View.VISIBLE);
    emptyCommentView.setVisibility(empty ? View.VISIBLE : View.GONE);
  }

  public static void startTutuSpecialCommentActivity(Activity fromActivity, String specialId) {
    Intent intent = new Intent(fromActivity, TutuSpecialCommentActivity.class);
    // The enter slide from the bottom here pairs with the exit to the top in finish().
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(EXTRA_SPECIAL_ID, specialId);
    fromActivity.startActivity(intent);
    fromActivity.overridePendingTransition(R.anim.in_from_bottom, 0);
  }

  //视图点击
  @Override public void onClick(View v) {
    // The back widget and the exit view behave the same. The write button and the empty-state
    // layout both start a new comment, and clearing commentHelper makes bindAccountSafe open the
    // write dialog rather than a reply.
    if (v.getId() == R.id.tutu_special_comment_widget_back || v.getId() == R.id.tutu_special_comment_exit_view) {

      onBackPressed();
    } else if (v.getId() == R.id.tutu_special_comment_write_button
        || R.id.tutu_special_empty_comment_layout == v.getId()) {
      if (TutuUserManager.getTutuUserManager().isUserLogin()) {
        commentHelper = null;
        accountSafePresenter.getAccountSafeStatus();
      } else {
        TutuUserActivity.startUserActivity(this);
      }
    }
  }

  @Override public void finish() {
    super.finish();
    overridePendingTransition(0, R.anim.out_from_top);

    //释放下GC
    System.gc();
  }

  @Override public int getLayoutID() {
    return R.layout.tutu_special_comment_layout;
  }

  /**
   * 重试刷新
   * @param o 对象
   */
  @Override public void onRetry(Object o) {
    specialCommentPresenter.getCommentList(0, specialId);
  }

  /**
   * 刷新
   * @param ptrFrameLayout 视图
   */
  @Override public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
    specialCommentPresenter.getCommentList(1, specialId);
  }

  /**
   * 加载更多
   */
  @Override public void onLoadMoreRequested() {
    specialCommentPresenter.getCommentList(2, specialId);
  }

  /**
   * 点击事件
   * @param view 视图
   */
  @Override public void onItemViewClick(View view) {
    // The reply and thumb-up views carry the row's CommentHelper as their tag.
    if (view.getId() == R.id.tutu_comment_item_reply) {
      if (TutuUserManager.getTutuUserManager().isUserLogin()) {
        commentHelper = (CommentHelper) view.getTag();
        accountSafePresenter.getAccountSafeStatus();
      } else {
        TutuUserActivity.startUserActivity(this);
      }
    } else if (view.getId() == R.id.tutu_comment_item_thumb_up) {
      if (TutuUserManager.getTutuUserManager().isUserLogin()) {
        CommentHelper commentHelper = (CommentHelper) view.getTag();
        // Toggles the like: a comment whose support is "y" sends "0" to withdraw it, and any other
        // value sends "1".
        specialCommentPresenter.supportSpecialComment(specialId, commentHelper.getCommentId(),
            StringUtils.isEquals("y", commentHelper.getSupport()) ? "0" : "1");
      } else {
        TutuUserActivity.startUserActivity(this);
      }
    }
  }

  // 回复评论
  private void replyComment(String userName, String commentId) {

    // Passes lastEditComment so that a previously cancelled draft appears again in the reply
    // dialog.
    dialogFactory.showReplySpecialCommentDialog(userName, commentId, lastEditComment, this);
  }

  @Override public void showCommentProgress() {
    setLoadingStatus(TutuLoadingView.STATUS_LOADING);
  }

  @Override public void getCommentError(String msg) {
    ToastUtils.createToast().show(getContext(), msg);

    // With rows on screen the failure goes to the load-more footer, or just ends a running
    // pull-refresh. The full-page STATUS_FAILED is used only when the list is empty.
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

  @Override public void bindComment(CommentNetResult commentNetResult) {
    setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);

    // A page-1 response is a refresh, so it ends the pull-refresh and drops the old rows before
    // the new ones are added.
    if (commentNetResult.getCurrentPage() == 1) {
      ptrClassicFrameLayout.refreshComplete();
      if (recyclerViewAdapter.getItemCount() > 0) {
        recyclerViewAdapter.removeAllData();
      }
    }

    if (commentNetResult.getAppCommentHelperList().size() > 0) {
      recyclerViewAdapter.addAdapterData(commentNetResult.getAppCommentHelperList());
    }
    mLoadMoreWrapper.setLoadMoreStatusNormal();

    // Stops load-more once every comment is loaded. For example, with dataCount 25, 20 rows leave
    // the footer normal, and the next page bringing 25 rows sets it to empty.
    if (recyclerViewAdapter.getAdapterList().size() >= commentNetResult.getDataCount()) {
      mLoadMoreWrapper.setLoadMoreStatusEmpty();
    }

    // bindComment only ever switches to the empty view; submitCommentSuccess switches back to the
    // list.
    if (recyclerViewAdapter.getItemCount() <= 0) {
      setCommentEmpty(true);
    }
  }

  // 重设评论
  private void resetWriteComment() {
    // Restores the grey hint on the write button and clears the draft and reply target, matching
    // the empty-text branch of cancelWriteSpecialComment.
    commentWriteView.setTextColor(0xffadb7cc);
    commentWriteView.setText(R.string.write_comment_edit_hint);
    lastReplyUserName = null;
    lastReplyCommentId = null;
    lastEditCommentType = null;
    lastEditComment = null;
  }

  @Override public void submitCommentSuccess(String comment) {
    resetWriteComment();
    setCommentEmpty(false);
    dialogFactory.dismissLoadingDialog();

    // 刷新列表数据
    ptrClassicFrameLayout.autoRefresh(true);
  }

  @Override public void showSubmitCommentProgress() {
    dialogFactory.showLoadingDialog(null, false);
  }

  @Override public void submitCommentError(String msg) {
    ToastUtils.createToast().show(getContext(), msg);
    dialogFactory.dismissLoadingDialog();
  }

  /**
   * Scans all rows and sets each CommentHelper whose id matches to the server's count and "y"/"n"
   * flag, then redraws through the load-more wrapper.
   */
  @Override public void supportCommentSuccess(SupportCommentNetResult supportCommentNetResult) {
    if (supportCommentNetResult != null) {
      for (int i = 0; i < recyclerViewAdapter.getItemCount(); i++) {
        if (recyclerViewAdapter.getAdapterList().get(i) instanceof CommentHelper) {
          CommentHelper commentHelper = (CommentHelper) recyclerViewAdapter.getAdapterList().get(i);
          if (StringUtils.isEquals(commentHelper.getCommentId(), supportCommentNetResult.getCommentId())) {
            commentHelper.setSupportNumber(supportCommentNetResult.getCount() + "");
            commentHelper.setSupport(supportCommentNetResult.isSupport() ? "y" : "n");
          }
        }
      }
      mLoadMoreWrapper.notifyDataSetChanged();
    }
  }

  @Override public void hideSupportCommentProgress() {
    dialogFactory.dismissLoadingDialog();
  }

  @Override public void showSupportCommentProgress() {
    dialogFactory.showLoadingDialog(null, false);
  }

  @Override public void supportCommentError(String msg) {
    ToastUtils.createToast().show(getContext(), msg);
  }

  @Override public void deleteCommentError(String msg) {
    ToastUtils.createToast().show(getContext(), msg);
  }

  @Override public void deleteCommentSuccess() {

    // 刷新列表
    ptrClassicFrameLayout.autoRefresh(true);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // 没有专题id时initView提前返回，presenter未创建
    if (specialCommentPresenter != null) {
      specialCommentPresenter.cancelAllRequest();
    }
    if (accountSafePresenter != null) {
      accountSafePresenter.cancelAllRequest();
    }
  }

  @Override public void onItemClick(View view, ViewHolder holder, int position) {
    super.onItemClick(view, holder, position);

  }

  @Override public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
    if (TutuUserManager.getTutuUserManager().isUserLogin()) {
      // The RecyclerView position counts the header rows of carouseAdAdapterWrapper, so they are
      // subtracted, with a floor of 0. For example, with 1 header, position 3 maps to list index
      // 2.
      position =
          Math.max(0, position - carouseAdAdapterWrapper.getHeadersCount());
      if (holder.getItemViewType() == R.layout.tutu_comment_item_layout) {
        CommentHelper commentHelper = (CommentHelper) recyclerViewAdapter.getAdapterList().get(position);
        // Only the author of a comment, matched by user id, gets the delete dialog.
        if (StringUtils.isEquals(TutuUserManager.getTutuUserManager().getUserId(), commentHelper.getUserId())) {
          dialogFactory.showDeleteCommentDilag(commentHelper.getCommentId(), this);
        }
      }
    } else {
      // Not logged in means the long press is not consumed; otherwise it is always consumed, even
      // when no dialog opens.
      return false;
    }
    return true;
  }

  @Override
  public void cancelWriteSpecialComment(String type, String userName, String commentId, String content) {
    // Stored in both branches, so an empty cancel also clears the saved draft.
    lastEditComment = content;
    if (!StringUtils.isEmpty(content)) {
      lastEditCommentType = type;
      commentWriteView.setText(lastEditComment);
      // Dark text marks that the button now shows a draft rather than the hint.
      commentWriteView.setTextColor(0xff2f4059);

      if (StringUtils.isEquals(type, "reply")) {
        lastReplyUserName = userName;
        lastReplyCommentId = commentId;
      }
    } else {
      commentWriteView.setTextColor(0xffadb7cc);
      commentWriteView.setText(R.string.write_comment_edit_hint);
      lastReplyUserName = null;
      lastReplyCommentId = null;
      lastEditCommentType = null;
    }
  }

  @Override public void submitSpecialComment(String type, String content) {
    // Hides the keyboard through the write button's window token before sending.
    setKeyBroadHid(commentWriteView.getWindowToken());
    specialCommentPresenter.submitSpecialComment(specialId, content, "0");
  }

  @Override public void replySpecialComment(String touserId, String touserName, String content) {
    // The logged-in user's id and name are sent as the author of the reply.
    specialCommentPresenter.replySpecialComment(TutuUserManager.getTutuUserManager().getUserId(),
        TutuUserManager.getTutuUserManager().getUserName(), specialId, touserId, touserName, content);
  }

  @Override public void onDeleteComment(String commentId) {
    // Holds the id across the second confirmation dialog; confirmDelete reads it, and
    // onCancelDeleteComment clears it.
    deleteCommentId = commentId;
    dialogFactory.showDeleteDialog("delete_tag", getString(R.string.tutu_app_comment_action_delete),
        getString(R.string.tutu_app_delete_comment_dialog_tips), this);
  }

  @Override public void onCancelDeleteComment() {
    deleteCommentId = null;
  }

  @Override public void confirmDelete() {
    // Nothing is sent unless onDeleteComment has stored a non-blank id.
    if (!StringUtils.isBlank(deleteCommentId)) {
      specialCommentPresenter.deleteSpecialComment(deleteCommentId);
    }
  }

  @Override public void cancelDelete() {

  }

  @Override public void showAccountSafeProgress() {
    dialogFactory.showLoadingDialog(null, false);
  }

  @Override public void hideAccountSafeProgress() {
    dialogFactory.dismissLoadingDialog();
  }

  @Override public void showAccountSafeError(String msg) {
    ToastUtils.createToast().show(getApplicationContext(), msg);
  }

  @Override public void bindAccountSafe(AccountSafeNetBean accountSafeNetBean) {
    // With neither email nor mobile bound, the bind prompt is shown and the reply target is
    // dropped. Otherwise the order is: the tapped row's reply, then a saved reply draft with a
    // known target, then a saved plain draft, then an empty write dialog.
    if (!accountSafeNetBean.isBindEmail() && !accountSafeNetBean.isBindMobile()) {
      commentHelper = null;
      dialogFactory.showAccountSafeDialog(this);
    } else {
      if (commentHelper != null) {
        replyComment(commentHelper.getUserName(), commentHelper.getCommentId());
      } else if (!StringUtils.isEmpty(lastEditComment)) {
        if (StringUtils.isEquals(lastEditCommentType, "reply") && !StringUtils.isEmpty(lastReplyUserName)
            && !StringUtils.isEmpty(lastReplyCommentId)) {
          replyComment(lastReplyUserName, lastReplyCommentId);
        } else {
          dialogFactory.showWriteSpecialCommentDialog(lastEditComment, this);
        }
      } else {
        dialogFactory.showWriteSpecialCommentDialog(this);
      }
    }
  }

  @Override public void confirmBind() {
    // Opens the account-safety screen where email or mobile can be bound.
    TutuSafeAccountActivity.startAccountSafeActivity(this);
  }

  @Override public void cancelBind() {

  }
}
