// Stand-in for greenrobot EventBus under an obfuscated name: c_2.b() is the default bus, b(Object) posts on it.
package org.greenrobot.eventbus;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    public static c_2 b() { return INSTANCE; }
    public void b(Object event) { EventBus.getDefault().post(event); }
}
