// Adapter: RxJava 2 under obfuscated names (d.a): ObservableSource.
package d.a;

public interface h_2<T> extends io.reactivex.ObservableSource<T> {}
