/*
 * A text view for one popular search term, whose own text is the key. onFinishInflate installs a
 * click handler that passes the current text to OnHotItemClickListener when the text is non-empty
 * and a listener is set. The text is read at click time, so a later setText is what gets reported.
 * Only inflated instances get the handler.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.welvelor.android.utils.StringUtils;

import vip.tutuapp.d.R;

public class SearchHotItemView extends AppCompatTextView {

    public interface OnHotItemClickListener {
        void onHotItemClick(String key);
    }

    private OnHotItemClickListener clickListener;

    /**
     * The listener field is read at click time, so it can be set or replaced after inflation as
     * well.
     */
    public static SearchHotItemView newInstance(Context context, OnHotItemClickListener clickListener) {
        SearchHotItemView view = (SearchHotItemView) LayoutInflater.from(context).inflate(R.layout.tutu_search_hot_item_layout, null);
        view.setOnHotItemClickListener(clickListener);
        return view;
    }

    public SearchHotItemView(Context context) {
        this(context, null);
    }

    public SearchHotItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHotItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(getText().toString()) && clickListener != null) {
                    clickListener.onHotItemClick(SearchHotItemView.this.getText().toString());
                }
            }
        });
    }

    public void setOnHotItemClickListener(OnHotItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
