// Stand-in for Dagger 2's MembersInjector under an obfuscated name: a(T) injects; default no-op (some
// generated injectors declare it without a body of their own).
package c;

public interface a_2<T> {
    default void a(T instance) {}
}
