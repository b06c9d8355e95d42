/*
 * Wraps each registered observer in an ObserverWrapper that forwards a value only when a setValue
 * has marked it pending. setValue flags every wrapper and then lets LiveData dispatch, and each
 * wrapper clears its own flag on delivery. A wrapper created by a later observe starts unflagged,
 * so the value LiveData replays on subscription is swallowed.
 */
package com.alratia.converter_base.dialog.interactor;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashSet;
import java.util.Set;

/**
 * LiveData that hands each value to each observer once. An observer that subscribes later does
 * not get the last, already handled value.
 */
public class LiveEvent<T> extends MutableLiveData<T> {

    /**
     * Holds every live wrapper so that setValue can flag them. The wrappers use identity equality,
     * so observing the same observer twice adds two entries.
     */
    private final Set<ObserverWrapper<? super T>> wrappers = new HashSet<>();

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        ObserverWrapper<? super T> wrapper = new ObserverWrapper<>(observer);
        wrappers.add(wrapper);
        // LiveData sees only the wrapper, so it must be removed through the wrapper as well.
        super.observe(owner, wrapper);
    }

    @MainThread
    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        // Accepts either a wrapper (as removeObservers passes) or the observer it wraps.
        if (observer instanceof ObserverWrapper) {
            wrappers.remove(observer);
            super.removeObserver(observer);
            return;
        }
        ObserverWrapper<? super T> found = null;
        // Matches the wrapped observer by identity and removes only the first match; an observer
        // registered twice needs two calls.
        for (ObserverWrapper<? super T> wrapper : wrappers) {
            if (wrapper.observer == observer) {
                found = wrapper;
                break;
            }
        }
        if (found != null) {
            wrappers.remove(found);
            super.removeObserver(found);
        }
    }

    @MainThread
    @Override
    public void setValue(@Nullable T value) {
        // An observer whose owner is inactive keeps its flag and gets the value once when it
        // becomes active. postValue also ends up here, since LiveData applies posted values
        // through setValue on the main thread.
        for (ObserverWrapper<? super T> wrapper : wrappers) {
            wrapper.pending = true;
        }
        super.setValue(value);
    }

    private static class ObserverWrapper<V> implements Observer<V> {
        private final Observer<V> observer;
        private boolean pending;

        ObserverWrapper(Observer<V> observer) {
            this.observer = observer;
        }

        @Override
        public void onChanged(V value) {
            // A redelivery of a value already handled, for example after the owner stops and
            // starts again, finds pending false and is ignored.
            if (pending) {
                pending = false;
                observer.onChanged(value);
            }
        }
    }
}
