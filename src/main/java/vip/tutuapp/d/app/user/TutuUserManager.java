/*
 * Keeps the stored accounts in one process-wide instance. On first use it loads every tutu_user
 * row into an in-memory list, and it writes changes back through the xUtils database manager.
 * Additions, removals, renames, icon changes and selection update both the list and the database,
 * and database errors are printed or logged rather than thrown. The first account in the list with
 * its selected flag set stands for the logged-in user. The getters derive id, tokens and name from
 * that account, returning an empty string when none is selected.
 */
package vip.tutuapp.d.app.user;

import android.util.Log;

import com.welvelor.android.decode.DecodeUtils;
import com.welvelor.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import vip.tutuapp.d.app.core.ServerTimeManager;
import vip.tutuapp.d.app.user.bean.TutuAccountInfo;

public class TutuUserManager {
    /**
     * Shared mirror of the stored rows and never null after construction; addAccount puts new
     * entries at the front, and getAccountList re-sorts the list in place by add time.
     */
    private List<TutuAccountInfo> accountInfoList;

    /**
     * Loads all stored accounts once. If the read throws or yields no list, the list starts empty
     * instead of null, so later loops and size() calls never see null.
     */
    private TutuUserManager() {
        try {
            mDbManager = x.getDb(daoConfig);
            accountInfoList = mDbManager.findAll(TutuAccountInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (accountInfoList == null) {
            accountInfoList = new ArrayList<>();
        }
    }

    /**
     * Replaces any stored row with the same user id, stamps the current time, saves the row and
     * puts it first in the list. When isSelected is true, it becomes the only selected account and
     * is posted on the default EventBus; otherwise the current selection stays as it is.
     */
    public synchronized void addAccount(TutuAccountInfo accountInfo, boolean isSelected) {
        try {
            // Keeps one row per user id. A user re-added at 5000 who was first added at 1000 now
            // sorts after an account added at 3000.
            if (isAccountExists(accountInfo.getUserId())){
                removeAccount(accountInfo.getUserId());
            }
            accountInfo.setAddTime(System.currentTimeMillis());
            mDbManager.saveBindingId(accountInfo);
            accountInfoList.add(0, accountInfo);
            if (isSelected) {
                // Runs after the row is saved, so the saveOrUpdate inside setSelectAccount updates
                // the stored row.
                setSelectAccount(accountInfo.getUserId());
                EventBus.getDefault().post(accountInfo);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets both user name and tutu name to the same value. A failed write leaves the in-memory
     * change with no stored copy.
     */
    public synchronized void updateUserName(String userName) {
        TutuAccountInfo tutuAccountInfo = getSelectedAccount();
        if (tutuAccountInfo != null) {
            tutuAccountInfo.setUserName(userName);
            tutuAccountInfo.setTutuName(userName);
            try {
                mDbManager.saveOrUpdate(tutuAccountInfo);
            } catch (DbException e) {

            }
        }
    }

    /**
     * Only the selected account changes, and a database error is ignored after the in-memory icon
     * is already set.
     */
    public void updateUserIcon(String userIcon) {
        TutuAccountInfo tutuAccountInfo = getSelectedAccount();
        if (tutuAccountInfo != null) {
            tutuAccountInfo.setUserIcon(userIcon);
            try {
                mDbManager.saveOrUpdate(tutuAccountInfo);
            } catch (DbException e) {

            }
        }
    }

    /**
     * Asks the database, not the list; a null or empty result both count as absent.
     */
    private boolean isAccountExists(String userId) throws DbException {
        List<TutuAccountInfo> queryList = mDbManager.selector(TutuAccountInfo.class).where("user_id", "=", userId).findAll();
        return queryList != null && queryList.size() > 0;
    }

    /**
     * Returns the live list, not a copy, sorted oldest add time first.
     */
    public synchronized List<TutuAccountInfo> getAccountList() {
        sortUserAccount();
        return accountInfoList;
    }

    /**
     * Returns the first flagged account in the list's current order, or null.
     */
    public synchronized TutuAccountInfo getSelectedAccount() {
        for (TutuAccountInfo accountInfo : accountInfoList) {
            if (accountInfo.isSelected()) {
                return accountInfo;
            }
        }
        return null;
    }

    public String getUserId() {
        TutuAccountInfo tutuAccountInfo = getSelectedAccount();
        if (tutuAccountInfo != null) {
            return tutuAccountInfo.getUserId();
        }
        return "";
    }

    public String getTutuUid() {
        TutuAccountInfo tutuAccountInfo = getSelectedAccount();
        if (tutuAccountInfo != null) {
            return tutuAccountInfo.getTutuUid();
        }
        return "";
    }

    public String getFengUid() {
        TutuAccountInfo tutuAccountInfo = getSelectedAccount();
        if (tutuAccountInfo != null) {
            return tutuAccountInfo.getFengUid();
        }
        return "";
    }

    /**
     * The selected account only gates the call; the code is built from the server running time,
     * the access token and the tutu uid, all read back through the singleton.
     */
    public String getForumLoginCode() {
        TutuAccountInfo tutuAccountInfo = getSelectedAccount();
        if (tutuAccountInfo != null) {
            return DecodeUtils.GetWebViewCode(ServerTimeManager.getManager().getRunningTime(), getTutuUserManager().getAccessToken(), getTutuUserManager().getTutuUid());
        }
        return "";
    }

    public String getForumHash() {
        return "";
    }

    public String getForumAuth() {
        return "";
    }
    public String getForumAuthKey() {
        return "";
    }

    public String getAccessToken() {
        TutuAccountInfo tutuAccountInfo = getSelectedAccount();
        if (tutuAccountInfo != null) {
            return tutuAccountInfo.getAccessToken();
        }
        return "";
    }

    public boolean isUserLogin() {
        return getSelectedAccount() != null;
    }

    public String getUserName() {
        TutuAccountInfo tutuAccountInfo = getSelectedAccount();
        if (tutuAccountInfo != null) {
            return tutuAccountInfo.getUserName();
        }
        return "";
    }

    /**
     * Selects the account whose user id matches and clears every other account's flag. An id that
     * matches nothing leaves no account selected.
     */
    public void setSelectAccount(String userId) {
        synchronized (this) {
            for (TutuAccountInfo accountInfo : accountInfoList) {
                accountInfo.setSelected(StringUtils.isEquals(userId, accountInfo.getUserId()));
                try {
                    mDbManager.saveOrUpdate(accountInfoList);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Double-checked creation; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static TutuUserManager getTutuUserManager() {
        if (tutuUserManager == null) {
            synchronized (TutuUserManager.class) {
                if (tutuUserManager == null) {
                    tutuUserManager = new TutuUserManager();
                }
            }
        }
        return tutuUserManager;
    }

    private DbManager mDbManager;
    /**
     * Static, so it exists from class initialisation, before the constructor passes it to x.getDb.
     */
    private static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("TutuUser.db")
            .setDbVersion(5);
    private static volatile TutuUserManager tutuUserManager;

    public int getAccountSize() {
        return accountInfoList.size();
    }

    public boolean isLoginUser(String userId) {
        return StringUtils.isEquals(userId, getUserId());
    }

    /**
     * Matches are collected and removed after the loop, because removing inside the for-each would
     * throw ConcurrentModificationException. A failed delete is only logged, and the account still
     * leaves the list.
     */
    public void removeAccount(String userId) {
        synchronized (this) {
            List<TutuAccountInfo> removeAccountList = new ArrayList<>();
            for (TutuAccountInfo accountInfo : accountInfoList) {
                if (StringUtils.isEquals(accountInfo.getUserId(), userId)) {
                    removeAccountList.add(accountInfo);
                    try {
                        mDbManager.delete(accountInfo);
                    } catch (DbException e) {
                        Log.e("TAG", "removeAccount: " + e.getMessage());
                    }
                }
            }
            accountInfoList.removeAll(removeAccountList);
        }
    }

    // Orders accounts by add time, oldest first.
    private void sortUserAccount() {
        // Example: add times 3000, 1000, 2000 become 1000, 2000, 3000. Comparing instead of
        // subtracting avoids squeezing a long difference into an int.
        Collections.sort(accountInfoList, new Comparator<TutuAccountInfo>() {
            @Override
            public int compare(TutuAccountInfo first, TutuAccountInfo second) {
                if (first.getAddTime() > second.getAddTime()) {
                    return 1;
                } else if (first.getAddTime() < second.getAddTime()) {
                    return -1;
                }
                return 0;
            }
        });
    }

}
