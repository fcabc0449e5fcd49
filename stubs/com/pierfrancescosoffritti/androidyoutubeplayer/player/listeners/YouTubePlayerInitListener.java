// Stand-in for android-youtube-player v8 (com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener).
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;

public interface YouTubePlayerInitListener {
    void onInitSuccess(YouTubePlayer youTubePlayer);
}
