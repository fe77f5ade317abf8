/*
 * Row model for an official reply shown with the user comment it answers, rendered inside a
 * multi-type RecyclerView adapter. formatJson copies four JSON strings into fields,
 * getItemLayoutId names the row layout, and onBind writes the four fields into their text views
 * unchanged. The fields hold whatever formatJson or the setters last stored, so data must be set
 * before the adapter binds the row.
 */
package vip.tutuapp.d.app.common.bean;

import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.json.JSONObject;

import vip.tutuapp.d.R;

public class OfficialReplyHelper implements IMulTypeHelper {

    /**
     * 官方回复的内容
     */
    private String officialReply;

    /**
     * 用户对应的评论内容
     */
    private String comment;

    /**
     * 用户名称
     */
    private String userName;

    /**
     * 创建日期
     */
    private String createDate;

    /**
     * set 方法
     *
     * @param officialReply
     */
    public void setOfficialReply(String officialReply) {
        this.officialReply = officialReply;
    }

    /**
     * get 方法
     *
     * @return
     */
    public String getOfficialReply() {
        return officialReply;
    }

    /**
     * set 方法
     *
     * @param comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * get 方法
     *
     * @return
     */
    public String getComment() {
        return comment;
    }

    /**
     * set 方法
     *
     * @param userName
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * get 方法
     *
     * @return
     */
    public String getUserName() {
        return userName;
    }

    /**
     * set 方法
     *
     * @param createDate
     */
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * get 方法
     *
     * @return
     */
    public String getCreateDate() {
        return createDate;
    }

    @Override
    public void onBind(ViewHolder holder) {
        // Each call fills one view from one field, with no fallback text and no formatting of the
        // date.
        holder.setText(R.id.tutu_official_reply_comment, getComment());
        holder.setText(R.id.tutu_official_reply_user_name, getUserName());
        holder.setText(R.id.tutu_official_reply_create_date, getCreateDate());
        holder.setText(R.id.tutu_official_reply_content, getOfficialReply());
    }

    public void formatJson(JSONObject object) {
        // Keys must match the server JSON exactly: the reply text comes from "officalReply" while
        // the other three use snake_case. optString gives an empty string for any absent key.
        setOfficialReply(object.optString("officalReply"));
        setComment(object.optString("comment"));
        setUserName(object.optString("user_name"));
        setCreateDate(object.optString("create_date"));
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_official_reply_item_layout;
    }
}
