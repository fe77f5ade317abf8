/*
 * Score breakdown panel. After inflation it looks up five star progress bars, five percent labels,
 * a rating bar and an average label, and setScoreDetail fills them from a ScoreTableBean. Each
 * star share arrives as a fraction and is shown as a whole percent on both a bar and a label.
 * initView must run before setScoreDetail, or the fields are still null. onFinishInflate makes
 * that happen when the view comes from a layout.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ScoreTableBean;

/**
 * @describe 评分明细
 */

public class AppScoreDetailView  extends LinearLayout {

    private ProgressBar oneProgressBar;
    private ProgressBar twoProgressBar;
    private ProgressBar threeProgressBar;
    private ProgressBar fourProgressBar;
    private ProgressBar fiveProgressBar;

    private TextView oneScorePercent;
    private TextView twoScorePercent;
    private TextView threeScorePercent;
    private TextView fourScorePercent;
    private TextView fiveScorePercent;

    private RatingBar averageScoreRatingBar;
    private TextView averageScoreView;

    public AppScoreDetailView(Context context) {
        this(context,null);
    }

    public AppScoreDetailView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AppScoreDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Children exist only once inflation has finished, so the lookups run here and not in a
     * constructor. A panel built in code without this layout keeps all twelve fields null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Public, so a caller can repeat the lookups. It finds views only inside this panel's own
     * subtree.
     */
    public void initView(){
        oneProgressBar=findViewById(R.id.tutu_app_info_score_star_progressbar_1);
        twoProgressBar=findViewById(R.id.tutu_app_info_score_star_progressbar_2);
        threeProgressBar=findViewById(R.id.tutu_app_info_score_star_progressbar_3);
        fourProgressBar=findViewById(R.id.tutu_app_info_score_star_progressbar_4);
        fiveProgressBar=findViewById(R.id.tutu_app_info_score_star_progressbar_5);
        oneScorePercent=findViewById(R.id.tutu_app_info_score_star_p_1);
        twoScorePercent=findViewById(R.id.tutu_app_info_score_star_p_2);
        threeScorePercent=findViewById(R.id.tutu_app_info_score_star_p_3);
        fourScorePercent=findViewById(R.id.tutu_app_info_score_star_p_4);
        fiveScorePercent=findViewById(R.id.tutu_app_info_score_star_p_5);
        averageScoreRatingBar=findViewById(R.id.tutu_app_info_score_detail_ratingBar);
        averageScoreView=findViewById(R.id.tutu_app_info_score_detail_view);
    }

    /**
     * Each share is multiplied by 100 and cast to int, which truncates: 0.456 gives progress 45.
     * The value suits a bar with the ProgressBar default maximum of 100.
     */
    public void setScoreDetail(ScoreTableBean tableBean){
        oneProgressBar.setProgress((int)(tableBean.getOneStar() *100.0));
        twoProgressBar.setProgress((int)(tableBean.getTwoStar() *100.0));
        threeProgressBar.setProgress((int)(tableBean.getThreeStar() *100.0));
        fourProgressBar.setProgress((int)(tableBean.getFourStar() *100.0));
        fiveProgressBar.setProgress((int)(tableBean.getFiveStar() *100.0));

        // The labels use the same truncated value, so text and bar always agree: 0.456 shows
        // "45%", and 0.999 shows "99%".
        oneScorePercent.setText(((int)(tableBean.getOneStar() * 100.0))+"%");
        twoScorePercent.setText(((int)(tableBean.getTwoStar() * 100.0))+"%");
        threeScorePercent.setText(((int)(tableBean.getThreeStar() * 100.0))+"%");
        fourScorePercent.setText(((int)(tableBean.getFourStar() * 100.0))+"%");
        fiveScorePercent.setText(((int)(tableBean.getFiveStar() * 100.0))+"%");

        // The average is shown twice, as raw text from String.valueOf (4.5 becomes "4.5") and as
        // filled stars on the rating bar.
        averageScoreView.setText(String.valueOf(tableBean.getAverage()));
        averageScoreRatingBar.setRating(tableBean.getAverage());
    }
}
