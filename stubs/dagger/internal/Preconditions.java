// Stand-in for Dagger 2's dagger.internal.Preconditions.
package dagger.internal;

public final class Preconditions {
    private Preconditions() {}

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) throw new NullPointerException(message);
        return reference;
    }
}
