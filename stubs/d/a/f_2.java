// Adapter: RxJava 2 under obfuscated names (d.a): ObservableEmitter; a(value) = onNext.
package d.a;

import io.reactivex.ObservableEmitter;

public class f_2<T> {
    private final ObservableEmitter<T> real;

    f_2(ObservableEmitter<T> real) { this.real = real; }

    public void a(T value) { real.onNext(value); }
}
