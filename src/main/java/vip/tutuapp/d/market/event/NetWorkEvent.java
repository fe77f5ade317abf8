package vip.tutuapp.d.market.event;

public class NetWorkEvent {


    public boolean isConnect() {
        return isConnect;
    }

    private boolean isConnect;

    public boolean isWifiConnect() {
        return isWifiConnect;
    }

    private boolean isWifiConnect;

    public void setConnect(boolean isConnect){
        this.isConnect = isConnect;
    }

    public void setWifiConnect(boolean isWifiConnect){
        this.isWifiConnect = isWifiConnect;
    }

}
