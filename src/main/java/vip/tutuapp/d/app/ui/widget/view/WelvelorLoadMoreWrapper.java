/*
 * Adapter wrapper that adds one load-more footer row after an inner adapter's items and passes
 * every other position to the inner adapter. The footer is shown only while more data is expected
 * and a footer view or layout id has been set. Binding the footer fires the load-more listener,
 * and the footer shows text and a spinner for the current status. Callers report results through
 * the setLoadMoreStatus methods, which also refresh the list. setRecyclerView is needed for the
 * refresh after a failure and for the scroll check.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welvelor.recylerview.adapter.CommonAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.welvelor.recylerview.adapter.utils.WrapperUtils;
import com.welvelor.recylerview.adapter.wrapper.HeaderAndFooterWrapper;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.TutuApplication;

public class WelvelorLoadMoreWrapper<T>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Inner adapters must not use this view type, or their rows would be built as the footer.
     */
    public static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter mInnerAdapter;
    private OnLoadMoreListener mOnLoadMoreListener;

    private View mLoadMoreView;
    private int mLoadMoreLayoutId;
    /**
     * Starts false, so there is no footer until setLoadMoreStatusNormal runs.
     */
    private boolean hasMoreData = false;
    private int currentStatus = LOAD_MORE_STATUS_NORMAL;
    public static final int LOAD_MORE_STATUS_NORMAL = 0;
    public static final int LOAD_MORE_STATUS_LOADING = 1;
    public static final int LOAD_MORE_STATUS_FAILED = 2;
    public static final int LOAD_MORE_STATUS_EMPTY = 3;

    public WelvelorLoadMoreWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    /**
     * Both conditions are needed: with neither a view nor a layout id, onCreateViewHolder would
     * have nothing to build.
     */
    private boolean hasLoadMore() {
        return hasMoreData && (mLoadMoreView != null || mLoadMoreLayoutId != 0);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Any position at or past the inner count is the footer. With 5 inner items, the footer is at
     * position 5.
     */
    private boolean isShowLoadMore(int position) {
        return hasLoadMore() && (position >= mInnerAdapter.getItemCount());
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (mInnerAdapter != null) {
            mInnerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowLoadMore(position)) {
            return ITEM_TYPE_LOAD_MORE;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    /**
     * Clearing hasMoreData removes the footer, and the refresh makes getItemCount drop by one.
     */
    public void setLoadMoreStatusEmpty() {
        this.hasMoreData = false;
        this.currentStatus=LOAD_MORE_STATUS_EMPTY;
        notifyDataSetChanged();
    }


    /**
     * No refresh here, so the footer text changes only on its next bind.
     */
    public void setLoadMoreStatusLoading() {
        currentStatus = LOAD_MORE_STATUS_LOADING;
    }

    /**
     * Also turns the footer back on after the empty status.
     */
    public void setLoadMoreStatusNormal() {
        this.currentStatus=LOAD_MORE_STATUS_NORMAL;
        hasMoreData = true;
        notifyDataSetChanged();
    }

    /**
     * Without a RecyclerView the status still changes, but no refresh happens. RecyclerView
     * rejects notify calls during a layout pass, so in that case the refresh is posted to run
     * afterwards.
     */
    public void setLoadMoreStatusFailed() {
        currentStatus = LOAD_MORE_STATUS_FAILED;
        if (recyclerView == null){
            return;
        }
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            // A supplied view takes priority over the layout id.
            return mLoadMoreView != null
                    ? ViewHolder.createViewHolder(parent.getContext(), mLoadMoreView)
                    : ViewHolder.createViewHolder(parent.getContext(), parent,
                    mLoadMoreLayoutId);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * Returns true when no RecyclerView is set. The range is content height minus the visible
     * extent: content 2000 and extent 800 give 1200, and an offset of 1199 or more counts as the
     * bottom. A range of zero means everything fits.
     */
    boolean canScrollVertically() {
        if (recyclerView == null) {
            return true;
        }
        int offset = recyclerView.computeVerticalScrollOffset();
        int range = recyclerView.computeVerticalScrollRange()
                - recyclerView.computeVerticalScrollExtent();
        if (range == 0) {
            return false;
        }
        return (offset < range - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer being bound is the trigger for requesting the next page.
        if (isShowLoadMore(position)) {

            //这里加载数据
            if (mOnLoadMoreListener != null){
                //加载中或加载失败状态时不再请求数据
                if (currentStatus != LOAD_MORE_STATUS_LOADING && currentStatus != LOAD_MORE_STATUS_FAILED){
                    // The status becomes loading before the callback, so a rebind during the
                    // request does not fire it again; failed also blocks it until a retry tap.
                    setLoadMoreStatusLoading();
                    this.mOnLoadMoreListener.onLoadMoreRequested();
                }
            }
            // Only holders of the library ViewHolder type get status text and the retry click.
            if (holder instanceof ViewHolder){
               changeLoadStatus((ViewHolder)holder);
            }
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

     void changeLoadStatus(ViewHolder holder) {
         //加载错误点击事件
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLoadMoreListener != null){
                    setLoadMoreStatusLoading();
                    mOnLoadMoreListener.onLoadMoreRequested();
                    notifyDataSetChanged();
                }
            }
        });
        TextView loadingMoreView = holder.getView(R.id.loading_more);
        ProgressBar load_more_progress = holder.getView(R.id.load_more_progress);
        // Without a loading_more text view in the footer layout, no status is shown.
        if (loadingMoreView != null){
            switch (currentStatus){
                case LOAD_MORE_STATUS_FAILED:
                    loadingMoreView.setText(TutuApplication.getInstance().getContext().getResources().getString(R.string.pull_load_failed));
                    load_more_progress.setVisibility(View.GONE);
                    holder.getConvertView().setClickable(true);
                    break;
                case LOAD_MORE_STATUS_NORMAL:
                    loadingMoreView.setText(TutuApplication.getInstance().getContext().getResources().getString(R.string.pull_up_load_more));
                    load_more_progress.setVisibility(View.GONE);
                    holder.getConvertView().setClickable(false);
                    break;
                case LOAD_MORE_STATUS_LOADING:
                    loadingMoreView.setText(TutuApplication.getInstance().getContext().getResources().getString(R.string.pull_loading));
                    holder.getConvertView().setClickable(false);

                    load_more_progress.setVisibility(View.VISIBLE);
                    break;
                // Empty sets no text. It only clears hasMoreData, so the footer disappears at the
                // next refresh.
                case LOAD_MORE_STATUS_EMPTY:
                    hasMoreData = false;
                    break;

            }

        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // In a grid the footer spans the full row. Other positions keep the inner adapter's span
        // lookup, or 1 when it has none.
        WrapperUtils.onAttachedToRecyclerView(mInnerAdapter, recyclerView,
                new WrapperUtils.SpanSizeCallback() {
                    @Override
                    public int getSpanSize(GridLayoutManager layoutManager,
                                           GridLayoutManager.SpanSizeLookup oldLookup,
                                           int position) {
                        if (isShowLoadMore(position)) {
                            return layoutManager.getSpanCount();
                        }
                        if (oldLookup != null) {
                            return oldLookup.getSpanSize(position);
                        }
                        return 1;
                    }
                });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Staggered grids have no span lookup, so the footer is widened through its layout params
        // when it is attached.
        mInnerAdapter.onViewAttachedToWindow(holder);
        // StaggeredGridLayoutManager 时处理
        if (isShowLoadMore(holder.getLayoutPosition())) {
            setFullSpan(holder);
        }
    }

    private void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p =
                    (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    /**
     * Only the two inner adapter types shown are supported; any other type returns null. For
     * CommonAdapter the position indexes its list directly, so the footer position is out of range
     * there.
     */
    public Object getItem(int position) {

        if ( mInnerAdapter instanceof HeaderAndFooterWrapper){
            return ((HeaderAndFooterWrapper)mInnerAdapter).getItem(position);
        }else if ( mInnerAdapter instanceof CommonAdapter){
            return  ((CommonAdapter)mInnerAdapter).getAdapterList().get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer while it is shown.
        return mInnerAdapter.getItemCount() + (hasLoadMore() ? 1 : 0);
    }

    public WelvelorLoadMoreWrapper setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        // A null listener is ignored rather than clearing the current one.
        if (null != onLoadMoreListener) {
            this.mOnLoadMoreListener = onLoadMoreListener;
        }
        return this;
    }

    /**
     * Either setter enables the footer, and a set view wins over a layout id.
     */
    public WelvelorLoadMoreWrapper setLoadMoreView(View loadMoreView) {
        mLoadMoreView = loadMoreView;
        return this;
    }

    public WelvelorLoadMoreWrapper setLoadMoreView(int layoutId) {
        mLoadMoreLayoutId = layoutId;
        return this;
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

}
