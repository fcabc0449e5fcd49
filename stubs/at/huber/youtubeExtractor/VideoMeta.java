// Stand-in for YouTubeExtractor (at.huber.youtubeExtractor.VideoMeta): what is known of a video.
package at.huber.youtubeExtractor;

public class VideoMeta {
    private final String videoId;

    VideoMeta(String videoId) {
        this.videoId = videoId;
    }
}
