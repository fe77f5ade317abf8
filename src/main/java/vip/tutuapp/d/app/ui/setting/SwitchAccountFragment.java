/*
 * Lists the stored accounts as rows. The user can switch to one by logging in through the
 * presenter, remove an account that is not logged in locally, or log out the selected one after a
 * confirmation dialog. The row list is rebuilt from TutuUserManager on setup, on every resume and
 * after a successful login, so the manager holds the account state and the layout mirrors it. Edit
 * mode has no field of its own: it is read back from the text of the edit button, which
 * changeEditorStatus toggles and applies to every row. Logout runs as a chain: confirmDelete sends
 * the request, then logOutSuccess removes the account from the manager, posts it on the EventBus
 * and drops its row.
 */
package vip.tutuapp.d.app.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.decode.DecodeUtils;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ServerTimeManager;
import vip.tutuapp.d.app.mvp.presenter.AccountLoginPresenter;
import vip.tutuapp.d.app.mvp.view.IAccountLoginView;
import vip.tutuapp.d.app.ui.basic.AbsUserFragment;
import vip.tutuapp.d.app.ui.dialog.DeleteDialog;
import vip.tutuapp.d.app.user.AccountNetResult;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.user.bean.TutuAccountInfo;
import vip.tutuapp.d.app.view.account.SwitchAccountView;
import vip.tutuapp.d.market.activity.TutuUserActivity;

public class SwitchAccountFragment extends AbsUserFragment implements View.OnClickListener, SwitchAccountView.OnRemoveAccountListener, IAccountLoginView, DeleteDialog.OnDeleteDialogClickListener {

