/*
 * Stand-in for the VLC app's IAudioPlayer (in no served library): a screen told of player changes.
 */
package org.videolan.vlc.interfaces;

public interface IAudioPlayer {
    void update();

    void updateProgress();
}
