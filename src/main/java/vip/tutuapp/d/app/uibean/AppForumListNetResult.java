/*
 * Collects one page of forum data: the page number and size, one hot-app item, and two helper
 * lists filled by the add methods. The lists start empty and are appended in call order. The
 * getters return the lists themselves, so callers see later additions and can change them.
 */
package vip.tutuapp.d.app.uibean;

import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.app.common.ForumPostListHelper;
import vip.tutuapp.d.app.common.bean.HotAppForumItemHelper;
import vip.tutuapp.d.app.common.bean.HotStickHelper;

/**
 * 论坛分类
 */
public class AppForumListNetResult {
    /**
     * Starts at page 1; pageSize stays 0 until set.
     */
    private int currentPage = 1;
    /**
     * Null until setHotAppForumItemHelper is called.
     */
    private HotAppForumItemHelper hotAppForumItemHelper;
    private List<HotStickHelper> hotStickHelpers = new ArrayList<>();
    private List<ForumPostListHelper> forumPostListHelpers = new ArrayList<>();
    private int pageSize;

    public void setCurrentPage(int page) {
        currentPage = page;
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

    public void setHotAppForumItemHelper(HotAppForumItemHelper helper) {
        hotAppForumItemHelper = helper;
    }

    public HotAppForumItemHelper getHotAppForumItemHelper() {
        return hotAppForumItemHelper;
    }

    public void addForumListHelper(ForumPostListHelper helper) {
        forumPostListHelpers.add(helper);
    }

    public List<ForumPostListHelper> getForumPostListHelpers() {
        return forumPostListHelpers;
    }

    public void addHotStickHelper(HotStickHelper helper) {
        hotStickHelpers.add(helper);
    }

    public List<HotStickHelper> getHotStickHelpers() {
        return hotStickHelpers;
    }

}
