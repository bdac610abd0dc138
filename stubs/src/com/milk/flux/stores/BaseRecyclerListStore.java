package com.milk.flux.stores;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the app's unpublished base library com.milk: the rows of a paged list, the last
 * page loaded and whether another page may follow. Page 1 replaces the rows, later pages append.
 */
public class BaseRecyclerListStore<T> extends Store {
    private final List<T> items = new ArrayList<>();
    private int page;
    private boolean hasMore;

    public List<T> getItems() {
        return items;
    }

    public int getPage() {
        return page;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void onPageLoaded(int page, int pageSize, List<T> pageItems) {
        if (page == 1) {
            items.clear();
        }
        if (pageItems != null) {
            items.addAll(pageItems);
        }
        this.page = page;
        // only a full page may have a next one
        hasMore = pageItems != null && pageItems.size() >= pageSize;
        emitStoreChange();
    }

    public void onPageFailed(Throwable error) {
        // the rows stay; no further page is asked for until the list is refreshed
        hasMore = false;
        emitStoreChange();
    }
}
