/*
 * Binds a feedback detail bubble for the user's own message, reusing FeedbackListHelper's parsed
 * fields and question-text rule but writing to detail view ids. It adds a time line wrapped in
 * dashes and a circular avatar.
 */
package vip.tutuapp.d.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;

/**
 * 反馈我的
 */

public class FeedbackMyHelper extends FeedbackListHelper {
    /**
     * Redeclared so the factory returns this type; the parent's FormatJson would build a
     * FeedbackListHelper.
     */
    public static FeedbackMyHelper FormatJson(JSONObject json) {
        final FeedbackMyHelper bean = new FeedbackMyHelper();
        bean.formatJson(json);
        return bean;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // E.g. a time of "10:00" shows as "- 10:00 -".
        holder.setText(R.id.tutu_feedback_detail_time, "- " + getCreateTime() + " -");
        if (StringUtils.isBlank(getAppQSType())) {
            holder.setText(R.id.tutu_feedback_detail_message, getMessage());
        } else {
            // Same rule as the list row: type name, a comma only when both parts are non-blank,
            // then the message.
            final StringBuffer sb = new StringBuffer();
            sb.append(getQSTypeName(holder.getConvertView().getContext()));
            if (!StringUtils.isBlank(sb.toString()) && !StringUtils.isBlank(getMessage())) {
                sb.append(", ");
            }
            holder.setText(R.id.tutu_feedback_detail_message, sb.append(getMessage()).toString());
        }
        // A blank avatar URL sets the default drawable directly, so the row always gets an image;
        // otherwise the circle load is passed to ImageController.getImageStatus as a callback.
        if (!StringUtils.isBlank(getUserIcon())) {
            final ImageView userIconView = (ImageView) holder.getView(R.id.tutu_feedback_detail_user_icon);
            ImageController.getImageStatus(holder.mContext, () ->
                    ImageDisplay.getImageDisplay().displayCircleImage(
                            userIconView, getUserIcon(), R.drawable.tutu_user_center_icon_default));

        } else {
            ((ImageView) holder.getView(R.id.tutu_feedback_detail_user_icon))
                    .setImageResource(R.drawable.tutu_user_center_icon_default);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_feedback_detail_my_layout;
    }
}
