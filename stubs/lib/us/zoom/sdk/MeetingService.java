/* Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which no registry serves: only the members the app calls. */
package us.zoom.sdk;

import android.content.Context;
import android.util.Log;

/** Joins and starts meetings by logging them; answers MEETING_ERROR_SUCCESS (0). */
public class MeetingService {
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        Log.i(ZoomSDK.TAG, "join meeting=" + params.meetingNo + " password=" + params.password + " name=" + params.displayName);
        return 0;
    }

    public int startMeetingWithParams(Context context, StartMeetingParamsWithoutLogin params, MeetingOptions options) {
        Log.i(ZoomSDK.TAG, "start meeting=" + params.meetingNo + " zak=" + params.zoomAccessToken + " name=" + params.displayName);
        return 0;
    }
}
