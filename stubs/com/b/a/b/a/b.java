// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy com.b.a): FailReason (wraps the real one).
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b {
    public final FailReason real;

    public b(FailReason real) { this.real = real; }
}
