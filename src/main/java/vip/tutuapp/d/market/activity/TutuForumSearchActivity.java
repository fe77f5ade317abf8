/*
 * Collects a search keyword for TutuForumPostRelevanceActivity and returns it under
 * "forum_search_key" with RESULT_OK. Each text change clears the list and asks SearchAppPresenter
 * for keyword suggestions, which fill the list. The IME search action, the search button and a
 * suggestion tap all end in startSearch. This screen never runs the full app search itself; the
 * caller does that with the returned keyword.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.SearchRelevanceHelper;
import vip.tutuapp.d.app.mvp.presenter.SearchAppPresenter;
import vip.tutuapp.d.app.mvp.view.ISearchAppView;
import vip.tutuapp.d.app.uibean.SearchAppNetResult;
import vip.tutuapp.d.app.view.TutuLoadingView;

public class TutuForumSearchActivity extends TutuBaseListActivity implements View.OnClickListener, ISearchAppView {

    private EditText searchInput;
    private View relevanceView;
    //搜索App接口帮助类
    private SearchAppPresenter searchAppPresenter;

    /**
     * Prefilled keyword from "extra_search_key". It can be null or empty, and then the input
     * starts blank.
     */
    private String currentKey;


    @Override
    public int getLayoutID() {
        return R.layout.tutu_forum_search_app_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (getIntent() != null) {
            currentKey = getIntent().getStringExtra("extra_search_key");
        }
        searchAppPresenter = new SearchAppPresenter(this, this);

        searchInput = (EditText) findViewById(R.id.tutu_forum_search_input);
        relevanceView = findViewById(R.id.tutu_forum_search_relevance_layout);

        findViewById(R.id.tutu_forum_search_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_forum_search_widget_search).setOnClickListener(this);

        // The screen starts idle with the suggestion area hidden until non-blank text is typed.
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);

        relevanceView.setVisibility(View.GONE);

        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard, then returns the text even if it is blank; the caller treats
                // a blank key as cancelling the search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setKeyBroadHid(searchInput.getWindowToken());
                    recyclerViewAdapter.clearAdapterData();
                    startSearch(searchInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // The watcher is attached before this setText, so a prefilled key triggers a suggestion
        // request at once; the cursor goes to the end of the text.
        if (!StringUtils.isEmpty(currentKey)) {
            searchInput.setText(currentKey);
            searchInput.setSelection(currentKey.length());
        }
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The list is cleared on every change. A suggestion request is sent only for non-blank
            // text, and whitespace-only input just hides the suggestion area.
            recyclerViewAdapter.clearAdapterData();
            if (!StringUtils.isBlank(searchInput.getText().toString())) {
                relevanceView.setVisibility(View.VISIBLE);
                searchAppPresenter.getSearchRelevance(searchInput.getText().toString());
            } else {
                relevanceView.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is disabled because the list only shows suggestions for the current
        // text.
        return false;
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        recyclerView.setLayoutManager(getDefaultLayoutManager());
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_forum_search_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_forum_search_widget_search) {
            // Same as the IME search action but without hiding the keyboard.
            recyclerViewAdapter.clearAdapterData();
            startSearch(searchInput.getText().toString());
        }
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    /**
     * Request code 72 is the one TutuForumPostRelevanceActivity checks in onActivityResult.
     */
    public static void StartTutuForumSearchActivity(Activity mContext, String searchKeyWord) {

        Intent intent = new Intent(mContext, TutuForumSearchActivity.class);
        intent.putExtra("extra_search_key", searchKeyWord);
        mContext.startActivityForResult(intent, 72);
        mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void showRelevanceProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
    }

    @Override
    public void getRelevanceError(String message) {
        // A failed suggestion request only ends the loading state and keeps whatever list is
        // shown.
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
    }

    @Override
    public void bindRelevance(SearchAppNetResult searchAppNetResult) {
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
        // setAdapterData replaces the rows. With no suggestions the list stays as the watcher
        // cleared it, and the wrapper is notified only after a replacement.
        if (searchAppNetResult.getResultHelperList().size() > 0) {
            recyclerViewAdapter.setAdapterData(searchAppNetResult.getResultHelperList());
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }


    /**
     * The full-search callbacks leave this screen unchanged because the search runs in the caller.
     */
    @Override
    public void showSearchProgress() {
    }

    @Override
    public void getSearchAppError(String message) {

    }

    @Override
    public void binSearchApp(SearchAppNetResult searchAppNetResult) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchAppPresenter.cancelAllRequest();
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        if (holder.getItemViewType() == R.layout.tutu_search_relevance_item_layout) {
            try {
                // The position is checked against the list size, and any exception from the lookup
                // or cast is dropped, leaving the screen open.
                if (recyclerViewAdapter.getAdapterList().size() > position) {
                    SearchRelevanceHelper helper = (SearchRelevanceHelper) recyclerViewAdapter.getAdapterList().get(position);
                    startSearch(helper.getKeyWords());
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Passes the keyword back unchanged, blank or not, and closes the screen.
     */
    private void startSearch(String keyWords) {
        Intent intent = new Intent();
        intent.putExtra("forum_search_key", keyWords);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
