/*
 * Shows a two-column grid of category entries for the table named in the fragment arguments,
 * loaded page by page through GSClassifyListPresenter. initView reads the table and sets the
 * padding, then asks for page mode 0. Refresh uses mode 1 and load-more uses mode 2, and bindData
 * merges each result into the adapter. The padding field is shared between the list padding and
 * SpaceItemDecoration, which spaces the cells evenly.
 */
package vip.tutuapp.d.app.ui.main.gs;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.mvp.presenter.GSClassifyListPresenter;
import vip.tutuapp.d.app.ui.main.BaseListFragment;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.app.view.TutuLoadingView;

public class BasicClassifyFragment extends BaseListFragment {

    /**
     * This is the argument key under which newInstance factories such as GameClassifyFragment's
     * store the table name.
     */
    protected static final String EXTRA_CLASSIFY_TYPE = "extra_ranking";

    protected static final String CLASSIFY_TYPE_SOFT = "app";
    protected static final String CLASSIFY_TYPE_GAME = "game";

    private String classifyTable;

    private GSClassifyListPresenter gsClassifyListPresenter;

    @Override
    protected void initView(Bundle savedBundle) {
        super.initView(savedBundle);
        if (getArguments() != null) {
            classifyTable = getArguments().getString(EXTRA_CLASSIFY_TYPE);
        }

        // A missing or empty table shows an error toast and sets STATUS_FAILED. No presenter is
        // created.
        if (StringUtils.isEmpty(classifyTable)) {
            ToastUtils.createToast().show(getContext(), R.string.app_error);
            setLoadingStatus(TutuLoadingView.STATUS_FAILED);
        } else {
            // Half of this dimension pads the list's sides, and half pads each cell. For example,
            // a 20px dimension gives 10px at the list edge plus 10px of cell offset, which is 20px
            // at the outer edges. Two neighbouring cells are also 10 + 10 = 20px apart.
            paddingDimens = (int) getResources().getDimension(R.dimen.tutu_classify_layout_padding_start_and_end);
            recyclerView.setPadding(paddingDimens / 2, 0, paddingDimens / 2, 0);
            gsClassifyListPresenter = new GSClassifyListPresenter(this);
            gsClassifyListPresenter.getGSClassifyList(getClassifyTableName(), 0);
        }
    }

    @Override
    protected void setRecyclerViewLayoutManager() {
        // The grid has two columns, and its spacing comes from SpaceItemDecoration, not from the
        // layout manager.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration();
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * This stays 0 when the table is missing, so the decoration then adds no spacing.
     */
    private int paddingDimens;

    /**
     * Every request goes through this method, so a subclass can override it to change which table
     * is requested.
     */
    protected String getClassifyTableName() {
        return classifyTable;
    }

    @Override
    public void bindData(FragmentListNetBean netBean) {
        super.bindData(netBean);
        // A page-1 result with rows already present replaces them. Any other result only ends a
        // refresh still running, then appends.
        if (recyclerViewAdapter.getItemCount() > 0 && netBean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.removeAllData();
        } else if (ptrClassicFrameLayout.isRefreshing()) {
            ptrClassicFrameLayout.refreshComplete();
        }

        if (netBean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(netBean.appBeanList);
        }

        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Load-more turns off once the shown count reaches the server's total. For example, 40
        // rows shown with a dataCount of 40 turns it off.
        if ((recyclerViewAdapter.getAdapterList().size() >= netBean.dataCount)) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        gsClassifyListPresenter.getGSClassifyList(getClassifyTableName(), 1);
    }

    @Override
    public void onRetry(Object arg) {
        super.onRetry(arg);
        // The presenter is null when the table argument was empty, so a retry then does nothing.
        if (gsClassifyListPresenter != null) {
            gsClassifyListPresenter.getGSClassifyList(getClassifyTableName(), 0);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        gsClassifyListPresenter.getGSClassifyList(getClassifyTableName(), 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gsClassifyListPresenter != null) {
            gsClassifyListPresenter.cancelAllRequest();
        }

    }

    /**
     * Inner class, so it reads the fragment's paddingDimens at each layout pass.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.left = paddingDimens / 2;
            outRect.right = paddingDimens / 2;
            outRect.top = paddingDimens / 2;
            outRect.bottom = paddingDimens / 2;
        }
    }


}
