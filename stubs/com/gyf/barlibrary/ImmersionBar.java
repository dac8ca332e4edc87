// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary, not served; members obfuscated): status/navigation bar
// styling is cosmetic, so every call is a no-op that returns the bar for chaining.
package com.gyf.barlibrary;

import android.app.Activity;

public class ImmersionBar {
    protected final Activity activity;

    protected ImmersionBar(Activity activity) { this.activity = activity; }

    public static ImmersionBar with(Activity activity) { return new ImmersionBar(activity); }
    public static ImmersionBar a(Activity activity) { return with(activity); }

    public ImmersionBar a() { return this; }
    public ImmersionBar a(boolean value) { return this; }
    public ImmersionBar a(int colorRes) { return this; }
    public ImmersionBar a(boolean darkFont, float alpha) { return this; }
    public ImmersionBar b() { return this; }
    public ImmersionBar b(boolean value) { return this; }
    public ImmersionBar b(int colorRes) { return this; }
    public ImmersionBar c() { return this; }
    public ImmersionBar d() { return this; }
    public ImmersionBar d(int colorRes) { return this; }
    public ImmersionBar e() { return this; }
    public ImmersionBar f(int colorRes) { return this; }
}
