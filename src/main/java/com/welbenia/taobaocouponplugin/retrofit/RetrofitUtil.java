/*
 * Builds a shared Retrofit client for the ApiService endpoints and offers an Rx transformer that
 * unwraps server replies. init must run before getService, because getService dereferences the
 * retrofit field that init fills. Each request passes a logging interceptor, then an interceptor
 * that swaps the host for the current HOST and adds versionName, userId and utdid headers.
 * applySchedulers subscribes on the IO scheduler, delivers on the Android main thread and turns
 * each ResultModel into its body or an ApiException.
 */
package com.welbenia.taobaocouponplugin.retrofit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milk.retrofit.CacheCallAdapterFactory;
import com.milk.retrofit.CacheOperateImpl;
import com.milk.retrofit.HttpLoggingInterceptor;
import com.welbenia.taobaocouponplugin.MyApplication;
import com.welbenia.taobaocouponplugin.model.ResultModel;
import com.ta.utdid2.device.UTDevice;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RetrofitUtil {
    /**
     * HOST can be changed at runtime; requests then go to it because the interceptor rewrites the
     * URL prefix.
     */
    public static String HOST = "https://api.coupon-shop.example/";
    public static String HOST_DEBUG = "https://api.coupon-shop.example/";
    /**
     * The interceptor replaces this prefix of each request URL with HOST, keeping the path; when
     * HOST equals it, URLs are left as built.
     */
    private static final String DEFAULT_HOST = "https://api.coupon-shop.example/";
    public static Retrofit retrofit;
    private static ApiService service;

    private static final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    private static boolean isInit = false;

    /**
     * 初始化
     *
     * @param context
     */
    public static void init(final Context context) {
        if (!isInit) {
            Gson g = new GsonBuilder().setDateFormat("yyy-MM-dd HH:mm:ss").create();
            // At level NONE the logging interceptor passes requests through with no output; raise
            // it here to see traffic.
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);


            // Interceptors run in the order added, so the logging one sees the request before the
            // host rewrite and the extra headers are applied.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            if (!DEFAULT_HOST.equals(HOST)) {
                                String url = request.url().toString().replace(DEFAULT_HOST, HOST);
                                request = request.newBuilder().url(url).build();
                            }
                            // versionName is looked up once and cached in the static field,
                            // falling back to "4.0.0" if the package lookup fails; two first
                            // requests running at once may both look it up, with the same result.
                            if (versionName == null) {      //仅初始化一次
                                try {
                                    PackageInfo info = MyApplication.getInstance().getPackageManager().getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
                                    versionName = info.versionName;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                    versionName = "4.0.0";
                                }
                            }
                            // The user id and utdid are read on every request, so a new session
                            // user id shows up on the next call.
                            Request.Builder builder = request.newBuilder()
                                    .addHeader("versionName", versionName)
                                    .addHeader("userId", MyApplication.getInstance().getSessionUserId())
                                    .addHeader("utdid", UTDevice.getUtdid(MyApplication.getInstance()));
                            request = builder.build();
                            return chain.proceed(request);
                        }
                    })
                    .build();

            // HOST as it is now becomes the base URL. Later changes reach requests only through the
            // interceptor above.
            retrofit = new Retrofit.Builder()
                    .baseUrl(HOST)
                    .addConverterFactory(GsonConverterFactory.create(g))
                    .addCallAdapterFactory(CacheCallAdapterFactory.create(CacheOperateImpl.createInstance(context.getApplicationContext())))
                    .client(client)
                    .build();
        }
    }

    /**
     * Lazily creates the service proxy from retrofit, so calling it before init throws a
     * NullPointerException.
     */
    public static ApiService getService() {
        if (service == null) {
            service = retrofit.create(ApiService.class);
        }
        return service;
    }

    /**
     * 数据切换线程及转义
     *
     * @param <T>
     * @return
     */
    public static <T> Observable.Transformer<ResultModel<T>, T> applySchedulers() {
        // Typical use: getService().index(1,
        // 20).compose(RetrofitUtil.<List<GoodModel>>applySchedulers()) yields the List directly.
        return new Observable.Transformer<ResultModel<T>, T>() {
            @Override
            public Observable<T> call(Observable<ResultModel<T>> resultObservable) {
                // flatMap comes after observeOn, so unwrapping and errors are delivered on the
                // main thread.
                return resultObservable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Func1<ResultModel<T>, Observable<T>>() {
                            @Override
                            public Observable<T> call(final ResultModel<T> result) {
                                return flatResponse(result);
                            }
                        });
            }
        };
    }

    /**
     * 解析数据
     *
     * @param result
     * @param <T>
     * @return
     */
    private static <T> Observable<T> flatResponse(final ResultModel<T> result) {
        // Any nonzero code, such as 1 with message "fail", ends the stream with an ApiException
        // carrying that code and message; the isUnsubscribed checks skip emitting to a subscriber
        // that has left.
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // A code of 0 means success: the body is emitted as is, even when it is null, and the
                // stream completes.
                if (result.getCode() == 0) {
                    if (!subscriber.isUnsubscribed()) {
                        T res = result.getBody();
                        subscriber.onNext(res);
                        subscriber.onCompleted();
                    }
                } else {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(new ApiException(result.getCode(), result.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * API异常
     */
    public static class ApiException extends Exception {
        /**
         * Package-private with no getter, so only code in this package can read the server code.
         */
        int code;

        public ApiException(int code, String detailMsg) {
            super(detailMsg);
            this.code = code;
        }

        /**
         * For code 2 and message "fail" this gives "code2message" followed by the class name, a
         * colon and "fail", since Throwable.toString includes the class name.
         */
        @Override
        public String toString() {
            return "code" + code + "message" + super.toString();
        }
    }

    /**
     * Shared by every request through the interceptor; null until the first request fills it.
     */
    static String versionName = null;
}
