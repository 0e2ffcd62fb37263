/*
 * Starts or joins an online class meeting through the Zoom Meeting SDK, using the details of the
 * class held in OnlineClass_Home_Activity.selectedMap. onCreate reads the login name from the
 * session, parses the class's zoom JSON and decides from class_IsHost whether the user is host or
 * attendee. It then starts ZoomJWTAsync if the needed fields exist, or shows a toast and finishes.
 * The task fetches an SDK JWT from the app's server and, for a host, also a ZAK token through
 * server-to-server OAuth. onPostExecute then either shows an error through setError or calls
 * initializeSdk. After the SDK reports success, startMeeting or joinMeeting passes control to the
 * SDK and finishes this activity.
 */
package zendator.onlineclass;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.utils.GetDataFromUrl;
import zendator.utils.MySession;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingOptions;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.StartMeetingParamsWithoutLogin;
import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class OnlineClass_ZoomCall_Activity extends AppCompatActivity {
    TextView txtStatus;
    CardView crdGoBack;

    /**
     * These fields are filled in onCreate and read later by the background task and the meeting
     * methods. Each starts as an empty string, which is what the later checks see for any value
     * that was not parsed.
     */
    String sMeetingNo = "";
    String sMeetingPassword = "";
    String sEmailId = "";
    String sSDKKey = "";
    String sSDKSecret = "";
    String sJWTToken = "";
    String sS2S_account_id = "";
    String sS2S_client_id = "";
    String sS22_client_secret = "";
    String sLoginName = "";
    String sBirthYear = "";
    String sLoginMobile = "";
    String sLoginID = "";
    boolean isHost = false;
    /**
     * Set only by the host branch of ZoomJWTAsync.doInBackground, and passed to startMeeting as
     * the access token.
     */
    String sZAK = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlineclass_zoom_call_activity);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        crdGoBack = (CardView) findViewById(R.id.crdGoBack);
        crdGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The go-back card stays hidden until setError shows it next to an error message.
        txtStatus.setText("Connecting Class...");
        crdGoBack.setVisibility(View.GONE);

        sLoginID = MySession.getLogin(getApplicationContext(), "classuser_id");
        sLoginName = MySession.getLogin(getApplicationContext(), "classuser_name");
        sBirthYear = MySession.getLogin(getApplicationContext(), "classuser_bdate");
        sLoginMobile = MySession.getLogin(getApplicationContext(), "classuser_mobile");

        try {
            // getString throws for a missing key, which ends the whole block. If zoompool_mailid
            // were absent, the meeting number and password would be set but the SDK and S2S fields
            // would stay empty. An unparsable class_zoomdetails leaves every field empty, so the
            // checks below finish the activity.
            JSONObject jsonObject = new JSONObject(URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_zoomdetails")));
            sMeetingNo = URLString.isNull(jsonObject.getString("zoompool_meetinguname"));
            sMeetingPassword = URLString.isNull(jsonObject.getString("zoompool_meetingupass"));
            sEmailId = URLString.isNull(jsonObject.getString("zoompool_mailid"));

            sSDKKey = URLString.isNull(jsonObject.getString("zoompool_sdk_key"));
            sSDKSecret = URLString.isNull(jsonObject.getString("zoompool_sdk_secret"));
            sJWTToken = URLString.isNull(jsonObject.getString("zoompool_jwt_token"));

            sS2S_account_id = URLString.isNull(jsonObject.getString("zoompool_s2s_account_id"));
            sS2S_client_id = URLString.isNull(jsonObject.getString("zoompool_s2s_client_id"));
            sS22_client_secret = URLString.isNull(jsonObject.getString("zoompool_s2s_client_secret"));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("JsonError", "=" + e.toString());
        }
        // Removes all spaces, so "123 456 7890" becomes "1234567890".
        sMeetingNo = sMeetingNo.replaceAll(" ", "");
        String sIsHost = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_IsHost"));
        // Accepts "1", or "true" in any letter case such as "True"; any other value makes the user
        // an attendee.
        if (sIsHost.equals("1") || sIsHost.toLowerCase().equals("true")) {
            isHost = true;
            // A host starts the meeting with the ZAK token, so only the meeting number is required
            // here. An attendee joins with the number and the password, so both are required
            // below.
            if (!sMeetingNo.equals("")) {
                new ZoomJWTAsync().execute();
            } else {
                ToastMsg.mToastMsg(getApplicationContext(), "Meeting number not found", Toast.LENGTH_LONG);
                finish();
            }
        } else {
            isHost = false;
            if (!sMeetingNo.equals("") && !sMeetingPassword.equals("")) {
                new ZoomJWTAsync().execute();
            } else {
                ToastMsg.mToastMsg(getApplicationContext(), "Meeting number and password not found.", Toast.LENGTH_LONG);
                finish();
            }
        }
    }

    private class ZoomJWTAsync extends AsyncTask<Void, Void, Void> {
        Progress_Dialog pd;
        String jwtToken = "";
        String sZAKError = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            pd = new Progress_Dialog(OnlineClass_ZoomCall_Activity.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("sdkKey", sSDKKey);
            postDataParams.put("sdkSecret", sSDKSecret);
            postDataParams.put("mn", sMeetingNo);
            // The meeting SDK's roles: 1 for the host, 0 for an attendee
            if (isHost) {
                postDataParams.put("role", "1");
            } else {
                postDataParams.put("role", "0");
            }

            // The whole reply body is used as the JWT; onPostExecute treats anything of ten
            // characters or fewer as a failure.
            jwtToken = GetDataFromUrl.PostData(postDataParams, "https://www.learning-portal.example/jwt/getjwt.php");

            if (!jwtToken.equals("") && isHost) {
                // The host also needs a ZAK token, fetched with the server-to-server OAuth credentials
                String sS2SAccountID = sS2S_account_id;
                String sS2SClientID = sS2S_client_id;
                String sS2SClientSecret = sS22_client_secret;
                // The S2S client ID and secret are passed to PostDataAuth as its key and secret
                // pair for the token request, along with an empty form body.
                String sAPIKey = sS2SClientID;
                String sAPISecret = sS2SClientSecret;

                String sURLHostAuth = "https://zoom.us/oauth/token?grant_type=account_credentials&account_id=" + sS2SAccountID;

                HashMap<String, String> postDataAuth = new HashMap<>();

                String sAuthToken = GetDataFromUrl.PostDataAuth(postDataAuth, sAPIKey, sAPISecret, sURLHostAuth);

                // The substring test skips JSON parsing for replies that plainly hold no token;
                // the has check then confirms that a real access_token field exists.
                if (sAuthToken.contains("access_token")) {

                    try {
                        JSONObject jsonObject = new JSONObject(sAuthToken);
                        if (jsonObject.has("access_token")) {
                            String sAccessToken = jsonObject.getString("access_token");

                            String sURLHostAuth1 = "https://api.zoom.us/v2/users/me/token?type=zak";
                            // The OAuth access token is sent as a bearer token to request the
                            // user's ZAK.
                            String sZAKResult = GetDataFromUrl.PostDataBearer(sAccessToken, sURLHostAuth1);

                            if (sZAKResult.contains("token")) {
                                JSONObject jsonObjectZAK = new JSONObject(sZAKResult);
                                if (jsonObjectZAK.has("token")) {
                                    sZAK = jsonObjectZAK.getString("token");
                                }
                            }
                        }


                    } catch (Exception e) {
                        Log.e("ZAKError", "=" + e.toString());
                    }
                }
                // A failed request, a reply that cannot be parsed or one without a token leaves the ZAK empty
                if (sZAK.equals("")) {
                    sZAKError = "ZAK Token not found.";
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissed only if still showing, because the dialog allows an outside touch to close
            // it while the task runs.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // The branches are checked in order, so a ZAK error wins even when a JWT was received.
            // Otherwise a JWT longer than ten characters moves on to SDK initialization. An
            // attendee whose JWT request failed reaches the last branch and sees the same ZAK
            // message.
            if (!sZAKError.equals("")) {
                setError(sZAKError);
                ToastMsg.mToastMsg(getApplicationContext(), sZAKError, 2);
            } else if (jwtToken.length() > 10) {
                initializeSdk(jwtToken);
            } else {
                setError("ZAK Token not found.");
                ToastMsg.mToastMsg(getApplicationContext(), "ZAK Token not found.", 2);
            }
        }
    }

    public void initializeSdk(String sMyTokenData) {
        ZoomSDK param = ZoomSDK.getInstance();
        ZoomSDKInitParams initParams = new ZoomSDKInitParams();
        // The server's JWT is the only credential given to the SDK here; the SDK key and secret
        // were sent only to the server.
        initParams.jwtToken = sMyTokenData;
        initParams.domain = "zoom.us";
        initParams.enableLog = true;

        param.initialize(OnlineClass_ZoomCall_Activity.this, new ZoomSDKInitializeListener() {
            @Override
            public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                // The audio controller is set up before the meeting is started or joined: nothing
                // is muted, mute on entry is off, and audio connects over VoIP.
                if (errorCode == ZoomError.ZOOM_ERROR_SUCCESS) {
                    InMeetingAudioController controller = ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController();
                    controller.muteMyAudio(false);
                    controller.muteAllAttendeeAudio(false);
                    controller.setMuteOnEntry(false);
                    controller.connectAudioWithVoIP();

                    // isHost, decided in onCreate, picks the path: a host starts the meeting with
                    // the ZAK, and an attendee joins with the password.
                    if (isHost) {
                        startMeeting();
                    } else {
                        joinMeeting(getApplicationContext());
                    }

                    ZoomSDK.getInstance().getZoomUIService().hideMeetingInviteUrl(true);
                } else {
                    // Known failure codes are mapped to their names for display; any other code
                    // that is not success, such as 6, shows the generic message.
                    String sError = "";
                    if (errorCode == 1) {
                        sError = "ZOOM_ERROR_INVALID_ARGUMENTS";
                    } else if (errorCode == 2) {
                        sError = "ZOOM_ERROR_ILLEGAL_APP_KEY_OR_SECRET";
                    } else if (errorCode == 3) {
                        sError = "ZOOM_ERROR_NETWORK_UNAVAILABLE";
                    } else if (errorCode == 4) {
                        sError = "ZOOM_ERROR_AUTHRET_CLIENT_INCOMPATIBLEE";
                    } else if (errorCode == 5) {
                        sError = "ZOOM_ERROR_AUTHRET_TOKENWRONG";
                    } else if (errorCode == 99) {
                        sError = "ZOOM_ERROR_DEVICE_NOT_SUPPORTED";
                    } else if (errorCode == 100) {
                        sError = "ZOOM_ERROR_UNKNOWN";
                    } else {
                        sError = "Zoom SDK Initialize Failed";
                    }
                    setError(sError);
                }
            }

            @Override
            public void onZoomAuthIdentityExpired() {
                ToastMsg.mToastMsg(getApplicationContext(), "Zoom Initialize Failed", Toast.LENGTH_LONG);
                finish();
            }
        }, initParams);
    }

    /**
     * Used by onPostExecute and by the SDK initialization callback; the go-back card it shows only
     * finishes the activity.
     */
    public void setError(String sMsg) {
        txtStatus.setText(sMsg);
        crdGoBack.setVisibility(View.VISIBLE);
    }

    public void joinMeeting(Context context) {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        JoinMeetingOptions options = new JoinMeetingOptions();
        // For the attendee, these options switch off invites, dial-in and dial-out, recording,
        // sharing, chat toasts, driving mode, audio disconnect and the webinar registration
        // dialog.
        options.no_driving_mode = true;
        options.no_invite = true;
        options.no_chat_msg_toast = true;
        options.no_dial_in_via_phone = true;
        options.no_dial_out_to_phone = true;
        options.no_record = true;
        options.no_share = true;
        options.no_disconnect_audio = true;
        options.no_webinar_register_dialog = true;
        options.meeting_views_options = 116;
        options.invite_options = 0;

        JoinMeetingParams params = new JoinMeetingParams();
        params.displayName = sLoginName;
        params.meetingNo = sMeetingNo;
        params.password = sMeetingPassword;
        // finish() runs right after the join request, so this activity closes while the SDK shows
        // its own meeting screen.
        meetingService.joinMeetingWithParams(context, params, options);
        finish();
    }

    public void startMeeting() {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        // A JoinMeetingOptions instance serves as the MeetingOptions for the start call. Unlike
        // the attendee path, it sets neither no_record nor no_share.
        MeetingOptions options = new JoinMeetingOptions();
        options.no_driving_mode = true;
        options.no_dial_in_via_phone = true;
        options.no_dial_out_to_phone = true;
        options.no_invite = true;
        options.no_disconnect_audio = true;
        options.no_chat_msg_toast = true;
        options.no_webinar_register_dialog = true;
        StartMeetingParamsWithoutLogin params = new StartMeetingParamsWithoutLogin();
        // The host starts without logging in: the ZAK token stands in for a login, no password is
        // passed, and the display name is fixed as "Teacher" rather than taken from the session.
        params.userType = 0;
        params.displayName = "Teacher";
        params.zoomAccessToken = sZAK;
        params.meetingNo = sMeetingNo;
        meetingService.startMeetingWithParams(OnlineClass_ZoomCall_Activity.this, params, options);
        finish();
    }
}
