/*
 * Callbacks for loading the region tabs of a ranking screen. The flow has progress show and hide,
 * a bind that takes a list of RankingAreaIndicatorBean, and an error message.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import java.util.List;

import vip.tutuapp.d.app.common.bean.RankingAreaIndicatorBean;

public interface RankingAreaListView {

    /**
     * 绑定区域数据
     *
     * @param areaList
     */
    void binAreaData(List<RankingAreaIndicatorBean> areaList);

    /**
     * Error outcome of the region load, receiving the message text.
     */
    void showLoadAreaError(String errMsg);

    void showLoadAreaProgress();

    void hideLoadAreaProgress();

    Context getContext();
}
