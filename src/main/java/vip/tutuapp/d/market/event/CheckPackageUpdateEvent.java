package vip.tutuapp.d.market.event;

import java.util.List;

import vip.tutuapp.d.app.common.bean.ListUpdateHelper;

/**
 * 用于更新应用更新状态检查的事件
 */

public class CheckPackageUpdateEvent {
    public int state;//更新的状态
    public List<ListUpdateHelper> updateList;//需要更新的列表
    public String errorMsg;//当更新出错时的错误信息
    /**
     * 更新状态常量
     */
    public static final int CHECK_UPDATE_STATE_IDLE = 0;
    public static final int CHECK_UPDATE_STATE_PROGRESS = CHECK_UPDATE_STATE_IDLE + 1;
    public static final int CHECK_UPDATE_STATE_FINISH = CHECK_UPDATE_STATE_PROGRESS + 1;
    public static final int CHECK_UPDATE_STATE_ERROR = CHECK_UPDATE_STATE_FINISH + 1;

    public CheckPackageUpdateEvent(int state, List<ListUpdateHelper> updateList) {
        this.state = state;
        this.updateList = updateList;
    }

    public CheckPackageUpdateEvent(int state, List<ListUpdateHelper> updateList, String errorMsg) {
        this.state = state;
        this.updateList = updateList;
        this.errorMsg = errorMsg;
    }
}
