/*
 * Creates, shows and dismisses the app's dialog fragments on one FragmentManager, each under a
 * fixed string tag. Show methods follow one of two patterns. In the replace pattern, any fragment
 * already under the tag is removed in the same transaction that adds the new one. In the show-once
 * pattern, nothing happens if the tag is already present. Every show ends with
 * executePendingTransactions so the new fragment can be found by tag straight away, which lets a
 * quick second call see it. Dismiss methods look up the tag, cast to the expected dialog class,
 * dismiss it and commit a separate removal.
 */
package vip.tutuapp.d.app.ui.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welvelor.android.activity.base.BaseDialogFragment;

public class DialogFactory {
    /**
     * Tags under which dialogs are registered with the FragmentManager. A dismiss method finds a
     * dialog only if it was shown under the same tag, and two dialogs that share a tag replace or
     * block one another.
     */
    public static final String DIALOG_DELETE_TAG = "delete_tag";
    public static final String DIALOG_VIDEO_NETWORK_TAG = "video_network";
    public static final String DIALOG_COMPATIBILITY_TAG = "compatibility";
    public static final String DIALOG_CONTACT_TAG = "contact_us";
    public static final String DIALOG_LOGOUT_TAG = "logout_tag";
    public static final String DIALOG_MODIFY_USER_NAME_TAG = "modify_user_name_tag";
    public static final String DIALOG_MODIFY_USER_ICON_TAG = "modify_user_icon_tag";
    public static final String DIALOG_MODIFY_USER_GENDER_TAG = "modify_user_gender_tag";
    public static final String DIALOG_WRITE_APP_COMMENT_TAG = "write_app_comment";
    public static final String DIALOG_SYNC_COLLECT_TAG = "sync_collect";
    public static final String DIALOG_LOADING_TAG = "loading_tag";
    public static final String DIALOG_UNINSTALL_TAG = "uninstall_tag";
    public static final String DIALOG_FORUM_POST_CLASSIFY_TAG = "forum_classify_tag";
    public static final String DIALOG_WRITE_SPECIAL_COMMENT_TAG = "write_special_comment";
    public static final String DIALOG_DELETE_COMMENT_TAG = "delete_special_comment";
    public static final String DIALOG_RESTART_TAG = "restart_tag";
    public static final String DIALOG_ACCOUNT_BIND_TAG = "bind_account_safe_tag";

    /**
     * Every lookup, transaction and show goes through this manager, so dialogs from one factory
     * live only in its fragment set.
     */
    private FragmentManager mFragmentManager;

    public DialogFactory(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void showAccountSafeDialog(AccountSafeBindDialog.OnAccountSafeBindDialogClickListener listener) {
        // Replace pattern: the old fragment's removal and the new fragment's addition share this
        // transaction, which show(ft, tag) commits, so they apply together.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_ACCOUNT_BIND_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        AccountSafeBindDialog newFragment = AccountSafeBindDialog.newInstance(listener);
        newFragment.show(ft, DIALOG_ACCOUNT_BIND_TAG);
        // Runs the committed transaction now instead of later on the main thread queue, so
        // findFragmentByTag sees the new dialog before this method returns.
        mFragmentManager.executePendingTransactions();
    }

    public void dismissAccountSafeDialog() {
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_ACCOUNT_BIND_TAG);
        if (prev != null) {
            // The cast assumes only an AccountSafeBindDialog is ever shown under this tag; any
            // other fragment type there would throw ClassCastException.
            AccountSafeBindDialog fragment = (AccountSafeBindDialog) prev;
            fragment.dismiss();
            // The removal is committed in its own transaction, which runs asynchronously, so the
            // tag may still resolve until the main thread processes it.
            mFragmentManager.beginTransaction().remove(prev).commit();
        }
    }

