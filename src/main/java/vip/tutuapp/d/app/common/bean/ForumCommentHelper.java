/*
 * Holds one forum comment parsed from JSON, passes between components as a Parcelable, and binds
 * itself into a comment row. formatJson fills the fields from JSON keys, while the parcel
 * constructor and writeToParcel must keep one shared field order. onBind shows name, time,
 * content, avatar, a thumb-up count coloured by support state, and the quoted reply text when
 * there is one. This item is set as tag on the thumb-up, reply and reply-text views so click
 * handling can read it back.
 */
package vip.tutuapp.d.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.ui.widget.view.ExpandableText;

/**
 * Description：评论的Class-Helper类
 */

public class ForumCommentHelper implements IMulTypeHelper, Parcelable {
    private String commentId;
    private String userName;
    private String userId;
    private String userIcon;
    private String comment;
    private String dateLine;
    private String replyName;//回复名称
    private String replyComment;//回复
    private String supportNumber;

    private String isSupport;
    private String replyCommentId;
    /**
     * Carried through parcels and its getter and setter only; formatJson never sets it and onBind
     * never reads it, so a freshly parsed comment has it false.
     */
    private boolean spread;//是否展开

    public ForumCommentHelper() {
    }

    /**
     * Eleven strings then one int, in the same order writeToParcel uses.
     */
    protected ForumCommentHelper(Parcel in) {
        commentId = in.readString();
        userName = in.readString();
        userId = in.readString();
        userIcon = in.readString();
        comment = in.readString();
        dateLine = in.readString();
        replyName = in.readString();
        replyComment = in.readString();
        supportNumber = in.readString();
        isSupport = in.readString();
        replyCommentId = in.readString();
        // The boolean travels as an int; any value other than 1 reads as false.
        spread = in.readInt() == 1;
    }

    public static final Creator<ForumCommentHelper> CREATOR = new Creator<ForumCommentHelper>() {
        @Override
        public ForumCommentHelper createFromParcel(Parcel in) {
            return new ForumCommentHelper(in);
        }

        @Override
        public ForumCommentHelper[] newArray(int size) {
            return new ForumCommentHelper[size];
        }
    };

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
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

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setDateLine(String dateLine) {
        this.dateLine = dateLine;
    }

    public String getDateLine() {
        return dateLine;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyComment(String replyComment) {
        this.replyComment = replyComment;
    }

    public String getReplyComment() {
        return replyComment;
    }

    /**
     * @param isSupport reset support
     */
    public void setIsSupport(String isSupport) {
        this.isSupport = isSupport;
    }

    public String getIsSupport() {
        return isSupport;
    }

    /**
     * @param supportNumber reset supportNumber
     */
    public void setSupportNumber(String supportNumber) {
        this.supportNumber = supportNumber;
    }

    public String getSupportNumber() {
        return supportNumber;
    }

    public void setReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public void setSpread(boolean spread) {
        this.spread = spread;
    }

    public boolean isSpread() {
        return spread;
    }

    /**
     * optString gives "" for missing keys, so onBind's blank checks treat absent data as blank.
     * Keys differ from fields: reply fills comment, date fills dateLine, supportTimes fills
     * supportNumber, parent_id fills replyCommentId.
     */
    public void formatJson(JSONObject jsonObject) {
        setCommentId(jsonObject.optString("id"));
        setUserName(jsonObject.optString("username"));
        setUserId(jsonObject.optString("userId"));
        setUserIcon(jsonObject.optString("userIcon"));
        setComment(jsonObject.optString("reply"));
        setDateLine(jsonObject.optString("date"));
        setReplyName(jsonObject.optString("replyName"));
        setReplyComment(jsonObject.optString("reply_comment"));
        setIsSupport(jsonObject.optString("is_support"));
        setSupportNumber(jsonObject.optString("supportTimes"));
        setReplyCommentId(jsonObject.optString("parent_id"));
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_forum_comment_item_user_name, getUserName());
        holder.setText(R.id.tutu_forum_comment_item_submit_time, getDateLine());
        // Tags let a click on the thumb-up or reply view recover this comment.
        holder.getView(R.id.tutu_forum_comment_item_thumb_up).setTag(this);
        holder.setViewClick(R.id.tutu_forum_comment_item_thumb_up);
        holder.getView(R.id.tutu_forum_comment_item_reply).setTag(this);
        holder.setViewClick(R.id.tutu_forum_comment_item_reply);
        final ExpandableText mExpandableText = (ExpandableText) holder.getView(R.id.tutu_forum_comment_item_reply_content);
        // The quoted-reply view is hidden when the reply text is blank and shown otherwise.
        holder.setVisible(R.id.tutu_forum_comment_item_reply_content, !StringUtils.isBlank(getReplyComment()));
        if (!StringUtils.isBlank(getReplyComment())) {
            // A parent id of "-1" replaces the quoted text with the comment-deleted string and
            // leaves the view untagged.
            if (StringUtils.isEquals(getReplyCommentId(), "-1")) {
                mExpandableText.setExpandableText(holder.getConvertView().getResources().getString(R.string.tutu_app_comment_delete));
            } else {
                mExpandableText.setTag(this);
                // Prefix "name: " only when replyName is non-blank. E.g. replyName "user1" and
                // reply "ok" give "user1: ok"; a blank replyName gives "ok".
                mExpandableText.setExpandableText((StringUtils.isBlank(getReplyName()) ? "" : getReplyName() + ": ") + getReplyComment());
            }
        }
        // Same view as the thumb-up click target, cast to TextView to show the count.
        final TextView textView = (TextView) holder.getView(R.id.tutu_forum_comment_item_thumb_up);
        StringUtils.setTextViewDINMediumTypeface(textView);
        textView.setTag(this);
        textView.setText(getSupportNumber());
        // isSupport equal to "y" selects the first colour and, below, the selected icon; any other
        // value, including empty, gives the second colour and the default icon.
        textView.setTextColor(StringUtils.isEquals(getIsSupport(), "y") ? 0xFFFFC42F : 0xFFB0B7C2);
        AppUtils.SetTextViewDrawableStart(textView, holder.getConvertView().getResources(), !StringUtils.isEquals(getIsSupport(), "y") ? R.mipmap.home_activity_ic_agree_default : R.mipmap.home_activity_ic_agree_selected);
        holder.setText(R.id.tutu_forum_comment_item_content, getComment());
        // A blank avatar URL sets the default header drawable directly; otherwise the circle load
        // goes through ImageController.getImageStatus.
        if (!StringUtils.isBlank(getUserIcon())) {
            final ImageView userIconView = (ImageView) holder.getView(R.id.tutu_forum_comment_item_user_icon);
            ImageController.getImageStatus(holder.mContext, () ->
                    ImageDisplay.getImageDisplay().displayCircleImage(
                            userIconView, getUserIcon(), R.drawable.tutu_comment_header_icon));
        } else {
            ((ImageView) holder.getView(R.id.tutu_forum_comment_item_user_icon)).setImageResource(R.drawable.tutu_comment_header_icon);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentId);
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeString(userIcon);
        dest.writeString(comment);
        dest.writeString(dateLine);
        dest.writeString(replyName);
        dest.writeString(replyComment);
        dest.writeString(supportNumber);
        dest.writeString(isSupport);
        dest.writeString(replyCommentId);
        dest.writeInt(spread ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_comment_item_layout;
    }
}
