// Adapter: RxJava 2 under obfuscated names (d.a): Observer (a(Disposable) = onSubscribe, a(T) = onNext, a(Throwable) = onError).
package d.a;

public interface j_2<T> {
    void a(d.a.m.b_2 disposable);
    void a(T value);
    void a(Throwable error);
    void onComplete();
}
