/*
 * Stand-in for the old VLC API's LibVlcException (libvlc-all 3.x no longer has it).
 */
package org.videolan.libvlc;

public class LibVlcException extends Exception {
    public LibVlcException(String message) {
        super(message);
    }
}
