// Stand-in for Dagger 2's MembersInjectors under an obfuscated name: a() = noOp(), a(injector, instance) =
// injectMembers.
package c.b;

public final class c_2 {
    private c_2() {}

    public static <T> c.a_2<T> a() { return new c.a_2<T>() {}; }

    public static <T> T a(c.a_2<T> injector, T instance) {
        injector.a(instance);
        return instance;
    }
}
