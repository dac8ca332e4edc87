// Stand-in for Dagger 2's DoubleCheck under an obfuscated name: a(provider) returns a provider that calls the
// given one once and then keeps returning that instance.
package c.b;

public final class a_2<T> implements e.a.a_2<T> {
    private final javax.inject.Provider<T> provider;
    private volatile boolean done;
    private T instance;

    private a_2(javax.inject.Provider<T> provider) { this.provider = provider; }

    public static <T> e.a.a_2<T> a(javax.inject.Provider<T> provider) {
        d_2.a(provider);
        return provider instanceof a_2 ? (a_2<T>) provider : new a_2<>(provider);
    }

    @Override
    public T get() {
        if (!done) {
            synchronized (this) {
                if (!done) {
                    instance = provider.get();
                    done = true;
                }
            }
        }
        return instance;
    }
}
