/*
 * Plays a YouTube video full screen through ExoPlayer. onCreate reads the "videoId" extra, builds
 * the player and the data source factory, then asks YouTubeExtractor to resolve the id into stream
 * URLs. When extraction completes, the URL stored under key 18 goes to playSingleVideo, which
 * prepares the player, starts playback, toggles a progress bar while loading or buffering, and
 * attaches the player to the view. The player and dataSourceFactory are set before extraction
 * starts because playSingleVideo needs both; playback pauses in onPause and onStop, and the player
 * is released in onDestroy.
 */
package com.talnenia.connect.views.content

import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import at.huber.youtubeExtractor.VideoMeta
import at.huber.youtubeExtractor.YouTubeExtractor
import at.huber.youtubeExtractor.YtFile

import com.alvalix.talnenia.R
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlaybackControlView
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer

class FullScreenVideoActivity : AppCompatActivity() {

    lateinit var ytp: YouTubePlayer
    var videoId = ""
    lateinit var player: SimpleExoPlayer
    lateinit var dataSourceFactory: DefaultDataSourceFactory
    private var mExoPlayerView: SimpleExoPlayerView? = null
    private var controlView: PlaybackControlView? = null
    var fullscreenButton : ImageView? = null
    lateinit var pbFullSCreen: ProgressBar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_SECURE is set before the content view so the window's content is kept out of
        // screenshots and non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)

        setContentView(R.layout.activity_full_screen_video)

        pbFullSCreen = findViewById(R.id.pbFullSCreen)

        // The caller must put a "videoId" string extra in the intent; it is the only input passed
        // to extraction.
        videoId = intent.getStringExtra("videoId")

        mExoPlayerView = findViewById<View>(R.id.exoPlayerFull) as SimpleExoPlayerView
        // The icon is looked up inside the player view's hierarchy, so the cast needs an ImageView
        // with this id there.
        fullscreenButton = mExoPlayerView!!.findViewById(R.id.exo_fullscreen_icon) as ImageView

        // menyesuaikan icon full screen ke icon klik maksimize dan minimize
        fullscreenButton!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_skrink))

        // mendeklarasikan cara kerja Player
        player = ExoPlayerFactory.newSimpleInstance(this,DefaultTrackSelector())

        dataSourceFactory =
            DefaultDataSourceFactory(this, Util.getUserAgent(this, "androidwave"))

        // Tapping the icon leaves the screen through back navigation, matching the shrink icon set
        // above.
        fullscreenButton!!.setOnClickListener {
            onBackPressed()
        }

        extractYoutubeUrl(videoId)
    }

    override fun onPause() {
        super.onPause()
        pausePlayer()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        // Release frees the player's resources before the activity is torn down; it cannot be
        // prepared again afterwards.
        player!!.release()
        super.onDestroy()
    }

    override fun onStop() {
        pausePlayer()
        super.onStop()
    }

    /**
     * Clearing playWhenReady halts playback but keeps the prepared media and position, so setting
     * it true again resumes from the same spot.
     */
    private fun pausePlayer() {
        player!!.playWhenReady = false
        player!!.getPlaybackState()
    }

    private fun startPlayer() {
        player!!.setPlayWhenReady(true)
        player!!.getPlaybackState()
    }

    /**
     * The anonymous extractor reports back through onExtractionComplete, and its result map is
     * keyed by format number.
     */
    private fun extractYoutubeUrl(videoId: String) {
        object : YouTubeExtractor(this) {

            override fun onExtractionComplete(sparseArray: SparseArray<YtFile>?, videoMeta: VideoMeta) {
                // Only the entry under key 18 is used. If the map is null or lacks that key,
                // nothing plays and no message is shown.
                val ytFile = sparseArray?.get(18)
                if (ytFile != null) {
                    playSingleVideo(Uri.parse(ytFile.url))
                }
            }
        }.extract(videoId, true, true)
    }
    fun playSingleVideo(mp4VideoUri: Uri) {
        // The null handler and listener mean the media source itself reports no events; progress
        // is tracked only through the player listener below.
        val mediaSource = ExtractorMediaSource(mp4VideoUri, dataSourceFactory, DefaultExtractorsFactory(), null, null)
        player!!.prepare(mediaSource)
        player!!.playWhenReady = true
        // Both onLoadingChanged and onPlayerStateChanged set the same progress bar, so whichever
        // fires last decides whether it shows.
        player!!.addListener(object : Player.EventListener {
            override fun onTimelineChanged(
                timeline: Timeline?,
                manifest: Any?,
                reason: Int
            ) {
            }

            override fun onTracksChanged(
                trackGroups: TrackGroupArray?,
                trackSelections: TrackSelectionArray?
            ) {
            }

            override fun onLoadingChanged(isLoading: Boolean) {
                if (isLoading) {
                    pbFullSCreen.visibility = View.VISIBLE
                } else {
                    pbFullSCreen.visibility = View.GONE
                }
            }

            override fun onPlayerStateChanged(
                playWhenReady: Boolean,
                playbackState: Int
            ) {
                if (playbackState == Player.STATE_BUFFERING) {
                    pbFullSCreen.visibility = View.VISIBLE
                } else {
                    pbFullSCreen.visibility = View.GONE
                }
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            }

            // Errors only appear as a short toast; playback is not retried.
            override fun onPlayerError(error: ExoPlaybackException?) {
                Toast.makeText(this@FullScreenVideoActivity,error!!.localizedMessage,Toast.LENGTH_SHORT).show()
            }

            override fun onPositionDiscontinuity(reason: Int) {
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
            }

            override fun onSeekProcessed() {
            }
        })

        // This is the same view as mExoPlayerView, found again by id. Attaching the player makes
        // it render the video and drive its controls.
        val player_view = findViewById<View>(R.id.exoPlayerFull) as SimpleExoPlayerView
        player_view!!.setPlayer(player)
    }
}
