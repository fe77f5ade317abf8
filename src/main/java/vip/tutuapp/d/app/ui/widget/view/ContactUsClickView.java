/*
 * One entry in a contact-us list, made of an icon and a label. The children are found in
 * onFinishInflate, so setClickView works only on instances inflated from the layout. It takes
 * resource ids, not strings or drawables.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vip.tutuapp.d.R;

/**
 * @multiView ContactUsClickView
 */

public class ContactUsClickView  extends LinearLayout {
    private TextView itemNameView;
    private ImageView itemIconView;
    /**
     * The target LinearLayout supplies layout params, but the view is not attached, so the caller
     * must add it.
     */
    public static ContactUsClickView newInstance(Context context, LinearLayout linearLayout){

        return  (ContactUsClickView)LayoutInflater.from(context)
                .inflate(R.layout.tutu_item_contact_us,linearLayout,false);
    }

    public ContactUsClickView(Context context) {
        this(context,null);
    }

    public ContactUsClickView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ContactUsClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The lookups must wait until inflation has finished. A view built in code leaves both fields
     * null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemIconView=findViewById(R.id.iv_item_contact_us);
        itemNameView=findViewById(R.id.tv_item_contact_us);
    }

    public void setClickView(int iconResId, int textResId){
        itemIconView.setImageResource(iconResId);
        itemNameView.setText(textResId);
    }
}
