/* Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which no registry serves: only the members the app calls. */
package us.zoom.sdk;

public class ZoomSDKInitParams {
    public String jwtToken, domain;
    public boolean enableLog;
}
