// Stand-in for Agora RTC (io.agora.rtc.Constants): the settings the app passes to the engine.
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int STREAM_FALLBACK_OPTION_AUDIO_ONLY = 2;
}
