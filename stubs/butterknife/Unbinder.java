// Stand-in for ButterKnife 8's Unbinder: bindings implement either unbind() or the obfuscated a(), or neither.
package butterknife;

public interface Unbinder {
    Unbinder EMPTY = new Unbinder() {};

    default void unbind() {}
    default void a() { unbind(); }
}
