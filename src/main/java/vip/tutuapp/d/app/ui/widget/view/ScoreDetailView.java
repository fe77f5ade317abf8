/*
 * Shows a rating breakdown: a progress bar and a percentage label for each of one to five stars,
 * plus the average as text and on a rating bar. onFinishInflate calls initView, which binds the
 * child views by id and applies the StringUtils typeface helper to the text labels. setScoreDetail
 * then copies the values from a ScoreTableBean. It relies on initView having run, which happens
 * when the view is inflated from XML.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvelor.android.utils.StringUtils;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ScoreTableBean;

public class ScoreDetailView extends LinearLayout {
    private ProgressBar oneProgressBar;//一星进度条
    private ProgressBar twoProgressBar;//二星进度条
    private ProgressBar threeProgressBar;//三星进度条
    private ProgressBar fourProgressBar;//四星进度条
    private ProgressBar fiveProgressBar;//五星进度条
    private TextView oneScorePercent;//一星百分比
    private TextView twoScorePercent;//二星百分比
    private TextView threeScorePercent;//三星百分比
    private TextView fourScorePercent;//四星百分比
    private TextView fiveScorePercent;//五星百分比
    private RatingBar averageScoreRatingBar;//评分的平均分显示
    private TextView averageScoreView;//评分的平均数

    public ScoreDetailView(Context context) {
        this(context, null);
    }

    public ScoreDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * findViewById searches only this view's own children, so the ids must belong to the layout
     * inflated into this view.
     */
    public void initView() {
        oneProgressBar = (ProgressBar) findViewById(R.id.tutu_app_info_score_star_progressbar_1);
        twoProgressBar = (ProgressBar) findViewById(R.id.tutu_app_info_score_star_progressbar_2);
        threeProgressBar = (ProgressBar) findViewById(R.id.tutu_app_info_score_star_progressbar_3);
        fourProgressBar = (ProgressBar) findViewById(R.id.tutu_app_info_score_star_progressbar_4);
        fiveProgressBar = (ProgressBar) findViewById(R.id.tutu_app_info_score_star_progressbar_5);
        oneScorePercent = (TextView) findViewById(R.id.tutu_app_info_score_star_p_1);
        StringUtils.setTextViewDINMediumTypeface(oneScorePercent);
        twoScorePercent = (TextView) findViewById(R.id.tutu_app_info_score_star_p_2);
        StringUtils.setTextViewDINMediumTypeface(twoScorePercent);
        threeScorePercent = (TextView) findViewById(R.id.tutu_app_info_score_star_p_3);
        StringUtils.setTextViewDINMediumTypeface(threeScorePercent);
        fourScorePercent = (TextView) findViewById(R.id.tutu_app_info_score_star_p_4);
        StringUtils.setTextViewDINMediumTypeface(fourScorePercent);
        fiveScorePercent = (TextView) findViewById(R.id.tutu_app_info_score_star_p_5);
        StringUtils.setTextViewDINMediumTypeface(fiveScorePercent);
        averageScoreRatingBar = (RatingBar) findViewById(R.id.tutu_app_info_score_detail_ratingBar);
        averageScoreView = (TextView) findViewById(R.id.tutu_app_info_score_detail_view);
        StringUtils.setTextViewDINMediumTypeface(averageScoreView);
    }

    /**
     * scoreDetail must not be null; the first getter call dereferences it.
     */
    public void setScoreDetail(ScoreTableBean scoreDetail) {
        // Each star share is multiplied by 100 and truncated toward zero by the int cast, so 0.456
        // becomes 45 and 0.999 becomes 99. Because of the truncation, the five values can add up
        // to less than 100.
        oneProgressBar.setProgress((int) (scoreDetail.getOneStar() * 100.0));
        twoProgressBar.setProgress((int) (scoreDetail.getTwoStar() * 100.0));
        threeProgressBar.setProgress((int) (scoreDetail.getThreeStar() * 100.0));
        fourProgressBar.setProgress((int) (scoreDetail.getFourStar() * 100.0));
        fiveProgressBar.setProgress((int) (scoreDetail.getFiveStar() * 100.0));

        // Labels repeat the same truncated value as the bars, so each number matches its bar.
        oneScorePercent.setText((int) (scoreDetail.getOneStar() * 100.0) + "%");
        twoScorePercent.setText((int) (scoreDetail.getTwoStar() * 100.0) + "%");
        threeScorePercent.setText((int) (scoreDetail.getThreeStar() * 100.0) + "%");
        fourScorePercent.setText((int) (scoreDetail.getFourStar() * 100.0) + "%");
        fiveScorePercent.setText((int) (scoreDetail.getFiveStar() * 100.0) + "%");
        // The average is shown as String.valueOf renders it, without rounding, and the rating bar
        // gets the same value.
        averageScoreView.setText(String.valueOf(scoreDetail.getAverage()));
        averageScoreRatingBar.setRating(scoreDetail.getAverage());
    }
}
