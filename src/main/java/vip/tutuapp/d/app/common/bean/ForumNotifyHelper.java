/*
 * Builds a forum notification item from JSON through the inherited formatJson, then binds it
 * exactly as its parent does, with no fields or views of its own.
 */
package vip.tutuapp.d.app.common.bean;

import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.json.JSONObject;

public class ForumNotifyHelper extends AppNotifyHelper {

    /**
     * 获取实例
     *
     * @param jsonObject jsonObject
     * @return ForumNotifyHelper
     */
    public static ForumNotifyHelper newInstance(JSONObject jsonObject) {
        ForumNotifyHelper forumNotifyHelper = new ForumNotifyHelper();
        forumNotifyHelper.formatJson(jsonObject);
        return forumNotifyHelper;
    }

    @Override
    public void onBind(final ViewHolder holder) {
        super.onBind(holder);
    }
}
