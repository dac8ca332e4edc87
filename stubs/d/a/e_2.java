// Adapter: RxJava 2 under obfuscated names (d.a): Observable, handing on to io.reactivex.Observable. a(source) = create,
// a(delay, unit) = timer, a(transformer) = compose, a(observer)/a(consumer) = subscribe, a/b/c(scheduler) =
// observeOn/subscribeOn/unsubscribeOn.
package d.a;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import java.util.concurrent.TimeUnit;

public class e_2<T> implements h_2<T> {
    private final Observable<T> real;

    private e_2(Observable<T> real) { this.real = real; }

    public static <T> e_2<T> a(final g_2<T> source) {
        return new e_2<>(Observable.create(emitter -> source.a(new f_2<>(emitter))));
    }

    public static e_2<Long> a(long delay, TimeUnit unit) { return new e_2<>(Observable.timer(delay, unit)); }

    public <R> e_2<R> a(i_2<T, R> transformer) {
        h_2<R> result = transformer.a(this);
        return result instanceof e_2 ? (e_2<R>) result : new e_2<>(Observable.wrap(result));
    }

    public e_2<T> a(Scheduler scheduler) { return new e_2<>(real.observeOn(scheduler)); }
    public e_2<T> b(Scheduler scheduler) { return new e_2<>(real.subscribeOn(scheduler)); }
    public e_2<T> c(Scheduler scheduler) { return new e_2<>(real.unsubscribeOn(scheduler)); }

    public void a(d.a.o.c_2<? super T> consumer) { real.subscribe(consumer); }

    public void a(final j_2<T> observer) {
        real.subscribe(new Observer<T>() {
            @Override public void onSubscribe(final Disposable d) {
                observer.a(new d.a.m.b_2() {
                    @Override public void dispose() { d.dispose(); }
                    @Override public boolean isDisposed() { return d.isDisposed(); }
                });
            }
            @Override public void onNext(T value) { observer.a(value); }
            @Override public void onError(Throwable e) { observer.a(e); }
            @Override public void onComplete() { observer.onComplete(); }
        });
    }

    @Override
    public void subscribe(Observer<? super T> observer) { real.subscribe(observer); }
}
