// Stand-in for the Umeng push SDK (not served): no-op.
package com.umeng.message;

import android.content.Context;

public final class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    private PushAgent() {}

    public static PushAgent getInstance(Context context) { return INSTANCE; }
    public void onAppStart() {}
}
