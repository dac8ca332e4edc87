// Stand-in for Dagger 2's MembersInjector (obfuscated package c): injectMembers, also reachable as c.a_2.a.
package c;

public interface MembersInjector<T> extends a_2<T> {
    void injectMembers(T instance);

    @Override
    default void a(T instance) { injectMembers(instance); }
}
