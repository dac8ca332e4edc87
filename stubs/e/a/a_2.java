// Stand-in for javax.inject.Provider under an obfuscated name (e.a.a_2): also an e.a.Provider, so either
// obfuscated provider type accepts it.
package e.a;

public interface a_2<T> extends Provider<T> {}
