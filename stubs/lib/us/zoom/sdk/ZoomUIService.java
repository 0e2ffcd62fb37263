/* Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which no registry serves: only the members the app calls. */
package us.zoom.sdk;

public class ZoomUIService {
    boolean inviteUrlHidden;

    public void hideMeetingInviteUrl(boolean hide) {
        inviteUrlHidden = hide;
    }
}
