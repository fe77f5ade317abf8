/*
 * Lists specials page by page. The base list activity supplies the RecyclerView, the pull-refresh
 * and load-more, and this subclass adds SpecialListPresenter requests after each base handler
 * runs. Tapping a row opens that special's detail screen, and opening the screen logs an analytics
 * event.
 */
package vip.tutuapp.d.market.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.SpecialInfoHelper;
import vip.tutuapp.d.app.mvp.presenter.SpecialListPresenter;

/**
 * 专题
 */
public class TutuSpecialListActivity extends TutuHomeBaseListActivity {

  private SpecialListPresenter specialListPresenter;

  @Override public void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    //友盟统计分析
    MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_7");

    specialListPresenter = new SpecialListPresenter(this);
    recyclerViewAdapter.setOnItemClickListener(this);
    // Mode 0 is the first load, also used by onRetry; pull-refresh uses 1 and load-more uses 2.
    specialListPresenter.getSpacialList(0);
    setTitle(getResources().getString(R.string.collection));
  }


  /**
   * 列表点击
   * @param view 视图
   * @param holder 对象
   * @param position 位置
   */
  @Override public void onItemClick(View view, ViewHolder holder, int position) {
    super.onItemClick(view, holder, position);
    // Uses the position directly as the adapter-list index, and the row is cast to
    // SpecialInfoHelper; the row's icon view is passed along to the detail screen.
    SpecialInfoHelper helper = (SpecialInfoHelper) recyclerViewAdapter.getAdapterList().get(position);
    TutuAppSpecialDetailActivity.startSpecialDetailActivity(this, holder.getView(R.id.tutu_spacial_item_icon), helper);
  }

  @Override public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
    // Returning false leaves long presses unconsumed.
    return false;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    specialListPresenter.cancelAllRequest();
  }



  @Override public void finish() {
    super.finish();
    // The exit slide to the right reverses the usual right-to-left entry.
    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
  }
  /**
   * 加载更多
   */
  @Override public void onLoadMoreRequested() {
    super.onLoadMoreRequested();
    specialListPresenter.getSpacialList(2);
  }

  /**
   * 重试刷新
   * @param o 对象
   */
  @Override public void onRetry(Object o) {
    super.onRetry(o);
    specialListPresenter.getSpacialList(0);
  }

  /**
   * 刷新
   * @param ptrFrameLayout 视图
   */
  @Override public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
    super.onRefreshBegin(ptrFrameLayout);

    specialListPresenter.getSpacialList(1);
  }
}
