/*
 * Holds one forum post for a multi-type list. formatJson copies fields out of a post JSON object
 * with optString, so a missing key becomes an empty string. onBind fills the recycled row layout:
 * it renders the date and body as HTML, rebuilds the row of title tags from digest and
 * displayOrder, and defers avatar and post-image loading to a callback passed to
 * ImageController.getImageStatus.
 */
package vip.tutuapp.d.app.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;

public class ForumPostListHelper implements IMulTypeHelper {
    private String tid;
    private String author;
    private String authorIcon;
    private String dateLine;
    private String commentCount;
    private String title;
    private String message;
    private String postImage;
    private String appId;
    /**
     * formatJson does not fill this; the count view is shown only when setImageCount supplies a
     * non-empty value other than "0".
     */
    private String imageCount;
    private String userId;
    private String favouriteCount;
    private String digest;
    private String displayOrder;

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTid() {
        return tid;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthorIcon(String authorIcon) {
        this.authorIcon = authorIcon;
    }

    public String getAuthorIcon() {
        return authorIcon;
    }

    public void setDateLine(String dateLine) {
        this.dateLine = dateLine;
    }

    public String getDateLine() {
        return dateLine;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public String getPostImage() {
        return postImage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setImageCount(String imageCount) {
        this.imageCount = imageCount;
    }

    public String getImageCount() {
        return imageCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setFavouriteCount(String favouriteCount) {
        this.favouriteCount = favouriteCount;
    }

    public String getFavouriteCount() {
        return favouriteCount;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getDigest() {
        return digest;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Static factory that builds a new helper and fills it through the instance formatJson.
     */
    public static ForumPostListHelper FormatJson(JSONObject jSONObject) {
        ForumPostListHelper item = new ForumPostListHelper();
        item.formatJson(jSONObject);
        return item;
    }

    /**
     * All fields stay strings, and the numeric ones are parsed later in onBind. The displayOrder
     * key is camelCase, unlike the other keys.
     */
    public void formatJson(JSONObject jSONObject) {
        setTid(jSONObject.optString("tid"));
        setUserId(jSONObject.optString("user_id"));
        setCommentCount(jSONObject.optString("comment_count"));
        setFavouriteCount(jSONObject.optString("favourite_count"));
        setTitle(jSONObject.optString("title"));
        setDigest(jSONObject.optString("digest"));
        setDisplayOrder(jSONObject.optString("displayOrder"));
        setDateLine(jSONObject.optString("create_date"));
        setAuthor(jSONObject.optString("user_name"));
        setAuthorIcon(jSONObject.optString("user_icon"));
        setPostImage(jSONObject.optString("tid_icon"));
        setMessage(jSONObject.optString("tid_content"));

    }

    /**
     * Tag shown when displayOrder parses to a value above 0.
     */
    protected TextView createStickTagView(Context context) {
        return createPostTitleTagView(context, true);
    }

    /**
     * Tag shown when digest parses to a value above 0.
     */
    protected TextView createEssentialTagView(Context context) {
        return createPostTitleTagView(context, false);
    }

    /**
     * isStick picks both the background drawable and the label text. The end margin is 10 pixels,
     * which spaces the tag from whatever follows it in the horizontal title layout.
     */
    protected TextView createPostTitleTagView(Context context, boolean isStick) {
        TextView tagView = new TextView(context);
        tagView.setBackgroundResource(
                isStick ? R.drawable.tutu_forum_post_stick_ic_background : R.drawable.tutu_forum_post_essential_ic_background);
        tagView.setTextAppearance(context, R.style.ForumPostTitleTypeStyle);
        LinearLayout.LayoutParams tagParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tagParam.gravity = Gravity.CENTER_VERTICAL;
        tagParam.setMarginEnd(10);
        tagView.setLayoutParams(tagParam);
        tagView.setText(isStick ? R.string.forum_stick : R.string.forum_essential);
        return tagView;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_list_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_forum_post_item_user_name, getAuthor());
        TextView timeView = (TextView) holder.getView(R.id.tutu_forum_post_item_time);
        // The date and the message go through GetHtmlSpanned, so markup in them is rendered rather
        // than shown literally.
        timeView.setText(StringUtils.GetHtmlSpanned(getDateLine()));
        holder.setText(R.id.tutu_forum_post_item_title, getTitle());
        TextView contentView = (TextView) holder.getView(R.id.tutu_forum_post_item_content);
        contentView.setText(StringUtils.GetHtmlSpanned(getMessage()));
        holder.setText(R.id.tutu_forum_post_item_comment_count, getCommentCount());
        holder.setText(R.id.tutu_forum_post_item_image_size, getImageCount());

        // Hides the image-count badge when the count is empty or exactly "0".
        holder.setVisible(R.id.tutu_forum_post_item_image_size,
                !StringUtils.isEmpty(getImageCount()) && !StringUtils.isEquals(getImageCount(), "0"));
        LinearLayout titleLayout = (LinearLayout) holder.getView(R.id.tutu_forum_post_item_title_layout);
        // Rows are recycled, so tags added during an earlier bind must be cleared here; without
        // this, tags would pile up across binds.
        titleLayout.removeAllViews();

        int digest = 0;
        int dispalyOrder = 0;
        // Both values are parsed in one try block. If digest fails to parse, displayOrder is never
        // parsed and stays 0. If displayOrder fails, the catch resets digest to 0. For example,
        // digest "1" with displayOrder "" shows no tag at all.
        try {
            digest = Integer.parseInt(getDigest());
            dispalyOrder = Integer.parseInt(getDisplayOrder());
        } catch (Exception e) {
            digest = 0;
        }
        // Both tags are inserted at index 0. When both apply, the stick tag is added second and
        // ends up first.
        if (digest > 0) {
            titleLayout.addView(createEssentialTagView(holder.getConvertView().getContext()), 0);
        }

        if (dispalyOrder > 0) {
            titleLayout.addView(createStickTagView(holder.getConvertView().getContext()), 0);
        }

        // Looked up outside the callback and captured by the lambda below.
        ImageView appIcon = (ImageView) holder.getView(R.id.tutu_forum_post_item_image);

        // Image work runs inside the getImageStatus callback. A blank avatar URL falls back to the
        // default user icon. A blank post image hides the whole image layout instead of showing a
        // placeholder.
        ImageController.getImageStatus(holder.mContext, () -> {
            if (!StringUtils.isBlank(getAuthorIcon())) {
                ImageView userIcon = (ImageView) holder.getView(R.id.tutu_forum_post_item_user_icon);
                ImageDisplay.getImageDisplay().displayCircleImage(userIcon, getAuthorIcon(), R.drawable.tutu_user_center_icon_default);
            } else {
                ((ImageView) holder.getView(R.id.tutu_forum_post_item_user_icon)).setImageResource(R.drawable.tutu_user_center_icon_default);
            }

            if (!StringUtils.isBlank(getPostImage())) {
                holder.setVisible(R.id.tutu_forum_post_item_image_layout, true);
                ImageDisplay.getImageDisplay().displayImage(appIcon, getPostImage(), R.drawable.tutu_app_info_shot_item_background);
            } else {
                holder.setVisible(R.id.tutu_forum_post_item_image_layout, false);
            }
        });
    }
}
