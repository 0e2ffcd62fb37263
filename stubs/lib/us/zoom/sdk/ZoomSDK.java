/* Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which no registry serves: only the members the app calls. */
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Initialises on the main thread's next turn: a JWT given makes it ready (ZOOM_ERROR_SUCCESS), none
 * is ZOOM_ERROR_INVALID_ARGUMENTS. Its services log what they are asked under the tag "ZoomSDK".
 */
public class ZoomSDK {
    static final String TAG = "ZoomSDK";
    private static final ZoomSDK INSTANCE = new ZoomSDK();
    private final MeetingService meetingService = new MeetingService();
    private final InMeetingService inMeetingService = new InMeetingService();
    private final ZoomUIService zoomUIService = new ZoomUIService();

    public static ZoomSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        boolean ready = params.jwtToken != null && !params.jwtToken.isEmpty();
        Log.i(TAG, "initialize domain=" + params.domain + " ready=" + ready);
        new Handler(Looper.getMainLooper()).post(() -> listener.onZoomSDKInitializeResult(
                ready ? ZoomError.ZOOM_ERROR_SUCCESS : ZoomError.ZOOM_ERROR_INVALID_ARGUMENTS, 0));
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }

    public InMeetingService getInMeetingService() {
        return inMeetingService;
    }

    public ZoomUIService getZoomUIService() {
        return zoomUIService;
    }

    public void logoutZoom() {
        Log.i(TAG, "logout");
    }
}
