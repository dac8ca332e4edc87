// Adapter: RxJava 2 under obfuscated names (d.a): ObservableTransformer.
package d.a;

public interface i_2<T, R> {
    h_2<R> a(e_2<T> upstream);
}
