/*
 * Holds one user comment and binds it into a comment row. formatJson fills the fields from a
 * server JSON object. The Parcel constructor and writeToParcel copy the fields in one fixed order.
 * onBind shows name, time, an optional quoted reply, the like count and the avatar, and tags the
 * reply button, the reply text and the like view with this same bean. The reply button and like
 * view are also registered for clicks, so click handling can reach the comment from the view
 * alone. Counts and score stay as the strings received; none is parsed.
 */
package vip.tutuapp.d.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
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

public class CommentHelper implements IMulTypeHelper, Parcelable {

    private String commentId;

    private String userId;

    private String userName;

    private String submitTime;

    private String score;

    private String versionName;

    /**
     * formatJson never sets this int, so comments built from JSON keep 0 unless it is set
     * elsewhere.
     */
    private int versionCode;

    private String comment;

    private String userIconUrl;

    private String replyName;

    private String opposeNumber;

    private String supportNumber;

    private String support;

    private String replyComment;

    private String replyCommentId;

    private boolean isSpread;

    public CommentHelper() {
    }


    /**
     * Reads values in exactly the order writeToParcel writes them: strings up to versionName, then
     * the int versionCode, then the remaining strings, with the spread flag last. Reordering
     * either side shifts every later field.
     */
    protected CommentHelper(final Parcel in) {
        setCommentId(in.readString());
        setUserId(in.readString());
        setUserName(in.readString());
        setSubmitTime(in.readString());
        setScore(in.readString());
        setVersionName(in.readString());
        setVersionCode(in.readInt());
        setComment(in.readString());
        setUserIconUrl(in.readString());
        setReplyName(in.readString());
        setSupportNumber(in.readString());
        setOpposeNumber(in.readString());
        setSupport(in.readString());
        setReplyComment(in.readString());
        setReplyCommentId(in.readString());
        setSpread(in.readByte() == 1);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(getCommentId());
        dest.writeString(getUserId());
        dest.writeString(getUserName());
        dest.writeString(getSubmitTime());
        dest.writeString(getScore());
        dest.writeString(getVersionName());
        dest.writeInt(getVersionCode());
        dest.writeString(getComment());
        dest.writeString(getUserIconUrl());
        dest.writeString(getReplyName());
        dest.writeString(getSupportNumber());
        dest.writeString(getOpposeNumber());
        dest.writeString(getSupport());
        dest.writeString(getReplyComment());
        dest.writeString(getReplyCommentId());
        // The spread flag is written as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(isSpread ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommentHelper> CREATOR = new Creator<CommentHelper>() {
        @Override
        public CommentHelper createFromParcel(final Parcel in) {
            return new CommentHelper(in);
        }

        @Override
        public CommentHelper[] newArray(final int size) {
            return new CommentHelper[size];
        }
    };

