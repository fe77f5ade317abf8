package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Intent;

import com.welvelor.android.net.rx.RetrofitFactory;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.network.TutuNetApi;

/**
 * The user's Tu-coin page (balance and top-up), a web page on the pay host opened with the
 * top-up params of the signed-in user.
 */
public class TutuUserTuCoinActivity extends TutuWebActivity {
    private static final String TU_COIN_PAGE = "pay/tuCoin";

    public static void startUserTuCoinActivity(Activity activity) {
        activity.startActivity(new Intent(activity, TutuUserTuCoinActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected String getPageUrl() {
        return RetrofitFactory.redirect(TutuNetApi.getPayPath(TU_COIN_PAGE)) + "?" + TutuNetApi.getTutuNetApi().getTuCoinTopupParmas();
    }
}
