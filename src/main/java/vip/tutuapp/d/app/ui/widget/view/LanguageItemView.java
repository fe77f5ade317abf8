/*
 * Selectable row in a language list. It is inflated from a layout, finds its name label when
 * inflation ends, and reports clicks on that label with its stored position and the label's
 * current text. The owner sets position, name and selection state; selection recolors the label
 * and adds or removes a check mark at its end.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.welvelor.android.utils.BitmapUtils;
import com.welvelor.android.utils.StringUtils;

import vip.tutuapp.d.R;

public class LanguageItemView extends LinearLayout {

    private TextView languageNameView;
    /**
     * Position in the owner's list, returned unchanged in click callbacks.
     */
    private int languagePosition;
    private OnLanguageClickListener onLanguageClickListener;

    public static LanguageItemView newInstance(Context context){
        LanguageItemView languageItemView = (LanguageItemView) LayoutInflater.from(context).inflate(R.layout.tutu_language_select_item_layout,null);
        return languageItemView;
    }

    public LanguageItemView(@NonNull Context context) {
        this(context,null);
    }

    public LanguageItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanguageItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        languageNameView = findViewById(R.id.tutu_language_select_item_name);
        // Only the name label is clickable, not the whole row; with no listener set, a click does
        // nothing.
        languageNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLanguageClickListener != null) {
                    // The reported name is whatever the label shows now, which is the last
                    // non-blank name that was set.
                    onLanguageClickListener.onLanguageClick(getLanguagePosition() ,languageNameView.getText().toString());
                }
            }
        });
    }

    public void setOnLanguageClickListener(OnLanguageClickListener onLanguageClickListener) {
        this.onLanguageClickListener = onLanguageClickListener;
    }

    public void setLanguagePosition(int languagePosition) {
        this.languagePosition = languagePosition;
    }

    public int getLanguagePosition() {
        return languagePosition;
    }

    public void setLanguageName(@StringRes int folderTitle) {
        setLanguageName(getContext().getString(folderTitle));
    }


    public void setLanguageName(String title){
        // Blank names are skipped, so the label keeps its previous text.
        if (!StringUtils.isBlank(title)) {
            languageNameView.setText(title);
        }
    }

    public void setLanguageNameSelect(boolean isSelect) {
        // Selected rows use the app's main color, others black.
        int color = isSelect ? ContextCompat.getColor(getContext(), R.color.tutu_app_main_color) : Color.BLACK;
        languageNameView.setTextColor(color);
        if (isSelect){
            Drawable drawable = BitmapUtils.getDrawableFromResource(getContext(), R.mipmap.com_ic_choose);
            // setCompoundDrawablesRelative draws with the drawable's existing bounds, so they are
            // set to its minimum size first; the padding of 5 is in pixels.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            languageNameView.setCompoundDrawablePadding(5);
            languageNameView.setCompoundDrawablesRelative(null,null,drawable,null);
        }else {
            // Clearing all four positions removes the check mark from the end.
            languageNameView.setCompoundDrawablesRelative(null,null,null,null);
        }
    }

    public interface OnLanguageClickListener {
        /**
         * position is the value from setLanguagePosition and fileName is the displayed label text.
         */
        void onLanguageClick(int position,String fileName);
    }
}
