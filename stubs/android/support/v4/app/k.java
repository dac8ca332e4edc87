// Adapter: the support library's FragmentPagerAdapter as the app's subclasses see it under obfuscated member
// names (android.support.v4.app.k): a(int) = getItem, b() = getCount, c(int) = getPageTitle.
package android.support.v4.app;

public abstract class k extends FragmentPagerAdapter {
    public k(FragmentManager fm) { super(fm); }

    public abstract Fragment a(int position);
    public abstract int b();
    public CharSequence c(int position) { return null; }

    @Override public Fragment getItem(int position) { return a(position); }
    @Override public int getCount() { return b(); }
    @Override public CharSequence getPageTitle(int position) { return c(position); }
}
