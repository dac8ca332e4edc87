// Adapter: RxJava 2 under obfuscated names (d.a): ObservableOnSubscribe.
package d.a;

public interface g_2<T> {
    void a(f_2<T> emitter) throws Exception;
}
