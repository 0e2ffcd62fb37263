/* Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which no registry serves: only the members the app calls. */
package us.zoom.sdk;

public class StartMeetingParamsWithoutLogin {
    public int userType;
    public String displayName, zoomAccessToken, meetingNo;
}
