/*
 * Loads the country and area list used for rankings for a RankingAreaListView. It sends a request
 * with no arguments through a RankingAreaListModel.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.RankingAreaListModel;
import vip.tutuapp.d.app.mvp.view.RankingAreaListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class RankingAreaListPresenter extends AbsPresenter<RankingAreaListView> {

    private RankingAreaListModel rankingAreaListModel = new RankingAreaListModel();

    public RankingAreaListPresenter(RankingAreaListView view) {
        super(view);
    }

    /**
     * 获取国家区域列表
     */
    public void getAreaCodeList() {
        // Guards only the progress call. The request below still runs and still takes getView()
        // for its callback.
        if (getView() != null) {
            getView().showLoadAreaProgress();
        }
        rankingAreaListModel.postServerNet(getCompositeDisposable(), rankingAreaListModel.createCallback(getView()));
    }
}
