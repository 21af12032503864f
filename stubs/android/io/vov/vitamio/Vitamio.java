/*
 * Stand-in for Vitamio's Vitamio class (not served by any registry). The stand-in player needs no
 * native libraries, so it is always initialized.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        return true;
    }
}
