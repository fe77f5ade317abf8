package com.welvelor.android.net.rx;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Holds the application context and the one Retrofit instance the app's services are built from.
 */
public class RetrofitFactory {

    /** System property naming a backend ("http://127.0.0.1:8088") that takes every request; unset = real hosts. */
    public static final String BACKEND_PROPERTY = "tutu.backend";
    /** System property naming the backend's websocket endpoint ("ws://127.0.0.1:8089") for ws/wss URLs; unset = BACKEND_PROPERTY. */
    public static final String WS_BACKEND_PROPERTY = "tutu.backend.ws";
    /** Header carrying the original host of a redirected request. */
    public static final String HOST_HEADER = "X-Tutu-Host";

    private static final String DEFAULT_BASE_URL = "https://api.example/";
    /** scheme, authority (host[:port]), then path/query/fragment. */
    private static final Pattern URL_PATTERN = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]*)://([^/?#]*)(.*)$", Pattern.DOTALL);

    private static volatile RetrofitFactory sInstance;

    private Context mContext;
    private String mBaseUrl;
    private Retrofit mRetrofit;

    private RetrofitFactory() {
    }

    public static RetrofitFactory getRetrofitFactory() {
        if (sInstance == null) {
            synchronized (RetrofitFactory.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitFactory();
                }
            }
        }
        return sInstance;
    }

    public synchronized void initRetrofitFactory(Context context, String baseUrl) {
        if (context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (mRetrofit != null && baseUrl != null && baseUrl.equals(mBaseUrl)) {
            return;
        }
        mBaseUrl = baseUrl;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(redirect(chain.request()));
                    }
                })
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl == null ? DEFAULT_BASE_URL : baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /** The application context; null before initRetrofitFactory. */
    public Context getContext() {
        return mContext;
    }

    public synchronized <S> S create(Class<S> service) {
        if (mRetrofit == null) {
            initRetrofitFactory(null, DEFAULT_BASE_URL);
        }
        return mRetrofit.create(service);
    }

    /**
     * Rewrites scheme, host and port of url to the backend named by the "tutu.backend" property,
     * keeping path and query (ws/wss URLs keep a websocket scheme and go to "tutu.backend.ws" when it is set).
     * Returns url unchanged when the property is unset or either URL can't be parsed.
     */
    public static String redirect(String url) {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (url != null && url.trim().toLowerCase().matches("wss?://.*")) {
            backend = System.getProperty(WS_BACKEND_PROPERTY, backend);
        }
        if (url == null || backend == null || backend.trim().isEmpty()) {
            return url;
        }
        Matcher base = URL_PATTERN.matcher(backend.trim());
        Matcher src = URL_PATTERN.matcher(url.trim());
        if (!base.matches() || !src.matches() || base.group(2).isEmpty() || src.group(2).isEmpty()) {
            return url;
        }
        String scheme = base.group(1);
        if (src.group(1).toLowerCase().startsWith("ws")) {
            scheme = "https".equalsIgnoreCase(scheme) || "wss".equalsIgnoreCase(scheme) ? "wss" : "ws";
        }
        String rest = src.group(3);
        return scheme + "://" + base.group(2) + (rest.startsWith("/") ? rest : "/" + rest);
    }

    /** The request sent to the backend (with the original host in HOST_HEADER), or request itself. */
    public static Request redirect(Request request) {
        HttpUrl original = request.url();
        String target = redirect(original.toString());
        HttpUrl url = target == null ? null : HttpUrl.parse(target);
        if (url == null || url.equals(original)) {
            return request;
        }
        return request.newBuilder().url(url).header(HOST_HEADER, original.host()).build();
    }
}
