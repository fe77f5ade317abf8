/*
 * Callbacks for the main search page with three data sets. The main data comes as
 * FragmentListNetBean. The software and game lists each come as a list of IMulTypeHelper. Each
 * data set has its own progress-start and error callback, and none has a hide call.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import com.welvelor.recylerview.adapter.IMulTypeHelper;

import java.util.List;

import vip.tutuapp.d.app.uibean.FragmentListNetBean;

public interface SearchMainView {

    /**
     * 绑定搜索主要的数据
     *
     * @param netBean
     */
    void bindSearchMainData(FragmentListNetBean netBean);

    /**
     * 显示加载数据的进度
     */
    void showLoadingProgress();


    /**
     * Receives the software items as multi-type adapter helpers, so they can be mixed into a
     * shared list; game data uses the same type.
     */
    void bindSoftData(List<IMulTypeHelper> softHelperList);

    void showLoadSoftProgress();

    void showLoadSoftError(String errMsg);

    void bindGameData(List<IMulTypeHelper> gameHelperList);

    void showLoadGameError(String errMsg);

    void showLoadGameProgress();

    void showLoadMainDataError(String errMsg);

    Context getContext();
}
