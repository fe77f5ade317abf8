/*
 * Builds and fills a home screen list of apps, with a banner carousel header, five shortcut
 * buttons, list ads and extra sections spliced in at fixed positions. initView sets up the header
 * and ads and starts loading the special channel list, which is kept for later. The presenter is
 * asked for pages with type 0 (retry), 1 (refresh) or 2 (load more), and bindData takes each
 * FragmentListNetBean. On page 1, bindData clears old rows, inserts ads, appends the rows and then
 * starts homeInsert's chain of requests. On later pages it fetches a batch of channel items and
 * places them between rows. All requests share one CompositeDisposable, and the lifecycle methods
 * pass resume, pause and destroy on to the ad helpers.
 */
package vip.tutuapp.d.app.ui.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvelor.android.net.NetListener;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.utils.JsonUtil;
import com.welvelor.android.utils.StatusBarUtil;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ads.impl.AdtimingAds;
import vip.tutuapp.d.app.common.bean.HomeInsert2Helper;
import vip.tutuapp.d.app.common.bean.HomeInsertHelper;
import vip.tutuapp.d.app.common.bean.InsertSpicelHelper;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.common.bean.SpecialChannelHelper;
import vip.tutuapp.d.app.common.bean.SpecialInfoHelper;
import vip.tutuapp.d.app.common.bean.advert.ListAppAdHelper;
import vip.tutuapp.d.app.mvp.presenter.FragmentListPresenter;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.ui.adapter.advert.CarouseAdAdapter;
import vip.tutuapp.d.app.ui.main.BaseListFragment;
import vip.tutuapp.d.app.ui.widget.gridview.PopularItemView;
import vip.tutuapp.d.app.ui.widget.view.SquareGridView;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;
import vip.tutuapp.d.market.activity.TutuDiscoveryListActivity;
import vip.tutuapp.d.market.activity.TutuGameGachaActivity;
import vip.tutuapp.d.market.activity.TutuModListActivity;
import vip.tutuapp.d.market.activity.TutuSpecialListActivity;

/**
 * Acts as the click listener for grid children, the header shortcut buttons and the carousel
 * pages. List fields such as recyclerViewAdapter, carouseAdAdapter and ptrClassicFrameLayout come
 * from BaseListFragment.
 */
public class ChosenListFragment extends BaseListFragment implements SquareGridView.OnSquareGridChildClickListener,View.OnClickListener {

    /**
     * This list key goes with every presenter request, so refresh, retry and load more all ask for
     * the same list.
     */
    private static final String LIST_TYPE = "home_list";
    /**
     * Set in initView; onRetry, onRefreshBegin and onLoadMoreRequested all call through it, so
     * they rely on initView having run first.
     */
    private FragmentListPresenter fragmentListPresenter;


    private ViewStub popularViewStub;

    /**
     * Created lazily in initAdPosition, and only when the VIP flag is false. Otherwise they stay
     * null, which is why addAdvert and every lifecycle method check them for null.
     */
    private ListAppAdHelper  firstAdHelper, thirdAdHelper ;
    private ListAppAdHelper tutuCarouselAdHelper ;
    /**
     * Root view found in initView and passed to each ad helper, so it must be assigned before
     * initAdPosition runs.
     */
    private FrameLayout layout;
    /**
     * Shared by every TutuNetApi call in this fragment and disposed in onDestroy.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Stays null until the special channel response succeeds. Entries 0 and 1 feed homeInsert, and
     * entries from index 2 on feed later pages in bindData.
     */
    private List<IMulTypeHelper> specialChannelInfoHelperList;
    /**
     * Counts every channel item fetched for pages after the first. bindData compares its size with
     * the page number to decide whether a page still needs its batch, and a page-1 refresh clears
     * it.
     */
    private List<InsertSpicelHelper> specialChannelList=new ArrayList<>();
    private View gameDemo;

    public static ChosenListFragment newInstance() {
        ChosenListFragment fragment = new ChosenListFragment();
        return fragment;
    }

