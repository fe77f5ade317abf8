/*
 * List item for the multi-type adapter that shows one keyword in the search-relevance row.
 * keyWords is set before binding and written to the keyword view on each bind.
 */
package vip.tutuapp.d.app.common.bean;

import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;

/**
 * One search suggestion: a keyword that a tap searches for.
 */
public class SearchRelevanceHelper implements IMulTypeHelper {
    private String keyWords;

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getKeyWords() {
        return keyWords;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_search_relevance_item_layout;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_search_relevance_item_keyword, getKeyWords());
    }
}
