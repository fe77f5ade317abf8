/*
 * Base activity that reports each start to the Umeng push agent and creates a DialogFactory over
 * the support fragment manager in initView. Its show and dismiss methods all delegate to that
 * factory, so they need initView to have run first. gotoFragment swaps fragments through the
 * inherited replaceFragment with slide animations and records the time of the swap.
 * canDoOnBackPressed uses that time to reject back presses that come less than 300 ms later.
 * finish plays the reverse slide.
 */
package vip.tutuapp.d.app.ui.basic;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.welvelor.android.activity.base.BaseFragmentActivity;
import com.welvelor.android.fragment.base.BaseFragment;
import com.umeng.message.PushAgent;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.dialog.DeleteDialog;
import vip.tutuapp.d.app.ui.dialog.DialogFactory;
import vip.tutuapp.d.app.ui.dialog.ForumPostClassifyDialog;
import vip.tutuapp.d.app.ui.dialog.ModifyUserGenderDialog;
import vip.tutuapp.d.app.ui.dialog.ModifyUserIconDialog;
import vip.tutuapp.d.app.ui.dialog.ModifyUserNameDialog;
import vip.tutuapp.d.app.ui.dialog.SyncCollectDialog;

/**
 * @note 所有的BaseFragmentActivity的基类.添加Activity的默认值
 */
public abstract class TutuAbsFragmentActivity extends BaseFragmentActivity {
    /**
     * Null until initView runs; every dialog method dereferences it.
     */
    private DialogFactory dialogFactory;
    /*  用来记录fragment跳转动画的时长 */
    private long fragmentAnimDuration = 300;
    /**
     * Time in milliseconds of the last fragment switch or accepted back press.
     */
    private long gragmentStartTime = 0;

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);

        PushAgent.getInstance(getApplicationContext()).onAppStart();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        dialogFactory = new DialogFactory(getSupportFragmentManager());
    }

    public boolean canDoOnBackPressed() {
        // Example: a switch at t=1000 rejects a back press at 1200 (200 ≤ 300); a press at 1350 is
        // accepted and resets the mark to 1350, so a second press before 1650 is rejected.
        if (System.currentTimeMillis() - gragmentStartTime > fragmentAnimDuration) {
            gragmentStartTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    public void gotoFragment(BaseFragment baseFragment, BaseFragment currentFragment) {
        gotoFragment(baseFragment, currentFragment, null);
    }

    public void gotoFragment(BaseFragment baseFragment, BaseFragment currentFragment, Bundle bundle) {
        gragmentStartTime = System.currentTimeMillis();

        // Refreshes the inherited supportFragmentManager field before removeFragment runs.
        supportFragmentManager = getSupportFragmentManager();
        if (currentFragment != null) {
            // The outgoing fragment is removed, and its back-stack entry is popped inclusively by
            // tag, so back does not return to it.
            removeFragment(currentFragment,
                    R.anim.out_to_left, R.anim.out_to_left,
                    R.anim.out_to_left, R.anim.out_to_left);
            getSupportFragmentManager().popBackStack(currentFragment.getFragmentTag(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // A null bundle becomes an empty one, so the target fragment always gets arguments.
        replaceFragment(baseFragment, null == bundle ? new Bundle() : bundle, true,
                R.anim.in_from_right, R.anim.out_to_left,
                R.anim.in_from_left, R.anim.out_to_right);
    }


    /**
     * Unlike the other overloads, this one leaves the current fragment in place and uses
     * caller-chosen animation resources.
     */
    public void gotoFragment(BaseFragment baseFragment, Bundle bundle, int ain, int aout, int din, int dout) {
        gragmentStartTime = System.currentTimeMillis();

        replaceFragment(baseFragment, null == bundle ? new Bundle() : bundle, true,
                ain, aout,
                din, dout);
    }

    public void showLoadingProgress(int strId, boolean canCancel) {
        // A non-positive id gives a null message instead of a resource lookup.
        String msg = strId > 0 ? getString(strId) : null;
        dialogFactory.showLoadingDialog(msg, canCancel);
    }

    /**
     * 显示删除指令.
     */
    public void showDeleteDialog(String title, int positiveText, int negativeText,
                                 DeleteDialog.OnDeleteDialogClickListener listener) {
        // positiveText and negativeText are string resource ids and are resolved here.
        dialogFactory.showDeleteDialog(title, getString(positiveText), getString(negativeText), listener);
    }

    public void showModifyUserIconDialog(ModifyUserIconDialog.OnModifyUserIconClickListener listener) {
        dialogFactory.showModifyUserIconDialog(listener);
    }
    public void showModifyUserNameDialog(ModifyUserNameDialog.OnModifyUserNameClickListener listener) {
        dialogFactory.showModifyUserNameDialog(listener);
    }
    public void showModifyUserGenderDialog(int gender, ModifyUserGenderDialog.OnModifyUserGenderClickListener listener) {
        dialogFactory.showModifyUserGenderDialog(gender, listener);
    }
    public void dismissModifyUserGenderDialog() {
         dialogFactory.dismissModifyGenderDialog();
    }

    public void dismissModifyUserNameDialog() {
        dialogFactory.dismissModifyUserNameDialog();
    }

    public void dismissLoadingProgress() {
        dialogFactory.dismissLoadingDialog();
    }

    public void showSyncCollectDialog(SyncCollectDialog.OnSyncCollectDialogListener l) {
        dialogFactory.showSyncCollectDialog(l);
    }

    public void showForumClassifyDialog(int selectedPosition, ForumPostClassifyDialog.OnSelectForumClassifyListener listener) {
        dialogFactory.showForumClassifyDialog(selectedPosition, listener);
    }

    public void dismissSyncCollectDialog() {
        dialogFactory.dismissSyncCollectDialog();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit uses the left-to-right slide instead of the
        // default transition.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
