/*
 * Stand-in for Vitamio's widget.VideoView (not served by any registry): the platform VideoView,
 * reporting its prepared, completion and error events to Vitamio-style listeners.
 * The buffer size and video layout are kept as settings only.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

/**
 * setBufferSize and setVideoLayout only store values that nothing reads, so unlike Vitamio they
 * change neither buffering nor how the picture is scaled.
 */
public class VideoView extends android.widget.VideoView {
    private int bufferSize;
    private int videoLayout;
    private float aspectRatio;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(l == null ? null : new android.media.MediaPlayer.OnPreparedListener() {
            public void onPrepared(android.media.MediaPlayer mp) {
                l.onPrepared(new MediaPlayer(mp));
            }
        });
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
        super.setOnCompletionListener(l == null ? null : new android.media.MediaPlayer.OnCompletionListener() {
            public void onCompletion(android.media.MediaPlayer mp) {
                l.onCompletion(new MediaPlayer(mp));
            }
        });
    }

    public void setOnErrorListener(final MediaPlayer.OnErrorListener l) {
        super.setOnErrorListener(l == null ? null : new android.media.MediaPlayer.OnErrorListener() {
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                return l.onError(new MediaPlayer(mp), what, extra);
            }
        });
    }

    public void setBufferSize(int size) {
        bufferSize = size;
    }

    public void setVideoLayout(int layout, float aspectRatio) {
        videoLayout = layout;
        this.aspectRatio = aspectRatio;
    }
}
