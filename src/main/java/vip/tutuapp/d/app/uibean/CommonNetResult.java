/*
 * Holds one page of list items together with paging counters that the reply parser sets.
 * Subclasses add typed adders, and all of them feed the same list through addHelper.
 */
package vip.tutuapp.d.app.uibean;

import com.welvelor.recylerview.adapter.IMulTypeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of list items plus its paging counters; the counters stay 0 until set.
 */
public class CommonNetResult {
    private int currentPage;
    private int pageSize;
    private int totalPage;
    private int dataCount;
    /**
     * Created eagerly, so getResultHelperList never returns null and an empty page is an empty
     * list.
     */
    private List<IMulTypeHelper> resultHelperList = new ArrayList<>();

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    public int getDataCount() {
        return dataCount;
    }

    /**
     * Items keep insertion order, and duplicates and nulls are not filtered out.
     */
    public void addHelper(IMulTypeHelper helper) {
        resultHelperList.add(helper);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<IMulTypeHelper> getResultHelperList() {
        return resultHelperList;
    }
}
