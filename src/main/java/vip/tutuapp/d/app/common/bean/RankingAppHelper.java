/*
 * Ranking list row built on ListAppBean that adds a rank number. formatJson(object, position)
 * parses the app fields through the inherited formatJson and stores the rank as a string. onBind
 * then fills the name, first tag, score, size, download count, rank, download button and icon. The
 * rank text is parsed back to an int to choose its scaling, and the view's original text size is
 * cached in its tag so recycled rows can restore it.
 */
package vip.tutuapp.d.app.common.bean;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.view.downloadview.DownloadButton;

public class RankingAppHelper extends ListAppBean {

    /**
     * Kept as a string for setText; onBind parses it with Integer.parseInt, so it holds the
     * decimal form of the position given to formatJson.
     */
    private String rankingPosition;

    /**
     * The activity goes to ListAppBean, whose activity field is later handed to the download
     * button.
     */
    public RankingAppHelper(Activity activity) {
        super(activity);
    }

    /**
     * set 方法
     *
     * @param rankingPosition
     */
    public void setRankingPosition(String rankingPosition) {
        this.rankingPosition = rankingPosition;
    }

    /**
     * get 方法
     *
     * @return
     */
    public String getRankingPosition() {
        return rankingPosition;
    }

    /**
     * The caller supplies the rank: formatJson(obj, 1) stores "1". The position is stored as
     * given, with no offset added.
     */
    public void formatJson(JSONObject object, int position) {
        formatJson(object);
        setRankingPosition(String.valueOf(position));
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_ranking_list_item_name, getAppName());
        // Shows only the first tag, or an empty string when the tag list is empty.
        holder.setText(R.id.tutu_ranking_list_item_desc, getAppTags().isEmpty() ? "" : getAppTags().get(0));
        holder.setText(R.id.tutu_ranking_list_item_star, getScore());
        // getFileSize is turned into display text by StringUtils.bytes2gb.
        holder.setText(R.id.tutu_ranking_list_item_size, StringUtils.bytes2gb(getFileSize()));

        TextView star = holder.getView(R.id.tutu_ranking_list_item_star);
        TextView fileSize = holder.getView(R.id.tutu_ranking_list_item_size);

        holder.setText(R.id.tutu_ranking_list_item_get_count, getDownloadCount());
        TextView tvPosition = holder.getView(R.id.tutu_ranking_list_item_position);

        // Both typefaces are created from asset fonts on each bind.
        Typeface mtypeface = Typeface.createFromAsset(TutuApplication.getInstance().getContext().getAssets(), "fonts/DIN-Medium.otf");
        Typeface tvPositionTypeface = Typeface.createFromAsset(TutuApplication.getInstance().getContext().getAssets(), "fonts/DINCond-Bold.otf");
        tvPosition.setTypeface(tvPositionTypeface);
        star.setTypeface(mtypeface);
        fileSize.setTypeface(mtypeface);
        tvPosition.setText(getRankingPosition());
        // Ranks of 100 and up are squeezed to 70% width at text size 30 sp so three digits fit the
        // slot. Smaller ranks get full width and the layout text size back because a recycled view
        // may have been squeezed.
        if (tvPosition.getTag(R.id.tutu_ranking_list_item_position) == null) {
            tvPosition.setTag(R.id.tutu_ranking_list_item_position, tvPosition.getTextSize());
        }
        // Example: "100" parses to 100, so the squeeze applies; "99" takes the else branch.
        if (Integer.parseInt(getRankingPosition()) >= 100) {
            tvPosition.setScaleX(0.7f);
            tvPosition.setTextSize(30);
        } else {
            tvPosition.setScaleX(1.0f);
            // getTextSize gave pixels, so the stored size is restored with COMPLEX_UNIT_PX; the
            // plain setTextSize(30) above is in sp.
            tvPosition.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (Float) tvPosition.getTag(R.id.tutu_ranking_list_item_position));
        }

        // Because the view is recycled, the button is pointed at this row's activity and bean on
        // each bind before its status is reset.
        DownloadButton downloadView = holder.getView(R.id.tutu_ranking_list_item_get);
        downloadView.setActivity(activity);
        downloadView.setTag(this);
        downloadView.resetStatus();

        ImageView iconCover = holder.getView(R.id.tutu_app_list_item_icon);
        // The icon loads only when a URL exists and images are allowed; otherwise the default icon
        // is set.
        if (!StringUtils.isEmpty(getIconCover()) && TutuConstants.isLoadImage(holder.getConvertView().getContext())) {
            int mDefaultRound = holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);

            ImageController.getImageStatus(holder.mContext, () ->
                    ImageDisplay.getImageDisplay().displayRoundImage(iconCover,
                            mDefaultRound, getIconCover(), R.mipmap.list_default_icon));
        } else {
            iconCover.setImageResource(R.mipmap.list_default_icon);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_ranking_app_list_layout;
    }
}
