/*
 * Shows a live class to this device as an audience member of a video channel. On creation it reads
 * the channel name from the intent and checks microphone and camera permission, and only when both
 * are granted does it build the engine, configure it for live broadcasting as audience and join.
 * Engine callbacks are moved onto the UI thread with runOnUiThread. They attach the first decoded
 * remote stream to the background container, swap it for a placeholder image on video mute, and
 * tear everything down when the displayed user goes offline. The nullable engine field is shared
 * by all these paths; it is set in initAgoraEngine and cleared by onRemoteUserLeft or onDestroy.
 */
package com.talnenia.connect.views.liveclasses

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alvalix.talnenia.R

import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import io.agora.rtc.video.VideoEncoderConfiguration.FRAME_RATE
import io.agora.rtc.video.VideoEncoderConfiguration.ORIENTATION_MODE

class LiveClassesActivity : AppCompatActivity() {
    /**
     * Null before initAgoraEngine succeeds and again after onRemoteUserLeft or onDestroy; the
     * methods that use !! on it assume it is set.
     */
    private var mRtcEngine: RtcEngine? = null

    lateinit var tvMessage: TextView
    var channelName = ""
    /**
     * Holds the uid from the latest onFirstRemoteVideoDecoded, and 0 before any. onUserOffline
     * compares against it, so other users leaving does not end the lecture.
     */
    var u_id = 0

