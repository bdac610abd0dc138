package com.milk.flux.actions;

import com.milk.flux.stores.BaseRecyclerListStore;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Replacement for the app's unpublished base library com.milk: subscribes the observable of one
 * page and hands its rows, or its error, to the list store. A new load drops the one still running.
 */
public class BaseRecyclerListActionCreator<T> {
    private final BaseRecyclerListStore<T> store;
    private Subscription subscription;
    private boolean loading;

    public BaseRecyclerListActionCreator(BaseRecyclerListStore<T> store) {
        this.store = store;
    }

    public void loadPage(final int page, final int pageSize, Observable<List<T>> observable) {
        cancel();
        loading = true;
        // the answers may never complete: the load ends with the first item or the error
        subscription = observable.subscribe(new Action1<List<T>>() {
            @Override
            public void call(List<T> items) {
                loading = false;
                store.onPageLoaded(page, pageSize, items);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loading = false;
                store.onPageFailed(throwable);
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        loading = false;
    }
}
