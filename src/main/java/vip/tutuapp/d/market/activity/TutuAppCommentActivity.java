/*
 * Shows one app's rating summary and paged comment list, and lets a logged-in user write, modify,
 * delete, reply to and like comments. Every load goes through AppCommentPresenter.getAppComment
 * with mode 0 for the first load and retry, 1 for pull-to-refresh and 2 for load-more, always
 * sorted by currentOrderType. bindComment fills the header and list from each result. Writing or
 * replying first records the target in replyAppCommentHelper (null for a new comment), then asks
 * AccountSafePresenter for the account status. bindAccountSafe reads that field to choose the
 * reply dialog, the write dialog or the bind dialog, and the dialog's callbacks submit through the
 * comment presenter.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.pulllist.widget.PtrHandler;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.melnykov.fab.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.AppCommentHelper;
import vip.tutuapp.d.app.common.bean.CommentHelper;
import vip.tutuapp.d.app.mvp.presenter.AccountSafePresenter;
import vip.tutuapp.d.app.mvp.presenter.AppCommentPresenter;
import vip.tutuapp.d.app.mvp.view.IAccountSafeView;
import vip.tutuapp.d.app.mvp.view.ICommentView;
import vip.tutuapp.d.app.ui.dialog.AccountSafeBindDialog;
import vip.tutuapp.d.app.ui.dialog.DeleteDialog;
import vip.tutuapp.d.app.ui.dialog.WriteCommentDialog;
import vip.tutuapp.d.app.ui.widget.view.WelvelorLoadMoreWrapper;
import vip.tutuapp.d.app.ui.widget.view.AppCommentItemView;
import vip.tutuapp.d.app.ui.widget.view.ScoreDetailView;
import vip.tutuapp.d.app.uibean.AccountSafeNetBean;
import vip.tutuapp.d.app.uibean.CommentNetResult;
import vip.tutuapp.d.app.uibean.SupportCommentNetResult;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.view.TutuLoadingView;
import vip.tutuapp.d.market.event.CommentEvent;

public class TutuAppCommentActivity extends TutuBaseListActivity implements ICommentView, TutuLoadingView.OnRetryClickListener,
		View.OnClickListener, PtrHandler, WelvelorLoadMoreWrapper.OnLoadMoreListener, MultiItemTypeAdapter.OnItemClickListener,
		WriteCommentDialog.OnWriteCommentDialogListener,MultiItemTypeAdapter.OnItemViewClickListener,
		AccountSafeBindDialog.OnAccountSafeBindDialogClickListener,DeleteDialog.OnDeleteDialogClickListener, IAccountSafeView {
	/**
	 * Intent extra keys. StartAppCommentActivity writes them and getAppInfo reads them, so both
	 * must use the same constants.
	 */
	private static final String EXTRA_APP_ID = "extra_app_id";
	private static final String EXTRA_APP_VERSION = "extra_app_version";
	private static final String EXTRA_APP_PACKAGE_NAME = "extra_package_name";

	/**
	 * Created in initView only after the extras pass validation, so it is still null if the screen
	 * finishes early; finish checks for that.
	 */
	private AppCommentPresenter appCommentPresenter;
	private AccountSafePresenter accountSafePresenter;
	private String appId;
	private String appVersion;
	private String packageName;

	private View commentContentView; // 展示评论内容布局
	private ScoreDetailView scoreDetailView;
	private TextView commentOrderView;
	private PopupWindow orderPopupWindow;  // 显示排序popWindow
	private View noCommentLayout;
	private View hasCommentLayout;
	private View writeInMyComment;
	private FloatingActionButton writeCommentBtn;

	/**
	 * Only 1 (hot) and 2 (newest) are ever set. getOrderName maps 1 to "popular" and any other
	 * value to "recently", and every request sends that mapped value.
	 */
	private int currentOrderType = 1; // 默认排序方式(按最热）
	private PopupWindow myCommentPopupWindow;  // 显示我的评论popWindow
	/**
	 * Modify and delete read a CommentHelper from this view's tag; when the tag is null, both
	 * actions do nothing.
	 */
	private AppCommentItemView myCommentItemView;
	/**
	 * Pending reply target. Null means the next successful account check opens the write dialog;
	 * non-null means it opens a reply to this comment. It is cleared on every outcome: cancel,
	 * error, bind dialog or dialog opened.
	 */
	private AppCommentHelper replyAppCommentHelper;


	@Override
	public int getLayoutID() {
		return R.layout.tutu_app_comment_layout;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		getAppInfo();
		// Missing extras end the screen before the base list is built, so none of the list or
		// presenter setup below runs.
		if (StringUtils.isBlank(appId)||StringUtils.isBlank(appVersion)||StringUtils.isBlank(packageName)){
			ToastUtils.createToast().show(getContext(), R.string.app_error);
			finish();
			return;
		}
		// The base list fields used below (recyclerViewAdapter, recyclerView,
		// carouseAdAdapterWrapper) are only touched after this call.
		super.initView(savedInstanceState);
		recyclerViewAdapter.setOnItemViewClickListener(this);
		// Runs before writeCommentBtn is assigned, which is why setHasMyComment null-checks the
		// button.
		initScoreView();
		findViewById(R.id.tutu_app_comment_widget_back).setOnClickListener(this);
		appCommentPresenter = new AppCommentPresenter(this);
		accountSafePresenter = new AccountSafePresenter(this);
		commentContentView = findViewById(R.id.tutu_app_comment_content_layout);
		writeCommentBtn = (FloatingActionButton) findViewById(R.id.tutu_all_comment_write_ic);
		writeCommentBtn.setOnClickListener(this);
		writeCommentBtn.attachToRecyclerView(recyclerView);//将 recyclerView与FloatingActionButton结合使用
		// Hidden until the first page arrives; bindComment then shows it only if the user has no
		// comment of their own.
		writeCommentBtn.setVisibility(View.GONE);
		// Mode 0 is the initial load; the presenter reports progress through showCommentProgress,
		// which shows loading state 0.
		appCommentPresenter.getAppComment(0,appId,getOrderName());
	}

	/**
	 * Builds the list header (score breakdown, sort toggle, empty state, the user's own comment)
	 * and adds it to the wrapper, so it scrolls with the comments and is not counted in the
	 * adapter's data list.
	 */
	private void initScoreView(){
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View scoreHomeView = inflater.inflate(R.layout.tutu_app_all_comment_header_layout,null);
		scoreDetailView = (ScoreDetailView) scoreHomeView.findViewById(R.id.tutu_app_all_score_comment_view);
		commentOrderView = (TextView) scoreHomeView.findViewById(R.id.tutu_all_comment_order);
		noCommentLayout = scoreHomeView.findViewById(R.id.tutu_app_all_comment_no_layout);
		noCommentLayout.setOnClickListener(this);
		scoreHomeView.findViewById(R.id.tutu_app_all_comment_no_write).setOnClickListener(this);
		hasCommentLayout = scoreHomeView.findViewById(R.id.tutu_app_all_comment_has_layout);
		noCommentLayout.setVisibility(View.GONE);
		commentOrderView.setText(currentOrderType == 1?R.string.tutu_app_comment_order_by_hot:R.string.tutu_app_comment_order_by_new);
		commentOrderView.setOnClickListener(this);
		// Always resets the sort to hot, whatever currentOrderType held before.
		setCommentOrder(1);
		writeInMyComment = scoreHomeView.findViewById(R.id.tutu_all_comment_write_comment);
		writeInMyComment.setOnClickListener(this);
		myCommentItemView = (AppCommentItemView) scoreHomeView.findViewById(R.id.tutu_all_comment_my_submit);
		myCommentItemView.setMoreActionVisibility(true);
		// The "more" button on the user's own comment opens the modify/delete popup through
		// onClick.
		myCommentItemView.findViewById(R.id.tutu_comment_item_more).setOnClickListener(this);
		setHasMyComment(false);
		carouseAdAdapterWrapper.addHeaderView(scoreHomeView);
	}

	/**
	 * Keeps the two states exclusive: with a comment, the comment is shown and both write entry
	 * points are hidden; without one, the reverse. A user can therefore only modify an existing
	 * comment from this screen, not write a second one.
	 */
	private void setHasMyComment(boolean haveComment){
		if (writeCommentBtn!=null){
			writeCommentBtn.setVisibility(haveComment?View.GONE:View.VISIBLE);
		}
		if (myCommentItemView!=null){
			myCommentItemView.setVisibility(haveComment?View.VISIBLE:View.GONE);
		}
		if (writeInMyComment!=null){
			writeInMyComment.setVisibility(haveComment?View.GONE:View.VISIBLE);
		}
	}

	private String getOrderName(){
		return currentOrderType==1?"popular":"recently";
	}

	/**
	 * Updates only the state and the label; callers must start a refresh themselves to reload in
	 * the new order.
	 */
	private void setCommentOrder(int orderType){
		this.currentOrderType = orderType;
		commentOrderView.setText(currentOrderType == 1?R.string.tutu_app_comment_order_by_hot:R.string.tutu_app_comment_order_by_new);
	}

	@Override
	public void setRecyclerViewLayoutManager() {
		recyclerView.setLayoutManager(getDefaultLayoutManager());
	}

	/**
	 * If there is no intent, the fields stay null and initView's blank check finishes the screen.
	 */
	void getAppInfo() {
		if (this.getIntent() != null) {
			appId = getIntent().getStringExtra(EXTRA_APP_ID);
			packageName = getIntent().getStringExtra(EXTRA_APP_PACKAGE_NAME);
			appVersion = getIntent().getStringExtra(EXTRA_APP_VERSION);
		}
	}

	/**
	 * Only status 2 shows the content. The value also goes to the base loading view: 0 comes from
	 * showCommentProgress, 1 from an error with an empty list, and 2 from bindComment.
	 */
	void setCommentStatue(int statue){
		commentContentView.setVisibility(statue==2?View.VISIBLE:View.GONE);
		setLoadingStatus(statue);
	}
	
	/**
	 * Puts the three extras that initView requires; passing a blank value for any of them makes
	 * the new screen toast an error and close.
	 */
	public static void StartAppCommentActivity(Activity from, String targetAppId,String targetPackageName,String targetAppVersion) {
		Intent intent = new Intent(from, TutuAppCommentActivity.class);
		intent.putExtra(EXTRA_APP_ID, targetAppId);
		intent.putExtra(EXTRA_APP_VERSION, targetAppVersion);
		intent.putExtra(EXTRA_APP_PACKAGE_NAME,targetPackageName);
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
	}

	@Override
	public void finish() {
		super.finish();
		if (appCommentPresenter != null) {
			// Asks the presenter to drop any outstanding requests once the screen is finishing.
			appCommentPresenter.cancelAllRequest();
		}
		overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
		System.gc();
	}

	@Override
	public void showCommentProgress() {
		setCommentStatue(0);
	}

	@Override
	public void getCommentError(String msg) {
		ToastUtils.createToast().show(getContext(),msg);
		// With rows already shown, the error belongs to a refresh or a load-more. A running
		// refresh is just stopped; otherwise the footer is marked failed. An empty list switches
		// to full error state 1, whose retry calls onRetry.
		if (recyclerViewAdapter.getItemCount()>0){
			if (!ptrClassicFrameLayout.isRefreshing()){
				mLoadMoreWrapper.setLoadMoreStatusFailed();
			}else{
				ptrClassicFrameLayout.refreshComplete();
			}
		}else{
			setCommentStatue(1);
		}
	}

	@Override
	public void bindComment(CommentNetResult result) {
		// Page 1 means a fresh list: the user's comment and the empty state are recomputed and old
		// rows removed before appending. hasComment is false only when there is no own comment and
		// the list is empty; one own comment with zero others still shows hasCommentLayout.
		setCommentStatue(2);
		if (result.getScoreTableBean()!=null){
			scoreDetailView.setScoreDetail(result.getScoreTableBean());
		}
		if (result.getCurrentPage() == 1){
			if (result.getMyComment()!=null){
				myCommentItemView.setComment(result.getMyComment());
				setHasMyComment(true);
			}else{
				setHasMyComment(false);
			}
			ptrClassicFrameLayout.refreshComplete();
			boolean hasComment = !(result.getMyComment()==null&&result.getAppCommentHelperList().size()<=0);
			if (recyclerViewAdapter.getItemCount()>0){
				recyclerViewAdapter.removeAllData();
			}
			noCommentLayout.setVisibility(hasComment?View.GONE:View.VISIBLE);
			hasCommentLayout.setVisibility(hasComment?View.VISIBLE:View.GONE);
		}
		if (result.getAppCommentHelperList().size()>0){
			recyclerViewAdapter.addAdapterData(result.getAppCommentHelperList());
		}
		// The footer is reset to normal, then marked empty once the loaded rows reach the server's
		// total. For example, with dataCount 25 and pages of 10, 10 and 5, the third page brings
		// the size to 25, so no more load-more requests fire.
		mLoadMoreWrapper.setLoadMoreStatusNormal();
		if (recyclerViewAdapter.getAdapterList().size()>=result.getDataCount()){
			mLoadMoreWrapper.setLoadMoreStatusEmpty();
		}
	}

	@Override
	public void submitCommentSuccess(String state) {
		dialogFactory.dismissLoadingDialog();
		dialogFactory.dismissWriteAppCommentDialog();
		// A state of "-1" opens the account bind dialog instead of refreshing. Any other state
		// auto-refreshes this list and posts a CommentEvent on EventBus for other subscribers.
		if (StringUtils.isEquals(state,"-1")){
			dialogFactory.showAccountSafeDialog(this);
		}else{
			ptrClassicFrameLayout.autoRefresh(true);
			EventBus.getDefault().post(new CommentEvent());
		}
	}

	@Override
	public void showSubmitCommentProgress() {
		dialogFactory.showLoadingDialog(null,false);
	}

	@Override
	public void submitCommentError(String msg) {
		ToastUtils.createToast().show(getContext(),msg);
		dialogFactory.dismissLoadingDialog();
	}

	@Override
	public void supportCommentSuccess(SupportCommentNetResult supportCommentNetResult) {
		if (supportCommentNetResult!=null){
			// Scans every row and updates each AppCommentHelper whose id matches, storing the
			// count as a string and the flag as "y" or "n". It then notifies through the load-more
			// wrapper that wraps the adapter.
			for (int i=0;i<recyclerViewAdapter.getItemCount();i++){
				if (recyclerViewAdapter.getAdapterList().get(i) instanceof AppCommentHelper){
					AppCommentHelper tempAppCommentHelper = (AppCommentHelper) recyclerViewAdapter.getAdapterList().get(i);
					if (StringUtils.isEquals(tempAppCommentHelper.getCommentId(),supportCommentNetResult.getCommentId())){
						tempAppCommentHelper.setSupportNumber(""+supportCommentNetResult.getCount());
						tempAppCommentHelper.setSupport(supportCommentNetResult.isSupport()?"y":"n");
					}
				}
			}
			mLoadMoreWrapper.notifyDataSetChanged();
		}
	}

	@Override
	public void hideSupportCommentProgress() {
		dialogFactory.dismissLoadingDialog();
	}

	@Override
	public void showSupportCommentProgress() {
		dialogFactory.showLoadingDialog(null,false);
	}

	@Override
	public void supportCommentError(String msg) {
		ToastUtils.createToast().show(getContext(),msg);
	}

	@Override
	public void onRetry(Object tag) {
		// Retry repeats the initial mode-0 load with the current sort.
		appCommentPresenter.getAppComment(0,appId,getOrderName());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tutu_app_comment_widget_back){//返回键
			finish();
		}else if(v.getId() == R.id.tutu_all_comment_order){//排序显示
			// A tap while the my-comment popup is open only closes that popup; a second tap opens
			// the sort popup.
			if (orderPopupWindow==null||!orderPopupWindow.isShowing()){
				if (!dismissMyCommentPopupWindow()){
					showOrderCommentPopWindow(v);
				}
			}
		}else if(v.getId() == R.id.tutu_all_comment_window_order_hot){//按最热排序
			// Reloads only when the order actually changes. It scrolls to the top, then
			// auto-refresh calls onRefreshBegin, which requests with the new order name.
			if (currentOrderType != 1){
				setCommentOrder(1);
				recyclerView.scrollToPosition(0);
				ptrClassicFrameLayout.autoRefresh();
			}
			dismissOrderPopupWindow();
		}else if(v.getId() == R.id.tutu_all_comment_window_order_new){//按最新排序
			if (currentOrderType != 2){
				setCommentOrder(2);
				recyclerView.scrollToPosition(0);
				ptrClassicFrameLayout.autoRefresh();
			}
			dismissOrderPopupWindow();
		}else if (v.getId() == R.id.tutu_comment_item_more){//显示我的评论操作更过
			if (!dismissOrderPopupWindow()){
				showMyCommentPopWindow(v);
			}
		}else if (v.getId() == R.id.tutu_all_comment_window_my_delete){//删除我的评论
			dismissMyCommentPopupWindow();
			dialogFactory.showDeleteDialog("delete_tag",getString(R.string.tutu_app_comment_action_delete),getString(R.string.tutu_app_delete_comment_dialog_tips),this);
		}else if (v.getId() == R.id.tutu_all_comment_window_my_modify){//修改我的评论
			dismissMyCommentPopupWindow();
			if (myCommentItemView!=null&&myCommentItemView.getTag()!=null){
				CommentHelper tempCommentHelper = (CommentHelper) myCommentItemView.getTag();
				float score = 0;
				try {
					// An unparsable score leaves 0, so the modify dialog still opens with the
					// existing text.
					score = Float.parseFloat(tempCommentHelper.getScore());
				}catch (Exception e){}
				dialogFactory.showModifyCommentDialog(tempCommentHelper.getCommentId(),tempCommentHelper.getComment(),score,this);
			}
		}else if(v.getId() == R.id.tutu_all_comment_write_ic||v.getId() == R.id.tutu_all_comment_write_comment||v.getId() == R.id.tutu_app_all_comment_no_write){//写评论
			// Clearing the reply target makes bindAccountSafe open the new-comment dialog. The
			// gates run in order: login, then the app must be installed, then the account-safe
			// status request.
			replyAppCommentHelper = null;
			if (v.getId() == R.id.tutu_all_comment_write_ic){
				MobclickAgent.onEvent(TutuAppCommentActivity.this, "tutu3_event_90");
			}else {
				MobclickAgent.onEvent(TutuAppCommentActivity.this, "tutu3_event_89");
			}
			if (TutuUserManager.getTutuUserManager().isUserLogin()){
				if (AppUtils.isInstallApp(this,packageName)){
					accountSafePresenter.getAccountSafeStatus();
				}else{
					ToastUtils.createToast().show(getApplicationContext(),R.string.tutu_comment_need_install);
				}
			}else{
				TutuUserActivity.startUserActivity(this);
			}
		}
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Mode 1 is pull-to-refresh; its page-1 result makes bindComment clear and rebuild the
		// list.
		appCommentPresenter.getAppComment(1,appId,getOrderName());
	}

	@Override
	public void onLoadMoreRequested() {
		// Mode 2 appends the next page; bindComment leaves earlier rows in place when the page is
		// not 1.
		appCommentPresenter.getAppComment(2,appId,getOrderName());
	}

	@Override
	public void cancelWrite(String tag, String content) {
		replyAppCommentHelper = null;
	}

	@Override
	public void submitComment(String type, String id, String content, float score) {
		// Hides the keyboard first. "send" creates a comment and "modify" updates comment id; any
		// other type sends nothing. The score is passed as text, e.g. 4.5f becomes "4.5".
		setKeyBroadHid(writeCommentBtn.getWindowToken());
		if (StringUtils.isEquals(type,"send")){
			appCommentPresenter.submitAppComment(TutuUserManager.getTutuUserManager().getUserId(),
					TutuUserManager.getTutuUserManager().getUserName(),
					appId,content,appVersion,String.valueOf(score));
		}else if (StringUtils.isEquals(type,"modify")){
			appCommentPresenter.modifyMyAppComment(TutuUserManager.getTutuUserManager().getUserId(),
					TutuUserManager.getTutuUserManager().getUserName(),
					appId,content,appVersion,String.valueOf(score),id);
		}
	}

	@Override
	public void replyComment(String appId, String commentId, String content, float score) {
		// The parameter appId shadows the field. The field's value and the parameter are passed as
		// two separate arguments, followed by the field appVersion.
		appCommentPresenter.replyAppComment(TutuUserManager.getTutuUserManager().getUserId(),TutuUserManager.getTutuUserManager().getUserName(),
				this.appId,appId,commentId,content,this.appVersion,String.valueOf(score));
	}

	@Override
	public void onItemViewClick(View view) {
		if (view.getId() == R.id.tutu_comment_item_reply){
			if (TutuUserManager.getTutuUserManager().isUserLogin()){
				if (AppUtils.isInstallApp(this,packageName)){
					// The row's AppCommentHelper comes from the view tag and becomes the reply
					// target that bindAccountSafe reads after the account check.
					replyAppCommentHelper = (AppCommentHelper) view.getTag();
					accountSafePresenter.getAccountSafeStatus();
				}else{
					replyAppCommentHelper = null;
					ToastUtils.createToast().show(getApplicationContext(),R.string.tutu_comment_need_install);
				}
			}else{
				TutuUserActivity.startUserActivity(this);
			}
		}else if (view.getId() == R.id.tutu_comment_item_thumb_up){
			if (TutuUserManager.getTutuUserManager().isUserLogin()){
				AppCommentHelper appCommentHelper = (AppCommentHelper) view.getTag();
				// Toggles the like: a current support of "y" sends "0", anything else sends "1".
				// supportCommentSuccess then updates the row from the response.
				appCommentPresenter.supportAppComment(appId,appCommentHelper.getCommentId(), StringUtils.isEquals("y",appCommentHelper.getSupport())?"0":"1");
			}else{
				TutuUserActivity.startUserActivity(this);
			}
		}
	}

	/**
	 * Dims the whole window by setting its alpha. The popups set 0.7 while shown, and their
	 * dismiss listeners restore 1.
	 */
	void setBackGroundLevel(float level){
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = level;
		window.setAttributes(lp);
	}

	// 显示个人评论弹窗
	private void showMyCommentPopWindow(View parent){
		// The popup is built only on the first call. Later lookups use the popup's own content
		// view, so the listeners are rebound to the same views each time.
		View contentView = getLayoutInflater().inflate(R.layout.tutu_all_comment_my_window_layout,null);
		if (myCommentPopupWindow==null){
			myCommentPopupWindow = new PopupWindow(contentView);
		}
		TextView modifyTxt = (TextView) myCommentPopupWindow.getContentView().findViewById(R.id.tutu_all_comment_window_my_modify);
		TextView deleteTxt = (TextView) myCommentPopupWindow.getContentView().findViewById(R.id.tutu_all_comment_window_my_delete);
		modifyTxt.setOnClickListener(this);
		deleteTxt.setOnClickListener(this);
		myCommentPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		myCommentPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		myCommentPopupWindow.setOutsideTouchable(true);
		myCommentPopupWindow.setOnDismissListener(() -> setBackGroundLevel(1f));
		setBackGroundLevel(0.7f);
		myCommentPopupWindow.showAsDropDown(parent,-140, 0);
	}

	// 显示排序弹窗
	private void showOrderCommentPopWindow(View parent){
		View contentView = getLayoutInflater().inflate(R.layout.tutu_all_comment_order_window_layout,null);
		if (orderPopupWindow==null){
			orderPopupWindow = new PopupWindow(contentView);
		}
		TextView hotTxt = (TextView) orderPopupWindow.getContentView().findViewById(R.id.tutu_all_comment_window_order_hot);
		TextView newTxt = (TextView) orderPopupWindow.getContentView().findViewById(R.id.tutu_all_comment_window_order_new);
		// The option that matches the current order gets the highlight color; the other gets the
		// dimmed one.
		hotTxt.setTextColor(currentOrderType == 1?0xffffb82b:0xffadb7cc);
		newTxt.setTextColor(currentOrderType == 2?0xffffb82b:0xffadb7cc);
		hotTxt.setOnClickListener(this);
		newTxt.setOnClickListener(this);
		orderPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		orderPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		orderPopupWindow.setOutsideTouchable(true);
		orderPopupWindow.setOnDismissListener(() -> setBackGroundLevel(1f));
		setBackGroundLevel(0.7f);
		orderPopupWindow.showAsDropDown(parent,-20, 0);
	}

	/**
	 * Returns true only when a visible popup was actually closed. Callers use this so a tap that
	 * closes one popup does not also open the other.
	 */
	private boolean dismissMyCommentPopupWindow(){
		boolean isDismiss = false;
		if (myCommentPopupWindow!=null&&myCommentPopupWindow.isShowing()){
			myCommentPopupWindow.dismiss();
			isDismiss = true;
		}
		return isDismiss;
	}

	private boolean dismissOrderPopupWindow(){
		boolean isDismiss = false;
		if (orderPopupWindow!=null&&orderPopupWindow.isShowing()){
			orderPopupWindow.dismiss();
			isDismiss = true;
		}
		return isDismiss;
	}

	@Override
	public void onBackPressed() {
		// Each back press closes at most one popup, the sort popup first; only when neither is
		// showing does the screen leave.
		if (!dismissOrderPopupWindow()&&!dismissMyCommentPopupWindow()){
			super.onBackPressed();
		}
	}

	@Override
	public void cancelDelete() {

	}

	@Override
	public void confirmDelete() {
		// Reached from the delete dialog opened with "delete_tag". It deletes the comment whose id
		// is held in the user's comment view tag.
		if (myCommentItemView!=null&&myCommentItemView.getTag()!=null){
			CommentHelper tempCommentHelper = (CommentHelper) myCommentItemView.getTag();
			String commentId = tempCommentHelper.getCommentId();
			appCommentPresenter.deleteMyAppComment(TutuUserManager.getTutuUserManager().getUserId(),appId,commentId);
		}
	}

	@Override
	public void deleteCommentSuccess() {}

	@Override
	public void deleteCommentError(String msg) {}

	@Override
	public void cancelBind() {
		// Dropping the target means a later account check starts a new comment rather than this
		// reply.
		replyAppCommentHelper = null;
	}

	@Override
	public void confirmBind() {
		// Opens the account security screen only; no comment dialog is reopened when the user
		// comes back.
		TutuSafeAccountActivity.startAccountSafeActivity(this);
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
		replyAppCommentHelper = null;
		ToastUtils.createToast().show(getApplicationContext(), msg);
	}

	@Override
	public void bindAccountSafe(AccountSafeNetBean safeBean) {
		// Either a bound mobile or a bound email is enough. The pending reply target decides
		// between the reply dialog and the write dialog; without either binding, the bind dialog
		// is shown instead.
		if (safeBean.isBindMobile()||safeBean.isBindEmail()){
			if (replyAppCommentHelper!=null){
				dialogFactory.showReplyAppCommentDialog(replyAppCommentHelper.getUserName(),replyAppCommentHelper.getCommentId(),this);
				replyAppCommentHelper = null;
			}else{
				replyAppCommentHelper = null;
				dialogFactory.showWriteAppCommentDialog(this);
			}
		}else {
			replyAppCommentHelper = null;
			dialogFactory.showAccountSafeDialog(this);
		}
	}
}
