/*
 * Shows the user's score. It first shows the value passed in the arguments under "my_integral",
 * then a fresh value fetched through GetUserInfoPresenter for the user id held by TutuUserManager.
 * The fetch is posted 200 ms after the view is built. onDestroy removes any pending post and
 * cancels the presenter's requests. The rule button opens IntegralRuleFragment and the back button
 * leaves the screen.
 */
package vip.tutuapp.d.app.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.utils.ToastUtils;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.mvp.presenter.GetUserInfoPresenter;
import vip.tutuapp.d.app.mvp.view.IGetUserInfoView;
import vip.tutuapp.d.app.ui.basic.AbsUserFragment;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.app.user.bean.TutuMyAccountInfo;

public class MyIntegralFragment extends AbsUserFragment implements View.OnClickListener, IGetUserInfoView {

    private GetUserInfoPresenter getUserInfoPresenter;
    private TextView myIntegralView;
    private Handler handler;

    public static MyIntegralFragment newInstance() {
        return new MyIntegralFragment();
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_my_integral_layout;
    }

    @Override
    protected void initView(Bundle rootView) {
        getUserInfoPresenter = new GetUserInfoPresenter(this);

        myIntegralView = (TextView) findViewById(R.id.tutu_my_score_view);
        findViewById(R.id.tutu_my_score_widget_rule).setOnClickListener(this);
        findViewById(R.id.tutu_my_score_widget_back).setOnClickListener(this);

        // With no arguments, or no "my_integral" entry, the view shows 0 until the fetch returns.
        Bundle bundle = getArguments();
        if (bundle != null) {
            myIntegralView.setText(bundle.getInt("my_integral", 0) + "");
        } else {
            myIntegralView.setText("0");
        }

        // The Handler is kept in a field so that onDestroy can remove the delayed fetch if the
        // fragment goes away within the 200 ms.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getUserInfoPresenter.getUserAmountInfo(TutuUserManager.getTutuUserManager().getUserId());
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_my_score_widget_back) {
            getTutuBasicActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_my_score_widget_rule) {
            getTutuBasicActivity().gotoFragment(new IntegralRuleFragment(),null);
        }
    }

    @Override
    public void showProgress() {
        showLoadingDialog(0,false);
    }

    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }

    @Override
    public void bindUserInfo(TutuMyAccountInfo userInfo) {
        // Replaces the value taken from the arguments with the score returned by the fetch.
        myIntegralView.setText(String.valueOf(userInfo.getScore()));
    }

    @Override
    public void loadFailed(String tips) {
        ToastUtils.createToast().show(getContext(),tips);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        getUserInfoPresenter.cancelAllRequest();
    }
}
