/*
 * A country picker. It loads a country list through MobileAreaCodePresenter, shows it sorted,
 * filters it from a search box and jumps by letter from a side bar. The presenter gets this
 * activity as its view and reports back through the IMobileAreaCodeView methods.
 * bindMobileAreaCode keeps the full list for filtering and numbers each entry. Tapping a country
 * returns it as the "country" extra with RESULT_OK to the fragment that opened the screen.
 */
package vip.tutuapp.d.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.CountryFlagBean;
import vip.tutuapp.d.app.common.bean.CountryHelper;
import vip.tutuapp.d.app.core.CountryComparator;
import vip.tutuapp.d.app.mvp.presenter.MobileAreaCodePresenter;
import vip.tutuapp.d.app.mvp.view.IMobileAreaCodeView;
import vip.tutuapp.d.app.user.AccountNetResult;
import vip.tutuapp.d.app.view.SideBar;
import vip.tutuapp.d.app.view.TutuLoadingView;

public class TutuCountryListActivity extends TutuBaseListActivity implements View.OnClickListener, IMobileAreaCodeView, MultiItemTypeAdapter.OnItemViewClickListener {

    private SideBar sideBar;
    private TextView sideBarHintView;
    private EditText searchInput;
    private MobileAreaCodePresenter mobileAreaCodePresenter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The full list from the last result. Filtering always starts from it, and until it is set
     * typing in the search box does nothing.
     */
    private List<CountryFlagBean> countryHelperList;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mobileAreaCodePresenter = new MobileAreaCodePresenter(this);
        findViewById(R.id.tutu_select_country_widget_back).setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.tutu_select_country_search_input);
        sideBar = (SideBar) findViewById(R.id.tutu_select_country_side_bar);
        sideBarHintView = (TextView) findViewById(R.id.tutu_select_country_side_bar_hint);
        sideBarHintView.setVisibility(View.GONE);
        sideBar.setTextView(sideBarHintView);
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        // The list area is shown at once. The presenter's progress callbacks then switch the
        // loading view on and off around the request.
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
        mobileAreaCodePresenter.getCountryList();
        recyclerViewAdapter.setOnItemViewClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The first character of the touched letter is matched against the current list.
                // For example, 'B' scrolls so the first entry whose country number starts with B
                // is at the top, with offset 0. If no entry has that letter, the result is -1 and
                // nothing scrolls.
                int position = getPositionForSection(s.charAt(0));
                if (position != -1) {
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        searchChanged();
    }

    private void searchChanged() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit refilters the whole list from the current text.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public int getLayoutID() {
        return R.layout.tutu_country_list_layout;
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        // This is kept in a field because the side bar and the filter scroll through it directly.
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        // Taps fall through to the base routing. Choosing a country is handled in onItemViewClick
        // instead.
        super.onItemClick(view,holder,position);

    }

    // 启动对象
    public static void StartTutuCountryListActivity(Fragment baseFragment) {
        Intent intent = new Intent(baseFragment.getActivity(), TutuCountryListActivity.class);
        // The chosen country comes back to this fragment's onActivityResult under request code 73.
        baseFragment.startActivityForResult(intent, 73);
        baseFragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        // This reverses the slide animation used when the screen was opened.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

        // Pull-to-refresh is always off on this screen.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_select_country_widget_back) {
            finish();
        }

    }

    @Override
    public void hideMobileAreaCodeProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
    }

    @Override
    public void showMobileAreaCodeProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
        sideBar.setVisibility(View.GONE);
    }

    @Override
    public void getAreaCodeFailed(String msg) {
        ToastUtils.createToast().show(getContext(), msg);
        // The side bar is hidden after a failure, so jumping by letter is only offered once a list
        // is bound.
        sideBar.setVisibility(View.GONE);
    }

    @Override
    public void bindMobileAreaCode(AccountNetResult result) {
        sideBar.setVisibility(View.VISIBLE);
        // countryHelperList points at the same list object that is sorted on the next line, so the
        // base list for filtering is already sorted.
        countryHelperList = result.countryFlagList;
        Collections.sort(result.countryFlagList, new CountryComparator());
        // Each entry's position is its index after sorting. Its first-section value is computed
        // after the list is set on the adapter, because getPositionForSection searches the
        // adapter's current list.
        recyclerViewAdapter.setAdapterData(result.countryFlagList);
        for (int i = 0; i < result.countryFlagList.size(); i++) {
            result.countryFlagList.get(i).setPosition(i);
            result.countryFlagList.get(i).setFirstSection(getPositionForSection(result.countryFlagList.get(i).getSection()));
        }
    }

    private void filterData(String filterStr) {
        if (countryHelperList == null) {
            return;
        }
        List<CountryFlagBean> filterDateList = new ArrayList<CountryFlagBean>();
        if (StringUtils.isBlank(filterStr)) {
            // A blank query shows the full list again. The comparator then sorts that stored list
            // in place.
            filterDateList = countryHelperList;
        } else {
            filterDateList.clear();
            for (CountryFlagBean sortModel : countryHelperList) {
                String name = sortModel.getCountryName();
                // An entry matches if its name contains the text exactly as typed, or if its
                // country number, lowercased, starts with the text, either as typed or lowercased.
                // For example, "ab" matches a number "Abc".
                if (name.indexOf(filterStr.toString()) != -1 || name
                        .startsWith(filterStr.toString()) || sortModel.getCountryNum()
                        .toLowerCase().startsWith(filterStr.toString())
                        || sortModel.getCountryNum().toLowerCase().
                        startsWith(filterStr.toString().toLowerCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, new CountryComparator());
        recyclerViewAdapter.setAdapterData(filterDateList);
        mLoadMoreWrapper.notifyDataSetChanged();
        // Each filter result is shown from its first row.
        linearLayoutManager.scrollToPosition(0);
    }

    /**
     * Returns the index of the first entry whose country number starts, ignoring case, with the
     * given character, or -1. It scans only what the adapter holds now, so during a filter the
     * index refers to the filtered rows.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < recyclerViewAdapter.getAdapterList().size(); i++) {
            String sortStr = ((CountryHelper) recyclerViewAdapter.getAdapterList().get(i))
                    .getCountryNum().substring(0, 1)
                    .toUpperCase();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemViewClick(View view) {
        if (view.getId() == R.id.tutu_country_item_click_view) {
            // The chosen country is read from the clicked view's tag and sent back as a
            // Serializable or Parcelable extra named "country".
            CountryHelper helper = (CountryHelper) view.getTag();
            Intent data = new Intent();
            data.putExtra("country", helper);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any requests still pending through the presenter are cancelled when the screen is
        // destroyed.
        mobileAreaCodePresenter.cancelAllRequest();
    }
}
