/*
 * A settings-style row inflated from a layout: a title, a content text that stays hidden until
 * non-blank content arrives, and an entry indicator whose visibility is tied to whether the row is
 * clickable. The child views are looked up in onFinishInflate, so the setters need an instance
 * built by inflation, such as through newInstance; the plain constructors leave the fields null.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.utils.StringUtils;

import vip.tutuapp.d.R;

public class PersonalInformationClickView extends RelativeLayout {

    private TextView itemNameView;
    private TextView contentView;
    private View clickEntryView;

    /**
     * Inflating with a null parent means the layout params from the XML root are not applied, so
     * the caller supplies them when adding the view; the cast requires the layout's root element
     * to be this class.
     */
    public static PersonalInformationClickView newInstance(Context context) {
        return (PersonalInformationClickView) LayoutInflater.from(context).inflate(R.layout.tutu_personal_information_entry_item_layout, null);
    }


    public PersonalInformationClickView(Context context) {
        this(context, null);
    }

    public PersonalInformationClickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalInformationClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemNameView = (TextView) findViewById(R.id.tutu_personal_information_click_item_name);
        contentView = (TextView) findViewById(R.id.tutu_personal_information_click_item_content);
        clickEntryView = findViewById(R.id.tutu_personal_information_click_item_entry);
        // Content starts hidden, so a row whose content is never set, or set blank, shows only the
        // title.
        contentView.setVisibility(GONE);
    }


    public void setTitle(int resId) {
        itemNameView.setText(resId);
    }

    public void setCanEntry(boolean canEntry) {
        // INVISIBLE rather than GONE keeps the indicator's space, so rows with and without it line
        // up the same way.
        clickEntryView.setVisibility(canEntry ? VISIBLE : INVISIBLE);
        setClickable(canEntry);
    }

    public void setContent(String content) {
        // Once shown, the content stays visible; a later blank value leaves the previous text in
        // place instead of hiding it.
        if (!StringUtils.isBlank(content)) {
            contentView.setVisibility(VISIBLE);
            contentView.setText(content);
        }
    }
}
