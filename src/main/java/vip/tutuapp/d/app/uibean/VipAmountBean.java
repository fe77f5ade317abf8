/*
 * Gson target for the list of VIP price options; SerializedName maps the snake_case JSON keys onto
 * the camelCase fields.
 */
package vip.tutuapp.d.app.uibean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VipAmountBean {

    public List<DataListDTO> dataList;

    /**
     * Boxed Integer fields stay null when a key is absent, so unboxing them needs a check; prices
     * and amounts are kept as strings.
     */
    public static class DataListDTO {
        @SerializedName("auto_deduction")
        public Integer autoDeduction;
        @SerializedName("discount_amount")
        public String discountAmount;
        public Integer duration;
        public Integer id;
        @SerializedName("is_discount")
        public Integer isDiscount;
        @SerializedName("monthly_price")
        public String monthlyPrice;
        public String name;
        @SerializedName("save_amount")
        public String saveAmount;
        public String description;
        public String amount;
        public String unit;
    }
}
