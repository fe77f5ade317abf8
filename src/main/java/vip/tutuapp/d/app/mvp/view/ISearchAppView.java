/*
 * Callbacks for a search screen with two flows: the full search and the related suggestions
 * lookup. Each flow has a progress-start call, a bind and an error callback.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.uibean.SearchAppNetResult;

public interface ISearchAppView {

    void showSearchProgress();

    void binSearchApp(SearchAppNetResult searchAppNetResult);

    void getSearchAppError(String errorMsg);

    void showRelevanceProgress();

    /**
     * The suggestions use the same SearchAppNetResult type as the full search results.
     */
    void bindRelevance(SearchAppNetResult searchAppNetResult);

    void getRelevanceError(String errorMsg);

    Context getContext();
}
