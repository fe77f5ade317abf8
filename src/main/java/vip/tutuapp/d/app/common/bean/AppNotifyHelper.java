/*
 * Turns one notification message, parsed into inherited NotifyMsgBean fields, into a row of the
 * notification list. onBind first resets what a recycled row may have changed: relate name and
 * action are shown and the content text is grey. It then branches on the notify plate and the
 * message type to hide or fill those views. The unread dot reads the shared PushManager counter
 * that matches the plate, so it depends on app-wide state as well as this message's read status.
 * Text that may be blank is set to empty or hidden explicitly, so nothing from an earlier row
 * remains.
 */
package vip.tutuapp.d.app.common.bean;

import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.market.notify.PushManager;

public class AppNotifyHelper extends NotifyMsgBean implements IMulTypeHelper {

    /**
     * Builds an item straight from a JSON message with the inherited parser.
     */
    public static AppNotifyHelper newInstance(JSONObject object) {
        AppNotifyHelper helper = new AppNotifyHelper();
        helper.formatJson(object);
        return helper;
    }

    @Override
    public void onBind(final ViewHolder holder) {
        // 设置用户名
        holder.setVisible(R.id.tutu_notify_message_item_relate_name, true);
        holder.setText(R.id.tutu_notify_message_item_user_name, getUserName());
        // 设置row two
        final TextView contentView = holder.getView(R.id.tutu_notify_message_item_action_content);
        // Grey is the default, and praise and forumPraise rows switch it to near-black below;
        // resetting it here stops a reused row from keeping the darker colour.
        contentView.setTextColor(0xFF999999);
        holder.setVisible(R.id.tutu_notify_message_item_action, true);
        if (StringUtils.isEquals(getNotifyPlate(), "system")) {
            // 隐藏操作按钮和关联名称
            holder.setVisible(R.id.tutu_notify_message_item_relate_name, false);
            holder.setVisible(R.id.tutu_notify_message_item_action, false);
            // 设置消息未读状态
            boolean hasRead = PushManager.getPushManager().getPushSystemMessageSize() != 0 && !StringUtils.isEquals(getReadStatus(), "1");
            holder.setVisible(R.id.tutu_notify_message_item_read_icon, hasRead);
        } else {
            // Any plate other than "system" and "app" falls through to the forum counter.
            if (StringUtils.isEquals(getNotifyPlate(), "app")) {
                // 设置消息未读状态
                boolean hasRead = PushManager.getPushManager().getPushAppMessageSize() != 0 && !StringUtils.isEquals(getReadStatus(), "1");
                holder.setVisible(R.id.tutu_notify_message_item_read_icon, hasRead);
            } else {
                // 设置消息未读状态
                boolean hasRead = PushManager.getPushManager().getPushForumMessageSize() != 0 && !StringUtils.isEquals(getReadStatus(), "1");
                holder.setVisible(R.id.tutu_notify_message_item_read_icon, hasRead);
            }

            // Non-system rows keep the relate name and action that the reset above made visible,
            // and fill them here.
            holder.setText(R.id.tutu_notify_message_item_relate_name, getRelateName());
            // Only these four message types set the action text, and each uses its own string
            // resource.
            if (StringUtils.isEquals(getMessageType(), "praise")) {
                // 设置操作行为
                contentView.setTextColor(0xFF111111);
                holder.setText(R.id.tutu_notify_message_item_action, holder.getConvertView().getResources().getString(R.string.tutu_notify_praise));
            } else if (StringUtils.isEquals(getMessageType(), "forumReply")) {
                // 设置操作行为
                holder.setText(R.id.tutu_notify_message_item_action, holder.getConvertView().getResources().getString(R.string.tutu_notify_forum_reply));
            } else if (StringUtils.isEquals(getMessageType(), "forumPraise")) {
                // 设置操作行为
                contentView.setTextColor(0xFF111111);
                holder.setText(R.id.tutu_notify_message_item_action, holder.getConvertView().getResources().getString(R.string.tutu_notify_forum_praise));
            } else if (StringUtils.isEquals(getMessageType(), "reply")) {
                // 设置操作行为
                holder.setText(R.id.tutu_notify_message_item_action, holder.getConvertView().getResources().getString(R.string.tutu_notify_reply));
            }
        }

        if (!StringUtils.isBlank(getNotifyMsg())) {
            holder.setText(R.id.tutu_notify_message_item_action_content, getNotifyMsg());
        } else {
            // Set to empty instead of skipped, so a recycled row does not keep the previous
            // message text.
            holder.setText(R.id.tutu_notify_message_item_action_content, "");
        }

        // 设置问题内容
        holder.setVisible(R.id.tutu_notify_message_item_source_layout, false);
        // The source layout was hidden just above, so it shows only when this message has a post
        // title.
        if (!StringUtils.isBlank(getPostTitle())) {
            // 设置消息源题目
            holder.setVisible(R.id.tutu_notify_message_item_source_layout, true);
            holder.setText(R.id.tutu_notify_message_source_content, getPostTitle());
        }

        // 设置通知时间
        holder.setText(R.id.tutu_notify_message_item_time, getNotifyTime());

        // 设置用户icon
        if (!StringUtils.isBlank(getUserIcon())) {
            // 加载图片
            ImageView imageView = holder.getView(R.id.tutu_notify_message_item_user_icon);
            // The circle image uses the default user icon as its placeholder, which is the same
            // drawable set directly when the URL is blank.
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay().displayCircleImage(imageView, getUserIcon(), R.drawable.tutu_user_center_icon_default));
        } else {
            ((ImageView) holder.getView(R.id.tutu_notify_message_item_user_icon)).setImageResource(R.drawable.tutu_user_center_icon_default);
        }

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_notify_item_layout;
    }
}
