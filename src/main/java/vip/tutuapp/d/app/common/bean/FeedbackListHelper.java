/*
 * Models one feedback entry parsed from JSON and binds it as a list row showing question text,
 * reply status and time. FormatJson builds an instance and fills it through formatJson; subclasses
 * reuse formatJson and getQSTypeName while overriding onBind and the layout. The question text is
 * a type name from a string array resource, a comma, then the message, or the message alone when
 * no type is set.
 */
package vip.tutuapp.d.app.common.bean;

import android.content.Context;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.json.JSONObject;

import vip.tutuapp.d.R;

/**
 * Feedback List Helper
 */

public class FeedbackListHelper implements IMulTypeHelper {
    private String id;
    private String userIcon;//用户图标
    private String message;//反馈内容
    private String userId;//用户id
    private String createTime;//提交时间
    private String userName;//用户名称
    private String isWe;//是否官方回复
    private String appQSType;//问题类型
    private String isReply;//是否回复

    /**
     * Static factory: a new instance filled by formatJson. Static methods are not overridden, so
     * each subclass declares its own FormatJson to return its own type.
     */
    public static FeedbackListHelper FormatJson(JSONObject json) {
        final FeedbackListHelper bean = new FeedbackListHelper();
        bean.formatJson(json);
        return bean;
    }

    public FeedbackListHelper() {
    }


    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setIsWe(String isWe) {
        this.isWe = isWe;
    }

    public String getIsWe() {
        return isWe;
    }

    public void setAppQSType(String appQSType) {
        this.appQSType = appQSType;
    }

    public String getAppQSType() {
        return appQSType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIsReply(String isReply) {
        this.isReply = isReply;
    }

    public String getIsReply() {
        return isReply;
    }


    @Override
    public void onBind(ViewHolder holder) {
        // Blank type shows the message alone; a type outside "1" to "7" gives an empty name, so
        // again only the message shows, without a comma.
        if (StringUtils.isBlank(getAppQSType())) {
            holder.setText(R.id.tutu_feedback_list_item_question, getMessage());
        } else {
            // Built in order: type name, optional separator, message.
            final StringBuffer sb = new StringBuffer();
            sb.append(getQSTypeName(holder.getConvertView().getContext()));
            // The ", " goes in only when both parts are non-blank. E.g. type "2" with message
            // "crash" gives array[1] + ", crash"; type "2" with an empty message gives array[1]
            // alone.
            if (!StringUtils.isBlank(sb.toString()) && !StringUtils.isBlank(getMessage())) {
                sb.append(", ");
            }
            holder.setText(R.id.tutu_feedback_list_item_question, sb.append(getMessage()).toString());
        }
        // Only an is_reply of "1" selects the replying string; any other value, including empty,
        // shows the not-replied string.
        holder.setText(R.id.tutu_feedback_list_item_reply_status, StringUtils.isEquals("1", getIsReply()) ? holder.getConvertView().getContext().getString(R.string.tutu_feedback_replying) : holder.getConvertView().getContext().getString(R.string.tutu_feedback_not_reply));
        holder.setText(R.id.tutu_feedback_list_item_time, getCreateTime());
    }

    /**
     * Maps type "1" to "7" onto indices 0 to 6 of the question array, so for a matching type the
     * array must reach that index or the lookup throws. Any other value returns the empty string.
     */
    protected final String getQSTypeName(Context mContext) {
        final String[] array = mContext.getResources().getStringArray(R.array.tutu_app_feedback_question);
        if (StringUtils.isEquals(getAppQSType(), "1")) {
            return array[0];
        } else if (StringUtils.isEquals(getAppQSType(), "2")) {
            return array[1];
        } else if (StringUtils.isEquals(getAppQSType(), "3")) {
            return array[2];
        } else if (StringUtils.isEquals(getAppQSType(), "4")) {
            return array[3];
        } else if (StringUtils.isEquals(getAppQSType(), "5")) {
            return array[4];
        } else if (StringUtils.isEquals(getAppQSType(), "6")) {
            return array[5];
        } else if (StringUtils.isEquals(getAppQSType(), "7")) {
            return array[6];
        }
        return "";
    }

    /**
     * optString yields "" for a missing key, so absent fields become empty strings for the blank
     * checks in onBind. JSON keys differ from field names: role fills isWe, avatar fills userIcon,
     * type fills appQSType.
     */
    public void formatJson(JSONObject data) {
        setCreateTime(data.optString("created_at"));
        setMessage(data.optString("content"));
        setAppQSType(data.optString("type"));
        setUserId(data.optString("uid"));//用户id
        setUserName(data.optString("username"));//用户名称
        setIsWe(data.optString("role"));//是否官方回复
        setId(data.optString("id"));
        setIsReply(data.optString("is_reply"));
        setUserIcon(data.optString("avatar"));
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_feedback_list_item_layout;
    }
}
