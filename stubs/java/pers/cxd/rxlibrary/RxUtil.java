// Stands in for pers.cxd.rxlibrary.RxUtil of the outside pers.cxd rx library.
package pers.cxd.rxlibrary;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class RxUtil {

    public static <T> void execute(Observable<T> observable, Observer<? super T> observer, ObservableTransformer<T, T> transformer) {
        observable.compose(transformer).subscribe(observer);
    }

    public static final class Transformers {

        /**
         * Work on the io scheduler, results on the main thread.
         */
        public static <T> ObservableTransformer<T, T> IOToMain() {
            return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        /**
         * Work and results on the io scheduler.
         */
        public static <T> ObservableTransformer<T, T> IO() {
            return upstream -> upstream.subscribeOn(Schedulers.io());
        }
    }
}
