// Adapter: the support library's LruCache under an obfuscated name (android.support.v4.e.e), handing on to
// android.support.v4.util.LruCache.
package android.support.v4.e;

import android.support.v4.util.LruCache;

public class e<K, V> extends LruCache<K, V> {
    public e(int maxSize) { super(maxSize); }
}
