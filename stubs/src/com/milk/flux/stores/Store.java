package com.milk.flux.stores;

/**
 * Replacement for the app's unpublished base library com.milk: a store of view state that tells
 * its one listener after every change.
 */
public abstract class Store {
    private StoreChangeListener listener;

    public void setStoreChangeListener(StoreChangeListener listener) {
        this.listener = listener;
    }

    protected void emitStoreChange() {
        if (listener != null) {
            listener.onStoreChange(new StoreChangeEvent());
        }
    }

    public interface StoreChangeListener {
        void onStoreChange(StoreChangeEvent event);
    }

    public static class StoreChangeEvent {
    }
}
