/*
 * Builds the store's HTTP requests and statistics uploads and hands them to the inherited
 * addNetWorkApi through one lazily created shared instance. Most request methods fill a HashMap of
 * parameters and pass it to a body builder. The builder merges it into inherited base fields,
 * encodes it with an inherited encoder and wraps it as a request body. The method then posts that
 * body to a URL from a path helper and passes the caller's listener along. Path helpers prefix a
 * method name with getDomain() or with a fixed host, so the same method name can reach the store,
 * account, pay, push or log back end. Most statistics methods buffer events in shared preferences
 * as JSON maps from timestamp to id, then upload the whole buffer and clear it in the same call.
 */
package vip.tutuapp.d.app.network;

import android.util.Log;

import com.welvelor.android.debug.LogUtils;
import com.welvelor.android.net.NetListener;
import com.welvelor.android.net.rx.UploadBodyFactory;
import com.welvelor.android.system.MobileInfo;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.JsonUtil;
import com.welvelor.android.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.app.user.TutuUserManager;

/**
 * <b>Description:</b> 兔兔net  Api  单例对象   由此获取到需要的兔兔网络请求相关
 */
public class TutuNetApi extends AbsAppBasicNet {

    /**
     * Relative segment for store endpoints. getNetUrlPath puts it after the domain, several
     * helpers return it alone for a blank method name, and getDomain(disposable, listener) joins
     * it to a fixed host.
     */
    private static final String BASE_TUTU_API_METHOD = "apiandroid/apiAndroid/";
    /**
     * Relative segment for account endpoints such as login, registration, profile edits and avatar
     * upload, joined to the domain by getUserUrlPath.
     */
    private static final String BASE_USER_API_METHOD = "apitutu/apiGenuine/";
    /**
     * Public and not final, so other code can reassign it. getPayUrlPath reads it on every call,
     * so a new value applies to every pay request built after the change.
     */
    public static String PAY_BASIC_URL = "https://payment.market.example/v2/mobile/";
    /**
     * Public so callers can refer to the server-time endpoint by name; getServerTime passes it
     * through getNetUrlPath.
     */
    public static final String URL_GET_SERVER_TIME = "getServerTime";

    /**
     * Volatile so that a thread passing the unlocked null check in getTutuNetApi sees a fully
     * constructed object, never a half-published reference.
     */
    private static volatile TutuNetApi instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check, made while holding the class lock, stops two threads that both saw null from
     * each creating an instance.
     */
    public static TutuNetApi getTutuNetApi() {
        if (instance == null) {
            synchronized (TutuNetApi.class) {
                if (instance == null) {
                    instance = new TutuNetApi();
                }
            }
        }
        return instance;
    }

    /**
     * Joins the domain, the store segment and the method name; "getMostPlayList" gives getDomain()
     * + "apiandroid/apiAndroid/getMostPlayList". For a blank name only the relative segment comes
     * back, with no domain in front.
     */
    public static String getNetUrlPath(String method) {
        if (StringUtils.isBlank(method)) {
            return BASE_TUTU_API_METHOD;
        } else {
            return getDomain() + BASE_TUTU_API_METHOD + method;
        }
    }

    /**
     * A non-blank name is appended to PAY_BASIC_URL rather than to the domain, so pay("...") posts
     * to the pay host plus "pay". A blank name returns the store's relative segment.
     */
    public static String getPayUrlPath(String method) {
        if (StringUtils.isBlank(method)) {
            return BASE_TUTU_API_METHOD;
        } else {
            return PAY_BASIC_URL + method;
        }
    }

    /**
     * Builds domain + "v1/android/" + name; getVipAmount passes "pay/vipAmount" and so posts to
     * getDomain() + "v1/android/pay/vipAmount". A blank name returns the store's relative segment.
     */
    public static String getPayPath(String method) {
        if (StringUtils.isBlank(method)) {
            return BASE_TUTU_API_METHOD;
        } else {
            return getDomain() + "v1/android/" + method;
        }
    }

    /**
     * Same shape as getNetUrlPath but under the account segment, so "tutuAccountLogin" becomes
     * getDomain() + "apitutu/apiGenuine/tutuAccountLogin"; a blank name returns only that segment.
     */
    public static String getUserUrlPath(String method) {
        if (StringUtils.isBlank(method)) {
            return BASE_USER_API_METHOD;
        } else {
            return getDomain() + BASE_USER_API_METHOD + method;
        }
    }

    /**
     * Private, so the only way to get an instance is getTutuNetApi, which keeps one shared object
     * for all callers.
     */
    private TutuNetApi() {
    }

    /**
     * Ends with "?", so recordPushDevice only needs to append the "r=..." query pair to get a
     * complete URL.
     */
    private static String pushBasicUrl = "https://push.pushhub.example/index.php?";
    /**
     * Base for every statistics upload in this class; the count methods append paths such as
     * "log/download_log" or "count/banner/click" to it.
     */
    private static String LOG_BASIC_URL = "https://log-android.market.example/v1/android/";

    /**
     * 创建推送后台用的通用数据
     *
     * @param params 请求的参数
     * @return 请求体
     */
    public RequestBody createPushRequestBody(HashMap<String, Object> params) {
        // Starts from the inherited push base fields. Each non-null key with a non-null value is
        // then added, and a key already in the base is replaced because JSONObject.put overwrites.
        JSONObject jsonObject = getPushPostData();
        try {
            if (params != null) {
                Set<Map.Entry<String, Object>> entrySet = params.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {
                    if (entry.getValue() != null && entry.getKey() != null) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException throws away everything gathered so far, base fields included, so the
            // body then carries only an encoded empty object.
            jsonObject = new JSONObject();
        }
        String prams = getPushEncodePostData(jsonObject);
        // The encoded string is appended after "data=" as is, with no URL-encoding here, and sent
        // as a form body.
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), "data=" + prams);
    }


