/*
 * Callbacks for showing the topics related to an app. The flow has a progress-start call, a bind
 * that takes a list of AppDetailSpecialHelper, and an error message; there is no hide call.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import java.util.List;

import vip.tutuapp.d.app.common.bean.AppDetailSpecialHelper;

public interface IGetAppRelateSpecialView {

    /**
     * 展示APP的相关专题数据
     *
     * @param specialHelpers APP的相关专题数据
     */
    void bindAppRelateSpecial(List<AppDetailSpecialHelper> specialHelpers);

    /**
     * 获取专题数据错误
     *
     * @param errMsg 错误原因
     */
    void getAppRelateSpecialError(String errMsg);

    /**
     * 显示获取APP相关专题等待过程
     */
    void showGetAppRelateSpecialProgress();

    /**
     * Gives the caller the Android Context of the implementing screen.
     */
    Context getContext();
}
