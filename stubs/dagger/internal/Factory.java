// Stand-in for Dagger 2's dagger.internal.Factory: a javax.inject.Provider.
package dagger.internal;

public interface Factory<T> extends javax.inject.Provider<T> {}
