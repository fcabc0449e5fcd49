/*
 * Shows the lecture videos of one class and plays the one the user picks. On creation it reads a
 * class id from the launching intent, builds an ExoPlayer and asks the server for that class's
 * video details. The reply fills a list of titles and lectures. The first lecture's link, and
 * later any tapped lecture's link, goes through YouTubeExtractor to get a direct stream that
 * playSingleVideo plays. One player serves all these paths: onPause and onStop pause it and
 * onDestroy releases it. The fullscreen button hands the most recently chosen link to
 * FullScreenVideoActivity.
 */
package com.talnenia.connect.views.content

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.liveclasses.ReqVideoDetails
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoDetailsActivity : AppCompatActivity() {
    lateinit var player : SimpleExoPlayer
    lateinit var dataSourceFactory: DefaultDataSourceFactory
    private var controlView: PlaybackControlView?=null
    lateinit var pbPlayer: ProgressBar
    var fullscreenButton : ImageView?=null
    private var mExoPlayerView: SimpleExoPlayerView?=null
    val userService: UserService = ApiUtils.getUserService()
    var cid = ""
    /**
     * Index of the title row tapped last. It starts at 0, so a first tap on any other title also
     * refreshes row 0.
     */
    var prevposition = 0
    var minTitlePos = -1
    var minSubheadingPos = -1
    /**
     * Original lecture link, not the extracted stream. The first lecture sets it when it has a
     * link, and so does each tapped lecture with a non-blank link.
     */
    var url = ""
    lateinit var videoTitleAdapter: VideoTitleAdapter
    var v_id = ""
    /**
     * Kept so each playSingleVideo call can detach the previous listener before attaching a new
     * one. Without this, spinner updates and error toasts would pile up once per video played.
     */
    private var playerListener: Player.EventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE stops screenshots and screen recording of this window's content.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_video_details)

        pbPlayer = findViewById(R.id.pbPlayer)
        // getStringExtra gives null when "cid" is absent, and the cast to String then throws. The
        // activity therefore needs this extra.
        cid = intent.getStringExtra("cid") as String

        mExoPlayerView = findViewById(R.id.exoPlayer)
        // The icon is looked up inside the player view, so it comes from the player's control
        // layout. Its drawable is reset to the expand form.
        fullscreenButton = mExoPlayerView!!.findViewById(R.id.exo_fullscreen_icon)
        fullscreenButton!!.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_fullscreen_expand))

        // The player is created here, before the fetch starts, so the network callbacks and
        // lifecycle methods can use it. The lateinit field would throw if read earlier.
        player = ExoPlayerFactory.newSimpleInstance(this, DefaultTrackSelector())
        dataSourceFactory = DefaultDataSourceFactory(this , Util.getUserAgent(this, "androidwave"))

        val tvToolbarHeading = findViewById<TextView>(R.id.tvToolbarHeading)
        tvToolbarHeading.text = "Content Video"

        val toolbarBack = findViewById<LinearLayout>(R.id.btToolbarBack)
        toolbarBack.setOnClickListener {
            onBackPressed()
        }

        // Passes the lecture link itself under "videoId", not the stream URL resolved by the
        // extractor.
        fullscreenButton!!.setOnClickListener {
            val fullscreenIntent = Intent(this, FullScreenVideoActivity::class.java)
            fullscreenIntent.putExtra("videoId", url)
            startActivity(fullscreenIntent)
        }

        // The request is asynchronous, so the list and the first video appear only when its
        // callback runs on return.
        fetchVideoDetails(cid)

    }

    override fun onPause() {
        super.onPause()
        // Pausing keeps the playback position. onStop does the same and the player is freed only
        // in onDestroy.
        pausePlayer()
    }

    override fun onStart() {
        super.onStart()
    }

    private fun pausePlayer() {
        player.playWhenReady = false
        player.playbackState
    }

    private fun startPlayer() {
        player.playWhenReady = true
        player.playbackState
    }

    /**
     * Each call prepares a new source on the same player, replacing whatever was loaded, and
     * playback starts as soon as enough is buffered.
     */
    fun playSingleVideo(mp4VideoUri: Uri){
        val videoSource = ExtractorMediaSource(
            mp4VideoUri,
            dataSourceFactory, DefaultExtractorsFactory(), null, null
        )

        player.prepare(videoSource)
        player.playWhenReady = true

        playerListener?.let { player.removeListener(it) }
        playerListener = object : Player.EventListener {
            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

            }

            override fun onSeekProcessed() {

            }

            override fun onPlayerError(error: ExoPlaybackException?) {
                Toast.makeText(this@VideoDetailsActivity, error!!.localizedMessage, Toast.LENGTH_SHORT).show()
            }

            // This callback and onPlayerStateChanged drive the same progress bar, so the latest
            // event decides whether it shows.
            override fun onLoadingChanged(isLoading: Boolean) {
                if (isLoading) {
                    pbPlayer.visibility = View.VISIBLE
                } else {
                    pbPlayer.visibility = View.GONE
                }
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {

            }

            override fun onTracksChanged(
                trackGroups: TrackGroupArray?,
                trackSelections: TrackSelectionArray?
            ) {

            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

                if (playbackState == Player.STATE_BUFFERING) {
                    pbPlayer.visibility = View.VISIBLE
                } else {
                    pbPlayer.visibility = View.GONE
                }

            }

            override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {
            }


            override fun onRepeatModeChanged(repeatMode: Int) {

            }


            override fun onPositionDiscontinuity(reason: Int) {

            }

        }
        player.addListener(playerListener!!)
        // This local value shadows the field of the same name. It reattaches the shared player to
        // the view on every call.
        val mExoPlayerView = findViewById<SimpleExoPlayerView>(R.id.exoPlayer)
        mExoPlayerView.player = player

    }

    /**
     * Extraction runs in the background and onExtractionComplete fires when it ends. If stream 18
     * is missing, nothing plays and no message is shown.
     */
    fun extractYoutubeUrl(youtubeUrl: String) {

        object : YouTubeExtractor(this) {

            override fun onExtractionComplete(sparseArray: SparseArray<YtFile>?, videoMeta: VideoMeta) {
                if (sparseArray != null && sparseArray.get(18) != null) {
                    // itag 18: 360p MP4 stream
                    playSingleVideo(Uri.parse(sparseArray.get(18).url))
                }
            }
        }.extract(youtubeUrl, true, true)
    }

    fun fetchVideoDetails(cId:String){
        // The saved token is sent with a "Bearer " prefix, and the request body carries the class
        // id.
        val token = "Bearer "+ Prefs.getString("token", " ")
        val reqVideoDetails = ReqVideoDetails()
        reqVideoDetails.classId = cId

        userService.fetchVideoDetails(token, reqVideoDetails).enqueue(object : Callback<List<RespVideoDetails>>{
            // On failure a short message is shown; no list is shown and nothing plays.
            override fun onFailure(call: Call<List<RespVideoDetails>>, t: Throwable) {
                Toast.makeText(this@VideoDetailsActivity, "Could not load lectures", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<List<RespVideoDetails>>,
                response: Response<List<RespVideoDetails>>
            ) {
                // Only code 200 is handled. For any other code the list stays empty and no message
                // appears.
                if(response.code() == 200){
                    val resp = response.body()

                    // Autoplay covers only the first lecture of the first title. Here the link
                    // must only be non-null, while the tap path and the "firstvideo" save below
                    // also need it non-blank.
                    if (!resp.isNullOrEmpty() && !resp[0].lectures.isNullOrEmpty() && resp[0].lectures!!.isNotEmpty()){
                        if (resp[0].lectures!![0].url != null) {
                            url = resp[0].lectures!![0].url!!
                            extractYoutubeUrl(resp[0].lectures!![0].url!!)
                        }
                    }

                    val rvVideoTitleList = findViewById<RecyclerView>(R.id.rvVideoTitleList)
                    rvVideoTitleList.layoutManager = LinearLayoutManager(this@VideoDetailsActivity)

                    // The adapter reports taps as a title index and a lecture index into resp. A
                    // tapped lecture with no usable link leaves the player stopped, because stop
                    // runs first.
                    val listener : VideoListClickListener = object : VideoListClickListener{
                        override fun click(titlePos: Int, subHeadingPos: Int) {
                            player.stop()
                            if (resp!!.isNotEmpty() && resp[titlePos].lectures!!.isNotEmpty()){
                                if (resp[titlePos].lectures!![subHeadingPos].url != null && resp[titlePos].lectures!![subHeadingPos].url!!.isNotBlank()) {
                                    url = resp[titlePos].lectures!![subHeadingPos].url!!
                                    extractYoutubeUrl(resp[titlePos].lectures!![subHeadingPos].url!!)
                                }
                            }
                            // Refreshes the previously selected title row so the adapter can
                            // redraw it. For example, tapping title 2 after title 0 refreshes row
                            // 0 and sets prevposition to 2.
                            if (prevposition != -1 && prevposition != titlePos) {
                                videoTitleAdapter.notifyItemChanged(prevposition)
                            }
                            prevposition = titlePos

                        }
                    }

                    // The adapter gets the whole response list and the click listener that indexes
                    // into the same list.
                    videoTitleAdapter = VideoTitleAdapter(this@VideoDetailsActivity, resp!!, listener)
                    rvVideoTitleList.adapter = videoTitleAdapter

                    if (resp.isNotEmpty() && !resp[0].lectures.isNullOrEmpty() && resp[0].lectures!!.isNotEmpty()){
                        if (resp[0].lectures!![0].url != null && resp[0].lectures!![0].url!!.isNotBlank()){
                            // Saves the first lecture's name under "firstvideo", but only when
                            // that lecture has a non-blank link.
                            Prefs.putString("firstvideo",resp[0].lectures!![0].name)
                        }
                    }

                }


            }

        })

    }

    override fun onResume() {
        super.onResume()
    }
    override fun onStop() {
        // Pauses before the activity becomes invisible. The player stays prepared so it can carry
        // on if the activity returns.
        player.playWhenReady = false
        super.onStop()
    }

    override fun onDestroy() {
        // Frees the player's resources. After this the player must not be used, and no new player
        // is created on this path.
        player.release()
        super.onDestroy()
    }


}
