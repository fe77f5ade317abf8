/*
 * Holds the view a presenter drives, an identifying tag, and a lazily built CompositeDisposable
 * that requests can join and cancelAllRequest tears down.
 */
package vip.tutuapp.d.common.mvp.presenter;

import io.reactivex.disposables.CompositeDisposable;

public abstract class AbsPresenter<T> {

    private CompositeDisposable mCompositeDisposable;
    private Object tag = new Object();

    public static final int PRESENTER_LOAD_STATE_INIT = 0;
    public static final int PRESENTER_LOAD_STATE_REFRESH = 1;
    public static final int PRESENTER_LOAD_STATE_ADD = 2;



    public T mInteractive;

    public AbsPresenter(T interactive) {
        mInteractive = interactive;
    }

    public T getView(){
        return mInteractive;
    }


    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }


    /**
     * Synchronized so concurrent callers get one shared instance, and after cancelAllRequest the
     * next call builds a new one.
     */
    public synchronized CompositeDisposable getCompositeDisposable() {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        return mCompositeDisposable;
    }

    public void cancelAllRequest() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
            // Nulling the field lets getCompositeDisposable build a fresh container, since a
            // disposed CompositeDisposable disposes anything added to it later.
            mCompositeDisposable = null;
        }
    }


}
