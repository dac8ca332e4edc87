// Stand-in for javax.inject.Provider under an obfuscated package (e.a): a javax.inject.Provider.
package e.a;

public interface Provider<T> extends javax.inject.Provider<T> {}
