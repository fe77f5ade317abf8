/*
 * Shows a like count and a pair of liked/unliked icons that can switch with an animation. The
 * state lives in likeStatus and is drawn by changeLikeStatus, either by setting visibility and
 * alpha directly or by running an AnimatorSet. Child views are looked up in onFinishInflate, so
 * setLikeCount needs inflation done, while setLikeStatus tolerates earlier calls by only storing
 * the state. A new animation cancels the running one, whose cancel listener first snaps the icons
 * to the stored state.
 */
package vip.tutuapp.d.app.view.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.anim.interpolator.SpringScaleInterpolator;

public class VideoLikeView extends LinearLayout{

    private TextView likeCountView;
    private ImageView unLikeView;
    private ImageView likeView;

    private AnimatorSet likeAnimatorSet;

    /**
     * -1 until a status is first set, then 1 for liked and 0 for not liked.
     */
    private int likeStatus = -1;

    public VideoLikeView(final Context context, final @android.support.annotation.Nullable AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoLikeView(final Context context) {
        this(context, null);
    }

    public VideoLikeView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        likeCountView = (TextView) findViewById(R.id.tutu_video_like_count);
        unLikeView = (ImageView) findViewById(R.id.tutu_video_unlike_ic);
        likeView = (ImageView) findViewById(R.id.tutu_video_like_ic);
    }

    public void setLikeStatus(boolean likeStatus, boolean anim) {
        // Setting the same status again drops the animation but still redraws; the first call,
        // from -1, always counts as a change.
        if (this.likeStatus != -1 && this.likeStatus == (likeStatus ? 1 : 0)) {
            anim = false;
        } else {
            this.likeStatus = (likeStatus ? 1 : 0);
        }

        // Before inflation the status is stored but nothing is drawn, and onFinishInflate does not
        // draw it either.
        if (likeView == null) {
            // 还未inflate
            return;
        }
        changeLikeStatus(anim);
    }

    public void setLikeCount(String likeCount) {
        likeCountView.setText(likeCount);
    }

    public void setLikeStatus(boolean likeStatus) {
        setLikeStatus(likeStatus, false);
    }

    /////////////////////////////////////////////////
    ///////////////////likeEvent/////////////////////
    /////////////////////////////////////////////////
    private void changeLikeStatus(boolean anim) {
        // Without animation only the icon for the current status is visible, and both alphas go
        // back to 1 to undo any finished or interrupted fade.
        if (!anim) {
            likeView.setVisibility(likeStatus == 1 ? View.VISIBLE : View.GONE);
            unLikeView.setVisibility(likeStatus == 1 ? View.GONE : View.VISIBLE);
            likeView.setAlpha(1.0f);
            unLikeView.setAlpha(1.0f);
        } else {
            if (likeStatus == 1) {
                playLikeAnim();
            } else {
                playUnLikeAnim();
            }
        }
    }

    private void playLikeAnim() {
        // Cancelling fires the old set's cancel listener, which snaps the icons to the current
        // status before this run sets them up again.
        if (likeAnimatorSet != null) {
            likeAnimatorSet.cancel();
        }

        // Both icons stay visible during the swap; the unliked icon ends at alpha 0 rather than
        // GONE.
        likeView.setVisibility(View.VISIBLE);
        unLikeView.setVisibility(View.VISIBLE);
        likeView.setAlpha(1.0f);

        likeAnimatorSet = new AnimatorSet();
        likeAnimatorSet.setDuration(500);
        // The whole set runs 500 ms through SpringScaleInterpolator with factor 0.45.
        likeAnimatorSet.setInterpolator(new SpringScaleInterpolator(0.45f));

        // The liked icon grows from 0 to full size on both axes while turning from -30 to 0
        // degrees, and the unliked icon fades out; all four start together.
        ObjectAnimator rotationAnim = createRotationAnim(likeView, -30, 0);
        ObjectAnimator scaleYAnim = createScaleInAnim(likeView, "scaleY");
        ObjectAnimator scaleXAnim = createScaleInAnim(likeView, "scaleX");
        ObjectAnimator unLikeAlphaAnim = createAlphaOutAnim(unLikeView);

        likeAnimatorSet.play(unLikeAlphaAnim)
                .with(scaleYAnim)
                .with(scaleXAnim)
                .with(rotationAnim);
        likeAnimatorSet.start();
        // Only cancellation is handled; a normal end leaves the icons as the animation left them.
        likeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(final Animator animation) {
                super.onAnimationCancel(animation);
                changeLikeStatus(false);
            }
        });
    }

    private void playUnLikeAnim() {
        if (likeAnimatorSet != null) {
            likeAnimatorSet.cancel();
        }

        // Both icons stay visible; the liked icon ends at alpha 0 rather than GONE.
        likeView.setVisibility(View.VISIBLE);
        unLikeView.setVisibility(View.VISIBLE);

        likeAnimatorSet = new AnimatorSet();

        ObjectAnimator likeAlphaOutAnim = createAlphaOutAnim(likeView);
        ObjectAnimator unLikeAlphaInAnim = createAlphaInAnim(unLikeView);

        // The liked icon fades out over 300 ms while the unliked icon fades in over 300 ms
        // starting 150 ms later, so they overlap from 150 to 300 ms and the swap ends at 450 ms.
        AnimatorSet likeOutAnimSet = new AnimatorSet();
        likeOutAnimSet.setDuration(300);
        likeOutAnimSet.play(likeAlphaOutAnim);

        AnimatorSet unlikeAnimSet = new AnimatorSet();
        unlikeAnimSet.setDuration(300);
        unlikeAnimSet.play(unLikeAlphaInAnim);
        unlikeAnimSet.setStartDelay(150);

        likeAnimatorSet.playTogether(unlikeAnimSet, likeOutAnimSet);
        likeAnimatorSet.start();
        likeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(final Animator animation) {
                super.onAnimationCancel(animation);
                changeLikeStatus(false);
            }
        });
    }


    /**
     * These helpers each build a float ObjectAnimator on a named View property: the in variants
     * run from 0 to 1 and the out variants from 1 to 0.
     */
    private ObjectAnimator createScaleOutAnim(@android.support.annotation.NonNull View target, final @android.support.annotation.NonNull String propertyName) {
        return ObjectAnimator.ofFloat(target, propertyName, 1f, 0f);
    }

    private ObjectAnimator createScaleInAnim(@android.support.annotation.NonNull View target, final @android.support.annotation.NonNull String propertyName) {
        return ObjectAnimator.ofFloat(target, propertyName, 0f, 1f);
    }

    private ObjectAnimator createAlphaInAnim(@android.support.annotation.NonNull View target) {
        return ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
    }

    private ObjectAnimator createAlphaOutAnim(@android.support.annotation.NonNull View target) {
        return ObjectAnimator.ofFloat(target, "alpha", 1f, 0f);
    }

    private ObjectAnimator createRotationAnim(@android.support.annotation.NonNull View target, final float from, final float to) {
        return ObjectAnimator.ofFloat(target, "rotation", from, to);
    }
}
