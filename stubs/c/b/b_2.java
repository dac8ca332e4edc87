// Stand-in for Dagger 2's dagger.internal.Factory under an obfuscated name.
package c.b;

public interface b_2<T> extends e.a.a_2<T> {}
