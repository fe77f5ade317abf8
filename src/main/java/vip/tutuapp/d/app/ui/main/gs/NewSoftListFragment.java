/*
 * An app-list counterpart of the game variant. It sets the tags to app_list, foryou and app before
 * super.initView, marks the load-more footer empty, then requests the list and the app classify
 * list.
 */
package vip.tutuapp.d.app.ui.main.gs;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class NewSoftListFragment extends BaseGSListFragment implements View.OnClickListener {

    @Override
    protected void initView(Bundle savedInstanceState) {
        currentFragmentTag = "app_list";
        currentTableTag = "foryou";
        currentTag = "app";
        super.initView(savedInstanceState);
        // Unlike the game variant, the load-more footer is put in its empty status after the base
        // setup and before any data is requested.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        gsFragmentListPresenter.getGSListByType(0,currentFragmentTag,currentTableTag);
        Log.e("TAG11212121212", "initView: " );
        gsClassifyListPresenter.getGSClassifyList("app", 0);
    }

    @Override
    public String getFragmentTag() {
        return NewSoftListFragment.class.getSimpleName();
    }
}
