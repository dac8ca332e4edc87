// Stand-in for Dagger 2's dagger.MembersInjector (the served dagger jar's type cannot extend the obfuscated
// c.a_2 that the generated code stores it in): injectMembers, also reachable as c.a_2.a.
package dagger;

public interface MembersInjector<T> extends c.a_2<T> {
    void injectMembers(T instance);

    @Override
    default void a(T instance) { injectMembers(instance); }
}
