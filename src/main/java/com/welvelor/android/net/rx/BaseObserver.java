package com.welvelor.android.net.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer base for network calls; subclasses handle onNext and onError.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }
}
