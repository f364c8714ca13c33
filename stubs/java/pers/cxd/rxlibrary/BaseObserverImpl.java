// Stands in for pers.cxd.rxlibrary.BaseObserverImpl of the outside pers.cxd rx library.
package pers.cxd.rxlibrary;

import android.util.Log;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Adds its Disposable to the given composite, so clearing that stops it.
 */
public abstract class BaseObserverImpl<T> implements Observer<T> {
    private final CompositeDisposable mSub;

    public BaseObserverImpl(CompositeDisposable sub) {
        mSub = sub;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        mSub.add(d);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        Log.w(getClass().getSimpleName(), "onError", e);
    }

    @Override
    public void onComplete() {
    }
}