    /**
     * Here the caller picks the tag. Different tags let several delete dialogs exist at once,
     * while reusing one tag replaces the earlier dialog.
     */
    public void showDeleteDialog(String tag, String title, String msg, DeleteDialog.OnDeleteDialogClickListener listener) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment prev = mFragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        DeleteDialog newFragment = DeleteDialog.newInstance(title, msg, listener);
        newFragment.show(ft, tag);
        mFragmentManager.executePendingTransactions();
    }

    /**
     * Same replace pattern as showDeleteDialog, with a tag chosen by the caller.
     */
    public void showFailedDialog(String tag, String msg, DownloadFailedDialog.OnDeleteDialogClickListener listener) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment prev = mFragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        DownloadFailedDialog newFragment = DownloadFailedDialog.newInstance(msg, listener);
        newFragment.show(ft, tag);
        mFragmentManager.executePendingTransactions();
    }

    public void showPlayVideoNetworkDialog(VideoNetworkDialog.OnVideoNetworkDialogClickListener listener) {
        // Show-once pattern: if a fragment is already registered under the tag, this call does
        // nothing and the new listener is not used.
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_VIDEO_NETWORK_TAG);
        if (prev == null) {
            VideoNetworkDialog newFragment = VideoNetworkDialog.newInstance(listener);
            newFragment.show(mFragmentManager, DIALOG_VIDEO_NETWORK_TAG);
            mFragmentManager.executePendingTransactions();
        }
    }

    /**
     * Show-once under DIALOG_COMPATIBILITY_TAG. The is64bits flag goes to the dialog unchanged and
     * is ignored when one is already open.
     */
    public void showCompatibleDialog(boolean is64bits) {
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_COMPATIBILITY_TAG);
        if (prev == null) {
            TutuCompatibleDialog newFragment = TutuCompatibleDialog.newInstance(is64bits);
            newFragment.show(mFragmentManager, DIALOG_COMPATIBILITY_TAG);
            mFragmentManager.executePendingTransactions();
        }
    }

    /**
     * Show-once: a second call with the other chineseContacts value changes nothing while the
     * first dialog is registered.
     */
    public void showContactDialog(boolean chineseContacts) {
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_CONTACT_TAG);
        if (prev == null) {
            TutuContactUsDialog newFragment = TutuContactUsDialog.newInstance(chineseContacts);
            newFragment.show(mFragmentManager, DIALOG_CONTACT_TAG);
            mFragmentManager.executePendingTransactions();
        }
    }

    public void dismissPlayVideoNetworkDialog() {
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_VIDEO_NETWORK_TAG);
        if (prev != null) {
            VideoNetworkDialog fragment = (VideoNetworkDialog) prev;
            fragment.dismiss();
            mFragmentManager.beginTransaction().remove(prev).commit();
        }
    }

    /**
     * Show-once, unlike the icon and gender dialogs, which replace. A repeat call keeps the first
     * dialog and its listener.
     */
    public void showModifyUserNameDialog(ModifyUserNameDialog.OnModifyUserNameClickListener listener) {
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_MODIFY_USER_NAME_TAG);
        if (prev == null) {
            ModifyUserNameDialog newFragment = ModifyUserNameDialog.newInstance(listener);
            newFragment.show(mFragmentManager, DIALOG_MODIFY_USER_NAME_TAG);
            mFragmentManager.executePendingTransactions();
        }
    }

    /**
     * Does nothing when no fragment is under the tag, so a second call after a dismiss has no
     * further effect.
     */
    public void dismissModifyUserNameDialog() {
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_MODIFY_USER_NAME_TAG);
        if (prev != null) {
            ModifyUserNameDialog fragment = (ModifyUserNameDialog) prev;
            fragment.dismiss();
            mFragmentManager.beginTransaction().remove(prev).commit();
        }
    }

    /**
     * Replace pattern, so calling this while the icon dialog is open swaps in a fresh dialog with
     * the new listener.
     */
    public void showModifyUserIconDialog(ModifyUserIconDialog.OnModifyUserIconClickListener listener) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_MODIFY_USER_ICON_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ModifyUserIconDialog newFragment = ModifyUserIconDialog.newInstance(listener);
        newFragment.show(ft, DIALOG_MODIFY_USER_ICON_TAG);
        mFragmentManager.executePendingTransactions();
    }

    /**
     * The gender value is passed to the new dialog unchanged, and any open gender dialog is
     * replaced.
     */
    public void showModifyUserGenderDialog(int gender, ModifyUserGenderDialog.OnModifyUserGenderClickListener listener) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_MODIFY_USER_GENDER_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ModifyUserGenderDialog newFragment = ModifyUserGenderDialog.newInstance(gender, listener);
        newFragment.show(ft, DIALOG_MODIFY_USER_GENDER_TAG);
        mFragmentManager.executePendingTransactions();
    }

    public void dismissModifyGenderDialog() {
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_MODIFY_USER_GENDER_TAG);
        if (prev != null) {
            ModifyUserGenderDialog fragment = (ModifyUserGenderDialog) prev;
            fragment.dismiss();
            mFragmentManager.beginTransaction().remove(prev).commit();
        }
    }

    /**
     * Editing, writing and replying all share DIALOG_WRITE_APP_COMMENT_TAG. Opening any of them
     * replaces whichever of the three is showing, and dismissWriteAppCommentDialog closes each of
     * them.
     */
    public void showModifyCommentDialog(String commentId, String content, float rate , WriteCommentDialog.OnWriteCommentDialogListener listener) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_WRITE_APP_COMMENT_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        WriteCommentDialog newFragment = WriteCommentDialog.newInstance(commentId, content, rate, listener);
        newFragment.show(ft, DIALOG_WRITE_APP_COMMENT_TAG);
        mFragmentManager.executePendingTransactions();
    }

    public void showWriteAppCommentDialog(WriteCommentDialog.OnWriteCommentDialogListener listener) {
        showWriteAppCommentDialog(null, listener);
    }

    /**
     * content may be null, as the one-argument overload passes; WriteCommentDialog.newInstance
     * receives it as given.
     */
    public void showWriteAppCommentDialog(String content, WriteCommentDialog.OnWriteCommentDialogListener listener) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_WRITE_APP_COMMENT_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        WriteCommentDialog newFragment = WriteCommentDialog.newInstance(content, listener);
        newFragment.show(ft, DIALOG_WRITE_APP_COMMENT_TAG);
        mFragmentManager.executePendingTransactions();
    }

    public void showReplyAppCommentDialog(String blockId, String replyName, WriteCommentDialog.OnWriteCommentDialogListener listener) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_WRITE_APP_COMMENT_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        WriteCommentDialog newFragment = WriteCommentDialog.newInstance(blockId, replyName, listener);
        newFragment.show(ft, DIALOG_WRITE_APP_COMMENT_TAG);
        mFragmentManager.executePendingTransactions();
    }

    public void dismissWriteAppCommentDialog() {
        // The cast covers all three app-comment flows, since each shows a WriteCommentDialog under
        // this tag.
        final Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_WRITE_APP_COMMENT_TAG);
        if (prev != null) {
            WriteCommentDialog fragment = (WriteCommentDialog) prev;
            fragment.dismiss();
            mFragmentManager.beginTransaction().remove(prev).commit();
        }
    }


    public void showWriteSpecialCommentDialog(WriteSpecialCommentDialog.OnWriteSpecialCommentDialogListener listener) {
        showWriteSpecialCommentDialog(null, listener);
    }

    /**
     * Writing and replying to special comments share DIALOG_WRITE_SPECIAL_COMMENT_TAG and replace
     * each other in the same way.
     */
    public void showWriteSpecialCommentDialog(String content, WriteSpecialCommentDialog.OnWriteSpecialCommentDialogListener listener) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_WRITE_SPECIAL_COMMENT_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        WriteSpecialCommentDialog newFragment = WriteSpecialCommentDialog.newInstance(content, listener);
        newFragment.show(ft, DIALOG_WRITE_SPECIAL_COMMENT_TAG);
        mFragmentManager.executePendingTransactions();
    }

    /**
     * The reply variant passes blockId, replyName and content to the four-argument newInstance and
     * replaces any open special-comment dialog.
     */
    public void showReplySpecialCommentDialog(String blockId, String replyName, String content, WriteSpecialCommentDialog.OnWriteSpecialCommentDialogListener listener) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_WRITE_SPECIAL_COMMENT_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        WriteSpecialCommentDialog newFragment = WriteSpecialCommentDialog.newInstance(blockId, replyName, content, listener);
        newFragment.show(ft, DIALOG_WRITE_SPECIAL_COMMENT_TAG);
        mFragmentManager.executePendingTransactions();
    }

    public void dismissWriteSpecialCommentDialog() {
        final Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_WRITE_SPECIAL_COMMENT_TAG);
        if (prev != null) {
            WriteSpecialCommentDialog fragment = (WriteSpecialCommentDialog) prev;
            fragment.dismiss();
            mFragmentManager.beginTransaction().remove(prev).commit();
        }
    }

    /**
     * Show-once: while a delete-comment dialog is registered, further calls are ignored, including
     * calls for a different blockId.
     */
    public void showDeleteCommentDilag(String blockId, DeleteCommentDialog.OnDeleteCommentDialogClickListener listener) {
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_DELETE_COMMENT_TAG);
        if (prev == null) {
            DeleteCommentDialog newFragment = DeleteCommentDialog.newInstance(blockId, listener);
            newFragment.show(mFragmentManager, DIALOG_DELETE_COMMENT_TAG);
            mFragmentManager.executePendingTransactions();
        }
    }

    public void dismissDeleteCommentDialog() {
        // Uses the generic helper, which casts to BaseDialogFragment rather than
        // DeleteCommentDialog.
        dismissDialog(DIALOG_DELETE_COMMENT_TAG);
    }

    /**
     * Show-once: the listener of a repeat call is dropped while the first dialog is still
     * registered.
     */
    public void showSyncCollectDialog(SyncCollectDialog.OnSyncCollectDialogListener listener) {
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_SYNC_COLLECT_TAG);
        if (prev == null) {
            SyncCollectDialog newFragment = SyncCollectDialog.newInstance(listener);
            newFragment.show(mFragmentManager, DIALOG_SYNC_COLLECT_TAG);
            mFragmentManager.executePendingTransactions();
        }
    }

    public void dismissSyncCollectDialog() {
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_SYNC_COLLECT_TAG);
        if (prev != null) {
            SyncCollectDialog fragment = (SyncCollectDialog) prev;
            fragment.dismiss();
            mFragmentManager.beginTransaction().remove(prev).commit();
        }
    }

    public void showLoadingDialog(String msg, boolean isCancel) {
        // Any exception from the lookup, show or executePendingTransactions is caught and ignored,
        // so a failure leaves no loading dialog and reports no error to the caller. Committing
        // after the host has saved its state is one case where show throws IllegalStateException.
        try {
            Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_LOADING_TAG);
            if (prev == null) {
                // Show-once: a second call with a different message while one is showing leaves
                // the first dialog and its text in place.
                LoadingDialog newFragment = LoadingDialog.newInstance(msg, isCancel);
                newFragment.show(mFragmentManager, DIALOG_LOADING_TAG);
                mFragmentManager.executePendingTransactions();
            }
        } catch (Exception e) {

        }
    }

    public void dismissLoadingDialog() {
        // Failures here are swallowed as well, so the loading dialog may stay on screen with
        // nothing reported.
        try {
            Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_LOADING_TAG);
            if (prev != null) {
                LoadingDialog fragment = (LoadingDialog) prev;
                fragment.dismiss();
                mFragmentManager.beginTransaction().remove(prev).commit();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Registered under DIALOG_DELETE_TAG, so it replaces, and is replaced by, a showDeleteDialog
     * call that passes the same tag.
     */
    public void showUnInstallDialog(String title, String msg, DeleteDialog.OnDeleteDialogClickListener listener) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_DELETE_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        DeleteDialog newFragment = DeleteDialog.newInstance(title, msg, listener);
        newFragment.show(ft, DIALOG_DELETE_TAG);
        mFragmentManager.executePendingTransactions();
    }

    /**
     * Show-once; currentSelect is handed to the dialog as given.
     */
    public void showForumClassifyDialog(int currentSelect, ForumPostClassifyDialog.OnSelectForumClassifyListener listener) {
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_FORUM_POST_CLASSIFY_TAG);
        if (prev == null) {
            ForumPostClassifyDialog newFragment = ForumPostClassifyDialog.newInstance(currentSelect, listener);
            newFragment.show(mFragmentManager, DIALOG_FORUM_POST_CLASSIFY_TAG);
            mFragmentManager.executePendingTransactions();
        }
    }

    public void dismissForumClassifyDialog() {
        Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_FORUM_POST_CLASSIFY_TAG);
        if (prev != null) {
            ForumPostClassifyDialog fragment = (ForumPostClassifyDialog) prev;
            fragment.dismiss();
            mFragmentManager.beginTransaction().remove(prev).commit();
        }
    }

    public void showRestartDialog(String content, RestartDialog.OnRestartDialogClickListener listener) {
        try {
            // Show-once inside a catch-all, like the loading dialog. If a restart dialog is
            // already registered or showing fails, the call has no effect.
            Fragment prev = mFragmentManager.findFragmentByTag(DIALOG_RESTART_TAG);
            if (prev == null) {
                RestartDialog newFragment = RestartDialog.newInstance(content, listener);
                newFragment.show(mFragmentManager, DIALOG_RESTART_TAG);
                mFragmentManager.executePendingTransactions();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Shared dismiss routine: it works for any BaseDialogFragment under the tag and does nothing
     * when the tag is absent.
     */
    private void dismissDialog(String tag) {
        Fragment prev = mFragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            BaseDialogFragment fragment = (BaseDialogFragment) prev;
            fragment.dismiss();
            mFragmentManager.beginTransaction().remove(prev).commit();
        }
    }



}
