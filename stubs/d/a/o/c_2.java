// Adapter: RxJava 2 under obfuscated names (d.a): Consumer.
package d.a.o;

public interface c_2<T> extends io.reactivex.functions.Consumer<T> {}
