/*
 * Row view for an official reply: inflated from its layout, it binds an official-reply item by
 * wrapping itself in a list ViewHolder and letting the item fill in its child views.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.OfficialReplyHelper;

public class OfficialReplyItemView extends LinearLayout {

    public static OfficialReplyItemView newInstance(Context context){
        // The layout's root element must be this class for the cast to succeed.
        OfficialReplyItemView officialReplyItemView = (OfficialReplyItemView) LayoutInflater.from(context).inflate(R.layout.tutu_official_reply_item_layout,null);
        return officialReplyItemView;
    }

    public OfficialReplyItemView(@NonNull Context context) {
        this(context,null);
    }

    public OfficialReplyItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public OfficialReplyItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOfficialReplyHelper(OfficialReplyHelper helper){
        // The helper is stored as the tag and a new ViewHolder is made on each call; a null helper
        // throws when onBind is called.
        setTag(helper);
        ViewHolder holder = new ViewHolder(getContext(),this);
        helper.onBind(holder);
    }
}
