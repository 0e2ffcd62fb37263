/* Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which no registry serves: only the members the app calls. */
package us.zoom.sdk;

/** Audio settings, kept for the next meeting. */
public class InMeetingAudioController {
    boolean mutedSelf, mutedAll, muteOnEntry, voip;

    public void muteMyAudio(boolean mute) {
        mutedSelf = mute;
    }

    public void muteAllAttendeeAudio(boolean mute) {
        mutedAll = mute;
    }

    public void setMuteOnEntry(boolean mute) {
        muteOnEntry = mute;
    }

    public void connectAudioWithVoIP() {
        voip = true;
    }
}
