package vip.tutuapp.d.app.uibean;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson mapping of the pay-gate list: each gate has a display name and the code sent as pay_type.
 */
public class TutuGatesBean {

    private List<DataListDTO> dataList;

    public List<DataListDTO> getDataList() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    public static class DataListDTO {
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        /**
         * Never null, because the gate adapter switches on it.
         */
        public String getCode() {
            return code == null ? "" : code;
        }
    }
}
