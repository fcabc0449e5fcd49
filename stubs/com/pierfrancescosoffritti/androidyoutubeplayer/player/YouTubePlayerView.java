// Stand-in for android-youtube-player v8 (com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView): a plain view with no web player.
// initialize() hands its player to the listener, then the player reports ready; a cued video is only kept.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.ui.PlayerUIController;

public class YouTubePlayerView extends FrameLayout {
    private final PlayerUIController playerUIController = new PlayerUIController();
    private YouTubePlayer player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerUIController getPlayerUIController() {
        return playerUIController;
    }

    /**
     * handleNetworkEvents is ignored here, while the library's view, when it is true, listens for
     * network changes and loads the player again once back online.
     */
    public void initialize(final YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        if (player != null) return;
        player = new YouTubePlayer();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitSuccess(player);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        player.ready();
                    }
                });
            }
        });
    }
}
