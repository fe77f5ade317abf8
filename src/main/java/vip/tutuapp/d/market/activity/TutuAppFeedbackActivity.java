/*
 * Collects feedback about one app: the user picks one reason from a grid built from a string array
 * and may type text, then FeedbackPresenter submits it with the signed-in user's id and name plus
 * the app id and name from the Intent. The submit button is re-enabled or disabled whenever a
 * reason is picked or the text changes, and the same rule is checked again at submit time: a
 * reason is required, and reason code "0" also needs non-blank text. The presenter reports back
 * through the IFeedbackView callbacks, where only the submit ones act, showing progress, toasting
 * errors and closing on success.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.mvp.presenter.FeedbackPresenter;
import vip.tutuapp.d.app.mvp.view.IFeedbackView;
import vip.tutuapp.d.app.ui.basic.TutuAbsFragmentActivity;
import vip.tutuapp.d.app.ui.widget.gridview.AppInfoFeedbackItemView;
import vip.tutuapp.d.app.ui.widget.view.SquareGridView;
import vip.tutuapp.d.app.uibean.FeedbackNetResult;
import vip.tutuapp.d.app.user.TutuUserManager;

public class TutuAppFeedbackActivity extends TutuAbsFragmentActivity implements View.OnClickListener,
        AppInfoFeedbackItemView.OnAppFeedbackItemClickListener, IFeedbackView {
    /**
     * Extra keys written by startTutuAppFeedbackActivity and read in getAppInfo.
     */
    private static final String EXTRA_FEEDBACK_APP_ID = "extra_app_id";
    private static final String EXTRA_FEEDBACK_APP_NAME = "extra_app_name";


    private String appId;
    private String appName;

    /**
     * An empty string means no reason is chosen yet, which keeps submit disabled.
     */
    private String currentSelectCode = "";

    private SquareGridView feedbackRootView;
    private EditText writeFeedbackEdit;
    private ImageView sendFeedbackView;

    private FeedbackPresenter feedbackPresenter;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_info_feed_back_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        getAppInfo();

        // Only appId is required; a missing appName is passed on as null.
        if (StringUtils.isBlank(appId)) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.app_error);
            finish();
            return;
        }

        findViewById(R.id.tutu_app_info_feed_back_widget_back)
                .setOnClickListener(this);
        feedbackRootView = findViewById(R.id.tutu_app_info_feed_back_square);
        sendFeedbackView = findViewById(R.id.tutu_app_info_feed_back_widget_submit);
        writeFeedbackEdit = findViewById(R.id.tutu_app_info_feed_back_edit);
        writeFeedbackEdit.addTextChangedListener(new FeedbackTextWatcher());

        sendFeedbackView.setOnClickListener(this);
        initFeedbackItem();
        // Submit starts disabled because no reason is chosen yet.
        setPostCanPressed(false);

        // Created last, so it stays null if initView returned early.
        feedbackPresenter = new FeedbackPresenter(this);
    }

    void getAppInfo() {
        if (getIntent() != null) {
            appId = getIntent().getStringExtra(EXTRA_FEEDBACK_APP_ID);
            appName = getIntent().getStringExtra(EXTRA_FEEDBACK_APP_NAME);
        }
    }

    private void initFeedbackItem() {
        // Each item gets its position in the string array, so the grid follows the array's order.
        currentSelectCode = "";
        String[] feedbackInfos = getResources().getStringArray(R.array.tutu_app_feedback_question);
        for (int i = 0; i < feedbackInfos.length; i++) {
            AppInfoFeedbackItemView itemView = AppInfoFeedbackItemView.newInstance(getApplicationContext());
            itemView.setFeedbackItemInfo(feedbackInfos[i], i);
            itemView.setOnAppFeedbackItemClickListener(this);
            feedbackRootView.addView(itemView);
        }
    }

    /**
     * 设置发送按钮
     */
    private void setPostCanPressed(boolean canPressed) {
        // Turning clickability off also blocks clicks, so submitFeedbackApp runs only when the
        // rule held at the last update; the icon switches between selected and default.
        sendFeedbackView.setClickable(canPressed);
        sendFeedbackView.setImageResource(canPressed ? R.mipmap.home_activity_ic_send_selected : R.mipmap.home_activity_ic_send_default);
    }

    /**
     * 提交反馈
     */
    private void submitFeedbackApp() {
        // Hides the keyboard before anything else, whether or not the submission goes ahead.
        setKeyBroadHid(writeFeedbackEdit.getWindowToken());
        // The same rule as the item click and text watcher, checked again before sending; failing
        // it only disables the button. Example: code "0" with empty text disables it, while a
        // non-"0" code with empty text submits.
        if (StringUtils.isBlank(currentSelectCode)
                || (StringUtils.isEquals(currentSelectCode, "0")
                && StringUtils.isBlank(writeFeedbackEdit.getText().toString()))) {
            setPostCanPressed(false);
        } else {
            feedbackPresenter.feedbackApp(TutuUserManager.getTutuUserManager().getUserId(),
                    TutuUserManager.getTutuUserManager().getUserName(),
                    appId, appName, writeFeedbackEdit.getText().toString(), currentSelectCode);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_app_info_feed_back_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_app_info_feed_back_widget_submit) {
            submitFeedbackApp();
        }
    }

    public static void startTutuAppFeedbackActivity(Activity activity, String appId, String appName) {
        Intent intent = new Intent(activity, TutuAppFeedbackActivity.class);
        intent.putExtra(EXTRA_FEEDBACK_APP_ID, appId);
        intent.putExtra(EXTRA_FEEDBACK_APP_NAME, appName);
        // NEW_TASK is set on the Intent, and the slide animations run for the caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onFeedbackItemClick(String code) {
        // Hides the keyboard, then sends the chosen code to every item view in the grid so all of
        // them see the one current choice.
        setKeyBroadHid(feedbackRootView.getWindowToken());
        currentSelectCode = code;
        for (int i = 0; i < feedbackRootView.getChildCount(); i++) {
            View view = feedbackRootView.getChildAt(i);
            if (view instanceof AppInfoFeedbackItemView) {
                ((AppInfoFeedbackItemView) view).setItemSelectCode(code);
            }
        }

        // Code "0" needs typed text before submit is enabled; any other code enables it at once.
        if (StringUtils.isEquals(code, "0")) {
            setPostCanPressed(!StringUtils.isBlank(writeFeedbackEdit.getText().toString()));
        } else {
            setPostCanPressed(true);
        }
    }

    @Override
    public Context getContext() {
        // The presenter receives the application context, not the activity.
        return getApplicationContext();
    }

    @Override
    public void showGetFeedbackProgress() {

    }

    @Override
    public void bindFeedbackHelper(FeedbackNetResult feedbackNetResult) {

    }

    @Override
    public void getFeedbackError(String error) {

    }

    @Override
    public void hideGetFeedbackProgress() {

    }

    @Override
    public void showSubmitFeedbackProgress() {
        // The loading dialog shown here is dismissed by both the error and success callbacks.
        showLoadingProgress(0, true);
    }

    @Override
    public void submitFeedbackError(String error) {
        dismissLoadingProgress();
        ToastUtils.createToast().show(getContext(), error);
    }

    @Override
    public void submitFeedbackSuccess() {
        dismissLoadingProgress();
        ToastUtils.createToast().show(getApplicationContext(), R.string.tutu_app_feedback_success);
        finish();
    }

    private class FeedbackTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on each edit and applies the enable rule to the current text; with no reason
            // chosen, typing alone never enables submit.
            if (StringUtils.isBlank(currentSelectCode)) {
                setPostCanPressed(false);
            } else if (StringUtils.isEquals(currentSelectCode, "0")) {
                String content = writeFeedbackEdit.getText().toString();
                setPostCanPressed(!StringUtils.isBlank(content));
            } else {
                setPostCanPressed(true);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
