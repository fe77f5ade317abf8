/*
 * A removable search-history entry inflated from a layout, with a key text and a delete control.
 * Clicking the row reports a non-empty key through onClickHistoryKey. Clicking the delete control
 * reports the key and this view through onDeleteHistoryKey and leaves removal to the listener.
 * attachToViewGroup inflates an entry, sets its listener and key, and inserts it in one step.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.utils.StringUtils;

import vip.tutuapp.d.R;

public class SearchHistoryItemView extends RelativeLayout {

    public interface OnSearchHistoryItemClickListener {
        void onClickHistoryKey(String key);

        void onDeleteHistoryKey(String key, View selfView);
    }

    private OnSearchHistoryItemClickListener clickListener;
    private View deleteView;
    private TextView keyView;

    /**
     * onFinishInflate runs inside inflate, so keyView and the click handlers exist before the
     * listener is stored. The cast requires the layout's root to be this class.
     */
    public static SearchHistoryItemView newInstance(Context context, OnSearchHistoryItemClickListener clickListener) {
        SearchHistoryItemView view = (SearchHistoryItemView) LayoutInflater.from(context).inflate(R.layout.tutu_search_histroy_item_layout, null);
        view.setOnSearchHistoryItemClickListener(clickListener);
        return view;
    }

    /**
     * position goes straight to addView, where -1 appends at the end.
     */
    public static void attachToViewGroup(ViewGroup viewGroup, int position, String key, OnSearchHistoryItemClickListener onSearchHistoryItemClickListener) {

        // A null group or key fails with NullPointerException before anything is inflated; an
        // empty key is accepted here, but a click on its row is ignored later.
        if (viewGroup == null || key == null) {
            throw new NullPointerException("ViewGroup or key can not be empty");
        }
        SearchHistoryItemView itemView = SearchHistoryItemView.newInstance(viewGroup.getContext(), onSearchHistoryItemClickListener);
        itemView.setHistoryKey(key);
        viewGroup.addView(itemView, position);
    }

    public SearchHistoryItemView(Context context) {
        this(context, null);
    }

    public SearchHistoryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    public String getHistoryKey() {
        // keyView is null only when the view was built without inflation; then the getter returns
        // null and the setter does nothing.
        if (keyView != null) {
            return keyView.getText().toString();
        } else return null;
    }

    public void setHistoryKey(String key) {
        if (keyView != null) {
            keyView.setText(key);
        }
    }

    void initView() {
        deleteView = findViewById(R.id.tutu_search_history_item_del);
        keyView = (TextView) findViewById(R.id.tutu_search_history_item_key);
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Unlike a row click, delete reports the key even when it is empty. It also
                    // passes this view, which the listener can remove from its parent.
                    clickListener.onDeleteHistoryKey(keyView.getText().toString(), SearchHistoryItemView.this);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty keys are ignored, so clicking a blank row does nothing.
                if (!StringUtils.isEmpty(getHistoryKey()) && clickListener != null) {
                    clickListener.onClickHistoryKey(getHistoryKey());
                }
            }
        });
    }

    public void setOnSearchHistoryItemClickListener(OnSearchHistoryItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
