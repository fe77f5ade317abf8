/*
 * Shows one app or game list, picked by two fragment arguments: the list kind and the table. It is
 * loaded page by page through GSFragmentListPresenter with modes 0 (first/retry), 1 (refresh) and
 * 2 (more). initView reads the arguments, prepares the in-list ad helpers for users not marked
 * VIP, and requests the first page. It also loads a banner ad whatever the arguments are. bindData
 * clears the list on page 1, fills the carousel header, inserts ad rows into the first page, and
 * appends the rows. It then decides load-more from the non-ad row count. The lifecycle methods
 * forward resume, pause and destroy to whichever ad helpers exist.
 */
package vip.tutuapp.d.app.ui.main.gs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.rad.RXError;
import com.rad.RXSDK;
import com.rad.out.RXAdInfo;
import com.rad.out.RXSdkAd;
import com.rad.out.banner.RXBannerAd;
import com.rad.out.banner.RXBannerEventListener;

import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.advert.ListAppAdHelper;
import vip.tutuapp.d.app.mvp.presenter.GSFragmentListPresenter;
import vip.tutuapp.d.app.ui.adapter.advert.CarouseAdAdapter;
import vip.tutuapp.d.app.ui.main.BaseListFragment;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.app.view.TutuLoadingView;

public class GSListFragment extends BaseListFragment {

    /**
     * These are the argument keys and accepted values. The fragment tag tells the kind of list
     * ("app_list" or "game_list"), and the table tag tells which table ("foryou", "new",
     * "select").
     */
    public static final String EXTRA_FRAGMENT_TYPE = "gs_type";
    public static final String FRAGMENT_TAG_SOFT = "app_list";
    public static final String FRAGMENT_TAG_GAME = "game_list";
    public static final String EXTRA_TABLE_TYPE = "table_type";
    public static final String FRAGMENT_TABLE_FORYOU = "foryou";
    public static final String FRAGMENT_TABLE_NEW = "new";
    public static final String FRAGMENT_TABLE_SELECT = "select";

    private String currentFragmentTag;
    private String currentTableTag;

    protected GSFragmentListPresenter gsFragmentListPresenter;


    /**
     * These three helpers are inserted at list positions 3, 9 and 15 by addAdvert. Each one that
     * is null is skipped there, and also skipped in the lifecycle methods.
     */
    private ListAppAdHelper firstAdHelper;
    private ListAppAdHelper tutuCarouselAdHelper;
    private ListAppAdHelper thirdAdHelper;

    @Override
    protected void initView(Bundle savedBundle) {
        super.initView(savedBundle);
        if (getArguments() != null) {
            currentFragmentTag = getArguments().getString(EXTRA_FRAGMENT_TYPE);
            currentTableTag = getArguments().getString(EXTRA_TABLE_TYPE);
        }
        // If either argument is missing, an error toast is shown and STATUS_LOADING is set.
        // No presenter is created, but the banner below still loads.
        if (StringUtils.isEmpty(currentFragmentTag) || StringUtils.isEmpty(currentTableTag)) {
            ToastUtils.createToast().show(getContext(), R.string.app_error);
            setLoadingStatus(TutuLoadingView.STATUS_LOADING);
        } else {
            // Load-more stays off until bindData sets a status after page 1 arrives.
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
            // Ad helpers are prepared before the first request, so addAdvert can place them when
            // page 1 is bound.
            initAdPosition();
            gsFragmentListPresenter = new GSFragmentListPresenter(this, getActivity());
            gsFragmentListPresenter.getGSListByType(0, currentFragmentTag, currentTableTag);

        }

        // The banner uses a fixed placement id. Once it renders, its view is added straight into
        // the pull-to-refresh layout, and click, show, close and failure events are ignored.
        interactiveAd.loadBanner(getContext(), "35", new RXSdkAd.RXBannerAdListener() {
            @Override
            public void success(RXAdInfo rxAdInfo, RXBannerAd rxBannerAd) {
                rxBannerAd.setRXBannerListener(new RXBannerEventListener() {
                    @Override
                    public void onAdClick(RXAdInfo rxAdInfo) {

                    }

                    @Override
                    public void onAdShow(RXAdInfo rxAdInfo) {

                    }

                    @Override
                    public void onAdClose(RXAdInfo rxAdInfo) {

                    }

                    @Override
                    public void onRenderSuccess(View view) {
                        ptrClassicFrameLayout.addView(view);
                    }

                    @Override
                    public void onRenderFail(RXAdInfo rxAdInfo, RXError rxError) {

                    }
                });
                rxBannerAd.render();
            }

            @Override
            public void failure(RXAdInfo rxAdInfo, RXError rxError) {

            }
        });

    }


    protected void initHeaderView() {
        View bannerHeaderRootView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.tutu_viewpager_pager_header_layout, null);

