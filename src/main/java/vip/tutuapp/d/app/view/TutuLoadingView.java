/*
 * Overlay that shows either a frame animation while loading or a retry view after a failure, and
 * passes retry clicks to a listener. It works only when inflated from a layout that contains the
 * tutu_loading_retry and tutu_loading_anim children, because initView looks them up in
 * onFinishInflate. The show, setLoadingFailed and dismiss methods switch which child is visible
 * and start or stop the animation.
 */
package vip.tutuapp.d.app.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import vip.tutuapp.d.R;

public class TutuLoadingView extends RelativeLayout {

    public static final int STATUS_LOADING = 0;//加载中
    public static final int STATUS_FAILED = 1;//加载失败
    public static final int STATUS_SUCCESS = 2;//加载完成

    private View retryView;
    private ImageView loadingAnimView;
    private AnimationDrawable animationDrawable;

    private OnRetryClickListener onRetryClickListener;
    public TutuLoadingView(Context context) {
        this(context, null);
    }

    public TutuLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TutuLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        this.onRetryClickListener = listener;
    }

    /**
     * Called from onFinishInflate. If this view is built in code without those children, the
     * fields stay null and show, setLoadingFailed and dismiss will throw.
     */
    void initView() {
        retryView = findViewById(R.id.tutu_loading_retry);
        loadingAnimView = (ImageView) findViewById(R.id.tutu_loading_anim);
        loadingAnimView.setImageResource(R.drawable.welvelor_loading_anim);
        animationDrawable = (AnimationDrawable) loadingAnimView.getDrawable();
        // INVISIBLE rather than GONE keeps the retry view's space in the layout while it is
        // hidden.
        retryView.setVisibility(INVISIBLE);
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this view's tag, so one listener can tell several loading views apart.
                if (onRetryClickListener != null) onRetryClickListener.onRetry(getTag());
            }
        });
    }

    public void setLoadingFailed() {
        setVisibility(VISIBLE);
        stopLoading();
        loadingAnimView.setVisibility(GONE);
        retryView.setVisibility(VISIBLE);
        // show makes the retry view unclickable again, so a tap only fires while the failure state
        // is shown.
        retryView.setClickable(true);
    }

    public void show() {
        setVisibility(VISIBLE);
        retryView.setClickable(false);
        retryView.setVisibility(INVISIBLE);
        loadingAnimView.setVisibility(VISIBLE);
        // Fetches the drawable again if it was not captured in initView.
        if (animationDrawable == null) {
            animationDrawable = (AnimationDrawable) loadingAnimView.getDrawable();
        }
        animationDrawable.start();
    }

    void stopLoading() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    public void dismiss() {
        stopLoading();
        loadingAnimView.setVisibility(GONE);
        // Hides the whole overlay. The next show restores the animation child.
        setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    public interface OnRetryClickListener {
        /**
         * 重新加载数据
         */
        void onRetry(Object obj);
    }
}
