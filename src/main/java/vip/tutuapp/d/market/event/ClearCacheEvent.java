package vip.tutuapp.d.market.event;

public class ClearCacheEvent {
    public ClearCacheEvent(int status){
        setStatus(status);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    private int status;
}
