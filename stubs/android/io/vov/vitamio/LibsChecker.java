/*
 * Stand-in for Vitamio's LibsChecker (not served by any registry). The stand-in player needs no
 * native libraries, so the check always passes.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
    public static boolean checkVitamioLibs(Activity activity) {
        return true;
    }
}
