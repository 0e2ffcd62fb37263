/* Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which no registry serves: only the members the app calls. */
package us.zoom.sdk;

public class InMeetingService {
    private final InMeetingAudioController audio = new InMeetingAudioController();

    public InMeetingAudioController getInMeetingAudioController() {
        return audio;
    }
}
