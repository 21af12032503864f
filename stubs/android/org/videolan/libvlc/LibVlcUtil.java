/*
 * Stand-in for the old VLC API's LibVlcUtil (libvlc-all 3.x no longer has it). The stand-in player
 * runs no native code, so every CPU is compatible.
 */
package org.videolan.libvlc;

import android.content.Context;

public class LibVlcUtil {
    public static boolean hasCompatibleCPU(Context context) {
        return true;
    }
}
