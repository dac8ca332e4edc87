package app.net;

import d.a.e_2;
import d.a.h_2;
import d.a.i_2;

public class RxSchedulers {
    /**
     * 统一设置线程调度
     */
    public static <T> i_2<T, T> applySchedulers() {
        // Returns a new instance on each call, and the element type T passes through unchanged.
        return new i_2<T, T>() {
            @Override
            public h_2<T> a(e_2<T> upstream) {
                return upstream.c(d.a.s.a_2.b())
                        .b(d.a.s.a_2.b())
                        .a(d.a.l.b.a_2.a());
            }
        };
    }
}
