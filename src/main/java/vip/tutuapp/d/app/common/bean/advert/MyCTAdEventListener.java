/*
 * A base Zcoup ad callback that only logs each event under the "sdksample" tag, mostly with the
 * ad's error message. ListAppAdHelper subclasses it and calls super, so these logs still appear.
 */
package vip.tutuapp.d.app.common.bean.advert;

import android.util.Log;

import com.zcoup.base.callback.AdEventListener;
import com.zcoup.base.core.ZCNative;
import com.zcoup.base.vo.AdsVO;

public class MyCTAdEventListener extends AdEventListener {

    //推广广告拉取成功
    @Override
    public void onReceiveAdSucceed(ZCNative zcNative) {
        // Calls getErrorsMsg with no null check; ListAppAdHelper reaches this super call only
        // after its own null check.
        Log.i("sdksample", "==result==" + zcNative.getErrorsMsg());
    }

    @Override
    public void onReceiveAdVoSucceed(AdsVO adsVO) {
        Log.i("sdksample", "==adsVO==");
    }

    //推广广告拉取失败
    @Override
    public void onReceiveAdFailed(ZCNative zcNative) {
        zcNative.getErrorsMsg();
        Log.i("sdksample", "==result==" + zcNative.getErrorsMsg());
    }

    //推广广告打开落地页
    @Override
    public void onLandPageShown(ZCNative zcNative) {
        Log.i("sdksample", "==onLandPageShown==" + zcNative.getErrorsMsg());
    }

    //推广广告被点击
    @Override
    public void onAdClicked(ZCNative zcNative) {
        Log.i("sdksample", "==onAdClicked==" + zcNative.getErrorsMsg());
    }

    //推广广告被关闭
    @Override
    public void onAdClosed(ZCNative zcNative) {
        Log.i("sdksample", "onAdClosed" + zcNative.getErrorsMsg());
    }

}