    private val PERMISSION_REQ_ID = 22
    /**
     * The whole array is requested whenever one check fails, but only indexes 0 and 1 (audio,
     * camera) decide whether the engine starts.
     */
    private val REQUESTED_PERMISSIONS = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA,
        Manifest.permission.BLUETOOTH
    )
    private val LOG_TAG: String = LiveClassesActivity::class.java.simpleName

    private val mRtcEventHandler = object : IRtcEngineEventHandler() {

        // u_id is overwritten on every call, while setupRemoteVideoStream adds a surface only when
        // the background container is empty.
        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            runOnUiThread {
                u_id = uid
                Log.i(LOG_TAG, uid.toString())
                setupRemoteVideoStream(uid)
            }
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            // Do Nothing at the moment
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            // Only the user whose video is being shown ends the lecture
            runOnUiThread {
                if (uid == u_id) {
                    onRemoteUserLeft()
                }
            }
        }

        override fun onUserMuteVideo(uid: Int, toggle: Boolean) {
            runOnUiThread { onRemoteUserVideoToggle(uid, toggle) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_classes2)
        tvMessage = findViewById(R.id.tvMessage)
        tvMessage.visibility = View.VISIBLE

        // Read before any engine start, because setupSession joins straight away using this name.
        channelName = intent.getStringExtra("channel_name")

        // && short-circuits, so a missing audio permission skips the camera check; one request
        // still covers all three. If either check fails, the start waits for
        // onRequestPermissionsResult.
        if (checkForPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID) &&
            checkForPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID)
        ) {
            initAgoraEngine()
        }
    }

    private fun initAgoraEngine() {
        try {
            mRtcEngine = RtcEngine.create(
                baseContext,
                getString(R.string.agora_app_id),
                mRtcEventHandler
            )
            // Turns off local camera capture right after creation, as this client joins only to
            // watch.
            mRtcEngine!!.enableLocalVideo(false)
        } catch (e: Exception) {
            Log.e(LOG_TAG, Log.getStackTraceString(e))
            // Any creation failure ends in a crash carrying the stack trace, so setupSession never
            // runs with a null engine.
            throw RuntimeException(
                "NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(
                    e
                )
            )
        }

        setupSession()
    }

    /**
     * Profile, video, role and encoder settings are all applied before onjoinChannelClicked joins,
     * which must stay the last step.
     */
    private fun setupSession() {
        mRtcEngine!!.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)

        mRtcEngine!!.enableVideo()
        mRtcEngine!!.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)
        mRtcEngine!!.setVideoEncoderConfiguration(
            VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_160x120,
                FRAME_RATE.FRAME_RATE_FPS_30,
                0,
                ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
            )
        )
        onjoinChannelClicked()
    }

    /**
     * Returns true if the permission is already held. Otherwise it asks for every entry of
     * REQUESTED_PERMISSIONS under requestCode and returns false; the answer arrives later in
     * onRequestPermissionsResult.
     */
    fun checkForPermission(permission: String, requestCode: Int): Boolean {
        Log.i(LOG_TAG, "checkSelfPermission $permission $requestCode")
        if (ContextCompat.checkSelfPermission(
                this,
                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, requestCode)
            return false
        }
        return true
    }

    private fun setupLocalVideoFeed() {
        val videoContainer =
            findViewById<FrameLayout>(R.id.floating_video_container)
        val videoSurface = RtcEngine.CreateRendererView(baseContext)
        // Draws the small local surface above the full-size remote surface that shares the window.
        videoSurface.setZOrderMediaOverlay(true)
        videoContainer.addView(videoSurface)
        // uid 0 in the canvas refers to this local client.
        mRtcEngine!!.setupLocalVideo(
            VideoCanvas(
                videoSurface,
                VideoCanvas.RENDER_MODE_FIT,
                0
            )
        )
    }

    internal fun setupRemoteVideoStream(uid: Int) {
        tvMessage.visibility = View.GONE
        val videoContainer =
            findViewById<FrameLayout>(R.id.bg_video_container)
        // Only the first remote stream is shown; once the container holds a surface, later decoded
        // users are not attached.
        if (videoContainer.childCount >= 1) {
            return
        }
        val videoSurface = RtcEngine.CreateRendererView(baseContext)
        videoContainer.addView(videoSurface)

        mRtcEngine!!.setupRemoteVideo(
            VideoCanvas(
                videoSurface,
                VideoCanvas.RENDER_MODE_FIT,
                uid
            )
        )
        // Lets subscribed remote streams drop to audio only when conditions worsen, instead of
        // stalling.
        mRtcEngine!!.setRemoteSubscribeFallbackOption(Constants.STREAM_FALLBACK_OPTION_AUDIO_ONLY)
    }

    internal fun onRemoteUserVideoToggle(uid: Int, muted: Boolean) {
        val videoContainer =
            findViewById<FrameLayout>(R.id.bg_video_container)
        // Relies on child 0 being the remote SurfaceView and, after a mute, child 1 being the
        // placeholder image. A toggle that finds no such child, as when the lecturer joins with
        // video muted, is ignored.
        val videoSurface = videoContainer.getChildAt(0) as? SurfaceView ?: return
        videoSurface.visibility = if (muted) View.GONE else View.VISIBLE

        if (muted) {
            val noCamera = ImageView(this).apply {
                setImageResource(R.drawable.video_disabled)
            }
            // Added after the surface, so it becomes child 1, where the unmute branch looks for
            // it.
            videoContainer.addView(noCamera)
        } else {
            val noCamera = videoContainer.getChildAt(1) as? ImageView ?: return
            videoContainer.removeView(noCamera)
        }
    }

    internal fun onRemoteUserLeft() {
        tvMessage.visibility = View.VISIBLE
        tvMessage.text = "Leacture has ended!!"
        // Views are cleared first, then the channel is left, then the engine is destroyed and
        // dropped, so the buttons no longer reach it.
        removeVideo(R.id.bg_video_container)
        leaveChannel()
        // The engine is destroyed here, so onDestroy finds the field null and skips a second
        // destroy.
        RtcEngine.destroy()
        mRtcEngine = null
    }

    /**
     * Called only from setupSession, so the engine is set by then. It swaps the join button for
     * the audio and leave buttons.
     */
    fun onjoinChannelClicked() {
        // No token is passed. The last argument, 0, lets the service assign this client a uid.
        mRtcEngine!!.joinChannel(
            null, channelName,
            "Extra Optional Data", 0
        )
        setupLocalVideoFeed()
        findViewById<ImageView>(R.id.joinBtn).visibility = View.GONE
        findViewById<ImageView>(R.id.audioBtn).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.leaveBtn).visibility = View.VISIBLE
    }

    /**
     * Only leaves the channel; the engine itself is destroyed later in onDestroy.
     */
    fun onLeaveChannelClicked(view: View?) {
        leaveChannel()
        finish()
    }

    private fun leaveChannel() {
        mRtcEngine?.leaveChannel()
    }

    /**
     * The button's selected flag is the mute state: selected means muted. It is flipped first and
     * then sent to the engine.
     */
    fun onAudioMuteClicked(view: View) {
        val iv = view as ImageView
        if (iv.isSelected) {
            iv.isSelected = false
            iv.setImageResource(R.drawable.audio_toggle_btn)
        } else {
            iv.isSelected = true
            iv.setImageResource(R.drawable.audio_toggle_active_btn)
        }

        mRtcEngine?.muteLocalAudioStream(iv.isSelected())
    }

    /**
     * Besides muting, it hides the floating container and local surface, and drops the overlay
     * z-order while muted. The cast of child 0 needs setupLocalVideoFeed to have run.
     */
    fun onVideoMuteClicked(view: View) {
        val iv = view as ImageView
        if (iv.isSelected()) {
            iv.isSelected = false
            iv.setImageResource(R.drawable.video_toggle_btn)
        } else {
            iv.isSelected = true
            iv.setImageResource(R.drawable.video_toggle_active_btn)
        }

        mRtcEngine?.muteLocalVideoStream(iv.isSelected())
        val videoContainer =
            findViewById<FrameLayout>(R.id.floating_video_container)
        videoContainer.visibility =
            if (iv.isSelected()) View.GONE else View.VISIBLE
        val videoSurface = videoContainer.getChildAt(0) as SurfaceView
        videoSurface.setZOrderMediaOverlay(!iv.isSelected())
        videoSurface.visibility =
            if (iv.isSelected()) View.GONE else View.VISIBLE
    }

    /**
     * Restores the unmuted local view and stream, but leaves the video button's selected state
     * untouched.
     */
    fun setLocalVideoMute() {
        mRtcEngine?.muteLocalVideoStream(false)
        val videoContainer =
            findViewById<FrameLayout>(R.id.floating_video_container)
        videoContainer.visibility = View.VISIBLE
        val videoSurface = videoContainer.getChildAt(0) as SurfaceView
        videoSurface.setZOrderMediaOverlay(true)
        videoSurface.visibility = View.VISIBLE
    }

    private fun removeVideo(containerID: Int) {
        val videoContainer = findViewById<FrameLayout>(containerID)
        videoContainer.removeAllViews()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        Log.i(
            LOG_TAG,
            "onRequestPermissionsResult " + grantResults.firstOrNull() + " " + requestCode
        )

        when (requestCode) {
            PERMISSION_REQ_ID -> {
                // An empty or short result array, as from a dismissed dialog, counts as denial.
                // Only indexes 0 and 1 are checked, matching the order of REQUESTED_PERMISSIONS.
                // On denial the engine is never started.
                if (grantResults.size < 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED
                    || grantResults[1] != PackageManager.PERMISSION_GRANTED
                ) {
                    Log.i(
                        LOG_TAG,
                        "Need permissions " + Manifest.permission.RECORD_AUDIO +
                                "/" + Manifest.permission.CAMERA
                    )
                    return
                }

                // Here we continue only if all permissions are granted.
                initAgoraEngine()
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skips the destroy if onRemoteUserLeft already did it.
        if (mRtcEngine != null) {
            RtcEngine.destroy()
            mRtcEngine = null
        }
    }
}