        bannerViewPager = bannerHeaderRootView.findViewById(R.id.tutu_main_home_ad_layout);
        // The carousel moves to the next page every 7000 ms, and each slide animates for 1000 ms.
        bannerViewPager.setPlayDelay(7000);
        bannerViewPager.setAnimationDuration(1000);
        carouseAdAdapter = new CarouseAdAdapter<>(bannerViewPager);
        carouseAdAdapter.setOnLoopPagerItemClickListener(this);
        bannerViewPager.setAdapter(carouseAdAdapter);
        // The header is only created when this method runs. Until then carouseAdAdapter is null,
        // and bindData skips all carousel work.
        carouseAdAdapterWrapper.addHeaderView(bannerHeaderRootView);
    }

    public GSListFragment() {
    }

    /**
     * This is created along with the fragment, so the banner request in initView always has an ad
     * object to use.
     */
    RXSdkAd interactiveAd = RXSDK.INSTANCE.createRXSdkAd();

    private void initAdPosition() {

        // The VIP flag is read from shared preferences and defaults to false. A VIP user gets no
        // in-list ad helpers loaded.
        if (!(boolean) SystemShared.getValue(getContext(), "isVip", false)) {

            if (tutuCarouselAdHelper == null) {
                StringUtils.isEquals(FRAGMENT_TAG_GAME, currentFragmentTag);
                StringUtils.isEquals(FRAGMENT_TAG_GAME, currentFragmentTag);
            }
            if (tutuCarouselAdHelper != null) {
                tutuCarouselAdHelper.load();
            }

            if (thirdAdHelper == null) {
                StringUtils.isEquals(FRAGMENT_TAG_GAME, currentFragmentTag);
                StringUtils.isEquals(FRAGMENT_TAG_GAME, currentFragmentTag);
            }
            if (thirdAdHelper != null) {
                thirdAdHelper.load();
            }
        }
    }

    protected String getCurrentTableTag() {
        return currentTableTag;
    }

    protected String getCurrentFragmentTag() {
        return currentFragmentTag;
    }

    @Override
    public void bindData(FragmentListNetBean netBean) {
        super.bindData(netBean);
        // On page 1 any refresh is ended. If rows exist, both the carousel ads and the list rows
        // are cleared before the new data goes in.
        if (netBean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                if (carouseAdAdapter != null && carouseAdAdapter.getAdapterList().size() > 0) {
                    carouseAdAdapter.removeAllData();
                }
                recyclerViewAdapter.removeAllData();
            }
        }

        if (carouseAdAdapter != null && netBean.carouselAdBeanList != null && netBean.carouselAdBeanList.size() > 0) {
            carouseAdAdapter.setAdList(netBean.carouselAdBeanList);

            if (netBean.currentPage == 1) {
                // Ad rows are inserted into the page-1 list before it is added to the adapter, and
                // only when carousel ads came back as well.
                addAdvert(netBean.appBeanList);

            }
        }


        if (netBean.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(netBean.appBeanList);
        }

        if (netBean.weekThisList != null && netBean.weekThisList.size() > 0) {
            ptrClassicFrameLayout.refreshComplete();
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
            recyclerViewAdapter.addAdapterData(netBean.weekThisList);
        }

        if (netBean.weekUpList != null && netBean.weekUpList.size() > 0) {
            ptrClassicFrameLayout.refreshComplete();
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
            recyclerViewAdapter.addAdapterData(netBean.weekUpList);
        }

        // The load-more status is reset to normal here. From now on only the count test below can
        // turn it off.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Inserted ad rows are not counted toward the adapter size compared with dataCount.
        int realCount = 0;
        for (Object item : recyclerViewAdapter.getAdapterList()) {
            if (!(item instanceof ListAppAdHelper)) {
                realCount++;
            }
        }
        // For example, 33 adapter rows with 3 ad rows give realCount 30. With a dataCount of 30,
        // load-more turns off.
        if ((realCount >= netBean.dataCount)) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        // Ad helpers are prepared again before the page-1 request, so the refreshed list can get
        // its ad rows.
        initAdPosition();
        gsFragmentListPresenter.getGSListByType(1, currentFragmentTag, currentTableTag);
    }

    @Override
    public void onRetry(Object arg) {
        super.onRetry(arg);
        initAdPosition();
        gsFragmentListPresenter.getGSListByType(0, currentFragmentTag, currentTableTag);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // The presenter is created only when both arguments were present.
        gsFragmentListPresenter.getGSListByType(2, currentFragmentTag, currentTableTag);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (firstAdHelper != null) {
            firstAdHelper.onResume();
        }
        if (tutuCarouselAdHelper != null) {
            tutuCarouselAdHelper.onResume();
        }
        if (thirdAdHelper != null) {
            thirdAdHelper.onResume();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (firstAdHelper != null) {
            firstAdHelper.onPause();
        }
        if (tutuCarouselAdHelper != null) {
            tutuCarouselAdHelper.onPause();
        }
        if (thirdAdHelper != null) {
            thirdAdHelper.onPause();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (gsFragmentListPresenter != null) {
            gsFragmentListPresenter.cancelAllRequest();
        }

        if (firstAdHelper != null) {
            firstAdHelper.onDestroy();
        }
        if (tutuCarouselAdHelper != null) {
            tutuCarouselAdHelper.onDestroy();
        }
        if (thirdAdHelper != null) {
            thirdAdHelper.onDestroy();
        }
    }

    /**
     * 添加广告
     *
     * @param helpers helpers
     */
    void addAdvert(List<IMulTypeHelper> helpers) {
        // Each size check runs after the previous insert, so the inserted ad counts toward the
        // next check. For example, 20 rows get ads at 3, 9 and 15, ending at 23 rows. 5 rows get
        // only the first ad, since 6 is under 9. With exactly 3 rows, add(3, …) appends at the
        // end.
        if (helpers.size() < 3) {
            return;
        }

        if (firstAdHelper != null) {
            helpers.add(3, firstAdHelper);
        }

        if (helpers.size() < 9) {
            return;
        }

        if (tutuCarouselAdHelper != null) {
            helpers.add(9, tutuCarouselAdHelper);
        }

        if (helpers.size() < 15) {
            return;
        }

        if (thirdAdHelper != null) {
            helpers.add(15, thirdAdHelper);
        }
    }
}