    private LinearLayout accountLayout;
    private TextView editorView;
    private AccountLoginPresenter accountLoginPresenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        accountLoginPresenter = new AccountLoginPresenter(this);
        accountLayout = findViewById(R.id.tutu_switch_account_user_layout);
        editorView = findViewById(R.id.tutu_switch_account_editor);
        editorView.setOnClickListener(this);
        findViewById(R.id.tutu_switch_add_account).setOnClickListener(this);
        findViewById(R.id.tutu_switch_exit_account).setOnClickListener(this);
        initAccount();
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_switch_account_ui_layout;
    }

    void initAccount() {
        accountLayout.removeAllViews();
        // Each row is inserted at index 0, so the last account in the manager's list ends up on
        // top: A, B, C shows as C, B, A.
        for (TutuAccountInfo accountInfo : TutuUserManager.getTutuUserManager().getAccountList()) {
            SwitchAccountView accountView = SwitchAccountView.newInstance(getContext(), this);
            accountView.setUser(accountInfo);
            accountLayout.addView(accountView, 0);
            // New rows take the mode currently shown by the button, so a rebuild during editing
            // keeps every row in edit mode.
            accountView.changeEditor(isEditorAccountStatus());
        }
    }

    void changeEditorStatus() {
        // With no accounts, edit mode is forced off and the button text reset, whatever the text
        // was before.
        if (TutuUserManager.getTutuUserManager().getAccountSize() > 0) {
            if (!isEditorAccountStatus()) {
                changeAccountEditorStatus(true);
                editorView.setText(R.string.nav_finish);
            } else {
                changeAccountEditorStatus(false);
                editorView.setText(R.string.nav_editor);
            }
        } else {
            changeAccountEditorStatus(false);
            editorView.setText(R.string.nav_editor);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds on each resume, so accounts changed while another screen was in front are
        // shown.
        initAccount();
    }

    boolean isEditorAccountStatus() {
        // Edit mode counts as on whenever the button text differs from the nav_editor string, e.g.
        // after changeEditorStatus has set it to nav_finish.
        return !StringUtils.isEquals(editorView.getText().toString(), getString(R.string.nav_editor));
    }

    void changeAccountEditorStatus(boolean editorStatus) {
        for (int i = 0; i < accountLayout.getChildCount(); i++) {
            if (accountLayout.getChildAt(i) instanceof SwitchAccountView) {
                ((SwitchAccountView) accountLayout.getChildAt(i)).changeEditor(editorStatus);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_switch_add_account) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_57");
            TutuUserActivity.startUserActivity(getActivity());
        } else if (v.getId() == R.id.tutu_switch_account_editor) {
            changeEditorStatus();
        } else if (v.getId() == R.id.tutu_switch_exit_account) {
            if (TutuUserManager.getTutuUserManager().getSelectedAccount() != null) {
                // The isVip flag is stored as false before the dialog opens, whatever the user
                // answers.
                SystemShared.saveValue(getContext(), "isVip", false);
                // The dialog answers through confirmDelete or cancelDelete on this fragment.
                getTutuBasicActivity().showDeleteDialog("logout_tag", R.string.exit_account_dialog_title, R.string.exit_account_dialog_tips, this);
            } else
                ToastUtils.createToast().show(getContext(), R.string.exit_account_not_exists);
        }
    }

    @Override
    public void onRemove(SwitchAccountView accountView) {
        Object tag = accountView.getTag();
        // Rows are identified by a TutuAccountInfo tag; a view without one is ignored.
        if (tag != null && tag instanceof TutuAccountInfo) {
            TutuAccountInfo accountInfo = (TutuAccountInfo) tag;
            // The logged-in account is not removed directly; it goes through the same logout
            // dialog and server logout as the exit button.
            if (TutuUserManager.getTutuUserManager().isLoginUser(accountInfo.getUserId())) {
                getTutuBasicActivity().showDeleteDialog("logout_tag", R.string.exit_account_dialog_title, R.string.exit_account_dialog_tips, this);
            } else {
                TutuUserManager.getTutuUserManager().removeAccount(accountInfo.getUserId());
                accountLayout.removeView(accountView);
                // When the last row goes, changeEditorStatus resets edit mode if the manager has
                // no accounts left.
                if (accountLayout.getChildCount() == 0) changeEditorStatus();
            }
        }
    }


    @Override
    public void onSwitchAccount(SwitchAccountView accountView) {
        Object tag = accountView.getTag();
        if (tag != null && tag instanceof TutuAccountInfo) {
            TutuAccountInfo accountInfo = (TutuAccountInfo) tag;
            TutuAccountInfo selectedAccount = TutuUserManager.getTutuUserManager().getSelectedAccount();
            // A login request is sent only when the tapped account differs from the selected one
            // or no account is selected; tapping the current account does nothing.
            if (selectedAccount == null || !StringUtils.isEquals(selectedAccount.getUserId(), accountInfo.getUserId())) {
                // The second argument is derived by DecodeUtils from the server running time, the
                // stored access token and the uid.
                accountLoginPresenter.sendMultipleLogin(accountInfo.getTutuUid(),
                        DecodeUtils.GetWebViewCode(ServerTimeManager.getManager().getRunningTime(), accountInfo.getAccessToken(), accountInfo.getTutuUid()));
            }
        }
    }

    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void showProgress() {
        showLoadingDialog(0, false);
    }

    @Override
    public void onAccountFailed(String error) {
        ToastUtils.createToast().show(getContext(), error);
    }

    @Override
    public void loginSuccess(AccountNetResult accountNetResult) {
        // The returned account is added to the manager, then the whole list is rebuilt from it.
        TutuUserManager.getTutuUserManager().addAccount(accountNetResult.tutuAccountInfo, true);
        initAccount();
    }

    @Override
    public void logOutSuccess() {
        // Logout acts on whichever account is selected when the response arrives.
        TutuAccountInfo accountInfo = TutuUserManager.getTutuUserManager().getSelectedAccount();
        if (accountInfo != null) {
            TutuUserManager.getTutuUserManager().removeAccount(accountInfo.getUserId());
            // Posts the removed account object on the default EventBus for any subscribers.
            EventBus.getDefault().post(accountInfo);
            for (int i = 0; i < accountLayout.getChildCount(); i++) {
                View childAt = accountLayout.getChildAt(i);
                if (childAt instanceof SwitchAccountView) {
                    Object tag = childAt.getTag();
                    // Rows match by user id, and the loop stops at the first match.
                    if (tag != null && tag instanceof TutuAccountInfo &&
                            StringUtils.isEquals(((TutuAccountInfo) tag).getUserId(), accountInfo.getUserId())) {
                        accountLayout.removeView(childAt);
                        if (accountLayout.getChildCount() == 0) changeEditorStatus();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public String getFragmentTag() {
        return "SwitchAccountFragment";
    }

    @Override
    public void confirmDelete() {
        TutuAccountInfo accountInfo = TutuUserManager.getTutuUserManager().getSelectedAccount();
        if (accountInfo != null) {
            // Only sends the request; the account and its row are removed later in logOutSuccess.
            accountLoginPresenter.sendTutuLogout(accountInfo.getTutuUid());
        }
    }

    @Override
    public void cancelDelete() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter's outstanding requests once the fragment is destroyed.
        accountLoginPresenter.cancelAllRequest();
    }
}
