/*
 * Asks the user to confirm deleting one comment and hands that comment's id back to a listener on
 * confirm. The id travels in the arguments Bundle and is read when the view is built, while the
 * listener is held weakly in a field. Each clickable view dismisses first and then calls the
 * listener through tryGetCallback, which yields null when nothing is set or the referent was
 * collected.
 */
package vip.tutuapp.d.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvelor.android.activity.base.BaseDialogFragment;

import java.lang.ref.WeakReference;

import vip.tutuapp.d.R;

public class DeleteCommentDialog extends BaseDialogFragment{
    private static final String EXTRA_COMMENT_ID = "commentId";
    private WeakReference<OnDeleteCommentDialogClickListener> weakReferenceListener;
    /**
     * Filled in createView from the arguments. It stays null if the arguments are missing, and
     * onDeleteComment then receives that null.
     */
    private String commentId;

    public interface OnDeleteCommentDialogClickListener {

        void onDeleteComment(String commentId);

        void onCancelDeleteComment();
    }

    public static DeleteCommentDialog newInstance(String commentId, OnDeleteCommentDialogClickListener listener) {
        DeleteCommentDialog fragment = new DeleteCommentDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_COMMENT_ID, commentId);
        fragment.setArguments(args);
        // The listener is not put in the Bundle, so a fragment recreated from its arguments keeps
        // the comment id but loses the listener.
        fragment.setOnDeleteCommentDialogClickListener(listener);
        return fragment;
    }

    public void setOnDeleteCommentDialogClickListener(OnDeleteCommentDialogClickListener listener) {
        this.weakReferenceListener = new WeakReference<OnDeleteCommentDialogClickListener>(listener);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            commentId = getArguments().getString(EXTRA_COMMENT_ID);
        }
        View view = inflater.inflate(R.layout.tutu_special_comment_delete_dialog_layout, container);
        view.findViewById(R.id.tutu_special_comment_delete_dialog_sure).setOnClickListener(v -> {
            dismiss();
            callbackConfirm();
        });
        view.findViewById(R.id.tutu_special_comment_delete_dialog_cancel).setOnClickListener(v -> {
            dismiss();
            callbackCancel();
        });
        // Tapping this surrounding layout counts as a cancel, the same as the cancel button, so
        // both paths call onCancelDeleteComment.
        view.findViewById(R.id.tutu_special_comment_delete_dialog_click_cancel_layout).setOnClickListener(v -> {
            dismiss();
            callbackCancel();
        });
        return view;
    }

    @Override
    public void onKeyDismiss() {
        // nothing to do
    }

    private OnDeleteCommentDialogClickListener tryGetCallback() {
        if (weakReferenceListener != null) {
            return weakReferenceListener.get();
        }
        return null;
    }

    private void callbackCancel() {
        final OnDeleteCommentDialogClickListener listener = tryGetCallback();
        if (listener != null) {
            listener.onCancelDeleteComment();
        }
    }

    private void callbackConfirm() {
        final OnDeleteCommentDialogClickListener listener = tryGetCallback();
        if (listener != null) {
            listener.onDeleteComment(commentId);
        }
    }

}
