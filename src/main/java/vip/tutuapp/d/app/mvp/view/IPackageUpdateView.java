/*
 * Callbacks for an app update check, with a loading signal, an error message and the result; there
 * is no hide call.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.uibean.FragmentListNetBean;

/**
 * 应用更新界面
 */
public interface IPackageUpdateView {

    /**
     * The update results come as FragmentListNetBean, the same type the list screens receive.
     */
    void bindPackageUpdate(FragmentListNetBean fragmentListNetBean);

    void showCheckLoading();

    void showCheckError(String errorMsg);

    Context getContext();
}
