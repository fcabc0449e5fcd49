// Stand-in for android-youtube-player v8 (com.pierfrancescosoffritti.androidyoutubeplayer.ui.PlayerUIController): which player buttons show.
package com.pierfrancescosoffritti.androidyoutubeplayer.ui;

public class PlayerUIController {
    private boolean youTubeButton = true;
    private boolean fullscreenButton = true;

    /**
     * Only stored; the library shows or hides that button.
     */
    public void showYouTubeButton(boolean show) {
        youTubeButton = show;
    }

    public void showFullscreenButton(boolean show) {
        fullscreenButton = show;
    }
}
