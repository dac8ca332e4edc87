// Adapter: RxJava 2 under obfuscated names (d.a): Schedulers; b() = io().
package d.a.s;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class a_2 {
    private a_2() {}

    public static Scheduler b() { return Schedulers.io(); }
}
