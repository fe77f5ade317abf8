/*
 * Shows the list of mods, with loading, paging and retry handled by the inherited list screen and
 * data fetched through ModListPresenter. getModList is called with 0 for the first load and for
 * retry, 1 for pull-to-refresh and 2 for load-more, each after the superclass handler has run.
 */
package vip.tutuapp.d.market.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.umeng.analytics.MobclickAgent;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.mvp.presenter.ModListPresenter;

/**
 * Tutu Mod修改列表
 */
public class TutuModListActivity extends TutuHomeBaseListActivity {

    /**
     * Created in initView and used by every list callback, so those callbacks assume initView has
     * already run.
     */
    private ModListPresenter modListPresenter;


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Logs an analytics event each time the screen is set up.
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_7");
        modListPresenter = new ModListPresenter(this, this);
        modListPresenter.getModList(0);
        setTitle(getResources().getString(R.string.mod));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any getModList requests still pending once the screen is destroyed.
        modListPresenter.cancelAllRequest();
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int position) {
        // Returning false leaves long presses unhandled, so items get no long-press action.
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the closing slide, entering from the left and leaving to the right.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        modListPresenter.getModList(2);

    }

    @Override
    public void onRetry(Object o) {
        super.onRetry(o);
        modListPresenter.getModList(0);

    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        modListPresenter.getModList(1);

    }
}
