/*
 * A grid item showing one app's icon and name from a ListAppBean. The bean is stored as the view's
 * tag so a click handler can read it back. The icon is loaded as a rounded image only when image
 * loading is enabled; otherwise the default icon is shown.
 */
package vip.tutuapp.d.app.ui.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.tool.glide.ImageDisplay;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.core.ImageController;

public class PopularItemView extends LinearLayout {


    private ImageView popularIconView;

    private TextView popularNameView;

    private int iconWidth;

    private int iconHeight;

    public static PopularItemView newInstance(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return (PopularItemView) inflater.inflate(R.layout.tutu_square_singleton_item_layout, null);
    }

    public PopularItemView(Context context) {
        this(context, null);
    }


    public PopularItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopularItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iconWidth = (int) context.getResources().getDimension(R.dimen.tutu_list_item_icon_width);
        iconHeight = (int) context.getResources().getDimension(R.dimen.tutu_list_item_icon_height);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only taps on the icon are forwarded. The listener receives this item view rather than
        // the icon, so getTag on it yields the bound bean. The icon view exists only after
        // onFinishInflate.
        popularIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(PopularItemView.this);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }


    void initView() {

        popularIconView = findViewById(R.id.tutu_channel_item_icon);
        popularNameView = findViewById(R.id.tutu_channel_item_name);
    }

    public void setPopularAppModel(ListAppBean model) {
        // The bean is stored as the tag for click handlers that get this view back.
        setTag(model);
        popularNameView.setText(model.getAppName());
        if (TutuConstants.isLoadImage(getContext())) {
            // The corner radius is read in pixels from a dimension resource.
            int _20dp = getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            // The rounded load runs inside the callback passed to ImageController.getImageStatus,
            // with the default icon as the placeholder.
            ImageController.getImageStatus(getContext(), () -> {
                ImageDisplay.getImageDisplay().displayRoundImage(popularIconView, _20dp, model.getIconCover(), R.mipmap.list_default_icon);
            });
        } else {
            // Setting the default directly also clears the icon of any app this item showed
            // before.
            popularIconView.setImageResource(R.mipmap.list_default_icon);
        }

    }
}
