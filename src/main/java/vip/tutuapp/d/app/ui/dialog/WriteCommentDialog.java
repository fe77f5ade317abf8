/*
 * Shows one dialog for writing a new comment, editing an existing one or replying to one, each
 * with a star rating and a text field capped at 500 characters. A factory stores the mode and its
 * data in the fragment arguments. createView reads them back, picks the title, fills the field and
 * wires the rating bar, the buttons and a text watcher. In reply mode the watcher also keeps an
 * "@name " prefix at the start of the text. The watcher and the rating bar both re-run the
 * send-button check, and sending or closing reports to a listener held only through a weak
 * reference.
 */
package vip.tutuapp.d.app.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;

import java.lang.ref.WeakReference;

import vip.tutuapp.d.R;

/**
 * objectName  :    vip.tutuapp.d.app.ui.dialog.WriteCommentDialog.java
 * 支持提交写评论、修改评论和回复评论。都是统一样式。
 */
public class WriteCommentDialog extends BaseDialogFragment {
    private static final String EXTRA_COMMENT_DIALOG_CONTENT="extra_content";   //获取上一次的编辑内容
    private static final String EXTRA_COMMENT_DIALOG_TYPE="extra_comment_type"; //当前写评论的类型，send为发送评论，reply为回复评论
    private static final String EXTRA_COMMENT_DIALOG_COMMENT_ID="extra_comment_id"; //修改当前评论ID
    private static final String EXTRA_COMMENT_DIALOG_COMMENT="extra_comment"; //修改当前评论内容
    private static final String EXTRA_COMMENT_DIALOG_REPLY_NAME="extra_reply_name"; //回复的用户昵称
    private static final String EXTRA_COMMENT_DIALOG_REPLY_ID="extra_reply_id"; //回复的当前评论ID
    private static final String EXTRA_COMMENT_DIALOG_SCORE="extra_score"; //分数
    /**
     * Rating preloaded in modify mode, and only when the old comment is non-blank. It stays 0 when
     * the arguments carry no score, as with the send and reply factories.
     */
    private float defaultScore;
    public static final String COMMENT_SUBMIT_TYPE_SEND="send";  //发送评论
    public static final String COMMENT_SUBMIT_TYPE_REPLY="reply"; //回复评论
    public static final String COMMENT_SUBMIT_TYPE_MODIFY="modify"; //编辑评论
    public static final String COMMENT_SUBMIT_TYPE_DELETE="delete"; //删除评论
    /**
     * Held weakly, so the caller must keep its own strong reference to the listener or submit and
     * dismiss callbacks are skipped. It lives in a field, not in the arguments, so a fragment
     * rebuilt by the system from its arguments has no listener.
     */
    private WeakReference<OnWriteCommentDialogListener> clickListenerWeakReference;
    private RatingBar scoreRatingBar;

