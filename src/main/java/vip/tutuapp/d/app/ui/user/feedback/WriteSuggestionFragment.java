/*
 * Screen for typing and submitting a free-text suggestion. A TextWatcher re-checks the input on
 * each change and enables the send icon only when the trimmed text has at least five characters.
 * Clicking the icon hides the keyboard and passes the raw text, user id and user name to
 * FeedbackPresenter. The presenter's submit callbacks drive a loading dialog, and on success they
 * close the screen and post a FeedbackEvent of suggestion type. The detail-fetch callbacks are
 * left empty.
 */
package vip.tutuapp.d.app.ui.user.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvelor.android.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.mvp.presenter.FeedbackPresenter;
import vip.tutuapp.d.app.mvp.view.IFeedbackView;
import vip.tutuapp.d.app.ui.basic.AbsUserFragment;
import vip.tutuapp.d.app.uibean.FeedbackNetResult;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.market.event.FeedbackEvent;

public class WriteSuggestionFragment extends AbsUserFragment implements IFeedbackView, View.OnClickListener {
    private ImageView sendView;
    private EditText inputView;
    private FeedbackPresenter feedbackPresenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        feedbackPresenter = new FeedbackPresenter(this);
        findViewById(R.id.tutu_feed_back_write_widget_back).setOnClickListener(this);
        sendView = (ImageView) findViewById(R.id.tutu_feed_back_write_widget_submit);
        sendView.setOnClickListener(this);
        inputView = (EditText) findViewById(R.id.tutu_feed_back_write_edit);
        inputView.addTextChangedListener(new SuggestionEditTextChangedListener());
        // Runs after setOnClickListener, which makes the view clickable, so an empty field starts
        // with sending disabled.
        changeSendViewState();
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_write_feedback_suggestion_layout;
    }

    void changeSendViewState() {
        String text = inputView.getText().toString().trim();
        // The limit counts trimmed text: "  hi  " trims to 2 characters and stays disabled, while
        // "hello" reaches 5 and enables it. A non-clickable view gets no click, so this check also
        // gates onClick.
        sendView.setClickable(text.length() >= 5);
        sendView.setImageResource(sendView.isClickable() ?
                R.mipmap.home_activity_ic_send_selected :
                R.mipmap.home_activity_ic_send_default);
    }

    void sendSuggestion() {
        // Sends the untrimmed text, although the length check used the trimmed one.
        String text = inputView.getText().toString();
        feedbackPresenter.feedbackSuggestion(
                TutuUserManager.getTutuUserManager().getUserId(),
                TutuUserManager.getTutuUserManager().getUserName(), text);
    }

    @Override
    public void showSubmitFeedbackProgress() {
        showLoadingDialog(0, false);
    }

    @Override
    public void submitFeedbackError(String msg) {
        dismissLoadingDialog();
        ToastUtils.createToast().show(getContext(), msg);
    }

    @Override
    public void submitFeedbackSuccess() {
        dismissLoadingDialog();
        ToastUtils.createToast().show(getContext(), R.string.tutu_feedback_suggestion_success);
        FeedbackEvent event = new FeedbackEvent();
        event.setFeedbackType(FeedbackEvent.FEEDBACK_TYPE_SUGGESTION);
        event.setSuccess(true);
        // The event is built first and posted after the back navigation, marking a successful
        // suggestion for its subscribers.
        getActivity().onBackPressed();
        EventBus.getDefault().post(event);
    }

    @Override
    public void showGetFeedbackProgress() {

    }

    @Override
    public void hideGetFeedbackProgress() {

    }

    @Override
    public void getFeedbackError(String msg) {

    }

    @Override
    public void bindFeedbackHelper(FeedbackNetResult feedbackNetResult) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_feed_back_write_widget_back) {
            // The keyboard is hidden through the send icon's window token before leaving or
            // sending.
            setKeyBroadHid(sendView.getWindowToken());
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_feed_back_write_widget_submit) {
            setKeyBroadHid(sendView.getWindowToken());
            sendSuggestion();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        feedbackPresenter.cancelAllRequest();
    }

    class SuggestionEditTextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit re-evaluates whether the send icon is enabled and which image it shows.
            changeSendViewState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
