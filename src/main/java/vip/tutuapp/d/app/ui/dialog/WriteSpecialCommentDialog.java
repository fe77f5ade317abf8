/*
 * Shows a comment dialog without a rating for a top-level comment or a reply, capped at 500
 * characters. The two factories store the mode, any earlier draft and the reply target in the
 * arguments. createView reads them and wires the send button and a text watcher that keeps an
 * "@name " prefix in reply mode. It then builds the starting text from the prefix plus the draft.
 * A keyboard helper registered at the end of createView closes the dialog when the soft keyboard
 * hides, and each close hands the draft, prefix removed, back to a weakly held listener.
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
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;

import java.lang.ref.WeakReference;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.KeyBoardShowListener;

public class WriteSpecialCommentDialog extends BaseDialogFragment implements KeyBoardShowListener.OnKeyboardVisibilityListener {
    private static final String EXTRA_COMMENT_DIALOG_CONTENT="extra_content";   //获取上一次的编辑内容
    private static final String EXTRA_COMMENT_DIALOG_TYPE="extra_comment_type"; //当前写评论的类型，send为发送评论，reply为回复评论
    private static final String EXTRA_COMMENT_DIALOG_REPLY_NAME="extra_reply_name"; //回复的用户昵称
    private static final String EXTRA_COMMENT_DIALOG_REPLY_ID="extra_reply_id"; //回复的当前评论ID
    public static final String COMMENT_SUBMIT_TYPE_SEND="send";  //发送评论
    public static final String COMMENT_SUBMIT_TYPE_REPLY="reply"; //回复评论
    /**
     * Held weakly, so the caller must keep the listener strongly reachable or callbacks are
     * skipped. It lives in a field, not in the arguments.
     */
    private WeakReference<OnWriteSpecialCommentDialogListener> clickListenerWeakReference;

    /**
     * Created in createView and used by dismiss, so dismiss expects the view to have been built
     * first.
     */
    private KeyBoardShowListener keyBoardShowListener;
    /**
     * Send mode: content is a draft that becomes the whole starting text.
     */
    public static WriteSpecialCommentDialog newInstance(String content, OnWriteSpecialCommentDialogListener onWriteCommentDialogListener) {
        WriteSpecialCommentDialog writeCommentDialog = new WriteSpecialCommentDialog();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_COMMENT_DIALOG_CONTENT, content);
        bundle.putString(EXTRA_COMMENT_DIALOG_TYPE, COMMENT_SUBMIT_TYPE_SEND);
        writeCommentDialog.setArguments(bundle);
        writeCommentDialog.setOnWriteSpecialCommentDialogClickListener(onWriteCommentDialogListener);
        return writeCommentDialog;
    }

    public static WriteSpecialCommentDialog newInstance(String name, String replyCommentId,String content, OnWriteSpecialCommentDialogListener onWriteCommentDialogListener) {
        WriteSpecialCommentDialog writeCommentDialog = new WriteSpecialCommentDialog();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_COMMENT_DIALOG_TYPE, COMMENT_SUBMIT_TYPE_REPLY);
        bundle.putString(EXTRA_COMMENT_DIALOG_CONTENT, content);
        bundle.putString(EXTRA_COMMENT_DIALOG_REPLY_NAME, name);
        bundle.putString(EXTRA_COMMENT_DIALOG_REPLY_ID, replyCommentId);
        writeCommentDialog.setArguments(bundle);
        writeCommentDialog.setOnWriteSpecialCommentDialogClickListener(onWriteCommentDialogListener);
        return writeCommentDialog;
    }

    /**
     * Private, so a listener can only be attached through the factories.
     */
    private void setOnWriteSpecialCommentDialogClickListener(OnWriteSpecialCommentDialogListener onWriteSpecialCommentDialogClickListener) {
        this.clickListenerWeakReference = new WeakReference<>(onWriteSpecialCommentDialogClickListener);
    }

    /**
     * 获取IME回调接口
     */
    public interface OnWriteSpecialCommentDialogListener {
        /**
         * 关闭IME
         *
         * @param commentType    评论类型
         * @param replyUserName  回复的用户昵称
         * @param replyCommentId 回复的评论ID
         * @param toString       输入内容
         */
        void cancelWriteSpecialComment(String commentType, String replyUserName, String replyCommentId, String toString);

        /**
         * 回复特殊评论
         *
         * @param replyUserName  回复的用户昵称
         * @param replyCommentId 需要回复的评论ID
         * @param replyContent   回复内容
         */
        void replySpecialComment(String replyUserName, String replyCommentId, String replyContent);

        /**
         * 提交一级评论
         *
         * @param commentType 评论类型
         * @param toString    评论内容
         */
        void submitSpecialComment(String commentType, String toString);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.WriteSpecialCommentDialogStyle);
    }

    @Override
    public void initConfigure() {
        super.initConfigure();
    }

    // 输入最大不超过500个字符
    private static final int MAX_INPUT = 500;
    private TextView inputCountView;
    private TextView inputMaxView;
    private EditText commentInput;
    private ImageView submitBtn;
    private String dialogType;
    private String lastEditContent;
    private String replyUserName;
    private String replyCommentId;

    /**
     * 获取回复用户的昵称和ID.
     */
    void getCommentReplyInfo() {
        // Missing keys read as null. In send mode replyUserName stays null, which turns off the
        // prefix handling in counting, editing, submitting and dismissing.
        if (getArguments()!=null){
            dialogType = getArguments().getString(EXTRA_COMMENT_DIALOG_TYPE);
            lastEditContent = getArguments().getString(EXTRA_COMMENT_DIALOG_CONTENT);
            replyUserName = getArguments().getString(EXTRA_COMMENT_DIALOG_REPLY_NAME);
            replyCommentId = getArguments().getString(EXTRA_COMMENT_DIALOG_REPLY_ID);
        }
    }

    /**
     * 计算输入字数。
     */
    private int getInputCount(){
        // Counts the trimmed length, minus the prefix length in reply mode, and never goes below
        // 0. With name "Amy", "@Amy hi there" gives 13 - 5 = 8.
        return Math.max(0,!StringUtils.isBlank(replyUserName) ? (commentInput.getText().toString().trim().length()-("@"+replyUserName+" ").length()):commentInput.getText().toString().trim().length());
    }

    /**
     * 发送按钮状态设置。
     */
    private void sendSubmitButtonStatus(){
        // There is no rating here, so only the 5 to 500 count decides the icon and whether the
        // button takes taps.
        boolean isEnable = (getInputCount()>=5&&getInputCount()<=MAX_INPUT);
        submitBtn.setImageResource(isEnable?R.mipmap.tutu_nav_ic_send : R.mipmap.tutu_nav_ic_unsend );
        submitBtn.setClickable(isEnable);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside touches are ignored. The hide area, the keyboard hiding or a
        // caller's dismiss close the dialog.
        setCancelable(false);
        // 获取评论回复信息. 回复和写评论都是统一样式，封装到一个方法了。 上发送评论传入为send, 当回复传入为replay
        getCommentReplyInfo();
        View view = inflater.inflate(R.layout.tutu_special_comment_write_layout, container);
        // 设置输入的文本长度
        inputCountView = (TextView) view.findViewById(R.id.tutu_write_comment_dialog_input_count);
        // 设置输入最大长度
        inputMaxView = (TextView) view.findViewById(R.id.tutu_write_comment_dialog_input_max);
        StringUtils.setTextViewDINMediumTypeface(inputCountView);
        StringUtils.setTextViewDINMediumTypeface(inputMaxView);

        commentInput = (EditText) view.findViewById(R.id.tutu_write_comment_dialog_input);
        submitBtn = (ImageView) view.findViewById(R.id.tutu_write_comment_dialog_nav_sure);
        // A tap here closes the dialog the same way the keyboard hiding does, and the draft is
        // reported to the listener.
        view.findViewById(R.id.tutu_write_comment_dialog_hide_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WriteSpecialCommentDialog.this.dismiss();
            }
        });
        submitBtn.setOnClickListener(v -> {
            // Tap-time checks: blank text shows the hint, fewer than 5 characters after the prefix
            // shows the word-count toast, and otherwise the text goes to the listener.
            if (StringUtils.isBlank(commentInput.getText().toString())){
                ToastUtils.createToast().show(getContext(), R.string.write_comment_edit_hint);
            }else{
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

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入具体逻辑实现
                String key = commentInput.getText().toString();
                // 开头是否已经开始是否添加对应的用户
                if (!StringUtils.isBlank(replyUserName)) {
                    // Rebuilds the prefix when an edit breaks it. If the edit reaches into the
                    // prefix (start + before < prefix length), the kept text starts at
                    // prefixLength - before + count; otherwise it starts at the edit start. With
                    // name "Amy", deleting "@" gives start 0, before 1 and count 0, so startIndex
                    // is 4 and "hello" is kept. Typing "x" at 2 gives startIndex 6, so the typed
                    // character is dropped. Deleting the space at 4 gives start + before = 5, so
                    // startIndex is 4.
                    if (!key.startsWith("@" + replyUserName + " ")) {
                        // 指定了具体的对象进行输入回复
                        int prefixLength = ("@" + replyUserName + " ").length();
                        int startIndex = start + before < prefixLength ? prefixLength - before + count : start;
                        // Keeps substring inside the current text, for example when the computed
                        // index runs past the end of a short key.
                        startIndex = Math.max(0, Math.min(startIndex, key.length()));
                        String newString = "@" + replyUserName + " "
                                + key.substring(startIndex);
                        // Re-enters the watcher, where the prefix now matches, so only the cursor,
                        // the button and the counter are updated.
                        commentInput.setText(newString);
                    }
                    // 添加需要注意的是，界面进入的时候，需要把光标设置到输入用户数据的后面
                    if (commentInput.getSelectionStart() <= ("@" + replyUserName + " ")
                            .length()) {
                        // Moves a cursor at or inside the prefix to just after it.
                        commentInput.setSelection(("@" + replyUserName + " ").length());
                    }
                }

                sendSubmitButtonStatus();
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

        // Clears the field so the starting text is built from scratch. The reply branch writes the
        // prefix and the draft is appended after it, giving "@Amy " plus the draft in reply mode
        // and the draft alone in send mode.
        commentInput.setText("");
        if (StringUtils.isEquals(dialogType, COMMENT_SUBMIT_TYPE_REPLY)) {
            if (!StringUtils.isBlank(replyUserName)) {
                commentInput.setText("@" + replyUserName + " ");
                commentInput.setSelection(commentInput.getText().toString().length());
            }
        }
        if (!StringUtils.isBlank(lastEditContent)) {
            StringBuilder editData = new StringBuilder(commentInput.getText().toString());
            editData.append(lastEditContent);
            commentInput.setText(editData.toString());
            commentInput.setSelection(commentInput.getText().toString().length());
        }
        // Registered after the starting text is in place. From here on, the keyboard hiding
        // dismisses the dialog.
        setKeyBroadListener();
        sendSubmitButtonStatus();
        return view;
    }

    /**
     * The helper is tied to the hosting activity and reports visibility changes back to
     * onVisibilityChanged below.
     */
    private void setKeyBroadListener(){
        keyBoardShowListener = new KeyBoardShowListener(getActivity());
        keyBoardShowListener.setKeyboardListener(this);
    }

    private void callbackSubmitComment(){
        // Nothing is sent when no listener was set or when it has been collected.
        OnWriteSpecialCommentDialogListener listener = clickListenerWeakReference == null ? null : clickListenerWeakReference.get();
        if (listener != null) {
            if (StringUtils.isEquals(dialogType, COMMENT_SUBMIT_TYPE_REPLY)) {
                if (!StringUtils.isBlank(replyUserName)) {
                    // Only the leading "@name " is removed.
                    String replyPrefix = "@" + replyUserName + " ";
                    String replyComment = commentInput.getText().toString();
                    if (replyComment.startsWith(replyPrefix)) {
                        replyComment = replyComment.substring(replyPrefix.length());
                    }
                    listener.replySpecialComment(replyUserName, replyCommentId, replyComment);
                }else{
                    // A reply dialog without a name is sent as a top-level comment with type
                    // "reply".
                    listener.submitSpecialComment(dialogType,commentInput.getText().toString());
                }
            }else{
                // Send mode passes its type and the full untrimmed text.
                listener.submitSpecialComment(dialogType,commentInput.getText().toString());
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The helper and the input field are both set up in createView, so this path expects the
        // view to exist.
        keyBoardShowListener.onDismiss();
        OnWriteSpecialCommentDialogListener listener = clickListenerWeakReference == null ? null : clickListenerWeakReference.get();
        if (listener != null) {
            String s = commentInput.getText().toString();
            // In reply mode the draft is handed back without its leading prefix, which is the form
            // the reply factory expects as content; send-mode text goes back unchanged. The reply
            // name and id travel with it, so the caller knows which reply the draft belongs to.
            if (!StringUtils.isEmpty(s) && StringUtils.isEquals(dialogType, COMMENT_SUBMIT_TYPE_REPLY)){
                String replyPrefix = "@" + replyUserName + " ";
                if (s.startsWith(replyPrefix)) {
                    s = s.substring(replyPrefix.length());
                }
            }
            listener.cancelWriteSpecialComment(dialogType,replyUserName,replyCommentId,s);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Only a hide event closes the dialog; the keyboard showing is ignored.
        if (!visible){
            dismiss();
        }
    }

    @Override
    public void onKeyDismiss() {

    }
}