    /**
     * Send mode: content is an earlier draft that createView puts back into the field. No score is
     * stored, so the rating starts at 0 and must be set before the button enables.
     */
    public static WriteCommentDialog newInstance(String content, OnWriteCommentDialogListener onWriteCommentDialogListener) {
        WriteCommentDialog writeCommentDialog = new WriteCommentDialog();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_COMMENT_DIALOG_CONTENT, content);
        bundle.putString(EXTRA_COMMENT_DIALOG_TYPE, COMMENT_SUBMIT_TYPE_SEND);
        writeCommentDialog.setArguments(bundle);
        writeCommentDialog.setOnWriteCommentDialogClickListener(onWriteCommentDialogListener);
        return writeCommentDialog;
    }

    /**
     * Modify mode: the comment is stored with putSerializable but read back with getString, which
     * returns it because the stored object is a String. The score reaches the rating bar only when
     * the comment is non-blank.
     */
    public static WriteCommentDialog newInstance(String commentId, String comment, float score, OnWriteCommentDialogListener onWriteCommentDialogListener) {
        WriteCommentDialog writeCommentDialog = new WriteCommentDialog();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_COMMENT_DIALOG_TYPE, COMMENT_SUBMIT_TYPE_MODIFY);
        bundle.putString(EXTRA_COMMENT_DIALOG_COMMENT_ID, commentId);
        bundle.putSerializable(EXTRA_COMMENT_DIALOG_COMMENT, comment);
        bundle.putFloat(EXTRA_COMMENT_DIALOG_SCORE, score);
        writeCommentDialog.setArguments(bundle);
        writeCommentDialog.setOnWriteCommentDialogClickListener(onWriteCommentDialogListener);
        return writeCommentDialog;
    }

    public static WriteCommentDialog newInstance(String name, String replyCommentId, OnWriteCommentDialogListener onWriteCommentDialogListener) {
        WriteCommentDialog writeCommentDialog = new WriteCommentDialog();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_COMMENT_DIALOG_TYPE, COMMENT_SUBMIT_TYPE_REPLY);
        bundle.putString(EXTRA_COMMENT_DIALOG_REPLY_NAME, name);
        bundle.putString(EXTRA_COMMENT_DIALOG_REPLY_ID, replyCommentId);
        writeCommentDialog.setArguments(bundle);
        writeCommentDialog.setOnWriteCommentDialogClickListener(onWriteCommentDialogListener);
        return writeCommentDialog;
    }

    /**
     * Replaces any earlier listener. Passing null leaves a reference whose get() is null, so every
     * callback is skipped.
     */
    public void setOnWriteCommentDialogClickListener(OnWriteCommentDialogListener onWriteCommentDialogListener) {
        this.clickListenerWeakReference = new WeakReference<>(onWriteCommentDialogListener);
    }

    /**
     * 获取IME回调接口
     */
    public interface OnWriteCommentDialogListener {
        /**
         * 取消IME
         */
        void cancelWrite(String dialogType, String toString);

        /**
         * 提交评论
         */
        void submitComment(String commentType, String modifyCommentId, String comment, float score);

        /**
         * 回复评论
         */
        void replyComment(String name, String commentId, String comment, float score);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, so only the theme is customized.
        setStyle(0, R.style.WriteCommentDialogStyle);
    }


    // 输入最大不超过500个字符
    private static final int MAX_INPUT = 500;
    private TextView inputCountView;
    private TextView inputMaxView;
    private EditText commentInput;
    private ImageView submitBtn;
    private View cancelBtn;
    private String dialogType;
    private String lastEditContent;
    private String modifyCommentId;
    private String replyUserName;
    private String replyCommentId;
    private String defaultComment;
    private TextView dialogTitleView;

    /**
     * 获取回复用户的昵称和ID.
     */
    void getCommentReplyInfo() {
        // Keys the chosen factory did not set come back as null strings and a 0 score, so only
        // that mode's fields are filled. This must run before the view is built, because the
        // title, the prefix and the initial text all read these fields.
        if (getArguments()!=null){
            dialogType = getArguments().getString(EXTRA_COMMENT_DIALOG_TYPE);
            lastEditContent = getArguments().getString(EXTRA_COMMENT_DIALOG_CONTENT);
            modifyCommentId = getArguments().getString(EXTRA_COMMENT_DIALOG_COMMENT_ID);
            replyUserName = getArguments().getString(EXTRA_COMMENT_DIALOG_REPLY_NAME);
            replyCommentId = getArguments().getString(EXTRA_COMMENT_DIALOG_REPLY_ID);
            defaultComment = getArguments().getString(EXTRA_COMMENT_DIALOG_COMMENT);
            defaultScore = getArguments().getFloat(EXTRA_COMMENT_DIALOG_SCORE);
        }
    }

    /**
     * 计算输入字数。
     */
    private int getInputCount(){
        // Counts the trimmed text, minus the prefix length in reply mode, and never goes below 0.
        // With name "Amy" the prefix "@Amy " has length 5: "@Amy hello" gives 10 - 5 = 5. A bare
        // "@Amy " trims to length 4 and gives -1, which is clamped to 0.
        return Math.max(0,!StringUtils.isBlank(replyUserName) ? (commentInput.getText().toString().trim().length()-("@"+replyUserName+" ").length()):commentInput.getText().toString().trim().length());
    }

    /**
     * 发送按钮状态设置。
     */
    private void sendSubmitButtonStatus(){
        // Enabled only for 5 to 500 counted characters and a rating above 0; otherwise the unsend
        // icon shows and taps are ignored. Called on every text change, on every rating change and
        // once after the initial text is set.
        boolean isEnable = (getInputCount()>=5&&getInputCount()<=MAX_INPUT && scoreRatingBar.getRating()>0);
        submitBtn.setImageResource(isEnable?R.mipmap.tutu_nav_ic_send : R.mipmap.tutu_nav_ic_unsend );
        submitBtn.setClickable(isEnable);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside touches do not close the dialog, so within this view the cancel
        // button is the way out.
        setCancelable(false);
        // 获取评论回复信息. 回复和写评论都是统一样式，封装到一个方法了。 上发送评论传入为send, 当回复传入为replay
        getCommentReplyInfo();
        View view = inflater.inflate(R.layout.tutu_write_comment_dialog_layout, container);
        // 设置输入的文本长度
        inputCountView = (TextView) view.findViewById(R.id.tutu_write_comment_dialog_input_count);
        // 设置输入最大长度
        inputMaxView = (TextView) view.findViewById(R.id.tutu_write_comment_dialog_input_max);
        StringUtils.setTextViewDINMediumTypeface(inputCountView);
        StringUtils.setTextViewDINMediumTypeface(inputMaxView);

        dialogTitleView = (TextView) view.findViewById(R.id.tutu_delete_dialog_title);
        // Any type other than reply or modify, including null, gets the write-comment title.
        if (StringUtils.isEquals(dialogType,COMMENT_SUBMIT_TYPE_REPLY)){
            dialogTitleView.setText(R.string.tutu_app_detail_reply_comment);
        }else if(StringUtils.isEquals(dialogType,COMMENT_SUBMIT_TYPE_MODIFY)){
            dialogTitleView.setText(R.string.tutu_app_detail_modify_comment);
        }else {
            dialogTitleView.setText(R.string.tutu_app_detail_write_comment);
        }

        commentInput = (EditText) view.findViewById(R.id.tutu_write_comment_dialog_input);
        scoreRatingBar = (RatingBar)view.findViewById(R.id.tutu_write_comment_dialog_ratingBar);
        // Rating changes re-run the button check because the rating is part of the enable rule.
        // The lambda reads submitBtn, which is assigned just below, before any rating is set in
        // code.
        scoreRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            sendSubmitButtonStatus();
        });
        submitBtn = (ImageView) view.findViewById(R.id.tutu_write_comment_dialog_nav_sure);
        cancelBtn = view.findViewById(R.id.tutu_write_comment_dialog_nav_cancel);
        submitBtn.setOnClickListener(v -> {
            // Re-validates on tap in this order: blank text, then a missing rating, then fewer
            // than 5 characters once the reply prefix is removed. Each failure shows its own toast
            // and sends nothing.
            if (StringUtils.isBlank(commentInput.getText().toString())){
                ToastUtils.createToast().show(getContext(), R.string.write_comment_edit_hint);
            }else{
                if (scoreRatingBar.getRating()==0){//用户没有打分
                    ToastUtils.createToast().show(getContext(), R.string.write_comment_score_error);
                    return;
                }
                if (!StringUtils.isBlank(replyUserName)){
                    if ((commentInput.getText().toString().trim().length()-("@"+replyUserName+" ").length())<5){
                        ToastUtils.createToast().show(getContext(), R.string.write_comment_insufficient_number_of_words);
                        return;
                    }
                }else {
                    if (commentInput.getText().toString().trim().length()<5){
                        ToastUtils.createToast().show(getContext(), R.string.write_comment_insufficient_number_of_words);
                        return;
                    }
                }
                callbackSubmitComment();
            }
        });
        cancelBtn.setOnClickListener(v -> {
            dismiss();
        });

        // Registered before the initial text is set, so the setText calls below pass through it
        // and the counter and button reflect the preloaded text.
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入具体逻辑实现
                String key = commentInput.getText().toString();
                // 开头是否已经开始是否添加对应的用户
                if (!StringUtils.isBlank(replyUserName)) {
                    // When an edit breaks the prefix, the text is rebuilt as the prefix plus the
                    // remainder. With name "Amy", deleting the space in "@Amy hello" gives key
                    // "@Amyhello" with before 1 and count 0. The search then starts at 5 - 1 - 1 +
                    // 0 = 3 and finds no space, so it falls back to the cursor at 4, and the
                    // result is "@Amy hello" again.
                    if (!key.startsWith("@" + replyUserName + " ")) {
                        // 指定了具体的对象进行输入回复
                        int startIndex = key.indexOf(" ", ("@" + replyUserName + " ").length() - 1 - before + count);
                        if (startIndex == -1){
                            startIndex = commentInput.getSelectionStart();
                        }
                        String newString = "@" + replyUserName + " "
                                + key.substring(startIndex);
                        // setText re-enters this watcher. On that nested call the prefix matches,
                        // so only the cursor clamp, the button check and the counter run.
                        commentInput.setText(newString);
                    }
                    // 添加需要注意的是，界面进入的时候，需要把光标设置到输入用户数据的后面
                    if (commentInput.getSelectionStart() <= ("@" + replyUserName + " ")
                            .length()) {
                        // Moves a cursor at or inside the prefix to just after it, so typed text
                        // never lands inside the name.
                        commentInput.setSelection(("@" + replyUserName + " ").length());
                    }
                }
                sendSubmitButtonStatus();

                // The counter turns red past 500, the same point at which the send button is
                // disabled.
                inputCountView.setTextColor(getInputCount()>MAX_INPUT?Color.RED:0xFFC1C7D4);
                inputCountView.setText(String.valueOf(getInputCount()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Initial text by mode: reply writes the prefix, modify restores the old comment and its
        // rating, and any other type restores the draft. In modify mode the text is set before the
        // rating, so the watcher first sees a rating of 0.
        if (StringUtils.isEquals(dialogType, COMMENT_SUBMIT_TYPE_REPLY)) {
            if (!StringUtils.isBlank(replyUserName)) {
                commentInput.setText("@" + replyUserName + " ");
                commentInput.setSelection(commentInput.getText().toString().length());
            }
        }else if(StringUtils.isEquals(dialogType, COMMENT_SUBMIT_TYPE_MODIFY)){
            if (!StringUtils.isBlank(defaultComment)){
                commentInput.setText(defaultComment);
                commentInput.setSelection(commentInput.getText().toString().length());
                scoreRatingBar.setRating(defaultScore);
            }
        }else {
            if (!StringUtils.isBlank(lastEditContent)) {
                commentInput.setText(lastEditContent);
                commentInput.setSelection(commentInput.getText().toString().length());
            }
        }
        // Sets the button state even when no setText ran above, for example a blank draft in send
        // mode, and again after the modify rating has been applied.
        sendSubmitButtonStatus();
        return view;
    }

    private void callbackSubmitComment(){
        // The reference is null when no listener was ever set, and get() is null once the listener
        // has been collected; in both cases nothing is sent.
        OnWriteCommentDialogListener listener = clickListenerWeakReference != null ? clickListenerWeakReference.get() : null;
        if (listener != null) {
            if (StringUtils.isEquals(dialogType, COMMENT_SUBMIT_TYPE_REPLY)) {
                if (!StringUtils.isBlank(replyUserName)) {
                    // Only the leading "@name " is removed; later mentions stay in the text.
                    String replyText = commentInput.getText().toString();
                    // Reply mode sends the name, the replied comment id and the rating. If the
                    // text no longer begins with the prefix, it is sent whole.
                    String replyComment = replyText.startsWith("@" + replyUserName + " ") ? replyText.substring(("@" + replyUserName + " ").length()) : replyText;
                    listener.replyComment(replyUserName, replyCommentId, replyComment, scoreRatingBar.getRating());
                }else{
                    // A reply dialog without a name falls back to submitComment, with type "reply"
                    // and a null modifyCommentId.
                    listener.submitComment(dialogType,modifyCommentId,commentInput.getText().toString(),scoreRatingBar.getRating());
                }
            }else{
                // Send and modify both land here. modifyCommentId is null in send mode, and the
                // full untrimmed text is passed.
                listener.submitComment(dialogType,modifyCommentId,commentInput.getText().toString(),scoreRatingBar.getRating());
            }
        }
    }

    @Override
    public void dismiss() {
        // Runs for every dismissal, including one the caller makes after a submit. It hands over
        // the current text with any "@name " prefix still in it.
        super.dismiss();
        OnWriteCommentDialogListener listener = clickListenerWeakReference != null ? clickListenerWeakReference.get() : null;
        if (listener != null) {
            listener.cancelWrite(dialogType,commentInput.getText().toString());
        }
    }

    @Override
    public void onKeyDismiss() {

    }
}
