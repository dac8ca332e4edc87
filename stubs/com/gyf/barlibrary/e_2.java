// Stand-in for ImmersionBar 2.x under a second obfuscated name (com.gyf.barlibrary.e_2): the same no-op bar.
package com.gyf.barlibrary;

import android.app.Activity;

public class e_2 extends ImmersionBar {
    protected e_2(Activity activity) { super(activity); }

    public static e_2 a(Activity activity) { return new e_2(activity); }
}
