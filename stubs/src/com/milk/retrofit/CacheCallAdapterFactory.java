package com.milk.retrofit;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Replacement for the app's unpublished base library com.milk: rx.Observable calls go to the
 * network through adapter-rxjava; calls marked @UseCache also store each answer body (as JSON, per
 * request url) and answer from that store as their CacheType says.
 */
public class CacheCallAdapterFactory extends CallAdapter.Factory {
    private static final long HOUR = 60 * 60 * 1000L;

    private final CallAdapter.Factory network = RxJavaCallAdapterFactory.create();
    private final Gson gson = new Gson();
    private final CacheOperateImpl cache;

    private CacheCallAdapterFactory(CacheOperateImpl cache) {
        this.cache = cache;
    }

    public static CacheCallAdapterFactory create(CacheOperateImpl cache) {
        return new CacheCallAdapterFactory(cache);
    }

    @SuppressWarnings("unchecked")
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> delegate = network.get(returnType, annotations, retrofit);
        if (delegate == null || getRawType(returnType) != Observable.class) {
            return delegate;
        }
        for (Annotation annotation : annotations) {
            if (annotation instanceof UseCache) {
                return new CacheCallAdapter((CallAdapter<Object, Observable<Object>>) delegate, ((UseCache) annotation).value());
            }
        }
        return delegate;
    }

    private class CacheCallAdapter implements CallAdapter<Object, Observable<Object>> {
        private final CallAdapter<Object, Observable<Object>> delegate;
        private final CacheType type;

        CacheCallAdapter(CallAdapter<Object, Observable<Object>> delegate, CacheType type) {
            this.delegate = delegate;
            this.type = type;
        }

        @Override
        public Type responseType() {
            return delegate.responseType();
        }

        @Override
        public Observable<Object> adapt(Call<Object> call) {
            final String url = call.request().url().toString();
            final Observable<Object> fromNetwork = delegate.adapt(call).doOnNext(new Action1<Object>() {
                @Override
                public void call(Object body) {
                    cache.write(url, gson.toJson(body, responseType()));
                }
            });
            return Observable.defer(new Func0<Observable<Object>>() {
                @Override
                public Observable<Object> call() {
                    if (type == CacheType.HOURLY) {
                        String stored = cache.read(url, HOUR);
                        return stored != null ? Observable.just(fromJson(stored)) : fromNetwork;
                    }
                    return fromNetwork.onErrorResumeNext(new Func1<Throwable, Observable<Object>>() {
                        @Override
                        public Observable<Object> call(Throwable error) {
                            String stored = cache.read(url, Long.MAX_VALUE);
                            return stored != null ? Observable.just(fromJson(stored)) : Observable.error(error);
                        }
                    });
                }
            });
        }

        private Object fromJson(String stored) {
            return gson.fromJson(stored, responseType());
        }
    }
}
