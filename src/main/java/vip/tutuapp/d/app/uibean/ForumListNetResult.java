/*
 * Holds forum list data in three lists of multi-type helpers for posts, hot-app items and featured
 * items. All three start empty and are returned as the live lists. It also carries the current
 * list page, which starts at 1, and a total data count, which starts at 0.
 */
package vip.tutuapp.d.app.uibean;

import com.welvelor.recylerview.adapter.IMulTypeHelper;

import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.app.common.ForumPostListHelper;
import vip.tutuapp.d.app.common.bean.HotAppForumItemHelper;
import vip.tutuapp.d.app.common.bean.HotStickHelper;

/**
 * 论坛分类
 */
public class ForumListNetResult {
    private int totalDataCount;
    private int currentForumListPage = 1;
    private List<IMulTypeHelper> forumPostListHelpers = new ArrayList<>();
    private List<IMulTypeHelper> forumHotAppForumItemHelpers = new ArrayList<>();
    // 精华
    private List<IMulTypeHelper> forumHotStickHelpers = new ArrayList<>();

    /**
     * Does the same as the IMulTypeHelper overload; a ForumPostListHelper argument picks this one
     * as the more specific match.
     */
    public void addForumPostHelpers(ForumPostListHelper helper) {
        forumPostListHelpers.add(helper);
    }

    public void addForumPostHelpers(IMulTypeHelper helper) {
        forumPostListHelpers.add(helper);
    }

    public void addForumHotStick(HotStickHelper helper) {
        forumHotStickHelpers.add(helper);
    }

    /**
     * Inserts at ind and shifts later posts back; ind must lie between 0 and the list size, or
     * List.add throws IndexOutOfBoundsException.
     */
    public void addForumPostHelpers(int ind, IMulTypeHelper helper) {
        forumPostListHelpers.add(ind, helper);
    }

    public List<IMulTypeHelper> getForumPostListHelpers() {
        return forumPostListHelpers;
    }

    public void addForumHotAppForumItemHelper(HotAppForumItemHelper helper) {
        forumHotAppForumItemHelpers.add(helper);
    }

    public List<IMulTypeHelper> getForumHotAppForumItemHelpers() {
        return forumHotAppForumItemHelpers;
    }

    public List<IMulTypeHelper> getForumHotStickHelpers() {
        return forumHotStickHelpers;
    }

    public void setCurrentForumListPage(int currentPage) {
        currentForumListPage = currentPage;
    }

    public int getCurrentForumListPage() {
        return currentForumListPage;
    }

    public void setTotalDataCount(int count) {
        totalDataCount = count;
    }

    public int getTotalDataCount() {
        return totalDataCount;
    }
}
