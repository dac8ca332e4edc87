// Stand-in for Dagger 2's Preconditions under an obfuscated name: a(..) = checkNotNull.
package c.b;

public final class d_2 {
    private d_2() {}

    public static <T> T a(T reference) {
        if (reference == null) throw new NullPointerException();
        return reference;
    }

    public static <T> T a(T reference, String message) {
        if (reference == null) throw new NullPointerException(message);
        return reference;
    }
}
