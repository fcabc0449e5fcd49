// Stand-in for Agora RTC (io.agora.rtc.RtcEngine), the live-video service: channels live in this process only.
// Engines in one channel see each other: a broadcaster's join, video, video mute and leave are reported to the
// other members' handlers; an audience member is not reported. Video views are plain SurfaceViews.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static RtcEngine current;

    private final IRtcEngineEventHandler handler;
    private int role;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private boolean localVideoMuted;
    private VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_160x120,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
    private String channel;
    private int uid;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /**
     * The context and app ID are ignored, so creation never fails, unlike the library's, which
     * throws when the engine cannot start.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        current = new RtcEngine(handler);
        return current;
    }

    public static synchronized void destroy() {
        if (current != null) current.leaveChannel();
        current = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public void setChannelProfile(int profile) {
    }

    public void setClientRole(int role) {
        this.role = role;
    }

    public void enableVideo() {
        videoEnabled = true;
    }

    public void enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
    }

    public void setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Nothing is drawn, so the canvas view stays blank, where the library renders the user's video
     * into it.
     */
    public void setupLocalVideo(VideoCanvas canvas) {
    }

    public void setupRemoteVideo(VideoCanvas canvas) {
    }

    public void setRemoteSubscribeFallbackOption(int option) {
    }

    public void muteLocalAudioStream(boolean muted) {
    }

    public void muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        for (RtcEngine other : others()) {
            if (broadcasting()) other.handler.onUserMuteVideo(uid, muted);
        }
    }

    public void joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        leaveChannel();
        List<RtcEngine> members;
        synchronized (CHANNELS) {
            members = CHANNELS.get(channelName);
            if (members == null) CHANNELS.put(channelName, members = new ArrayList<>());
            channel = channelName;
            uid = optionalUid;
            members.add(this);
        }
        for (RtcEngine other : others()) {
            other.announce(this);
            announce(other);
        }
    }

    public void leaveChannel() {
        if (channel == null) return;
        List<RtcEngine> others = others();
        synchronized (CHANNELS) {
            CHANNELS.get(channel).remove(this);
            channel = null;
        }
        for (RtcEngine other : others) {
            if (broadcasting()) other.handler.onUserOffline(uid, 0);
        }
    }

    private boolean broadcasting() {
        return role != Constants.CLIENT_ROLE_AUDIENCE;
    }

    /** Tells this engine's handler about a member of its channel. */
    private void announce(RtcEngine member) {
        if (!member.broadcasting()) return;
        handler.onUserJoined(member.uid, 0);
        if (member.videoEnabled && member.localVideoEnabled && !member.localVideoMuted) {
            // Reported at once with the sender's configured size, whereas the library reports it
            // only after the first frame is decoded.
            handler.onFirstRemoteVideoDecoded(member.uid, member.configuration.dimensions.width,
                    member.configuration.dimensions.height, 0);
        }
    }

    private List<RtcEngine> others() {
        synchronized (CHANNELS) {
            List<RtcEngine> others = new ArrayList<>();
            if (channel != null) others.addAll(CHANNELS.get(channel));
            others.remove(this);
            return others;
        }
    }
}