    /**
     * Merges params into the base fields like createRequestBody but returns the encoded string
     * alone, without the "data=" prefix. sendModifyUserIcon and sendPostThreadImage send it as a
     * separate multipart part named "data" next to a file.
     */
    public String createRequestBodyData(HashMap<String, Object> params) {
        JSONObject jsonObject = getBasePostData();
        try {
            if (params != null) {
                Set<Map.Entry<String, Object>> entrySet = params.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {
                    if (entry.getValue() != null && entry.getKey() != null) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (JSONException e) {
            // On a JSONException the base fields and params are all dropped, and the encoded empty
            // object is returned.
            jsonObject = new JSONObject();
        }
        String prams = getEncodePostData(jsonObject);

        return prams;
    }

    /**
     * 创建只带用户 id 和语言的简单请求数据
     *
     * @param params 请求的参数
     * @return 请求体
     */
    public RequestBody createSimpleRequestBody(HashMap<String, Object> params) {
        // Starts from an empty object with no base fields. user_id is added only when the stored
        // user id is not blank, and a failure while adding it is ignored so the rest still runs.
        JSONObject jsonObject = new JSONObject();
        String user_id = TutuUserManager.getTutuUserManager().getUserId();
        if (!StringUtils.isBlank(user_id)) {
            try {
                jsonObject.put("user_id", user_id);
            } catch (JSONException ignored) {
            }
        }

        try {
            // The language name is added only when the inherited context is available; without one
            // the body simply has no "lang" key.
            if (getContext() != null) {
                jsonObject.put("lang", AppUtils.GetLanguageName(getContext()));
            }
            // Params are merged after user_id and lang, so a "user_id" or "lang" entry in params
            // replaces the value set above.
            if (params != null) {
                Set<Map.Entry<String, Object>> entrySet = params.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {
                    if (entry.getValue() != null && entry.getKey() != null) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (JSONException e) {
            // Reaching this catch also discards user_id and lang, because the whole object is
            // replaced.
            jsonObject = new JSONObject();
        }

        // Unlike createRequestBody, the encoded string is wrapped in a JSON object,
        // {"data":"<encoded>"}, and that JSON text is the body; the media type string is the same
        // form type used elsewhere.
        StringBuilder param = new StringBuilder();
        JSONObject object = new JSONObject();
        try {
            object.put("data", getEncodePostData(jsonObject));
        } catch (JSONException ignored) {
        }
        param.append(object.toString());
        // Logs the whole body, encoded payload included, at error level each time this builder
        // runs.
        LogUtils.e(param.toString());
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), param.toString());
    }

    /**
     * 创建统计接口用的请求数据
     *
     * @param params 请求的参数
     * @return 请求体
     */
    public RequestBody createCountRequestBody(HashMap<String, Object> params) {
        // Used by the statistics methods: the base fields, the user id when it is not blank, and
        // the caller's "logList" or "countList" entry. The result is encoded with the inherited
        // log encoder instead of the general one.
        JSONObject jsonObject = getBasePostData();
        String user_id = TutuUserManager.getTutuUserManager().getUserId();
        if (!StringUtils.isBlank(user_id)) {
            try {
                jsonObject.put("user_id", user_id);
            } catch (JSONException ignored) {
            }
        }
        // Params go in after user_id, so a "user_id" key in params overrides the stored one; null
        // keys and values are skipped as in the other builders.
        try {
            if (params != null) {
                Set<Map.Entry<String, Object>> entrySet = params.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {
                    if (entry.getValue() != null && entry.getKey() != null) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (JSONException e) {
            jsonObject = new JSONObject();
        }
        StringBuilder param = new StringBuilder();
        JSONObject object = new JSONObject();
        try {
            // If this put fails the exception is ignored and the body is the text "{}", with no
            // data key.
            object.put("data", getLogEncodePostData(jsonObject));
        } catch (JSONException ignored) {
        }
        param.append(object.toString());
        LogUtils.e(param.toString());
        // Same wire shape as createSimpleRequestBody: JSON text holding one "data" field, sent
        // with the form media type.
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), param.toString());
    }

    /**
     * 创建兔兔后台用的通用数据
     *
     * @param params 请求的参数
     * @return 请求体
     */
    public RequestBody createRequestBody(HashMap<String, Object> params) {
        // Used by almost every request method here. With null params the body carries only the
        // base fields. Because null values are skipped, a parameter whose value is null, such as
        // an id when no user is logged in, is left out of the body rather than sent as null.
        JSONObject jsonObject = getBasePostData();
        try {
            if (params != null) {
                Set<Map.Entry<String, Object>> entrySet = params.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {
                    if (entry.getValue() != null && entry.getKey() != null) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (JSONException e) {
            jsonObject = new JSONObject();
        }
        // If the encoder returns "abc", the body is exactly "data=abc".
        String prams = "data=" + getEncodePostData(jsonObject);
        // Logs the complete form payload at error level on every request built here.
        Log.e("TAG12312313", "getBasePostData: " + prams);
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), prams);
    }

    /**
     * 授权扫码登录
     *
     * @param code     二维码扫码字符串
     * @param scanCode 字符串
     * @param listener 回调监听
     */
    public void authTutuWeb(String code, String scanCode, CompositeDisposable disposable, NetListener listener) {
        // The code argument is sent under "scan_code" and scanCode under "code"; keep this mapping
        // when changing callers, because the server reads the keys, not the Java names.
        HashMap<String, Object> params = new HashMap<>();
        params.put("scan_code", code);
        params.put("code", scanCode);
        RequestBody requestBody = createRequestBody(params);
        // Goes to the account segment through getUserUrlPath, not the store segment.
        addNetWorkApi(disposable, getTutuHttpApi().post(getUserUrlPath("scanCodeLogin"), requestBody), listener);
    }

    public void getHomeSearchKey(CompositeDisposable disposable, NetListener listener) {
        // No parameters beyond the base fields, so null is passed and the builder skips the merge
        // loop.
        RequestBody requestBody = createRequestBody(null);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getSearchBoxKeywordIntl"), requestBody), listener);
    }

    /**
     * 关键词搜索内容
     *
     * @param searchKey
     * @param listener
     */
    public void searchKeyWords(String searchKey, int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("search_word", searchKey);
        // page and pageSize are turned into strings here, so the JSON holds "page":"2"; methods
        // that put the int directly, such as getFragmentListData, produce "page":2. Keep each
        // endpoint's type as it is.
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("searchEs"), requestBody), listener);
    }

    /**
     * 获取搜索里的数据
     *
     * @param listener
     */
    public void getSearchMainData(CompositeDisposable disposable, NetListener listener) {
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getNewSearchPageData"), createRequestBody(null)), listener);
    }

    /**
     * 获取关联搜索
     *
     * @param key
     * @param listener
     */
    public void getSearchRelevance(String key, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("search_word", key);
        RequestBody requestBody = createRequestBody(params);

        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getMatchSearchWordListEs"), requestBody), listener);
    }


    /**
     * 首页推荐 GAME    APP    拿到游戏 / 软件  列表
     *
     * @param page
     * @param pageSize
     * @param listener
     */
    public void getFragmentListData(int page, int pageSize, String type, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Autoboxed Integers become JSON numbers in the encoded object.
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("list_type", type);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getListDataIntl"), requestBody), listener);
    }

    public void getSpecialShow(String spaciallId, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Sent under "special_id"; the parameter name's spelling does not reach the server.
        params.put("special_id", spaciallId);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getSpecialShow"), requestBody), listener);
    }

    /**
     * 获取专题游戏列表
     */
    public void getSpecialAppList(int page, int pageSize, String spaciallId, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Same paging shape as getFragmentListData, with the special id instead of a list type.
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("special_id", spaciallId);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getSpecialAppList"), requestBody), listener);
    }

    /**
     * 获取最多播放
     *
     * @param page
     * @param pageSize
     * @param listener
     */
    public void getMostPlayList(int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // int values are stored as JSON numbers, unlike searchKeyWords, which sends strings.
        params.put("page", page);
        params.put("pageSize", pageSize);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getMostPlayList"), requestBody), listener);
    }

    /**
     * 获取最近更新列表
     *
     * @param page
     * @param pageSize
     * @param listener
     */
    public void getRecentUpdateList(int page, int pageSize, String type, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // list_type lets one endpoint serve several list kinds; a null type is dropped from the
        // body by the builder.
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("list_type", type);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getRecentUpdateList"), requestBody), listener);
    }

    /**
     * 通用接口调用相关热门游戏推荐， 热门软件推荐
     *
     * @param page
     * @param pageSize
     * @param type
     * @param listener
     */
    public void getNewGameAndAppList(int page, int pageSize, String type, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("list_type", type);
        // Logs the requested type at error level before the request is built.
        Log.e("TAG", "getNewGameAndAppList: " + type);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getNewGameAndAppList"), requestBody), listener);
    }

    //获取该app下载地址
    public void requestApk(String id, int versionCode, String deviceId, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();

        // The id is sent as "entity_id"; versionCode is an int and so becomes a JSON number under
        // "version".
        params.put("entity_id", id);
        params.put("version", versionCode);
        params.put("device_id", deviceId);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("requestApk"), requestBody), listener);
    }

    //获取账号安全
    public void getAccountSafeStatus(CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();

        // Uses the tutu uid, not the user id that most other methods send; a null uid leaves the
        // key out.
        params.put("tutu_uid", TutuUserManager.getTutuUserManager().getTutuUid());

        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("checkIfBindEmailOrPhone"), requestBody), listener);
    }


    /**
     * 获取app详情页数据
     *
     * @param appId
     * @param listener
     */
    public void getAppDetail(String appId, String userId, String userName, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_id", appId);
        params.put("user_id", userId); // 当前登录用户的id通过此参数，获取已登录用户是否收藏过该应用
        params.put("user_name", userName);
        // "favorType" is "off" when no user id is stored and "on" otherwise, worked out from the
        // current login state and not from the userId argument.
        params.put("favorType", StringUtils.isBlank(TutuUserManager.getTutuUserManager().getUserId()) ? "off" : "on");
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getAppDetailInfo"), requestBody), listener);
    }

