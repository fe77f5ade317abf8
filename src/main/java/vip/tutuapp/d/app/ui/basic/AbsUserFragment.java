/*
 * Base fragment for user-related screens. Its loading-dialog helpers pass through to the host
 * activity's dialog methods and do nothing while the fragment has no activity.
 */
package vip.tutuapp.d.app.ui.basic;

import com.welvelor.android.fragment.base.BaseFragment;

/**
 * @note 和用户信息有关的Abs类.
 */
public abstract class AbsUserFragment extends BaseFragment {
    public TutuAbsFragmentActivity getTutuBasicActivity() {
        // The cast throws ClassCastException if the host is not a TutuAbsFragmentActivity.
        return (TutuAbsFragmentActivity) getActivity();
    }

    protected synchronized void showLoadingDialog(int strId, boolean canCancel) {
        if (getTutuBasicActivity() != null) {
            getTutuBasicActivity().showLoadingProgress(strId, canCancel);
        }
    }

    protected synchronized void dismissLoadingDialog() {
        if (getTutuBasicActivity() != null) {
            getTutuBasicActivity().dismissLoadingProgress();
        }
    }
}
