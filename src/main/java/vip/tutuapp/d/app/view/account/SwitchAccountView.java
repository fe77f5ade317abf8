/*
 * Shows one account as a row with a name, a phone line, an avatar, a selected marker and a delete
 * button that slides in for edit mode. newInstance inflates the row and attaches the listener,
 * onFinishInflate binds the child views, and setUser fills them and stores the account as the
 * view's tag. changeEditor slides the delete icon and the info block together by the delete icon's
 * width plus a margin. If edit mode is opened before the first layout pass, the request is parked
 * in needTranlationX and replayed by a one-shot layout listener once the width is known.
 */
package vip.tutuapp.d.app.view.account;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.user.bean.TutuAccountInfo;

public class SwitchAccountView extends RelativeLayout {

    public static SwitchAccountView newInstance(Context context, OnRemoveAccountListener listener) {
        // Inflated with no parent, so the caller must add the returned row to a container, and the
        // layout's root element must be this class or the cast throws.
        SwitchAccountView view = (SwitchAccountView) LayoutInflater.from(context).inflate(R.layout.tutu_setting_switch_account_view, null);
        view.setOnRemoveAccountListener(listener);
        return view;
    }

    /**
     * Pending open request, set when changeEditor(true) runs while deleteViewWidth is still 0 and
     * read once by the layout listener.
     */
    private Boolean needTranlationX = new Boolean(false);
    /**
     * Zero until the delete icon's first layout, and the slide distance is derived from it.
     */
    private int deleteViewWidth;

    private OnRemoveAccountListener listener;
    private ImageView userIcon;
    private TextView userName;
    private TextView mobileView;
    private View seletedView;
    private ImageView deleteView;

    private View infoLayout;

    public SwitchAccountView(Context context) {
        this(context, null);
    }

    public SwitchAccountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        userIcon = (ImageView) findViewById(R.id.tutu_setting_switch_account_user_icon);
        userName = (TextView) findViewById(R.id.tutu_setting_switch_account_user_name);
        mobileView = (TextView) findViewById(R.id.tutu_setting_switch_account_mobile);
        deleteView = (ImageView) findViewById(R.id.tutu_setting_switch_account_delete);
        infoLayout = findViewById(R.id.tutu_setting_switch_account_info_layout);
        seletedView = findViewById(R.id.tutu_setting_switch_account_select);

        // The listener removes itself on its first call, so the width is captured once and a
        // deferred open is replayed exactly once.
        deleteView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                deleteView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                deleteViewWidth = deleteView.getWidth();
                if (needTranlationX != null && needTranlationX) {
                    changeEditor(true);
                }
            }
        });

        // Row removal is left to the listener, which receives this row and can read the account
        // from its tag.
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRemove(SwitchAccountView.this);
                }
            }
        });

        // A tap anywhere on the row that the delete icon does not consume reports an account
        // switch.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSwitchAccount(SwitchAccountView.this);
                }
            }
        });
    }

    public void setOnRemoveAccountListener(OnRemoveAccountListener listener) {
        this.listener = listener;
    }

    /**
     * Opening moves both views to deleteViewWidth plus the margin, and closing moves them back to
     * 0. For example, a 48 px icon and a 16 px margin give a target of 64 for both views over 200
     * ms.
     */
    public void changeEditor(boolean open) {
        synchronized (needTranlationX) {
            // Only an open needs the width, so it is deferred while the width is 0. A close always
            // runs, since its target is 0, and it clears any open still pending.
            if (deleteViewWidth == 0 && open) {
                needTranlationX = new Boolean(true);
                return;
            }
            needTranlationX = new Boolean(false);
        }
        // getDimension returns pixels as a float, and the fraction is dropped here.
        int deleteViewMargin = (int) getResources().getDimension(R.dimen.tutu_setting_switch_account_view_margin_start);
        // The icon is clickable only while the row is open, so it cannot report a removal while
        // slid away.
        deleteView.setClickable(open);
        int translationX = 0;
        if (open) {
            translationX = deleteViewWidth + deleteViewMargin;
        }
        // Both animators start from each view's current offset, so a reversal in mid-slide
        // continues from where the view is instead of jumping.
        ObjectAnimator delAnimator = ObjectAnimator.ofFloat(deleteView, "translationX", new float[]{deleteView.getTranslationX(), translationX});
        ObjectAnimator infoAnimator = ObjectAnimator.ofFloat(infoLayout, "translationX", new float[]{infoLayout.getTranslationX(), translationX});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(delAnimator).with(infoAnimator);
        animatorSet.start();

    }

    /**
     * accountInfo is dereferenced without a check, so it must not be null. It is kept as the tag
     * so listener callbacks can recover the account from the view.
     */
    public void setUser(TutuAccountInfo accountInfo) {
        getResources().getDimension(R.dimen.tutu_switch_account_view_user_icon_size);
        setTag(accountInfo);
        userName.setText(accountInfo.getUserName());
        // A blank phone number shows the "unbound" string resource in its place.
        if (StringUtils.isBlank(accountInfo.getPhoneNumber())) {
            mobileView.setText(R.string.unbind_phone_number);
        } else {
            mobileView.setText(accountInfo.getPhoneNumber());
        }
        seletedView.setVisibility(accountInfo.isSelected() ? VISIBLE : GONE);

        //设置头像
        if (!StringUtils.isEmpty(accountInfo.getUserIcon())) {
            // Runs only for a non-empty icon URL, and otherwise userIcon keeps whatever it showed
            // before. The circular load is handed to ImageController.getImageStatus as a callback,
            // together with the default header drawable.
            ImageController.getImageStatus(getContext(), () -> ImageDisplay.getImageDisplay().displayCircleImage(userIcon, accountInfo.getUserIcon(), R.drawable.tutu_switch_account_view_header_icon));
        }
    }

    /**
     * Both callbacks pass the row itself, not the account; the account is available through
     * getTag.
     */
    public interface OnRemoveAccountListener {

        void onRemove(SwitchAccountView view);

        void onSwitchAccount(SwitchAccountView view);
    }
}
