/*
 * Stand-in (stubs/android) for the support library's Fragment, which can't share the app with
 * androidx. Glide 3 names this type in its with(...) overloads and tests contexts with
 * instanceof, so javac and the class loader need it; nothing in the app makes one.
 */
package android.support.v4.app;

public class Fragment {
}