    @Override
    protected void initView(Bundle bundle) {
        super.initView(bundle);
        layout = findViewById(R.id.tutu_main);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_6");
        // Adds the status bar height plus 55 dp to the existing top padding of the pull-to-refresh
        // layout. Each call adds these amounts again to whatever padding is already there.
        ptrClassicFrameLayout.setPadding(ptrClassicFrameLayout.getPaddingLeft(),
                ptrClassicFrameLayout.getPaddingTop() + StatusBarUtil.getStatusBarHeight(requireContext()) + UIUtil.dip2px(getContext(), 55),
                ptrClassicFrameLayout.getPaddingRight(), ptrClassicFrameLayout.getPaddingBottom());

        fragmentListPresenter = new FragmentListPresenter(this, getActivity());
        Log.e("TAG6666666", "initView: "+layout );
        // Inflates the header before initAdPosition. Ads go into list rows, while the header goes
        // into the wrapper.
        initHeaderView();
        setVideoStatus();
        // Runs after layout is assigned, because every ad helper it creates receives that view.
        initAdPosition();
        // Creates the container only if it is missing, so a second initView keeps the same
        // container and any requests already added to it.
        if (compositeDisposable==null){
            compositeDisposable=new CompositeDisposable();
        }
        // The response is only stored here and shows nothing by itself. If it arrives after page
        // 1's homeInsert chain has passed its channel check, the channel sections for page 1 are
        // skipped.
        TutuNetApi.getTutuNetApi().getSpacialList(0, 100, compositeDisposable, new NetListener() {
            @Override
            public void onResponse(int netType, JSONObject jsonObject, String msg) {
                // Only netType 1 with a body counts as success; any other response leaves the
                // previous list in place.
                if (netType==1&&jsonObject!=null){
                    JSONArray jsonArray=jsonObject.optJSONArray("dataList");
                    // Replaced with a new list on each success, even when dataList is absent, in
                    // which case the list stays empty.
                    specialChannelInfoHelperList=new ArrayList<>();
                    if (jsonArray!=null){
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1=jsonArray.optJSONObject(i);
                            // Null array entries are skipped, so an index into this list can
                            // differ from the matching position in the JSON array.
                            if (jsonObject1!=null){
                                SpecialInfoHelper specialInfoHelper=new SpecialInfoHelper();
                                specialInfoHelper.formatJson(jsonObject1);
                                specialChannelInfoHelperList.add(specialInfoHelper);
                            }
                        }
                        Log.e("TAG", "onResponse: "+specialChannelInfoHelperList.size() );

                    }
                }

            }
        });


    }



    protected void initHeaderView() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = layoutInflater.inflate(R.layout.tutu_viewpager_pager_header_layout, null);

        bannerViewPager = headerView.findViewById(R.id.tutu_main_home_ad_layout);
        // The carousel moves on every 7000 ms, and each page change animates for 1000 ms.
        bannerViewPager.setPlayDelay(7000);
        bannerViewPager.setAnimationDuration(1000);


        carouseAdAdapter = new CarouseAdAdapter(bannerViewPager);
        carouseAdAdapter.setOnLoopPagerItemClickListener(this);
        bannerViewPager.setAdapter(carouseAdAdapter);

        // The block is made visible every time the header is built, whatever its layout default
        // is.
        gameDemo=headerView.findViewById(R.id.tutu_demo_game_niudan);
        gameDemo.setVisibility(View.VISIBLE);
        TextView collection=headerView.findViewById(R.id.tutu_jingang_collection);
        TextView gamegacha=headerView.findViewById(R.id.tutu_jingang_gamegacha);
        TextView mod=headerView.findViewById(R.id.tutu_jingang_mod);
        TextView video=headerView.findViewById(R.id.tutu_jingang_video);
        TextView game=headerView.findViewById(R.id.tutu_jingang_game);
        // All five buttons share onClick, which tells them apart by view id.
        collection.setOnClickListener(this);
        gamegacha.setOnClickListener(this);
        game.setOnClickListener(this);
        mod.setOnClickListener(this);
        video.setOnClickListener(this);
        collection.setText(getResources().getString(R.string.collection));
        gamegacha.setText(getResources().getString(R.string.gacha));
        game.setText(getResources().getString(R.string.mini_game));
        mod.setText(getResources().getString(R.string.mod));
        video.setText(getResources().getString(R.string.video));

        // The header sits in the wrapper rather than in recyclerViewAdapter, so indices used with
        // recyclerViewAdapter.addAdapterData do not count it.
        carouseAdAdapterWrapper.addHeaderView(headerView);
    }


    private void initAdPosition() {
        Log.e("TAG6666666", "initAdPosition: " );
        // The VIP flag defaults to false, so with no stored value the ads are set up.
        if (!SystemShared.getValue(getContext(), "isVip", false)) {
            // Each helper is created only once and then reused. A later call, such as from a
            // refresh, only calls load() again on the same helper.
            if (firstAdHelper ==null) {
                firstAdHelper = new ListAppAdHelper(getActivity(), "ADTIMING_HOME_TOP_PLACEMENT_ID", "TOUTIAO_HOME_TOP_PLACEMENT_ID", 0,layout);
            }
            firstAdHelper.load();
            if (tutuCarouselAdHelper == null) {
                tutuCarouselAdHelper = new ListAppAdHelper(getActivity(), "ADTIMING_HOME_MID1_PLACEMENT_ID", "TOUTIAO_HOME_MID1_PLACEMENT_ID", 0,layout);
            }
            tutuCarouselAdHelper.load();

            if (thirdAdHelper ==null) {
                thirdAdHelper = new ListAppAdHelper(getActivity(), "ADTIMING_HOME_MID2_PLACEMENT_ID", "TOUTIAO_HOME_MID2_PLACEMENT_ID", 0,layout);
            }
            thirdAdHelper.load();

        }

    }


    @Override
    public void onRetry(Object object) {
        super.onRetry(object);
        // Type 0 asks for the first page again without the refresh animation path.
        fragmentListPresenter.getFragmentListByType(LIST_TYPE, 0);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        // Type 1 is the pull-to-refresh request. The ads are reloaded with it, but the special
        // channel list fetched in initView is not fetched again.
        fragmentListPresenter.getFragmentListByType(LIST_TYPE, 1);
        Log.e("TAG6666666", "initAdPosition1: " );

        initAdPosition();
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // Type 2 asks for the next page; bindData tells pages apart by currentPage.
        fragmentListPresenter.getFragmentListByType(LIST_TYPE, 2);
    }


    @Override
    public void bindData(FragmentListNetBean fragmentListNetBean) {
        super.bindData(fragmentListNetBean);
        // A page-1 result that arrives while rows are already shown replaces everything: carousel,
        // rows and fetched channel items. On the very first load the adapter is empty, so nothing
        // is cleared and only a running refresh is ended.
        if (recyclerViewAdapter.getItemCount() > 0 && fragmentListNetBean.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            carouseAdAdapter.removeAllData();
            recyclerViewAdapter.removeAllData();
            specialChannelList.clear();
        } else if (ptrClassicFrameLayout.isRefreshing()) {
            ptrClassicFrameLayout.refreshComplete();
        }

        // A null carousel list keeps whatever the carousel already shows.
        if (fragmentListNetBean.carouselAdBeanList != null) {
            carouseAdAdapter.setAdList(fragmentListNetBean.carouselAdBeanList);
        }

        // The channel row goes in at index 0 of the page list before addAdvert runs, so the ad
        // positions count it as a row.
        if (fragmentListNetBean.popularChannelList != null) {
            SpecialChannelHelper specialChannelHelper = new SpecialChannelHelper(getActivity());
            fragmentListNetBean.appBeanList.add(0, specialChannelHelper);
            specialChannelHelper.setSpacialChannelList(fragmentListNetBean.popularChannelList);
        }

        if (fragmentListNetBean.appBeanList.size() > 0) {
            if (fragmentListNetBean.currentPage==1){
                // Ads go only into page 1. With 20 page rows, the first ad goes in at 3 (size 21),
                // the carousel ad at 15 (size 22), and the third ad is skipped because 22 is less
                // than 24.
                addAdvert(fragmentListNetBean.appBeanList);
            }
            recyclerViewAdapter.addAdapterData(fragmentListNetBean.appBeanList);
        }

        // The status is first reset to normal, then set to empty below if all rows are loaded, so
        // a refresh can turn load more back on.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Load-more stops once the adapter holds at least dataCount app rows. Ads, the channel
        // row and inserted sections are not counted.
        int realCount = 0;
        for (Object item : recyclerViewAdapter.getAdapterList()) {
            if (item instanceof ListAppBean) {
                realCount++;
            }
        }
        if (realCount >= fragmentListNetBean.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }


        /**
         * 专区返回来了
         */
        if (specialChannelInfoHelperList!=null&&specialChannelList.size()<=(fragmentListNetBean.currentPage-2)*10&&fragmentListNetBean.currentPage>1&&specialChannelInfoHelperList.size()>(fragmentListNetBean.currentPage-2)*10+2){
            // The batch is fetched only once the channel list is loaded, currentPage is at least
            // 2, the list has more than (p-2)*10+2 entries, and specialChannelList holds no more
            // than (p-2)*10 items. For page 2 that means no items fetched yet and at least three
            // channels.
            String ids="";
            // Each page after the first asks for up to ten special channels. With p as the current page,
            // the indices run from (p-2)*10+2 to (p-1)*10+1, so page 2 takes 2 to 11 and page 3
            // takes 12 to 21. Indices 0 and 1 are left for homeInsert on page 1. The last index is
            // written without a trailing comma.
            for (int i = (fragmentListNetBean.currentPage-2)*10+2; i <(fragmentListNetBean.currentPage-1)*10+2 && i<specialChannelInfoHelperList.size() ; i++) {
                // When the list ends early, as with six channels on page 2, indices 2 to 5 are
                // used and index 5 closes the string.
                if (i!=(fragmentListNetBean.currentPage-1)*10+1 && i!=specialChannelInfoHelperList.size()-1){
                    ids+=((SpecialInfoHelper) specialChannelInfoHelperList.get(i)).getSpacialId()+",";
                }else {
                    ids+=((SpecialInfoHelper) specialChannelInfoHelperList.get(i)).getSpacialId();
                }
            }
            // A single request carries all the batch's channel ids, joined into one
            // comma-separated string.
            TutuNetApi.getTutuNetApi().getSpecialShow(ids, compositeDisposable, new NetListener() {
                @Override
                public void onResponse(int netType, JSONObject jsonObject, String msg) {
                    if (netType==1&&jsonObject!=null){
                        JSONArray jsonArray = jsonObject.optJSONArray("dataList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            if (jsonObject1!=null){
                                InsertSpicelHelper insertSpicelHelper= JsonUtil.parseJsonToBeanForExpose(jsonObject1.toString(),InsertSpicelHelper.class);
                                insertSpicelHelper.setActivity(getActivity());
                                // Each parsed item is counted here, and this count is what the
                                // gate above compares with the page number.
                                specialChannelList.add(insertSpicelHelper);
                                if (insertSpicelHelper!=null){
                                    // For page 2 the first item goes to index 43, the next to 47
                                    // and then 51. Each insert pushes later rows down one place,
                                    // so three list rows separate consecutive items.
                                    recyclerViewAdapter.addAdapterData((fragmentListNetBean.currentPage-2)*40+39+(i+1)*4,insertSpicelHelper);
                                }
                            }
                        }

                    }
                }
            });
        }

        //刷新界面去获取首页的插入数据
        if (recyclerViewAdapter.getItemCount() > 0 && fragmentListNetBean.currentPage == 1) {
            // The check runs after this page's rows were added, so homeInsert starts for the first
            // load as well as for a refresh whenever page 1 returned at least one row.
            homeInsert();
        }



    }

    /**
     * 获取首页插入数据
     */
    public void homeInsert(){
        // Each later request is started only inside the success branch of the one before it, so
        // one failed response stops every section after it. The sections land, in order, at index
        // 0, 8, 13, from 22 on, 31, from 35 on, and 39. Each index already counts the sections
        // inserted before it.
        TutuNetApi.getTutuNetApi().getMostPlayList(0, 4, compositeDisposable, new NetListener() {
            @Override
            public void onResponse(int netType, JSONObject jsonObject, String msg) {
                if (netType==1&&jsonObject!=null){
                    HomeInsertHelper mostPlayedSection=JsonUtil.parseJsonToBeanForExpose(jsonObject.toString(), HomeInsertHelper.class);
                    mostPlayedSection.setActivity(getActivity());
                    mostPlayedSection.setType(R.string.hot_player);
                    // The most played section takes index 0, which moves every page-1 row down one
                    // place.
                    recyclerViewAdapter.addAdapterData(0,mostPlayedSection);
                    notifyDataAdapter();
                    TutuNetApi.getTutuNetApi().getRecentUpdateList(0, 6, "game_list", compositeDisposable, new NetListener() {
                        @Override
                        public void onResponse(int netType, JSONObject jsonObject, String msg) {
                            if (netType==1&&jsonObject!=null){
                                HomeInsert2Helper recentGamesSection=JsonUtil.parseJsonToBeanForExpose(jsonObject.toString(), HomeInsert2Helper.class);
                                recentGamesSection.setType(R.string.recet_update_game);
                                // Index 8 is chosen with the most played row at 0 already counted.
                                recyclerViewAdapter.addAdapterData(4+4,recentGamesSection);
                                TutuNetApi.getTutuNetApi().getRecentUpdateList(0, 6, "app_list", compositeDisposable, new NetListener() {
                                    @Override
                                    public void onResponse(int netType, JSONObject jsonObject, String msg) {
                                        if (netType==1&&jsonObject!=null){
                                            HomeInsert2Helper recentAppsSection=JsonUtil.parseJsonToBeanForExpose(jsonObject.toString(), HomeInsert2Helper.class);
                                            recentAppsSection.setType(R.string.recent_update_app);
                                            recyclerViewAdapter.addAdapterData(9+4,recentAppsSection);
                                            // With no channels loaded, the chain ends here, so the
                                            // new game and new app sections are also skipped.
                                            if (specialChannelInfoHelperList==null||specialChannelInfoHelperList.isEmpty()){
                                                return;
                                            }
                                            // Only the id of channel 0 is sent. Later pages start
                                            // at channel index 2, so channel 0 is not shown twice.
                                            TutuNetApi.getTutuNetApi().getSpecialShow(((SpecialInfoHelper) specialChannelInfoHelperList.get(0)).getSpacialId(), compositeDisposable, new NetListener() {
                                                @Override
                                                public void onResponse(int netType, JSONObject jsonObject, String msg) {
                                                    if (netType==1&&jsonObject!=null){
                                                        JSONArray jsonArray = jsonObject.optJSONArray("dataList");
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                                            if (jsonObject1!=null){
                                                                InsertSpicelHelper firstChannelItem= JsonUtil.parseJsonToBeanForExpose(jsonObject1.toString(),InsertSpicelHelper.class);
                                                                firstChannelItem.setActivity(getActivity());
                                                                // Items in this loop go from index 22 on, in response order.
                                                                recyclerViewAdapter.addAdapterData(18+4+i,firstChannelItem);
                                                            }
                                                        }
                                                        TutuNetApi.getTutuNetApi().getNewGameAndAppList(0, 4, "game_list", compositeDisposable, new NetListener() {
                                                            @Override
                                                            public void onResponse(int netType, JSONObject jsonObject, String msg) {
                                                                if (netType==1&&jsonObject!=null){
                                                                    HomeInsertHelper newGamesSection=JsonUtil.parseJsonToBeanForExpose(jsonObject.toString(), HomeInsertHelper.class);
                                                                    newGamesSection.setActivity(getActivity());
                                                                    newGamesSection.setType(R.string.new_game);
                                                                    // Index 31 is chosen after the first channel's items
                                                                    // have already been inserted from 22 on.
                                                                    recyclerViewAdapter.addAdapterData(27+4,newGamesSection);
                                                                    // With only one channel, the chain ends before the
                                                                    // second channel and the new app section.
                                                                    if (specialChannelInfoHelperList.size()<2){
                                                                        return;
                                                                    }
                                                                    // Channel 1 is the last entry the page-1 chain uses;
                                                                    // the later-page batches begin after it.
                                                                    TutuNetApi.getTutuNetApi().getSpecialShow(((SpecialInfoHelper) specialChannelInfoHelperList.get(1)).getSpacialId(), compositeDisposable, new NetListener() {
                                                                        @Override
                                                                        public void onResponse(int netType, JSONObject jsonObject, String msg) {
                                                                            if (netType==1&&jsonObject!=null){
                                                                                JSONArray jsonArray = jsonObject.optJSONArray("dataList");
                                                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                                                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                                                                    if (jsonObject1!=null){
                                                                                        InsertSpicelHelper secondChannelItem= JsonUtil.parseJsonToBeanForExpose(jsonObject1.toString(),InsertSpicelHelper.class);
                                                                                        secondChannelItem.setActivity(getActivity());
                                                                                        // Items in this loop go from index 35 on, in response order.
                                                                                        recyclerViewAdapter.addAdapterData(31+4+i,secondChannelItem);
                                                                                    }
                                                                                }
                                                                                TutuNetApi.getTutuNetApi().getNewGameAndAppList(0, 4, "app_list", compositeDisposable, new NetListener() {
                                                                                    @Override
                                                                                    public void onResponse(int netType, JSONObject jsonObject, String msg) {
                                                                                        if (netType==1&&jsonObject!=null){
                                                                                            HomeInsertHelper newAppsSection=JsonUtil.parseJsonToBeanForExpose(jsonObject.toString(), HomeInsertHelper.class);
                                                                                            newAppsSection.setActivity(getActivity());
                                                                                            newAppsSection.setType(R.string.new_app);
                                                                                            // The new app section is added only when every
                                                                                            // earlier request in the chain succeeded.
                                                                                            recyclerViewAdapter.addAdapterData(35+4,newAppsSection);
                                                                                        }
                                                                                    }
                                                                                });
                                                                            }
                                                                        }
                                                                    });




                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });

                                        }
                                    }
                                });

                            }
                        }
                    });



                }
            }
        });

    }




    void setVideoStatus() {
    }


    /**
     * Each ad is inserted only if the list has enough rows at that moment. Each insertion grows
     * the list, so the later thresholds are checked against the grown size. A list of 23 rows
     * becomes 24 after the first ad and 25 after the second, so the third ad also goes in, at 23.
     */
    void addAdvert(List<IMulTypeHelper> appEntityList) {
        Log.e("TAG", "addAdvert: "+firstAdHelper+"::"+tutuCarouselAdHelper );
        if (appEntityList.size() >= 4) {
            if (firstAdHelper != null) {
                appEntityList.add(3, firstAdHelper);
            }

        }
        if (appEntityList.size() >= 16) {
            if (tutuCarouselAdHelper != null)
                appEntityList.add(15, tutuCarouselAdHelper);
        }
        if (appEntityList.size() >= 24) {
            if (thirdAdHelper != null)
                appEntityList.add(23, thirdAdHelper);
        }
    }


    /**
     * The clicked view's tag holds the app bean. A PopularItemView also passes its icon view to
     * the detail screen, while any other view opens the detail screen by app id only.
     */
    @Override
    public void onGridChildClick(View view, int position) {

        if (view != null) {
            final ListAppBean bean = (ListAppBean) view.getTag();
            if (bean != null) {
                if(view instanceof PopularItemView){
                    TutuAppDetailActivity.startAppDetailActivity(getActivity(),view.findViewById(R.id.tutu_channel_item_icon),bean);
                }else{
                    TutuAppDetailActivity.startAppDetailActivity(getActivity(), bean.getAppId());
                }

            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The null checks cover VIP users, for whom initAdPosition never creates these helpers.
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

        // Passes the pause to the same three helpers that onResume resumes, each only if it
        // exists.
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
        if (fragmentListPresenter != null) {
            // Cancels the presenter's page requests, then disposes the container that every
            // TutuNetApi call here received, including any homeInsert chain still running.
            fragmentListPresenter.cancelAllRequest();
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }


        // Destroys the ad helpers after the network work is cancelled. Helpers that were never
        // created are skipped.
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

    @Override
    public void scrollTop() {
        // Goes to adapter position 0 at once, without a smooth scroll.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onClick(View view) {
        // The first four buttons open a screen with a slide-in animation and log an analytics
        // event.
        switch (view.getId()){
            case R.id.tutu_jingang_collection:
                getActivity().startActivity(new Intent(getContext(), TutuSpecialListActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                MobclickAgent.onEvent(getContext(), "TutuApp_Android_Home_KingKon1");
                break;
            case R.id.tutu_jingang_gamegacha:
                getActivity().startActivity(new Intent(getContext(), TutuGameGachaActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                MobclickAgent.onEvent(getContext(), "TutuApp_Android_Home_KingKon2");
                break;
            case R.id.tutu_jingang_mod:
                getActivity().startActivity(new Intent(getContext(), TutuModListActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                MobclickAgent.onEvent(getContext(), "TutuApp_Android_Home_KingKon3");
                break;
            case R.id.tutu_jingang_video:
                getActivity().startActivity(new Intent(getContext(), TutuDiscoveryListActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                MobclickAgent.onEvent(getContext(), "TutuApp_Android_Home_KingKon4");
                break;
            // The game button opens no screen; it shows an ad through the ads singleton and logs
            // its own event.
            case R.id.tutu_jingang_game:
                AdtimingAds.getInstance().showAd();
                MobclickAgent.onEvent(getContext(), "TutuApp_Android_Home_KingKon5");
                break;
        }

    }

    @Override
    public String getFragmentTag() {
        // A constant tag that identifies this fragment to the code that uses getFragmentTag.
        return "ChosenListFragment";
    }

}
