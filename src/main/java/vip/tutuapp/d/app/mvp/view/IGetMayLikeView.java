/*
 * Callbacks for a recommended apps section. The flow has a progress-start call, a bind that takes
 * a list of OtherLikeHelper, and an error message; there is no hide call.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import java.util.List;

import vip.tutuapp.d.app.common.bean.OtherLikeHelper;

public interface IGetMayLikeView {

    /**
     * 绑定猜你可能喜欢的推荐APP数据接口
     *
     * @param mayLikeList 可能喜欢的app列表
     */
    void bindMayLike(List<OtherLikeHelper> mayLikeList);

    /**
     * 获取猜你喜欢数据错误
     *
     * @param errMessage 错误信息
     */
    void getMayLikeError(String errMessage);

    /**
     * 显示获取猜你喜欢的数据过程
     */
    void showGetMayLikeProgress();

    /**
     * Gives the caller the Android Context of the implementing screen.
     */
    Context getContext();

}
