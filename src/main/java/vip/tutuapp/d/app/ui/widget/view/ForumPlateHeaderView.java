/*
 * Header for a forum board page showing a title over a background image and a list of hot threads.
 * It is built by inflating its layout, and it looks up its child views once inflation finishes. It
 * holds its activity only through a weak reference. setHotStickList rebuilds the thread rows on
 * each call, and each row opens the thread screen for its thread id while the activity is still
 * alive.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.welvelor.recylerview.adapter.IMulTypeHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.HotStickHelper;
import vip.tutuapp.d.market.activity.TutuForumThreadActivity;

public class ForumPlateHeaderView extends LinearLayout {

    private ImageView headerBgView;
    private TextView headerTitleView;
    private LinearLayout hotStickLayout;
    private View stickTitle;
    /**
     * Weak, so the header does not keep a finished activity alive; set by newInstance through
     * setActivity.
     */
    private WeakReference<Activity> weakReference;

    public static ForumPlateHeaderView newInstance(Activity activity){
        ForumPlateHeaderView headerView = (ForumPlateHeaderView) LayoutInflater.from(activity).inflate(R.layout.tutu_forum_plate_header_layout, null);
        headerView.setActivity(activity);
        return headerView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so a header built through the constructors alone
        // has null child fields and its setters would fail.
        initView();
    }

    public void setActivity(Activity activity){
        this.weakReference = new WeakReference<>(activity);
    }

    void initView(){
        headerTitleView = (TextView) findViewById(R.id.tutu_forum_plate_header_title);
        headerBgView = (ImageView) findViewById(R.id.tutu_forum_plate_header_background);
        stickTitle = (View) findViewById(R.id.tutu_forum_plate_hot_stick_title);
        hotStickLayout = (LinearLayout) findViewById(R.id.tutu_forum_base_plate_hot_stick_layout);
        // The hot-thread title stays hidden and the row container empty until a list is supplied.
        stickTitle.setVisibility(GONE);
        hotStickLayout.removeAllViews();
    }

    public ForumPlateHeaderView(@NonNull Context context) {
        this(context,null);
    }

    public ForumPlateHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ForumPlateHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Expects a string resource and a drawable resource; the drawable is set as the image view's
     * background, not its image content.
     */
    public void setHeaderTitle(@StringRes int title,@DrawableRes int resId) {
        headerTitleView.setText(title);
        headerBgView.setBackgroundResource(resId);
    }


    public void setHotStickList(List<IMulTypeHelper> stickList){
        // Existing rows are removed first, so repeated calls replace the list; an empty list
        // leaves only a hidden title.
        hotStickLayout.removeAllViews();
        stickTitle.setVisibility(stickList.size() > 0 ? VISIBLE : GONE);
        for (IMulTypeHelper hotStickHelper : stickList) {
            HotStickItemView hotStickItemView = HotStickItemView.newInstance(getContext());
            // Every entry must be a HotStickHelper or the cast throws.
            hotStickItemView.setHotStickHelper((HotStickHelper) hotStickHelper);
            hotStickLayout.addView(hotStickItemView);
            hotStickItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setActivity must have been called before a row is clicked; if the activity
                    // has since been collected, the click does nothing.
                    Activity activity = weakReference.get();
                    if (activity != null){
                        TutuForumThreadActivity.StartTutuForumThreadActivity(activity,((HotStickHelper)hotStickHelper).getTid());
                    }
                }
            });
        }
    }
}
