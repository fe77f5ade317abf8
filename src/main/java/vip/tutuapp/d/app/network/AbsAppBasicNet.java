/*
 * Base class of the API clients. Subclasses build a JSONObject from getBasePostData, encode it
 * with getEncodePostData and send it through the Retrofit interface, which is created on first
 * use. addNetWorkApi then runs the request on the IO scheduler and delivers the result to a
 * NetListener on the main thread. RetrofitFactory must be initialised first, because it supplies
 * both the Context and the Retrofit instance. The log and push encoders encode the same way as
 * plain data.
 */
package vip.tutuapp.d.app.network;

import android.content.Context;
import android.util.Base64;

import com.welvelor.android.net.NetListener;
import com.welvelor.android.net.rx.RetrofitFactory;
import com.welvelor.android.system.MobileInfo;
import com.welvelor.android.utils.AppUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import vip.tutuapp.d.app.user.TutuUserManager;

/**
 * <b>Description:</b> 网络请求基类: 域名、通用请求数据、编码和订阅
 */
public abstract class AbsAppBasicNet {

    /**
     * Key of the encoded config file inside a tpk package (see ZipManager.getTutuDataPath).
     */
    public static String skey = "tutuapp.vip";

    /**
     * API host; ends with "/".
     */
    private static String domain = "https://api.market.example/";

    public interface TutuHttpApi {
        @POST
        Observable<ResponseBody> post(@Url String url, @Body RequestBody body);

        @GET
        Observable<ResponseBody> get(@Url String url);

        @POST
        Observable<ResponseBody> uploadFile(@Url String url, @Body RequestBody body);
    }

    /**
     * Created on the first getTutuHttpApi call and cached for this instance.
     */
    private TutuHttpApi tutuHttpApi;

    protected AbsAppBasicNet() {
    }

    public static String getDomain() {
        return domain;
    }

    protected Context getContext() {
        return RetrofitFactory.getRetrofitFactory().getContext();
    }

    protected TutuHttpApi getTutuHttpApi() {
        if (tutuHttpApi == null) {
            tutuHttpApi = RetrofitFactory.getRetrofitFactory().create(TutuHttpApi.class);
        }
        return tutuHttpApi;
    }

    protected void addNetWorkApi(CompositeDisposable disposable, Observable<ResponseBody> observable, NetListener listener) {
        // Subscription and network work run on the IO scheduler, and the listener is called on the
        // main thread.
        Observable<ResponseBody> request = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // With a CompositeDisposable, each subscription is added to it when it starts, so the
        // owner can dispose it to drop pending callbacks. Without one, the request runs to
        // completion.
        if (disposable != null) {
            request = request.doOnSubscribe(disposable::add);
        }
        request.subscribe(listener);
    }

    protected void addNetWorkApi(Observable<ResponseBody> observable, NetListener listener) {
        addNetWorkApi(null, observable, listener);
    }

    /**
     * Common fields of every request: device, platform, language and app version.
     */
    protected JSONObject getBasePostData() {
        JSONObject jsonObject = new JSONObject();
        Context context = getContext();
        try {
            jsonObject.put("device_id", MobileInfo.getInstance().getDeviceID());
            jsonObject.put("platform", "android");
            // Without a Context, only device_id and platform are sent.
            if (context != null) {
                jsonObject.put("lang", AppUtils.GetLanguageName(context));
                jsonObject.put("version_code", MobileInfo.getInstance().getVersion(context));
                jsonObject.put("version_name", MobileInfo.getInstance().getVersionName(context));
            }
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    protected JSONObject getPushPostData() {
        return getBasePostData();
    }

    protected String getEncodePostData(JSONObject jsonObject) {
        // URL_SAFE uses - and _ in place of + and /, and NO_WRAP keeps the text on one line with
        // the = padding. For example, {"a":1} encodes to eyJhIjoxfQ==.
        return Base64.encodeToString(jsonObject.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    protected String getLogEncodePostData(JSONObject jsonObject) {
        return getEncodePostData(jsonObject);
    }

    protected String getPushEncodePostData(JSONObject jsonObject) {
        return getEncodePostData(jsonObject);
    }

    /**
     * Query string for the Tu-coin top-up page: the common data plus the user, encoded as a request body is.
     */
    protected String getActParams() {
        JSONObject jsonObject = getBasePostData();
        try {
            // A JSONException skips any remaining puts, and the fields already added are still
            // encoded.
            jsonObject.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
            jsonObject.put("tutu_uid", TutuUserManager.getTutuUserManager().getTutuUid());
        } catch (JSONException ignored) {
        }
        // Returned without a leading "?" or "&", so the caller adds the separator.
        return "data=" + getEncodePostData(jsonObject);
    }
}
