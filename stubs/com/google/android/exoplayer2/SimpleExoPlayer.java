// Stand-in for ExoPlayer 2, old API (com.google.android.exoplayer2.SimpleExoPlayer): a player with no decoders, so a prepared source buffers and then
// fails with an ExoPlaybackException; events reach the listeners on the main thread, as with the library.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean released;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(final MediaSource mediaSource) {
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || playbackState != STATE_BUFFERING) return;
                for (EventListener listener : listeners) {
                    listener.onPlayerError(new ExoPlaybackException("No decoder here for " + mediaSource));
                }
                setState(STATE_IDLE);
            }
        });
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Unlike the library, a change here does not call onPlayerStateChanged on the listeners.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void stop() {
        setState(STATE_IDLE);
    }

    public void release() {
        released = true;
        playbackState = STATE_IDLE;
        listeners.clear();
    }

    private void setState(final int state) {
        playbackState = state;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }
}
