/*
 * Lists keyword suggestions for the text currently typed on the search screen. setInputKey can
 * arrive before the view exists: the key is stored, the request is dropped for lack of a
 * presenter, and initView replays it. Tapping a suggestion sends its text to TutuSearchActivity to
 * run a full search. The suggestion list never pages.
 */
package vip.tutuapp.d.app.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.uibean.SearchAppNetResult;
import vip.tutuapp.d.app.view.TutuLoadingView;
import vip.tutuapp.d.market.activity.TutuSearchActivity;

public class SearchRelevanceFragment extends BasicSearchAppFragment {

    private String currentKey;

    public static SearchRelevanceFragment newInstance() {
        return new SearchRelevanceFragment();
    }

    /**
     * recyclerView is null before the view is created, so the scroll is skipped. The key stays in
     * currentKey for initView.
     */
    public void setInputKey(String key) {
        currentKey = key;
        getRelevanceKeys(currentKey);

        if (null != recyclerView) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Suggestions have no paging, so load-more is switched off for good.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();

        // The list is shown right away instead of a loading spinner; suggestions fill in when they
        // arrive.
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);

        if (!StringUtils.isBlank(currentKey)) {
            getRelevanceKeys(currentKey);
        }
    }

    @Override
    public String getFragmentTag() {
        return "SearchRelevanceFragment";
    }

    public void clearRelevance() {

        // Does nothing before the list objects exist.
        if ((mLoadMoreWrapper != null) && (recyclerViewAdapter != null)) {
            recyclerViewAdapter.clearAdapterData();
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View v, ViewHolder viewHolder, int position) {
        super.onItemClick(v, viewHolder, position);

        // The keyword is read from the row's TextView rather than the adapter data, and the cast
        // requires a TutuSearchActivity host.
        if (viewHolder.getItemViewType() == R.layout.tutu_search_relevance_item_layout) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_38");
            TextView relevanceTextView = (TextView) viewHolder.getView(R.id.tutu_search_relevance_item_keyword);
            ((TutuSearchActivity) getActivity()).searchKeyWord(relevanceTextView.getText().toString());
        }
    }

    /**
     * The list is emptied as soon as a new lookup starts, so suggestions for an older key vanish.
     */
    @Override
    public void showRelevanceProgress() {
        recyclerViewAdapter.removeAllData();
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    @Override
    public void getRelevanceError(String error) {
        recyclerViewAdapter.removeAllData();
    }

    @Override
    public void bindRelevance(SearchAppNetResult searchAppNetResult) {
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
        // An empty result leaves the list as showRelevanceProgress cleared it. A non-empty result
        // replaces the data wholesale.
        if (searchAppNetResult.getResultHelperList().size() > 0) {
            recyclerViewAdapter.setAdapterData(searchAppNetResult.getResultHelperList());
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

}
