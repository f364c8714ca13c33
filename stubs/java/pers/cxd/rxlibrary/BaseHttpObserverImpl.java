// Stands in for pers.cxd.rxlibrary.BaseHttpObserverImpl of the outside pers.cxd rx library.
package pers.cxd.rxlibrary;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * The observer for HTTP calls; its default onError only logs (no toast).
 */
public abstract class BaseHttpObserverImpl<T> extends BaseObserverImpl<T> {

    public BaseHttpObserverImpl(CompositeDisposable sub) {
        super(sub);
    }
}
