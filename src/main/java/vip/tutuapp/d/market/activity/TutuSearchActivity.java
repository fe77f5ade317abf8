/*
 * Runs the search screen: one text box drives three fragments swapped in a single container,
 * namely a default page with history, a suggestions page while typing, and a results page. The
 * TextWatcher picks the fragment from the input, and the IME search action or searchKeyWord runs a
 * search, saves the keyword to history and refreshes the default page. The isShowResult flag lets
 * searchKeyWord write the keyword into the box without the watcher switching to suggestions. The
 * activity also listens on EventBus for ad state to show or hide a floating lucky-draw toolbar,
 * whose click shows an ad.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseFragmentActivity;
import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ads.impl.AdtimingAds;
import vip.tutuapp.d.app.db.SearchHistoryDb;
import vip.tutuapp.d.app.ui.search.SearchMainFragment;
import vip.tutuapp.d.app.ui.search.SearchRelevanceFragment;
import vip.tutuapp.d.app.ui.search.SearchResultFragment;
import vip.tutuapp.d.app.ui.widget.floatball.BaseFloatToolBar;
import vip.tutuapp.d.app.ui.widget.floatball.LuckyDrawToolbar;

public class TutuSearchActivity extends BaseFragmentActivity implements View.OnClickListener , BaseFloatToolBar.OnFloatToolBarClickListener {
    //input显示的key
    private static final String EXTRA_SEARCH_KEY = "extra_search_key";
    //输入框提示的搜索词
    private String searchKey;
    //搜索的输入框
    private EditText searchKeyInput;
    //返回按钮
    private View backView;
    //清除内容按钮
    private View clearInputView;
    //默认搜索页面
    private BaseFragment searchMainFragment;
    //联想搜索内容页面
    private BaseFragment searchRelevanceFragment;
    //搜索结果显示页面
    private BaseFragment searchResultFragment;
    //在返回结果的时候需要还原一下input,但是不需要跳转fragment
    private boolean isShowResult = false;

    //抽奖悬浮按钮
    private LuckyDrawToolbar luckyDrawToolbar;

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        super.initConfigure(savedInstanceState);
        // Needed for onAdtimingAdsEvent to be delivered; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        // Built here, before initView, because initView may already call show on it.
        luckyDrawToolbar = new LuckyDrawToolbar(this);
        luckyDrawToolbar.setOnFloatToolBarClickListener(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        clearInputView = findViewById(R.id.tutu_search_nav_cancel);
        clearInputView.setOnClickListener(this);
        // The clear button starts hidden and unclickable while the box is empty; the watcher
        // toggles both.
        clearInputView.setVisibility(View.INVISIBLE);
        clearInputView.setClickable(false);
        searchKeyInput = (EditText) findViewById(R.id.tutu_search_widget_edit);
        searchKeyInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        backView = findViewById(R.id.tutu_search_nav_back);
        backView.setOnClickListener(this);
        // Null when the caller passed no keyword, in which case the layout's hint is kept.
        searchKey = getIntent().getStringExtra(EXTRA_SEARCH_KEY);
        if (!StringUtils.isEmpty(searchKey)) {
            searchKeyInput.setHint(searchKey);
        }
        // All three fragments must exist before the first showFragmentByTag call and before the
        // watcher is attached, since both compare against their tags.
        searchMainFragment = SearchMainFragment.newInstance();
        searchRelevanceFragment = SearchRelevanceFragment.newInstance();
        searchResultFragment = SearchResultFragment.newInstance();
        showFragmentByTag(searchMainFragment.getFragmentTag());
        searchKeyInput.addTextChangedListener(searchWatcher);
        searchKeyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; any other action returns false and
                // keeps the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    setKeyBroadHid(searchKeyInput.getWindowToken());
                    searchPressed();
                    return true;
                }
                return false;
            }
        });
        // Sets the starting toolbar state; later changes arrive through onAdtimingAdsEvent.
        if (AdtimingAds.getInstance().isAdReady()) {
            luckyDrawToolbar.show();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_search_nav_back) {
            finish();
        } else if (v.getId() == R.id.tutu_search_nav_cancel) {
            //点击清除按钮则会清除所有的输入内容同时显示搜索历史
            searchKeyInput.setText("");
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tutu_search_root_layout;
    }

    @Override
    protected int getReplaceFragmentID() {
        return R.id.tutu_search_public_frame;
    }

    private void searchPressed() {
        // The analytics event is logged on every press, even when nothing ends up searched.
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_34");
        String keyWord = searchKeyInput.getText().toString();
        // Empty or blank input falls back to the hint. For example, empty text with hint "abc"
        // searches "abc". A toast appears only when both are empty.
        if (StringUtils.isBlank(keyWord)) {
            //如果搜索内容为空，并且hint也是null，那么显示要求搜索内容非空
            if (searchKeyInput.getHint() == null) {
                ToastUtils.createToast().show(getBaseContext(),
                        R.string.search_key_empty_hint);
            } else {
                //如果hint不为null，那么执行搜索最热的功能
                keyWord = searchKeyInput.getHint().toString();
            }
        }
        // A non-null but blank hint, such as " ", leaves keyWord blank, so neither a search nor a
        // toast happens.
        if (!StringUtils.isBlank(keyWord)) {
            searchKeyWord(keyWord);
        }
    }

    public void searchKeyWord(String keyWord) {
        //搜索关键字，需要判空，并且在搜索的时候需要先把相关搜索的显示取消掉
        setKeyBroadHid(searchKeyInput.getWindowToken());
        // Blank input only reaches the toast branch here; searchPressed already filters it.
        if (!StringUtils.isBlank(keyWord)) {
            //刷新搜索的历史
            isShowResult = true;
            // setText fires onTextChanged at once, where the flag set just above is consumed
            // instead of switching to suggestions.
            searchKeyInput.setText(keyWord);
            if (searchRelevanceFragment != null) {
                ((SearchRelevanceFragment) searchRelevanceFragment).clearRelevance();
            }
            Editable etext = searchKeyInput.getText();
            // Moves the cursor to the end of the keyword that was just written.
            Selection.setSelection(etext, etext.length());
            // The results fragment is shown first and then receives the keyword.
            showFragmentByTag(searchResultFragment.getFragmentTag());
            ((SearchResultFragment) searchResultFragment).setSearchKey(keyWord);
            SearchHistoryDb.getSearchDb(getApplicationContext())
                    .addSearchKey(keyWord);
            // Refreshes the default page so the newly saved keyword appears in its history list.
            if (searchMainFragment != null) {
                ((SearchMainFragment) searchMainFragment).updateHistory();
            }
        } else {
            ToastUtils.createToast().show(getApplicationContext(),
                    R.string.search_key_empty_hint);
        }
    }


    /**
     * searchKey may be null; the screen then keeps its default hint.
     */
    public static void startSearchActivity(Activity activity, String searchKey) {
        Intent intent = new Intent(activity, TutuSearchActivity.class);
        intent.putExtra(EXTRA_SEARCH_KEY, searchKey);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 此处要根据标签指定显示的fragment,关于获取visiblefragment应该有一个更加一般的做法
     * 1° 通过关键词判断
     * 2° 获取visiblefragment并且隐藏掉
     * 3° 显示出取到的关键词保存的fragment
     */
    synchronized void showFragmentByTag(String tag) {
        // Hides whatever fragment is visible and shows the one matching the tag; a tag matching
        // none of the three does nothing, and a null tag throws.
        if (tag.equals(
                searchMainFragment.getFragmentTag())) {
            showAddFragment(getVisibleFragment(), searchMainFragment, false, 0, 0, 0, 0);
        } else if (tag.equals(
                searchRelevanceFragment.getFragmentTag())) {
            showAddFragment(getVisibleFragment(), searchRelevanceFragment, false, 0, 0, 0, 0);
        } else if (tag.equals(
                searchResultFragment.getFragmentTag())) {
            showAddFragment(getVisibleFragment(), searchResultFragment, false, 0, 0, 0, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }


    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the EditText itself rather than s; empty text hides the clear button and
            // returns to the default page.
            if (StringUtils.isEmpty(searchKeyInput.getText().toString())) {
                //显示搜索页
                clearInputView.setVisibility(View.INVISIBLE);
                clearInputView.setClickable(false);
                showFragmentByTag(searchMainFragment.getFragmentTag());
            } else {
                //显示清除按钮
                clearInputView.setVisibility(View.VISIBLE);
                clearInputView.setClickable(true);
                // Typed text opens suggestions and passes them the full current input on each
                // change.
                if (!isShowResult) {
                    showFragmentByTag(searchRelevanceFragment.getFragmentTag());
                    //搜索相关的输入框一变化，那么就需要重新拉取搜索出来的联想应用
                    ((SearchRelevanceFragment) searchRelevanceFragment).
                            setInputKey(searchKeyInput.getText().toString());
                } else {
                    // Resets the flag to false, so only the one change from searchKeyWord is
                    // skipped; the next keystroke shows suggestions again.
                    isShowResult = !isShowResult;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 监听广告的显示与隐藏
     */
    @Subscribe
    public void onAdtimingAdsEvent(final AdtimingAds.AdtimgAdEvent adtimgAdEvent) {
        // The event's flag alone decides whether the toolbar is shown or dismissed.
        if (adtimgAdEvent.isShowAd()) {
            luckyDrawToolbar.show();
        } else {
            luckyDrawToolbar.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further ad events, and dismissing removes the floating toolbar along
        // with the activity.
        EventBus.getDefault().unregister(this);
        if (luckyDrawToolbar != null) {
            luckyDrawToolbar.dismiss();
        }
    }

    @Override
    public void onFloatToolBarClick(View v) {
        // Shows the ad first, then logs the click as an analytics event.
        AdtimingAds.getInstance().showAd();
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_96");
    }
}
