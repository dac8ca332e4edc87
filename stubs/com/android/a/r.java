// Adapter: Volley's VolleyError under an obfuscated name (com.android.a.r).
package com.android.a;

import com.android.volley.VolleyError;

public class r extends VolleyError {
    public r() {}

    public r(VolleyError cause) {
        super(cause.networkResponse);
        initCause(cause);
    }
}
