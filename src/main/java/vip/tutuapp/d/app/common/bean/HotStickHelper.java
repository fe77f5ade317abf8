/*
 * Binds a forum post title and places tag views in front of it, chosen from the post's digest and
 * display order values.
 */
package vip.tutuapp.d.app.common.bean;

import android.widget.LinearLayout;

import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.ForumPostListHelper;

public class HotStickHelper extends ForumPostListHelper {

    @Override
    public void onBind(ViewHolder holder) {
        LinearLayout linearLayout = holder.getView(R.id.tutu_forum_plate_hot_stick_title_layout);
        // Old tags are cleared first because the row is recycled.
        linearLayout.removeAllViews();

        int isDigest = 0;//否为精华
        int isStick = 0;//是否置顶
        // If either value fails to parse, both flags end up 0 and no tag is shown.
        try {
            isDigest = Integer.parseInt(getDigest());
            isStick = Integer.parseInt(getDisplayOrder());
        } catch (Exception e) {
            isDigest = 0;
        }

        if (isDigest > 0) {
            linearLayout.addView(createEssentialTagView(holder.getConvertView().getContext()), 0);
        }
        // Both tags are inserted at index 0, so when both apply the stick tag comes before the
        // essential tag; for example, digest "1" with display order "2" shows stick, then
        // essential.
        if (isStick > 0) {
            linearLayout.addView(createStickTagView(holder.getConvertView().getContext()), 0);
        }

        holder.setText(R.id.tutu_forum_plate_hot_stick_title, getTitle());
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_hot_stick_item_layout;
    }
}
