// Adapter: Volley's Response under an obfuscated name (com.android.a.m), holding its listener types:
// m.b = Response.Listener, m.a_2 = Response.ErrorListener (hands a VolleyError on as com.android.a.r).
package com.android.a;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class m {
    private m() {}

    public interface b extends Response.Listener<Object> {}

    public interface a_2 extends Response.ErrorListener {
        void onErrorResponse(r error);

        @Override
        default void onErrorResponse(VolleyError error) {
            onErrorResponse(error instanceof r ? (r) error : new r(error));
        }
    }
}
