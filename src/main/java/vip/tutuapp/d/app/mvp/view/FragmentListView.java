/*
 * Declares the view side of a list screen that receives FragmentListNetBean data and can also be
 * told a list load failed.
 */
package vip.tutuapp.d.app.mvp.view;

import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.common.mvp.interactive.IMVPView;

/**
 * Inherits the generic view callbacks with FragmentListNetBean as their data type, and adds one
 * extra failure hook.
 */
public interface FragmentListView extends IMVPView<FragmentListNetBean> {
    /**
     * 获取APP列表失败
     *
     * @param errMsg 错误信息
     */
    void showLoadListError(String errMsg);
}