    /**
     * 同一开发者下的软件 GS
     *
     * @param devCode
     * @param listener
     */
    public void getDevApp(String devCode, String appId, int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // entity_id is added only for a non-blank appId, so a lookup by developer alone sends no
        // entity key at all.
        if (!StringUtils.isBlank(appId)) {
            params.put("entity_id", appId);
        }
        params.put("pageSize", String.valueOf(pageSize));
        // The developer code is always put; a null code is dropped by the builder.
        params.put("app_developers_code", devCode);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("moreByThisDeveloper"), requestBody), listener);
    }

    /**
     * 相关专题游戏列表  GS
     *
     * @param appId
     * @param listener
     */
    public void getAppRelateSpecialList(String appId, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Only the app id is sent; everything else comes from the base fields.
        params.put("entity_id", appId);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getAppRelateSpecialList"), requestBody), listener);
    }

    /**
     * 收藏 / 取消收藏 app  GS
     *
     * @param appId
     * @param favorType
     * @param listener
     */
    public void saveAppCollect(String appId, String favorType, CompositeDisposable disposable, NetListener listener) {
        // favorType must be non-null, because equals is called on it. Only the value "favorite"
        // first records a favorite statistic, with its own new NetListener, so the caller's
        // listener hears only about the save request queued below.
        if (favorType.equals("favorite")) {
            //统计接口
            favoriteCount(appId, new NetListener());
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_id", appId);
        // The "favorType" key carries the login flag ("on" or "off"), while the method's favorType
        // argument is sent under "oper" on the next line.
        params.put("favorType", StringUtils.isBlank(TutuUserManager.getTutuUserManager().getUserId()) ? "off" : "on");
        params.put("oper", favorType);
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        params.put("user_name", TutuUserManager.getTutuUserManager().getUserName());
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("saveFavoriteAppNew"), requestBody), listener);
    }

    /**
     * 获取收藏列表  GS
     *
     * @param page
     * @param pageSize
     * @param listener
     */
    public void getAppSpecialList(int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Same login flag as saveAppCollect; when no user is stored, getUserId may still add
        // user_id as long as it returns a non-null string.
        params.put("favorType", StringUtils.isBlank(TutuUserManager.getTutuUserManager().getUserId()) ? "off" : "on");
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        params.put("user_name", TutuUserManager.getTutuUserManager().getUserName());
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getUserFavoriteList"), requestBody), listener);
    }

    /**
     * 获取app详情页评论列表 GS
     *
     * @param app_id
     * @param order
     * @param page
     * @param pageSize
     * @param listener
     */
    public void getAppCommentList(String app_id, String order, int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_id", app_id);
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId()); // 此参数用来再次获取已登录用户是否点赞了该评论
        params.put("page", String.valueOf(page));
        // order is forwarded unchanged; a null order is left out of the body.
        params.put("order", order);
        params.put("pageSize", String.valueOf(pageSize));

        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getAppCommentList"), requestBody), listener);
    }

    /**
     * 提交  评论 + 评分 GS
     *
     * @param userId
     * @param userName
     * @param app_id
     * @param app_version
     * @param score
     * @param comment
     * @param commentId
     * @param listener
     */
    public void submitComments(String userId, String userName, String app_id, String app_version, String score, String comment, String commentId, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("user_name", userName);
        params.put("entity_id", app_id);
        params.put("app_version", app_version);
        // score is a string and stays a JSON string.
        params.put("score", score);

        // commentId is passed through; a null id drops the "comment_id" key, so the request then
        // carries no comment id.
        params.put("comment_id", commentId);
        params.put("comment", comment);

        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("saveAppCommentAndScore"), requestBody), listener);
    }

    /**
     * 删除我提交的评论  GS
     *
     * @param userId
     * @param id
     * @param listener
     */
    public void deleteMyAppComment(String userId, String id, String comment_id, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("entity_id", id);
        params.put("comment_id", comment_id);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("deleteUserAppComment"), requestBody), listener);
    }

    /**
     * 评论 回复GS
     *
     * @param userId
     * @param userName
     * @param entityId
     * @param appVersion
     * @param score
     * @param replyName
     * @param commentId
     * @param comment
     * @param listener
     */
    public void replyAppComment(String userId, String userName, String entityId, String appVersion, String score, String replyName, String commentId, String comment, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("user_name", userName);
        params.put("entity_id", entityId);
        params.put("app_version", appVersion);
        params.put("score", score);
        params.put("reply_name", replyName);
        params.put("comment", comment);
        // This endpoint reads the camelCase "commentId", while submitComments uses "comment_id";
        // each endpoint keeps its own key spelling.
        params.put("commentId", commentId);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("saveReplyCommentService"), requestBody), listener);
    }

    /**
     * 给 软件评论 点赞 GS
     *
     * @param entityId
     * @param commentId
     * @param type
     * @param listener
     */
    public void supportAppComment(String entityId, String commentId, String type,
                                  CompositeDisposable disposable, NetListener listener) {

        HashMap<String, Object> params = new HashMap<>();
        // The user id comes from the current session, not from an argument; the camelCase keys
        // "entityId" and "commentId" differ from the snake_case ones used by other comment
        // endpoints.
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        params.put("entityId", entityId);
        params.put("commentId", commentId);
        params.put("type", type);

        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("saveAppCommentSupport"), requestBody), listener);
    }

    /**
     * 获取官方评论和回复
     *
     * @param app_id
     * @param page
     * @param page_size
     * @param listener
     */
    public void getOfficialComment(String app_id, int page, int page_size, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_id", app_id);
        params.put("page", String.valueOf(page));
        // The current user id is sent alongside the paging values; page numbers go as strings.
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        params.put("pageSize", String.valueOf(page_size));
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getOfficialCmttsReplys"), requestBody), listener);
    }


    /**
     * 获取专题列表
     *
     * @param page
     * @param page_size
     * @param listener
     */
    public void getSpacialList(int page, int page_size, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // This endpoint uses "page_size" rather than "pageSize", and both values go as JSON
        // numbers.
        params.put("page", page);
        params.put("page_size", page_size);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("GetHomeSpecialList"), requestBody), listener);
    }

    /**
     * 专题详情
     *
     * @param spacialId
     * @param listener
     */
    public void getSpacialInfo(String spacialId, CompositeDisposable disposable, NetListener listener) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("special_id", spacialId);
        // Same login-derived "on" or "off" flag as the app detail request, sent with the special
        // id and current user id.
        params.put("favorType", StringUtils.isBlank(TutuUserManager.getTutuUserManager().getUserId()) ? "off" : "on");
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getSpecialDetail"), requestBody), listener);
    }

    /**
     * 收藏 / 取消收藏 专题
     *
     * @param userId
     * @param spacialId
     * @param favorType
     * @param oper
     * @param listener
     */
    public void saveSpecialCollect(String userId, String spacialId, String favorType, String oper, CompositeDisposable disposable, NetListener listener) {

        // favorType must be non-null. Only "favorite" triggers the special-favorite statistic,
        // which gets a fresh NetListener and runs before the save request is queued.
        if (favorType.equals("favorite")) {
            //统计接口
            specialFavorite(spacialId, new NetListener());
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("special_id", spacialId);
        // The arguments cross over: oper is sent as "favorType" and favorType as "oper", unlike
        // saveAppCollect, which works the flag out from the login state.
        params.put("favorType", oper);
        params.put("oper", favorType);
        params.put("user_id", userId);
        params.put("user_name", TutuUserManager.getTutuUserManager().getUserName());

        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("saveFavoriteSpecial"), requestBody), listener);
    }


    /**
     * 获取我的收藏列表 专题
     *
     * @param page
     * @param pageSize
     * @param user_id
     * @param type
     * @param listener
     */
    public void getCollectSpecialList(int page, int pageSize, String user_id, String type, CompositeDisposable disposable, NetListener listener) {

        HashMap<String, Object> params = new HashMap<>();
        // The type argument goes straight into "favorType", with no login-state check here.
        params.put("favorType", type);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("user_id", user_id);
        params.put("user_name", TutuUserManager.getTutuUserManager().getUserName());

        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("GetUserFavoriteSpecialist"), requestBody), listener);
    }

    /**
     * 未登录状态下的专题收藏  登录以后同步到用户中心
     *
     * @param listener
     */
    public void synsFavorSpecialToUser(CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The body holds only the current user's id and name plus the base fields; nothing about
        // individual specials is sent.
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        params.put("user_name", TutuUserManager.getTutuUserManager().getUserName());

        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("synsFavorSpecialToUser"), requestBody), listener);
    }

    /**
     * 获取专题评论
     *
     * @param page
     * @param pageSize
     * @param id
     * @param listener
     */
    public void getSpecialComment(int page, int pageSize, String id, CompositeDisposable disposable, NetListener listener) {

        HashMap<String, Object> params = new HashMap<>();

        // page and pageSize go as JSON numbers here, while several other comment lists send
        // strings.
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("special_id", id);
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());

        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getSpecialCommentList"), requestBody), listener);
    }

    /**
     * 删除自己的专题评论
     *
     * @param commentId
     * @param listener
     */
    public void deleteSpecialComment(String commentId, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Identifies the comment by id and the session user; the special id is not part of the
        // body.
        params.put("comment_id", commentId);
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());

        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("specialCommentDelete"), requestBody), listener);
    }

    /**
     * 发送专题留言
     *
     * @param specialId
     * @param comment
     * @param score
     * @param listener
     */
    public void submitSpecialComment(String specialId, String comment, String score,
                                     CompositeDisposable disposable, NetListener listener) {

        //统计接口
        // Every submission records a special comment counter first, with a throwaway listener,
        // whatever happens to the comment request.
        specialComment(specialId, new NetListener());

        HashMap<String, Object> params = new HashMap<>();
        // The user id and name come from the session rather than from arguments, unlike
        // replySpecialComment, which takes them as parameters.
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        params.put("user_name", TutuUserManager.getTutuUserManager().getUserName());
        params.put("special_id", specialId);
        params.put("comment", comment);
        params.put("score", score);

        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("specialSaveCommentAndScore"), requestBody), listener);
    }

    /**
     * 专题回复
     *
     * @param userId
     * @param userName
     * @param specialId
     * @param reply_name
     * @param commentId
     * @param comment
     * @param listener
     */
    public void replySpecialComment(String userId, String userName, String specialId, String reply_name, String commentId, String comment,
                                    CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("user_name", userName);
        params.put("special_id", specialId);
        params.put("reply_name", reply_name);
        params.put("comment", comment);
        // Uses the camelCase "commentId" key, matching the app comment reply endpoint.
        params.put("commentId", commentId);

        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("SaveSpecialSecondComment"), requestBody), listener);
    }

    /**
     * 专题评论 点赞
     *
     * @param specialId
     * @param commentId
     * @param type
     * @param listener
     */
    public void supportSpecialComment(String specialId, String commentId, String type,
                                      CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The current user id is attached to each vote; specialId and commentId go under camelCase
        // keys.
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        params.put("specialId", specialId);
        params.put("commentId", commentId);
        params.put("type", type);

        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("saveSpecialCommentSupport"), requestBody), listener);
    }

    /**
     * 获取视频列表接口
     *
     * @param page
     * @param pageSize
     * @param videoId
     * @param listener
     */
    public void getDiscoveryVideoList(int page, int pageSize, String videoId, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));

        // videoId is forwarded as given; a null id drops "video_id".
        params.put("video_id", videoId);
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        params.put("user_name", TutuUserManager.getTutuUserManager().getUserName());
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("discovery"), requestBody), listener);
    }

    /**
     * 给视频点赞
     *
     * @param video_id
     * @param listener
     */
    public void likeVideo(String video_id, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The user id and name from the session identify who liked the video.
        params.put("video_id", video_id);
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        params.put("user_name", TutuUserManager.getTutuUserManager().getUserName());
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("likeDiscoveryVideo"), requestBody), listener);
    }

    /**
     * 获取列表数据接口   GS   通用
     *
     * @param page
     * @param pageSize
     * @param listType
     * @param tableType
     * @param listener
     */
    public void getGSListByType(int page, int pageSize, String listType, String tableType, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // table_type and list_type together select the list; both are dropped when null.
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("list_type", listType);
        params.put("table_type", tableType);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("GetAppAndGameListDataIntl"), requestBody), listener);
    }


    /**
     * 获取热门MOD
     *
     * @param page
     * @param pageSize
     * @param listType
     * @param listener
     */
    public void getHotModList(int page, int pageSize, String listType, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The same paging shape as the other list requests, with page and pageSize as numbers.
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("list_type", listType);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getHotModList"), requestBody), listener);
    }

    /**
     * 获取免费版功能版列表
     *
     * @param page
     * @param pageSize
     * @param listType
     * @param listener
     */
    public void getCostFreeList(int page, int pageSize, String listType,
                                CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Identical body shape to getHotModList; only the endpoint name differs.
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("list_type", listType);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getCostFreeList"), requestBody), listener);
    }

    /**
     * 获取排行榜列表数据，以参数区分不同排行
     *
     * @param page
     * @param pageCount
     * @param type
     * @param rankingAreaCode
     */
    public void getRankingListByType(int page, int pageCount, String type, String rankingAreaCode,
                                     CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap();
        params.put("page", page);
        // This endpoint reads "pageCount" instead of "pageSize".
        params.put("pageCount", pageCount);
        // The two strings are joined with nothing in between: type "hot" with area code "US" gives
        // ranking_code "hotUS". A null part appears as the text "null" in the code.
        params.put("ranking_code", type + rankingAreaCode);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getRankingListDataIntl"), requestBody), listener);
    }


    /**
     * 获取不同分类分类下的排行数据
     *
     * @param type
     * @param listener
     */
    public void getGSRankingByType(String type, int page, int pageSize,
                                   CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap();
        params.put("page", page);
        params.put("pageSize", pageSize);
        // The category type goes under "app_type", with page and pageSize as numbers.
        params.put("app_type", type);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getRankingListIntlEs"), requestBody), listener);
    }

    /**
     * 获取游戏 软件分类及下级分类列表
     *
     * @param type
     * @param listener
     */
    public void getGSClassify(String type, CompositeDisposable disposable, NetListener listener) {

        HashMap<String, Object> params = new HashMap();
        // Only the type is sent; the server returns categories and their subcategories for it.
        params.put("type", type);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getAndroidCategoryList"), requestBody), listener);

    }

    /**
     * 获取二级分类列表 GS
     *
     * @param requestVll
     * @param type
     * @param all
     * @param page
     * @param pageSize
     * @param listener
     */
    public void getCategoryAppList(String requestVll, String type, String all, int page, int pageSize,
                                   CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap();
        params.put("category_code", requestVll);
        // The type argument is sent under "entity_id" and requestVll under "category_code"; the
        // get_all flag is passed as the caller's string.
        params.put("entity_id", type);
        params.put("get_all", all);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));

        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getCategoryAppListEs"), requestBody), listener);
    }

    /**
     * 获取历史版本
     *
     * @param appId
     * @param page
     * @param pageSize
     * @param listener
     */
    public void getAppHistoryVersion(String appId, int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap();
        // Paging values go as strings alongside the app id.
        params.put("entity_id", appId);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getAppHistoryList"), requestBody), listener);
    }

    /**
     * mod 列表
     *
     * @param page
     * @param pageCount
     * @param listener
     */
    public void getModList(int page, int pageCount,
                           CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap();
        // Both values are converted to strings, and the size goes under "pageCount".
        params.put("page", String.valueOf(page));
        params.put("pageCount", String.valueOf(pageCount));
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getModListDataIntl"), requestBody), listener);
    }

    /**
     * Sends only the type under "type" to fetch search range data.
     */
    public void getSearchRangeData(String type,
                                   CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap();
        params.put("type", type);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("GetSearchPageRangeData"), requestBody), listener);
    }
    /**
     * Passes null params, so the body is only the base fields.
     */
    public void getRankingAreaCodeList(CompositeDisposable disposable, NetListener listener) {
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("GetOverseaRankItemList"), createRequestBody(null)), listener);
    }
    /**
     * 获取反馈列表
     *
     * @param page
     * @param page_size
     * @param listener
     */
    public void getFeedbackList(int page, int page_size, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The device id is always included; uid and username are dropped from the body when the
        // session returns null.
        params.put("udid", MobileInfo.getInstance().getDeviceID());
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(page_size));
        params.put("uid", TutuUserManager.getTutuUserManager().getUserId());
        params.put("username", TutuUserManager.getTutuUserManager().getUserName());
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("feedback"), requestBody), listener);
    }


    /**
     * Feedback not tied to any app: entity_id is the fixed string "0", and entity_name and type
     * are empty strings.
     */
    public void feedback(String uid, String username, String content,
                         CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();

        params.put("udid", MobileInfo.getInstance().getDeviceID());
        params.put("uid", uid);
        params.put("username", username);
        // Empty strings are not null, so these keys are always present in the body, unlike null
        // arguments, which the builder removes.
        params.put("entity_id", "0");
        params.put("entity_name", "");
        params.put("content", content);
        params.put("type", "");
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("feedbackStore"), requestBody), listener);
    }

    /**
     * Same endpoint as feedback, but the caller supplies the app id, title and feedback type, so
     * the entry is linked to an app.
     */
    public void feedbackApp(String uid, String username, String app_id, String app_title, String content, String type,
                            CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();

        params.put("udid", MobileInfo.getInstance().getDeviceID());
        params.put("uid", uid);
        params.put("username", username);
        params.put("entity_id", app_id);
        params.put("entity_name", app_title);
        params.put("content", content);
        params.put("type", type);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("feedbackStore"), requestBody), listener);
    }


    /**
     * Looks up one feedback entry by id, with the device id and the caller-given user details.
     */
    public void getFeedbackDetail(String user_id, String username, String id,
                                  CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("udid", MobileInfo.getInstance().getDeviceID());
        params.put("id", id);
        params.put("username", username);
        params.put("user_id", user_id);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("feedbackDetail"), requestBody), listener);
    }


    /**
     * Crash reports reuse the feedback endpoint with fixed fields: relate_type "crash_log", is_we
     * "n", and empty relate_id and feed_no. The crash text goes under "message".
     */
    public void uploadCrash(String crash,
                            CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();

        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        params.put("user_name", TutuUserManager.getTutuUserManager().getUserName());
        params.put("relate_id", "");
        params.put("relate_type", "crash_log");
        params.put("source", "tutuandroiden");
        params.put("feed_no", "");
        params.put("is_we", "n");
        params.put("message", crash);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("feedbackSave"), requestBody), listener);
    }


    /**
     * 获取域名的api
     *
     * @param listener
     */
    public void getDomain(CompositeDisposable disposable, NetListener listener) {
        RequestBody requestBody = createRequestBody(null);
        // Posts to a fixed host rather than the value of getDomain(), so this request does not
        // depend on whatever domain is currently set.
        addNetWorkApi(disposable, getTutuHttpApi().post("https://and-api.market.example/" + BASE_TUTU_API_METHOD + "getDomainByIp", requestBody), listener);
    }


    /**
     * 获取对应的服务器时间
     *
     * @param listener
     */
    public void getServerTime(CompositeDisposable disposable, NetListener listener) {
        RequestBody requestBody = createRequestBody(null);
        // Uses the shared constant, so callers that compare URLs by URL_GET_SERVER_TIME see the
        // same name.
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath(URL_GET_SERVER_TIME), requestBody), listener);
    }

    /**
     * 检测已安装应用中，是否有可用更新
     */
    public void checkInstallUpdate(JSONArray app_info_arr,
                                   CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        params.put("user_name", TutuUserManager.getTutuUserManager().getUserName());
        // The JSONArray is placed as is, so it ends up as a nested JSON array in the encoded
        // object rather than as a string.
        params.put("app_info_arr", app_info_arr);
        // toString is called directly, so app_info_arr must not be null or this line throws before
        // any request is built.
        Log.e("TAG", "checkInstallUpdate: " + app_info_arr.toString());
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("checkAppVersion"), requestBody), listener);
    }


    /**
     * 上报兔兔更新失败
     *
     * @param listener
     */
    public void uploadTutuAppUpdateFailed(String error_info, NetListener listener) {
        // Takes no CompositeDisposable and uses the matching addNetWorkApi overload, so the
        // request is not tied to any caller's disposable.
        HashMap<String, Object> params = new HashMap<>();
        params.put("error_info", error_info);
        // The version name is added only when a context is available; otherwise only error_info
        // goes out.
        if (getContext() != null) {
            params.put("version_string", MobileInfo.getInstance().getVersionName(getContext()));
        }
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(getTutuHttpApi().post(getNetUrlPath("recordUpdateFailed"), requestBody), listener);
    }

    /**
     * Records an app for the user's install history; like the other methods without a disposable,
     * the call is not tied to a caller's CompositeDisposable.
     */
    public void countDownloadHistory(String entity_id, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_id", entity_id);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(getTutuHttpApi().post(getNetUrlPath("recordUserApp"), requestBody), listener);
    }

    public void getDownloadHistory(int page, int page_size, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // page and page_size go as JSON numbers under "page" and "pageSize".
        params.put("page", page);
        params.put("pageSize", page_size);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getUserInstallRecord"), requestBody), listener);
    }

    public void deleteDownloadHistory(String entity_id, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_id", entity_id);
        RequestBody requestBody = createRequestBody(params);
        // Removes one entity from the history by its id, again without a disposable.
        addNetWorkApi(getTutuHttpApi().post(getNetUrlPath("deleteUserInstallRecord"), requestBody), listener);
    }

    // 统计记录先以 时间戳 -> id 存入本地，随后一并上报并清空
    public void downloadCount(String entity_id, NetListener listener) {
        // The buffer under "downloadCount" is a JSON object that maps a millisecond timestamp
        // string to an entity id. An empty stored value starts a new map with this event and saves
        // it. Otherwise the stored map is parsed and this event is added to the in-memory copy
        // only.
        HashMap params;
        String itemString = SystemShared.getValue(TutuApplication.getStaticContext(), "downloadCount", "");
        if (itemString.isEmpty()) {
            params = new HashMap<>();
            params.put(String.valueOf(System.currentTimeMillis()), entity_id);
            SystemShared.saveValue(TutuApplication.getStaticContext(), "downloadCount", JsonUtil.parseMapToJson(params));
        } else {
            params = JsonUtil.parseJsonToMap(itemString);
            // Keys are millisecond timestamps, so two events recorded in the same millisecond
            // share a key and the second replaces the first.
            params.put(String.valueOf(System.currentTimeMillis()), entity_id);
        }
        // After the put above the map holds at least one entry, so the upload branch runs on every
        // call and the else branch below is not reached.
        if (params.size() > 0) {
            HashMap<String, Object> mapParams = new HashMap<>();
            ArrayList list = new ArrayList<>();
            // Each entry becomes its own JSON string: key "1000" with value "42" gives
            // {"entityId":"42","expiredDate":"1000"}. logList is therefore a list of strings
            // rather than nested objects.
            for (String item : (Set<String>) params.keySet()) {
                HashMap items = new HashMap<>();
                items.put("entityId", params.get(item));
                items.put("expiredDate", item);
                list.add(JsonUtil.parseMapToJson(items));
            }
            mapParams.put("logList", list);
            String url = LOG_BASIC_URL + "log/download_log";
            // The URL comes from the fixed log host and the count builder; this overload of
            // addNetWorkApi takes no disposable.
            addNetWorkApi(getTutuHttpApi().post(url, createCountRequestBody(mapParams)), listener);
            // The buffer is cleared as soon as the upload is handed off, before any response, so
            // entries are not kept for a later retry.
            SystemShared.saveValue(TutuApplication.getStaticContext(), "downloadCount", "");
        } else {
            SystemShared.saveValue(TutuApplication.getStaticContext(), "downloadCount", JsonUtil.parseMapToJson(params));
        }
    }

    /**
     * Flush-only variant: it adds no event and uploads only when something is already buffered
     * under "downloadCount", then clears the buffer.
     */
    public void downloadCount(NetListener listener) {
        String itemString = SystemShared.getValue(TutuApplication.getStaticContext(), "downloadCount", "");
        if (!itemString.isEmpty()) {
            HashMap params = JsonUtil.parseJsonToMap(itemString);
            HashMap<String, Object> mapParams = new HashMap<>();
            ArrayList list = new ArrayList<>();
            for (String item : (Set<String>) params.keySet()) {
                HashMap items = new HashMap<>();
                items.put("entityId", params.get(item));
                items.put("expiredDate", item);
                list.add(JsonUtil.parseMapToJson(items));
            }
            mapParams.put("logList", list);
            String url = LOG_BASIC_URL + "log/download_log";
            addNetWorkApi(getTutuHttpApi().post(url, createCountRequestBody(mapParams)), listener);
            SystemShared.saveValue(TutuApplication.getStaticContext(), "downloadCount", "");
        }
    }

    /**
     * Same buffer, upload and clear cycle as downloadCount, using the "viewCount" key and the
     * "log/view_log" path.
     */
    public void showAppInfoCount(String entity_id, NetListener listener) {
        HashMap params;
        String itemString = SystemShared.getValue(TutuApplication.getStaticContext(), "viewCount", "");
        if (itemString.isEmpty()) {
            params = new HashMap<>();
            params.put(String.valueOf(System.currentTimeMillis()), entity_id);
            SystemShared.saveValue(TutuApplication.getStaticContext(), "viewCount", JsonUtil.parseMapToJson(params));
        } else {
            params = JsonUtil.parseJsonToMap(itemString);
            params.put(String.valueOf(System.currentTimeMillis()), entity_id);
        }
        if (params.size() > 0) {
            HashMap<String, Object> mapParams = new HashMap<>();
            ArrayList list = new ArrayList<>();
            for (String item : (Set<String>) params.keySet()) {
                HashMap items = new HashMap<>();
                items.put("entityId", params.get(item));
                items.put("expiredDate", item);
                list.add(JsonUtil.parseMapToJson(items));
            }
            mapParams.put("logList", list);
            String url = LOG_BASIC_URL + "log/view_log";
            addNetWorkApi(getTutuHttpApi().post(url, createCountRequestBody(mapParams)), listener);
            SystemShared.saveValue(TutuApplication.getStaticContext(), "viewCount", "");
        } else {
            SystemShared.saveValue(TutuApplication.getStaticContext(), "viewCount", JsonUtil.parseMapToJson(params));
        }
    }

    /**
     * Same cycle for installs, using the "installCount" key and the "log/install_log" path.
     */
    public void countInstallApp(String entity_id, NetListener listener) {
        HashMap params;
        String itemString = SystemShared.getValue(TutuApplication.getStaticContext(), "installCount", "");
        if (itemString.isEmpty()) {
            params = new HashMap<>();
            params.put(String.valueOf(System.currentTimeMillis()), entity_id);
            SystemShared.saveValue(TutuApplication.getStaticContext(), "installCount", JsonUtil.parseMapToJson(params));
        } else {
            params = JsonUtil.parseJsonToMap(itemString);
            params.put(String.valueOf(System.currentTimeMillis()), entity_id);
        }
        if (params.size() > 0) {
            HashMap<String, Object> mapParams = new HashMap<>();
            ArrayList list = new ArrayList<>();
            for (String item : (Set<String>) params.keySet()) {
                HashMap items = new HashMap<>();
                items.put("entityId", params.get(item));
                items.put("expiredDate", item);
                list.add(JsonUtil.parseMapToJson(items));
            }
            mapParams.put("logList", list);
            String url = LOG_BASIC_URL + "log/install_log";
            addNetWorkApi(getTutuHttpApi().post(url, createCountRequestBody(mapParams)), listener);
            SystemShared.saveValue(TutuApplication.getStaticContext(), "installCount", "");
        } else {
            SystemShared.saveValue(TutuApplication.getStaticContext(), "installCount", JsonUtil.parseMapToJson(params));
        }
    }

    /**
     * Same cycle for failed downloads, using the "downloadErrCount" key and the
     * "log/download_err_log" path; each entry carries only entityId and the timestamp.
     */
    public void countDownloadError(String entity_id, String errorType, NetListener listener) {
        HashMap params;
        String itemString = SystemShared.getValue(TutuApplication.getStaticContext(), "downloadErrCount", "");
        if (itemString.isEmpty()) {
            params = new HashMap<>();
            params.put(String.valueOf(System.currentTimeMillis()), entity_id);
            SystemShared.saveValue(TutuApplication.getStaticContext(), "downloadErrCount", JsonUtil.parseMapToJson(params));
        } else {
            params = JsonUtil.parseJsonToMap(itemString);
            params.put(String.valueOf(System.currentTimeMillis()), entity_id);
        }
        if (params.size() > 0) {
            HashMap<String, Object> mapParams = new HashMap<>();
            ArrayList list = new ArrayList<>();
            for (String item : (Set<String>) params.keySet()) {
                HashMap items = new HashMap<>();
                items.put("entityId", params.get(item));
                items.put("expiredDate", item);
                list.add(JsonUtil.parseMapToJson(items));
            }
            mapParams.put("logList", list);
            String url = LOG_BASIC_URL + "log/download_err_log";
            addNetWorkApi(getTutuHttpApi().post(url, createCountRequestBody(mapParams)), listener);
            SystemShared.saveValue(TutuApplication.getStaticContext(), "downloadErrCount", "");
        } else {
            SystemShared.saveValue(TutuApplication.getStaticContext(), "downloadErrCount", JsonUtil.parseMapToJson(params));
        }
    }

    /**
     * Same cycle for app favorites, using the "favoriteCount" key and "log/favorite_log".
     * saveAppCollect calls it for the "favorite" operation.
     */
    public void favoriteCount(String entity_id, NetListener listener) {
        HashMap params;
        String itemString = SystemShared.getValue(TutuApplication.getStaticContext(), "favoriteCount", "");
        if (itemString.isEmpty()) {
            params = new HashMap<>();
            params.put(String.valueOf(System.currentTimeMillis()), entity_id);
            SystemShared.saveValue(TutuApplication.getStaticContext(), "favoriteCount", JsonUtil.parseMapToJson(params));
        } else {
            params = JsonUtil.parseJsonToMap(itemString);
            params.put(String.valueOf(System.currentTimeMillis()), entity_id);
        }
        if (params.size() > 0) {
            HashMap<String, Object> mapParams = new HashMap<>();
            ArrayList list = new ArrayList<>();
            for (String item : (Set<String>) params.keySet()) {
                HashMap items = new HashMap<>();
                items.put("entityId", params.get(item));
                items.put("expiredDate", item);
                list.add(JsonUtil.parseMapToJson(items));
            }
            mapParams.put("logList", list);
            String url = LOG_BASIC_URL + "log/favorite_log";
            addNetWorkApi(getTutuHttpApi().post(url, createCountRequestBody(mapParams)), listener);
            SystemShared.saveValue(TutuApplication.getStaticContext(), "favoriteCount", "");
        } else {
            SystemShared.saveValue(TutuApplication.getStaticContext(), "favoriteCount", JsonUtil.parseMapToJson(params));
        }
    }

    /**
     * Same cycle for finished downloads, using the "downloadSuccessCount" key and the
     * "log/download_success_log" path.
     */
    public void countDownloadSuccess(String entity_id, NetListener listener) {
        HashMap params;
        String itemString = SystemShared.getValue(TutuApplication.getStaticContext(), "downloadSuccessCount", "");
        if (itemString.isEmpty()) {
            params = new HashMap<>();
            params.put(String.valueOf(System.currentTimeMillis()), entity_id);
            SystemShared.saveValue(TutuApplication.getStaticContext(), "downloadSuccessCount", JsonUtil.parseMapToJson(params));
        } else {
            params = JsonUtil.parseJsonToMap(itemString);
            params.put(String.valueOf(System.currentTimeMillis()), entity_id);
        }
        if (params.size() > 0) {
            HashMap<String, Object> mapParams = new HashMap<>();
            ArrayList list = new ArrayList<>();
            for (String item : (Set<String>) params.keySet()) {
                HashMap items = new HashMap<>();
                items.put("entityId", params.get(item));
                items.put("expiredDate", item);
                list.add(JsonUtil.parseMapToJson(items));
            }
            mapParams.put("logList", list);
            String url = LOG_BASIC_URL + "log/download_success_log";
            addNetWorkApi(getTutuHttpApi().post(url, createCountRequestBody(mapParams)), listener);
            SystemShared.saveValue(TutuApplication.getStaticContext(), "downloadSuccessCount", "");
        } else {
            SystemShared.saveValue(TutuApplication.getStaticContext(), "downloadSuccessCount", JsonUtil.parseMapToJson(params));
        }
    }

    public void clickBanner(String key, String banner_id, NetListener listener) {
        HashMap params;
        String itemString = SystemShared.getValue(TutuApplication.getStaticContext(), "BannerCount", "");
        // Unlike the other counters, a new map is not saved here. The upload and clear below run
        // on every call, so the stored value ends up empty either way.
        if (itemString.isEmpty()) {
            params = new HashMap<>();
            params.put(String.valueOf(System.currentTimeMillis()), key);
        } else {
            params = JsonUtil.parseJsonToMap(itemString);
            params.put(String.valueOf(System.currentTimeMillis()), key);
        }
        if (params.size() > 0) {
            HashMap<String, Object> mapParams = new HashMap<>();
            ArrayList list = new ArrayList<>();
            for (String item : (Set<String>) params.keySet()) {
                HashMap items = new HashMap<>();
                // Each buffered value is sent under "id" with the current call's banner_id and a
                // count of 1, and the timestamps are not sent. Buffered keys "a" and "b" with
                // banner "7" give two entries, both with banner_id "7". The list goes under
                // "countList" rather than "logList".
                items.put("id", params.get(item).toString());
                items.put("banner_id", banner_id);
                items.put("count", 1);
                list.add(JsonUtil.parseMapToJson(items));
            }
            mapParams.put("countList", list);
            String url = LOG_BASIC_URL + "count/banner/click";
            addNetWorkApi(getTutuHttpApi().post(url, createCountRequestBody(mapParams)), listener);
            SystemShared.saveValue(TutuApplication.getStaticContext(), "BannerCount", "");
        } else {
            SystemShared.saveValue(TutuApplication.getStaticContext(), "BannerCount", JsonUtil.parseMapToJson(params));
        }
    }

    /**
     * Counts special views with the "viewSpecialCount" buffer. Entries carry only the special id
     * and a count of 1 under "countList", and go to "count/special/view".
     */
    public void viewSpecial(String specialId, NetListener listener) {
        HashMap params;
        String itemString = SystemShared.getValue(TutuApplication.getStaticContext(), "viewSpecialCount", "");
        if (itemString.isEmpty()) {
            params = new HashMap<>();
            params.put(String.valueOf(System.currentTimeMillis()), specialId);
            SystemShared.saveValue(TutuApplication.getStaticContext(), "viewSpecialCount", JsonUtil.parseMapToJson(params));
        } else {
            params = JsonUtil.parseJsonToMap(itemString);
            params.put(String.valueOf(System.currentTimeMillis()), specialId);
        }
        if (params.size() > 0) {
            HashMap<String, Object> mapParams = new HashMap<>();
            ArrayList list = new ArrayList<>();
            for (String item : (Set<String>) params.keySet()) {
                HashMap items = new HashMap<>();
                items.put("id", params.get(item).toString());
                items.put("count", 1);
                list.add(JsonUtil.parseMapToJson(items));
            }
            mapParams.put("countList", list);
            String url = LOG_BASIC_URL + "count/special/view";
            addNetWorkApi(getTutuHttpApi().post(url, createCountRequestBody(mapParams)), listener);
            SystemShared.saveValue(TutuApplication.getStaticContext(), "viewSpecialCount", "");
        } else {
            SystemShared.saveValue(TutuApplication.getStaticContext(), "viewSpecialCount", JsonUtil.parseMapToJson(params));
        }
    }


    /**
     * Counts special comments using the "specialCommentCount" buffer and the
     * "count/special/comment" path; submitSpecialComment calls it before sending the comment.
     */
    public void specialComment(String specialId, NetListener listener) {
        HashMap params;
        String itemString = SystemShared.getValue(TutuApplication.getStaticContext(), "specialCommentCount", "");
        if (itemString.isEmpty()) {
            params = new HashMap<>();
            params.put(String.valueOf(System.currentTimeMillis()), specialId);
            SystemShared.saveValue(TutuApplication.getStaticContext(), "specialCommentCount", JsonUtil.parseMapToJson(params));
        } else {
            params = JsonUtil.parseJsonToMap(itemString);
            params.put(String.valueOf(System.currentTimeMillis()), specialId);
        }
        if (params.size() > 0) {
            HashMap<String, Object> mapParams = new HashMap<>();
            ArrayList list = new ArrayList<>();
            for (String item : (Set<String>) params.keySet()) {
                HashMap items = new HashMap<>();
                items.put("id", params.get(item).toString());
                items.put("count", 1);
                list.add(JsonUtil.parseMapToJson(items));
            }
            mapParams.put("countList", list);
            String url = LOG_BASIC_URL + "count/special/comment";
            addNetWorkApi(getTutuHttpApi().post(url, createCountRequestBody(mapParams)), listener);
            SystemShared.saveValue(TutuApplication.getStaticContext(), "specialCommentCount", "");
        } else {
            SystemShared.saveValue(TutuApplication.getStaticContext(), "specialCommentCount", JsonUtil.parseMapToJson(params));
        }
    }


    /**
     * Counts special favorites using the "specialFavoriteCount" buffer and the
     * "count/special/favorite" path; saveSpecialCollect calls it for the "favorite" operation.
     */
    public void specialFavorite(String specialId, NetListener listener) {
        HashMap params;
        String itemString = SystemShared.getValue(TutuApplication.getStaticContext(), "specialFavoriteCount", "");
        if (itemString.isEmpty()) {
            params = new HashMap<>();
            params.put(String.valueOf(System.currentTimeMillis()), specialId);
            SystemShared.saveValue(TutuApplication.getStaticContext(), "specialFavoriteCount", JsonUtil.parseMapToJson(params));
        } else {
            params = JsonUtil.parseJsonToMap(itemString);
            params.put(String.valueOf(System.currentTimeMillis()), specialId);
        }
        if (params.size() > 0) {
            HashMap<String, Object> mapParams = new HashMap<>();
            ArrayList list = new ArrayList<>();
            for (String item : (Set<String>) params.keySet()) {
                HashMap items = new HashMap<>();
                items.put("id", params.get(item).toString());
                items.put("count", 1);
                list.add(JsonUtil.parseMapToJson(items));
            }
            mapParams.put("countList", list);
            String url = LOG_BASIC_URL + "count/special/favorite";
            addNetWorkApi(getTutuHttpApi().post(url, createCountRequestBody(mapParams)), listener);
            SystemShared.saveValue(TutuApplication.getStaticContext(), "specialFavoriteCount", "");
        } else {
            SystemShared.saveValue(TutuApplication.getStaticContext(), "specialFavoriteCount", JsonUtil.parseMapToJson(params));
        }
    }

    /**
     * 兔兔 彩虹登录  登录类
     *
     * @param username
     * @param password
     * @param listener
     */
    public void sendTutuLogin(String username, String password,
                              CompositeDisposable disposable, NetListener listener) {
        // Username and password go into the same encoded form body as every other
        // createRequestBody call, posted to the account segment.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_name", username);
        params.put("password", password);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getUserUrlPath("tutuAccountLogin"), requestBody), listener);
    }

    public void sendMultipleLogin(String u_id, String a_code,
                                  CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Logs in with a uid and access code instead of a password; both go under snake_case keys.
        params.put("tutu_uid", u_id);
        params.put("access_code", a_code);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getUserUrlPath("multipleLogin"), requestBody), listener);
    }

    public void sendTutuLogout(String u_id,
                               CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Only the uid is sent to end the session on the server side.
        params.put("tutu_uid", u_id);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getUserUrlPath("tutuLogOut"), requestBody), listener);
    }

    /**
     * 兔兔 彩虹登录  注册 账号密码注册
     *
     * @param username
     * @param password
     * @param confirmPassword
     * @param listener
     */
    public void sendUserNameRegister(String username, String password, String confirmPassword,
                                     CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_name", username);
        params.put("password", password);
        // The confirmation is forwarded under "passwordCopy"; this method does not compare it with
        // the password.
        params.put("passwordCopy", confirmPassword);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getUserUrlPath("userNameRegister"), requestBody), listener);
    }

    /**
     * 兔兔 彩虹登录  注册  手机号密码注册
     *
     * @param countryCode
     * @param phoneNumber
     * @param password
     * @param verificationCode
     * @param listener
     */
    public void sendMobileRegister(String countryCode, String phoneNumber, String password, String verificationCode, String verificationCodeType,
                                   CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The country code goes under "phoneCode" and the number under "mobilephonenumber", the
        // same keys used by getMobileVerificationCode.
        params.put("phoneCode", countryCode);
        params.put("mobilephonenumber", phoneNumber);
        params.put("password", password);
        params.put("auth_code", verificationCode);
        params.put("authtype", verificationCodeType);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getUserUrlPath("phoneRegister"), requestBody), listener);
    }

    /**
     * 兔兔 彩虹登录  注册使用邮箱注册
     *
     * @param email
     * @param password
     * @param verificationCode
     * @param verificationCodeType
     * @param listener
     */

    public void sendEmailRegister(String email, String password, String verificationCode, String verificationCodeType,
                                  CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The verification code and its type go under "auth_code" and "authtype", as in phone
        // registration.
        params.put("email", email);
        params.put("password", password);
        params.put("auth_code", verificationCode);
        params.put("authtype", verificationCodeType);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getUserUrlPath("emailRegister"), requestBody), listener);
    }

    /**
     * 兔兔 彩虹登录   获取选择国家区号
     *
     * @param listener
     */
    public void getCountryPhoneCode(CompositeDisposable disposable, NetListener listener) {
        // Country phone codes come from the store segment, not the account segment, even though
        // registration uses them.
        RequestBody requestBody = createRequestBody(null);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getCountryPhoneCode"), requestBody), listener);
    }

    /**
     * 兔兔 彩虹登录  注册 获取手机验证码
     *
     * @param countryCode
     * @param phoneNumber
     * @param type        验证码的类型
     */
    public void getMobileVerificationCode(String countryCode, String phoneNumber, String type, String tutu_uid,
                                          CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The type argument tells the server which verification flow the code is for; it is
        // forwarded unchanged.
        params.put("phoneCode", countryCode);
        params.put("mobilephonenumber", phoneNumber);
        params.put("type", type);
        if (!StringUtils.isBlank(tutu_uid)) {
            // 有用户 uid 时一并带上
            params.put("tutu_uid", tutu_uid);
        }
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getUserUrlPath("getPhoneAuthCode"), requestBody), listener);
    }


    /**
     * 兔兔 彩虹登录  注册 获取邮箱验证码
     *
     * @param email
     * @param type        验证码的类型
     */
    public void getEmailVerificationCode(String email, String type, String tutu_uid,
                                         CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Mirrors getMobileVerificationCode with an email address in place of phone code and
        // number.
        params.put("email", email);
        params.put("type", type);
        if (!StringUtils.isBlank(tutu_uid)) {
            // 有用户 uid 时一并带上
            params.put("tutu_uid", tutu_uid);
        }
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getUserUrlPath("getEmailAuthCode"), requestBody), listener);
    }

    /**
     * 用户数据信息   兔币 徽章
     *
     * @param userId
     * @param listener
     */
    public void getUserAmountInfo(String userId, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Posts to the store segment, while getUserDetailInfo below posts the same user_id to the
        // account segment.
        params.put("user_id", userId);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("queryUserAmountInfo"), requestBody), listener);
    }

    /**
     * 用户信息 昵称  头像  邮箱等
     *
     * @param userId
     * @param listener
     */
    public void getUserDetailInfo(String userId, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getUserUrlPath("getUserCenterInfoByUid"), requestBody), listener);
    }

    /**
     * 用户签到接口
     */
    public void sendSignIn(String userId, String userName,
                           CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The source is fixed to "tutu_daylogin". This endpoint reads camelCase "userId" and
        // capitalised "UserName", unlike the snake_case keys elsewhere.
        params.put("source", "tutu_daylogin");
        params.put("userId", userId);
        params.put("UserName", userName);

        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getUserUrlPath("tutuAwardScore"), requestBody), listener);
    }

    /*
     修改个人信息(用户名 、 性别、 生日年月日、国籍)

     */
    public void sendModifyPersonalInformation(String tutu_uid, String username, String sex, String year, String month, String day, String country,
                                              CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // tutu_uid is always sent; each profile field is added only when it is not blank, so a
        // partial edit leaves the other fields out of the body.
        params.put("tutu_uid", tutu_uid);
        if (!StringUtils.isBlank(username)) {
            params.put("user_name", username);
        }
        if (!StringUtils.isBlank(sex)) {
            params.put("gender", sex);
        }
        if (!StringUtils.isBlank(year)) {
            params.put("birthyear", year);
        }
        if (!StringUtils.isBlank(month)) {
            params.put("birthmonth", month);
        }
        if (!StringUtils.isBlank(day)) {
            params.put("birthday", day);
        }
        if (!StringUtils.isBlank(country)) {
            params.put("country", country);
        }
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getUserUrlPath("alterUserBasicInfo"), requestBody), listener);
    }


    /*
     修改头像
     */
    public void sendModifyUserIcon(String icon_url,
                                   CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The avatar goes as multipart: a "data" part with the encoded params and the file under
        // "attachment[]". The File is built from the given path as is.
        params.put("tutu_uid", TutuUserManager.getTutuUserManager().getTutuUid());
        File mFile = new File(icon_url);
        addNetWorkApi(disposable, getTutuHttpApi().uploadFile(getUserUrlPath("postUploadAvatar"),
                UploadBodyFactory.create()
                        .addParameter("data", createRequestBodyData(params))
                        .addParameter("attachment[]", mFile)
                        .builder()), listener);
    }


    public void checkUpdate(NetListener listener) {
        // Uses the "apiandroid/api/" segment directly instead of a path helper, so it does not go
        // through the store segment.
        String url = getDomain() + "apiandroid/api/CheckTutuVersion";
        RequestBody requestBody = createRequestBody(null);
        addNetWorkApi(getTutuHttpApi().post(url, requestBody), listener);
    }

    public void recordPushDevice(String token, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_token", token);
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        String url = pushBasicUrl + "r=api/client/recordPushAndroidDevice";
        // The push builder applies push base fields and push encoding, and the result is appended
        // to the push host with its route query.
        RequestBody requestBody = createPushRequestBody(params);
        addNetWorkApi(getTutuHttpApi().post(url, requestBody), listener);
    }

    /**
     * 收藏 / 取消收藏 帖子
     *
     * @param userId
     * @param userName
     * @param tId
     * @param favorType
     * @param listener
     */
    public void saveForumCollect(String userId, String userName, String tId, String favorType, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tid", tId);
        // As in saveAppCollect, the "favorType" key is the login flag and the favorType argument
        // goes under "oper".
        params.put("favorType", StringUtils.isBlank(TutuUserManager.getTutuUserManager().getUserId()) ? "off" : "on");
        params.put("oper", favorType);
        params.put("user_id", userId);
        params.put("user_name", userName);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("saveFavortitePost"), requestBody), listener);
    }

    /**
     * 获取论坛收藏列表
     *
     * @param page
     * @param pageSize
     * @param listener
     */
    public void getForumCollectList(int page, int pageSize, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Same login flag and session identity as the app favorite list; paging values go as
        // strings.
        params.put("favorType", StringUtils.isBlank(TutuUserManager.getTutuUserManager().getUserId()) ? "off" : "on");
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        params.put("user_name", TutuUserManager.getTutuUserManager().getUserName());
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getUserFavoritePostList"), requestBody), listener);
    }

    /**
     * 获取论坛首页
     *
     * @param page
     * @param listener
     */
    public void getForumHomePage(int page, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        // The page size is fixed at 30 here and in the other forum list requests.
        params.put("pageSize", 30);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getForumHomePage"), requestBody), listener);
    }

    /**
     * 获取论坛板块
     *
     * @param page
     * @param listener
     */
    public void getForumPlate(int page, String block_code, String app_id,
                              CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", 30);
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        params.put("block_code", block_code);
        // app_id is added only when it is not blank, so a plain block page is requested by block
        // code alone.
        if (!StringUtils.isBlank(app_id)) {
            params.put("app_id", app_id);
        }
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getForumBlockHomePage"), requestBody), listener);
    }

    public void getForumPostDetail(String userId, String tId,
                                   CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("tid", tId);
        // The login flag is computed from the session, while user_id comes from the caller's
        // argument.
        params.put("favorType", StringUtils.isBlank(TutuUserManager.getTutuUserManager().getUserId()) ? "off" : "on");
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getPostInfoDetail"), requestBody), listener);
    }

    /**
     * 我的发帖
     *
     * @param page
     * @param listener
     */
    public void getMyPostForum(int page, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", 30);
        // Lists posts by the current session user, 30 per page.
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getForumUserPage"), requestBody), listener);
    }

    /**
     * 用户提交帖子
     *
     * @param appId
     * @param blockCode
     * @param title
     * @param content
     * @param picMd5List
     * @param listener
     */
    public void sendPostThread(String appId, String blockCode, String title, String content, String picMd5List,
                               CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        params.put("app_id", appId);
        params.put("block_code", blockCode);//发送帖子 所选的板块
        params.put("title", title);
        params.put("content", content);
        // A comma list becomes a JSON array: "a1,b2" gives ["a1","b2"], and "a1,b2," gives the
        // same because split drops trailing empty parts. A leading comma, as in ",a1", keeps an
        // empty first entry.
        if (!StringUtils.isBlank(picMd5List)) {
            String[] md5Arr = picMd5List.split(",");
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < md5Arr.length; i++) {
                jsonArray.put(md5Arr[i]);
            }
            params.put("picMd5Arr", jsonArray);
        }
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("forumPost"), requestBody), listener);
    }

    /**
     * 上传图片 帖子图片
     *
     * @param picUrl
     * @param fileMd5
     * @param listener
     */
    public void sendPostThreadImage(CompositeDisposable disposable, String picUrl, String fileMd5, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Multipart like the avatar upload: the md5 and user id are encoded into the "data" part
        // and the image file goes under "attachment[]".
        params.put("tutu_uid", TutuUserManager.getTutuUserManager().getUserId());
        params.put("file_md5", fileMd5);
        File mFile = new File(picUrl);
        addNetWorkApi(disposable, getTutuHttpApi().uploadFile(getNetUrlPath("uploadPostPic"),
                UploadBodyFactory.create()
                        .addParameter("data", createRequestBodyData(params))
                        .addParameter("attachment[]", mFile)
                        .builder()), listener);
    }

    /**
     * 回复帖子
     *
     * @param reply
     * @param tId
     * @param listener
     */
    public void sendForumPostReply(String reply, String tId,
                                   CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Forum endpoints use "username" here, while several other endpoints use "user_name".
        params.put("username", TutuUserManager.getTutuUserManager().getUserName());
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        params.put("tid", tId);
        params.put("reply", reply);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("savePostReply"), requestBody), listener);
    }

    /**
     * 获取评论列表
     *
     * @param page
     * @param tId
     * @param listener
     */
    public void getForumReplyList(int page, String tId,
                                  CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", TutuUserManager.getTutuUserManager().getUserName());
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        params.put("tid", tId);
        params.put("page", page);
        // Page size is fixed at 30; page is a JSON number.
        params.put("pageSize", 30);

        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getPostReplyList"), requestBody), listener);
    }

    /**
     * 评论点赞支持
     *
     * @param tId
     * @param replyId
     * @param type
     * @param listener
     */
    public void supportForumComment(String tId, String replyId, String type,
                                    CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", TutuUserManager.getTutuUserManager().getUserName());
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        params.put("tid", tId);
        params.put("type", type);
        // The reply is identified by "reply_id" within thread "tid"; type is forwarded as given.
        params.put("reply_id", replyId);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("savePostReplySupport"), requestBody), listener);
    }

    /**
     * 回复帖子下的评论
     *
     * @param reply
     * @param tId
     * @param replyId
     * @param replyName
     * @param listener
     */
    public void sendForumPostReplyComment(String reply, String tId, String replyId, String replyName,
                                          CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", TutuUserManager.getTutuUserManager().getUserName());
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        params.put("tid", tId);
        params.put("reply", reply);
        params.put("reply_name", replyName);
        // Replies to a comment carry both the parent reply id and the name being replied to.
        params.put("reply_id", replyId);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("savePostSencondReply"), requestBody), listener);
    }


    /**
     * 热门应用页面调用
     *
     * @param page
     * @param app_id
     * @param listener
     */
    public void getAppForumList(int page, String app_id, CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", 30);
        // This endpoint reads the session user id under "uid".
        params.put("uid", TutuUserManager.getTutuUserManager().getUserId());
        params.put("app_id", app_id);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getForumHotAppHomePage"), requestBody), listener);
    }

    /**
     * 帖子支持
     *
     * @param userId
     * @param userName
     * @param tId
     * @param type
     * @param listener
     */
    public void sendSupportForumPost(String userId, String userName, String tId, String type,
                                     CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Support votes on a thread use the caller's user id and name rather than the session's.
        params.put("tid", tId);
        params.put("type", type);
        params.put("user_id", userId);
        params.put("user_name", userName);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("savePostSupport"), requestBody), listener);
    }

    /**
     * 获取消息列表
     *
     * @param page
     * @param pageSize
     * @param messageType
     * @param listener
     */
    public void getTutuNotify(int page, int pageSize, String messageType,
                              CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        params.put("user_name", TutuUserManager.getTutuUserManager().getUserName());
        // The message type filters the list; paging values go as strings.
        params.put("messageType", messageType);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getMessageList"), requestBody), listener);
    }

    /**
     * 主页消息点击进入详情
     *
     * @param page
     * @param pageSize
     * @param messageType
     * @param messageId
     * @param listener
     */
    public void getTutuNotifyDetail(int page, int pageSize, String messageId, String messageType,
                                    CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        // Uses "message_type" here, while getTutuNotify uses "messageType".
        params.put("message_type", messageType);
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        params.put("user_name", TutuUserManager.getTutuUserManager().getUserName());
        params.put("message_id", messageId);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getMessageDetail"), requestBody), listener);
    }

    /**
     * 获取消息总数
     *
     * @param listener
     */
    public void getMessageNumber(CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Only the current user id is sent to get the total message count.
        params.put("user_id", TutuUserManager.getTutuUserManager().getUserId());
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getMessageTotalNum"), requestBody), listener);
    }

    /**
     * 获取关于兔兔信息
     *
     * @param listener
     */
    public void getAbout(CompositeDisposable disposable, NetListener listener) {
        // Null params give a body of base fields only.
        RequestBody requestBody = createRequestBody(null);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("aboutTutu"), requestBody), listener);
    }


    /**
     * 充值 获取 参数
     *
     * @return
     */
    public String getTuCoinTopupParmas() {
        // Returns the inherited activity parameters unchanged; no request is sent.
        return getActParams();
    }


    public void handlerCpaUrl(String url, NetListener listener) {
        // Plain GET on the given URL as is, with no body and no base fields, and not tied to a
        // disposable.
        addNetWorkApi(getTutuHttpApi().get(url), listener);
    }

    public void feedbackShareCount(String id, String platform, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Records a share of an entity on the named platform; the request is not tied to a
        // caller's disposable.
        params.put("entity_id", id);
        params.put("platform", platform);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(getTutuHttpApi().post(getNetUrlPath("CountShareStat"), requestBody), listener);
    }




    /**
     * 游戏扭蛋列表接口 GS
     *
     * @param page
     * @param listener
     */
    public void gameGachaList(int page,
                              CompositeDisposable disposable, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The page argument is sent under "pageCount".
        params.put("pageCount", page);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(disposable, getTutuHttpApi().post(getNetUrlPath("getGashaponListDataIntl"), requestBody), listener);
    }

    /**
     * 获取广告开关
     */
    public void isOpenHuntMobi(NetListener listener) {
        RequestBody requestBody = createRequestBody(null);
        // Base fields only, posted to the store segment.
        addNetWorkApi(getTutuHttpApi().post(getNetUrlPath("adSwitcher"), requestBody), listener);
    }

    /**
     * 当前广告联盟 code
     */
    public void getAdManufacturer(NetListener listener) {
        // Like checkUpdate, this builds its URL from the "apiandroid/api/" segment directly.
        String url = getDomain() + "apiandroid/api/checkTutuAdsCompany";
        RequestBody requestBody = createRequestBody(null);
        addNetWorkApi(getTutuHttpApi().post(url, requestBody), listener);
    }

    /**
     * chaos 接口
     *
     * @param listener
     */
    public void chaos(NetListener listener) {
        RequestBody requestBody = createRequestBody(null);
        // Base fields only, sent to the store endpoint named "chaos".
        addNetWorkApi(getTutuHttpApi().post(getNetUrlPath("chaos"), requestBody), listener);
    }

    /**
     * 获取 VIP 金额
     *
     * @param listener
     */
    public void getVipAmount(NetListener listener) {
        RequestBody requestBody = createRequestBody(null);
        // getPayPath gives getDomain() + "v1/android/pay/vipAmount".
        addNetWorkApi(getTutuHttpApi().post(getPayPath("pay/vipAmount"), requestBody), listener);
    }


    public void rechargeVip(int id, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The VIP option id is an int and becomes a JSON number.
        params.put("id", id);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(getTutuHttpApi().post(getPayPath("pay/rechargeVip"), requestBody), listener);
    }

    /**
     * 获取支付方式列表
     */
    public void getPayGates(NetListener listener) {
        RequestBody requestBody = createRequestBody(null);
        // Goes to PAY_BASIC_URL + "getPayGates", the separate pay host.
        addNetWorkApi(getTutuHttpApi().post(getPayUrlPath("getPayGates"), requestBody), listener);
    }

    public void pay(String data, String pay_type, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("data", data);
        params.put("pay_type", pay_type);
        // The return scheme and the "android" os marker are fixed, so every pay request carries
        // the same values. The caller's data string is nested as a field inside the encoded
        // payload.
        params.put("appURLScheme","marketapp://jsshare.example/vip");
        params.put("os", "android");
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(getTutuHttpApi().post(getPayUrlPath("pay"), requestBody), listener);
    }

    public void updatePaymentInfo(String transaction_no, String payment_id, NetListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Both identifiers are forwarded to the pay host's status check; null values are dropped
        // from the body by the builder.
        params.put("transaction_no", transaction_no);
        params.put("payment_id", payment_id);
        RequestBody requestBody = createRequestBody(params);
        addNetWorkApi(getTutuHttpApi().post(getPayUrlPath("checkPaymentStatus"), requestBody), listener);
    }



}
