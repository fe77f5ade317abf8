/*
 * Lets a presenter drive a view's progress, error and data display.
 */
package vip.tutuapp.d.common.mvp.interactive;

import android.content.Context;

public interface IMVPView<T> {
    void showProgress();

    void hideProgress();

    Context getContext();

    void showError(String msg);

    void bindData(T data);
}
