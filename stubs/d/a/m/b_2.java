// Adapter: RxJava 2 under obfuscated names (d.a): Disposable.
package d.a.m;

public interface b_2 extends io.reactivex.disposables.Disposable {}
