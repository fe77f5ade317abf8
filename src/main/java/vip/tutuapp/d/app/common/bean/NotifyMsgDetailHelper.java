/*
 * Holds one notification message parsed from JSON and binds it as a row of a multi-type
 * RecyclerView list. formatJson fills every field from snake_case keys, then the adapter inflates
 * the layout named by getItemLayoutId and calls onBind to fill it, so parsing must come before
 * binding. The message type decides the text shown: fixed string resources for the two praise
 * kinds, the raw content for every other type. The avatar is loaded as a circle through
 * ImageController, and the default drawable is used when there is no icon URL.
 */
package vip.tutuapp.d.app.common.bean;

import android.widget.ImageView;

import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;

public class NotifyMsgDetailHelper implements IMulTypeHelper {

    /**
     * Parsed from "message_source"; onBind does not read it.
     */
    private String messageSource;

    /**
     * Compared in onBind; only "praise" and "postPraise" replace the content with a fixed resource
     * string.
     */
    private String messageType;

    private String userId;

    private String userIcon;

    private String userName;

    private String content;

    /**
     * 评论时间
     */
    private String createDate;

    public void setMessageSource(String messageSource) {
        this.messageSource = messageSource;
    }

    public String getMessageSource() {
        return messageSource;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * Reads all seven keys with optString, so a missing key becomes an empty string rather than
     * null or an exception; the object itself must not be null.
     */
    public void formatJson(JSONObject object) {
        setMessageSource(object.optString("message_source"));
        setMessageType(object.optString("message_type"));
        setUserId(object.optString("user_id"));
        setUserName(object.optString("user_name"));
        setUserIcon(object.optString("user_icon"));
        setContent(object.optString("content"));
        setCreateDate(object.optString("create_date"));
    }

    @Override
    public void onBind(ViewHolder holder) {
        // "praise" and "postPraise" show localized strings, while "forumReply", "reply" and any
        // other or empty type all end up showing the content text.
        if (StringUtils.isEquals(getMessageType(), "praise")) {
            holder.setText(R.id.tutu_notify_message_detail_message,
                    holder.getConvertView().getResources().getString(R.string.tutu_notify_praise));
        } else if (StringUtils.isEquals(getMessageType(), "forumReply")) {
            holder.setText(R.id.tutu_notify_message_detail_message, getContent());
        } else if (StringUtils.isEquals(getMessageType(), "postPraise")) {
            holder.setText(R.id.tutu_notify_message_detail_message, holder.getConvertView().getResources().getString(R.string.tutu_notify_forum_praise));
        }else if (StringUtils.isEquals(getMessageType(), "reply")) {
            holder.setText(R.id.tutu_notify_message_detail_message, getContent());
        } else {
            holder.setText(R.id.tutu_notify_message_detail_message, getContent());
        }

        // The time is shown exactly as the create_date string arrived, with no formatting.
        holder.setText(R.id.tutu_notify_message_detail_time, getCreateDate());
        // A blank check also covers the empty string that optString gives for a missing icon key.
        if (!StringUtils.isBlank(getUserIcon())) {
            ImageView imageView = holder.getView(R.id.tutu_notify_message_detail_user_icon);
            // The display call is passed to ImageController as a callback, so that class decides
            // when the load runs; the lambda reads getUserIcon when it runs, not when it is
            // queued.
            ImageController.getImageStatus(holder.mContext, () -> {
                ImageDisplay.getImageDisplay().displayCircleImage(imageView, getUserIcon(), R.drawable.tutu_user_center_icon_default);
            });
        } else {
            // Setting the default here matters for recycled rows, which may still show an earlier
            // row's avatar.
            ImageView imageView = holder.getView(R.id.tutu_notify_message_detail_user_icon);
            imageView.setImageResource(R.drawable.tutu_user_center_icon_default);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_notify_message_detail_item_layout;
    }
}
