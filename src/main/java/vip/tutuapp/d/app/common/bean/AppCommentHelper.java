/*
 * Comment row for an app. It reuses CommentHelper's binding, then shows the score as text in the
 * DIN medium typeface and as a rating bar, using its own layout.
 */
package vip.tutuapp.d.app.common.bean;

import android.widget.TextView;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;

public class AppCommentHelper extends CommentHelper {

    public AppCommentHelper() {
        super();
    }

    @Override
    public void onBind(ViewHolder holder) {
        super.onBind(holder);
        TextView scoreText = (TextView) holder.getView(R.id.tutu_comment_item_score);
        StringUtils.setTextViewDINMediumTypeface(scoreText);
        scoreText.setText(getScore());

        // The text view shows the raw score string. The rating bar needs a float, so a null or
        // non-numeric score shows 0 stars instead of throwing.
        try {
            holder.setRating(R.id.tutu_comment_item_ratingBar, Float.parseFloat(getScore()));
        } catch (Exception e) {
            holder.setRating(R.id.tutu_comment_item_ratingBar, 0f);
        }

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_comment_item_layout;
    }
}
