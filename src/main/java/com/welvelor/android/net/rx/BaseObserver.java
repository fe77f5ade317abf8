package com.welvelor.android.net.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer base for network calls: keeps the subscription so callers can dispose it; subclasses
 * handle onNext and onError.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    private Disposable mDisposable;

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onComplete() {
    }

    public Disposable getDisposable() {
        return mDisposable;
    }
}
