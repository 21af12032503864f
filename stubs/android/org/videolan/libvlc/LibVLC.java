/*
 * Stand-in for the old VLC API's LibVLC (libvlc-all 3.x has none of playMRL/play/pause/stop).
 * A plain player: it keeps the stream it was given and whether it is playing; no audio is decoded.
 */
package org.videolan.libvlc;

public class LibVLC {
    private String mrl;
    private boolean playing;

    public synchronized void playMRL(String mrl) {
        this.mrl = mrl;
        playing = mrl != null && mrl.length() > 0;
    }

    public synchronized void play() {
        if (mrl != null && mrl.length() > 0) {
            playing = true;
        }
    }

    public synchronized void pause() {
        playing = false;
    }

    public synchronized void stop() {
        playing = false;
    }
}
