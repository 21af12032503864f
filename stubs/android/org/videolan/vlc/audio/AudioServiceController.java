/*
 * Stand-in for the VLC app's AudioServiceController (in no served library). There is no audio
 * service: binding remembers (weakly) a context that is an IAudioPlayer, and load() plays the
 * stream on the shared LibVLC and then tells each bound player to update.
 */
package org.videolan.vlc.audio;

import android.content.Context;

import org.videolan.libvlc.LibVlcException;
import org.videolan.vlc.interfaces.IAudioPlayer;
import org.videolan.vlc.util.VLCInstance;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AudioServiceController {
    private static final AudioServiceController INSTANCE = new AudioServiceController();
    private final List<WeakReference<IAudioPlayer>> players = new ArrayList<WeakReference<IAudioPlayer>>();

    public static AudioServiceController getInstance() {
        return INSTANCE;
    }

    public synchronized void bindAudioService(Context context) {
        if (context instanceof IAudioPlayer && !bound().contains(context)) {
            players.add(new WeakReference<IAudioPlayer>((IAudioPlayer) context));
        }
    }

    public void load(String mrl, boolean noVideo) {
        try {
            VLCInstance.getLibVlcInstance().playMRL(mrl);
        } catch (LibVlcException e) {
            return;
        }
        List<IAudioPlayer> current;
        synchronized (this) {
            current = bound();
        }
        for (IAudioPlayer p : current) {
            p.update();
        }
    }

    private List<IAudioPlayer> bound() {
        List<IAudioPlayer> live = new ArrayList<IAudioPlayer>();
        for (Iterator<WeakReference<IAudioPlayer>> it = players.iterator(); it.hasNext(); ) {
            IAudioPlayer p = it.next().get();
            if (p == null) {
                it.remove();
            } else {
                live.add(p);
            }
        }
        return live;
    }
}
