package vip.tutuapp.d.market.event;

public class HistoryEvent {

    int success;

    public int getSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    String errorMsg;

    public String getAppId() {
        return appId;
    }

    String appId;

    public HistoryEvent(int success, String msg,String appId){
        this.success = success;
        this.errorMsg = msg;
        this.appId = appId;
    }
}