    public void setCommentId(final String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setSubmitTime(final String submitTime) {
        this.submitTime = submitTime;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setScore(final String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }

    public void setVersionName(final String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionCode(final int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setUserIconUrl(final String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setReplyName(final String replyName) {
        this.replyName = replyName;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setOpposeNumber(final String opposeNumber) {
        this.opposeNumber = opposeNumber;
    }

    public String getOpposeNumber() {
        return opposeNumber;
    }

    public void setSupportNumber(final String supportNumber) {
        this.supportNumber = supportNumber;
    }

    public String getSupportNumber() {
        return supportNumber;
    }

    public void setSupport(final String support) {
        this.support = support;
    }

    public String getSupport() {
        return support;
    }

    public void setReplyComment(final String replyComment) {
        this.replyComment = replyComment;
    }

    public String getReplyComment() {
        return replyComment;
    }

    public void setReplyCommentId(final String replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public void setSpread(final boolean spread) {
        isSpread = spread;
    }

    public boolean isSpread() {
        return isSpread;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // 设置用户名
        holder.setText(R.id.tutu_comment_item_user_name, getUserName());
        TextView view = holder.getView(R.id.tutu_comment_item_submit_time);
        // Applies the DIN Medium typeface helper to the time view before its text is set.
        StringUtils.setTextViewDINMediumTypeface(view);
        // 设置提交时间
        holder.setText(R.id.tutu_comment_item_submit_time, getSubmitTime());
        // 设置回复按钮
        holder.getView(R.id.tutu_comment_item_reply).setTag(this);

        // 设置回复的评论
        ExpandableText replyContentView = holder.getView(R.id.tutu_comment_item_reply_content);
        // Visibility is set on every bind, so a recycled row hides the quoted reply when this
        // comment has none.
        replyContentView.setVisibility(StringUtils.isBlank(getReplyComment()) ? View.GONE : View.VISIBLE);
        if (!StringUtils.isBlank(getReplyComment())) {
            // A parent id of "-1" replaces the quoted text with the deleted-comment string and
            // does not set the tag.
            if (StringUtils.isEquals(getReplyCommentId(), "-1")) {
                replyContentView.setExpandableText(holder.getConvertView().getResources().getString(R.string.tutu_app_comment_delete));
            } else {
                replyContentView.setTag(this);
                // With replyName "user1" and replyComment "Nice" this gives "user1: Nice"; a blank
                // name leaves just "Nice".
                String content = (StringUtils.isBlank(getReplyName()) ? "" : (getReplyName() + ": ")) + getReplyComment();
                replyContentView.setExpandableText(content);
            }
        }

        // 点赞数
        TextView thumbView = holder.getView(R.id.tutu_comment_item_thumb_up);
        StringUtils.setTextViewDINMediumTypeface(thumbView);
        // Tagging the like view with this bean lets a click on it be traced back to this comment.
        thumbView.setTag(this);
        thumbView.setText(getSupportNumber());
        // Only an is_support value of "y" counts as liked, which switches the text to yellow and
        // the start drawable to the selected icon. Any other value, including empty, shows the
        // grey default.
        thumbView.setTextColor(StringUtils.isEquals(getSupport(), "y") ? 0xFFFFC42F : 0xFFB0B7C2);
        AppUtils.SetTextViewDrawableStart(thumbView, holder.getConvertView().getResources(), StringUtils.isEquals(getSupport(), "y") ? R.mipmap.home_activity_ic_agree_selected : R.mipmap.home_activity_ic_agree_default);
        // Registers clicks for the reply button and the like view, both already tagged with this
        // bean.
        holder.setViewClick(R.id.tutu_comment_item_reply);
        holder.setViewClick(R.id.tutu_comment_item_thumb_up);

        holder.setText(R.id.tutu_comment_item_content, getComment());

        // A blank icon URL shows the default header icon.
        if (!StringUtils.isBlank(getUserIconUrl())) {
            // 加载图片
            ImageView imageView = holder.getView(R.id.tutu_comment_item_user_icon);
            ImageController.getImageStatus(holder.mContext, () -> ImageDisplay.getImageDisplay().displayCircleImage(imageView, getUserIconUrl(), R.drawable.tutu_comment_header_icon));
        } else {
            ((ImageView) holder.getView(R.id.tutu_comment_item_user_icon)).setImageResource(R.drawable.tutu_comment_header_icon);
        }
    }

    /**
     * A null object leaves all fields as they were. Each key goes through optString, so absent
     * keys become empty strings, not null. versionCode and isSpread are not touched.
     */
    public void formatJson(JSONObject object) {
        if (null != object) {
            // 评论ID
            setCommentId(object.optString("id"));
            // 评论用户ID
            setUserId(object.optString("userId"));
            // 评论用户名
            setUserName(object.optString("userName"));
            setUserIconUrl(object.optString("userIcon"));

            // 评论内容
            setComment(object.optString("commentContent"));
            // 评论提交时间
            setSubmitTime(object.optString("date"));
            // 评论分数
            setScore(object.optString("grade"));
            // 评论版本名称
            setVersionName(object.optString("version"));

            // 回复的评论ID
            setReplyCommentId(object.optString("parent_id"));
            // 回复的评论用户名
            setReplyName(object.optString("replyName"));

            // 支持数
            setSupportNumber(object.optString("supportTimes"));
            // 反对数
            setOpposeNumber(object.optString("opposeTimes"));
            // 是否点赞
            setSupport(object.optString("is_support"));
            // 回复评论内容
            setReplyComment(object.optString("reply_comment"));
            // 是否是最新版本
            if (StringUtils.isEquals(object.optString("is_uptodate"), "y")) {
                // This runs after the version key is read, so the label overrides it whenever
                // is_uptodate is "y"; any other value keeps the server's version name.
                setVersionName("Top version");
            }
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_comment_item_layout;
    }

}
