/*
 * A ranking area tab with a name text and an indicator image, both bound after inflation.
 * Selecting the tab marks the text as selected and shows the image.
 */
package vip.tutuapp.d.app.ui.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.utils.StringUtils;

import vip.tutuapp.d.R;

/**
 * 排行榜地区 Indicator view
 */

public class AreaIndicatorView extends LinearLayout {

    private TextView areaNameView;

    private ImageView indicatorView;

    public static AreaIndicatorView newInstance(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return (AreaIndicatorView) inflater.inflate(R.layout.tutu_ranking_area_indicator_layout, null);
    }

    public AreaIndicatorView(Context context) {
        this(context, null);
    }


    public AreaIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AreaIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }


    void initView() {
        areaNameView = findViewById(R.id.tutu_ranking_area_name);
        indicatorView = findViewById(R.id.tutu_ranking_area_indicator);
    }

    public void setAreaName(String areaName) {
        // A null or empty name leaves the previous text in place.
        if (!StringUtils.isEmpty(areaName))
            areaNameView.setText(areaName);
    }

    public void setAreaSelected(boolean selected) {
        areaNameView.setSelected(selected);
        // INVISIBLE keeps the image's space, so the tab width does not change when selection
        // toggles.
        indicatorView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }
}
