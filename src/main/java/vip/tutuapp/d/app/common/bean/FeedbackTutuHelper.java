/*
 * Same data and binding as FeedbackMyHelper, shown through a second detail layout; only the layout
 * id and the factory's return type differ.
 */
package vip.tutuapp.d.app.common.bean;

import org.json.JSONObject;

import vip.tutuapp.d.R;

/**
 * 反馈Tutu
 */

public class FeedbackTutuHelper extends FeedbackMyHelper {
    /**
     * Own factory so the result is this subclass.
     */
    public static FeedbackTutuHelper FormatJson(JSONObject json) {
        final FeedbackTutuHelper bean = new FeedbackTutuHelper();
        bean.formatJson(json);
        return bean;
    }

    public FeedbackTutuHelper() {
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_feedback_detail_tutu_layout;
    }

}
