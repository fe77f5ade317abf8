package vip.tutuapp.d.market.event;

public class UmengShareBean {
    public String shareType;
    public UmengShareBean(){

    }

    public UmengShareBean(String shareType){
        this.shareType = shareType;
    }
}
