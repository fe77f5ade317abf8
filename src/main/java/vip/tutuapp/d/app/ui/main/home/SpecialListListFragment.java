/*
 * Shows a paged list of topics through SpecialListPresenter and opens items through the shared
 * click handling. initView logs an analytics event, creates the presenter and requests the first
 * page with mode 0. Refresh uses mode 1, and load-more and retry use modes 2 and 0. bindData
 * merges each page and turns load-more off once the list holds the server's dataCount items.
 */
package vip.tutuapp.d.app.ui.main.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.umeng.analytics.MobclickAgent;

import vip.tutuapp.d.app.mvp.presenter.SpecialListPresenter;
import vip.tutuapp.d.app.ui.main.BaseListFragment;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;

/**
 *  专题列表
 */

public class SpecialListListFragment extends BaseListFragment implements MultiItemTypeAdapter.OnItemClickListener {

    private SpecialListPresenter specialListPresenter;

    public static SpecialListListFragment newInstance() {
        return new SpecialListListFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_7");
        specialListPresenter=new SpecialListPresenter(this);
        recyclerViewAdapter.setOnItemClickListener(this);
        specialListPresenter.getSpacialList(0);
    }

    @Override
    public void bindData(FragmentListNetBean listNetBean) {
        super.bindData(listNetBean);
        // The first page always clears the list and ends the refresh spinner, even when the list
        // is already empty.
        if(listNetBean.currentPage==1){
            recyclerViewAdapter.removeAllData();
            ptrClassicFrameLayout.refreshComplete();
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();

       recyclerViewAdapter.addAdapterData(listNetBean.appBeanList);

        // The comparison uses the total held, not the page size. For example, with dataCount 25,
        // pages of 15 and 10 reach 25 and stop load-more.
        if(recyclerViewAdapter.getAdapterList().size()>=listNetBean.dataCount){
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        specialListPresenter.getSpacialList(2);
    }

    @Override
    public void onRetry(Object o) {
        super.onRetry(o);
        specialListPresenter.getSpacialList(0);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        specialListPresenter.getSpacialList(1);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        specialListPresenter.cancelAllRequest();
    }

    @Override
    public String getFragmentTag() {
        return "SpecialListListFragment";
    }

    @Override
    public void scrollTop() {
        // Logs at error level on each call before jumping to the first row.
        Log.e("TAG", "scrollTop: ");
        recyclerView.scrollToPosition(0);
    }

}
