/* Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which no registry serves: only the members the app calls. */
package us.zoom.sdk;

public class MeetingOptions {
    public boolean no_driving_mode, no_invite, no_chat_msg_toast, no_dial_in_via_phone, no_dial_out_to_phone,
            no_record, no_share, no_disconnect_audio, no_webinar_register_dialog;
    public int meeting_views_options, invite_options;
}
