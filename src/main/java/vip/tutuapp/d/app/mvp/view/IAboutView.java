/*
 * Callbacks an about screen implements so a caller can show and hide a progress indicator, report
 * an error text and hand over AboutInfoBean content.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.common.bean.AboutInfoBean;

/**
 * @Package vip.tutuapp.d.app.mvp.view.IAboutView
 * @Description: 关于界面View
 */
public interface IAboutView {

    void showProgress();

    void hideProgress();

    void showError(String errMsg);

    void bindAbout(AboutInfoBean info);

    /**
     * Gives the caller the Android Context of the implementing screen.
     */
    Context getContext();
}
