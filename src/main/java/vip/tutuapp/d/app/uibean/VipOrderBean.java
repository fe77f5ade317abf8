package vip.tutuapp.d.app.uibean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of a created VIP order. data is the order payload the pay call hands back to the
 * pay host unchanged.
 */
public class VipOrderBean {
    @SerializedName("order_no")
    public String orderNo;
    public String name;
    public String amount;
    public String data;
}
