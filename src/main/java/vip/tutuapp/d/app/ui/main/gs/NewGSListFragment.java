/*
 * A game-list variant of the base list fragment that chooses its type through fields rather than
 * arguments. It sets three tags before calling super, then requests the first list and the game
 * classify list.
 */
package vip.tutuapp.d.app.ui.main.gs;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class NewGSListFragment extends BaseGSListFragment implements View.OnClickListener {

    @Override
    protected void initView(Bundle savedInstanceState) {
        // These are assigned ahead of super.initView, so they already hold these values during the
        // base setup and the later requests.
        currentFragmentTag = "game_list";
        currentTableTag = "select";
        currentTag = "game";//分类标签，为了获取分类时使用
        super.initView(savedInstanceState);
        // The same two tag fields set above drive this request, and both requests pass 0 as their
        // leading argument.
        gsFragmentListPresenter.getGSListByType(0,currentFragmentTag,currentTableTag);
        Log.e("TAG11212121212", "initView: " );
        gsClassifyListPresenter.getGSClassifyList("game", 0);
    }

    @Override
    public String getFragmentTag() {
        return NewGSListFragment.class.getSimpleName();
    }
}
