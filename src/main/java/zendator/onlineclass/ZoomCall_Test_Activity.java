/*
 * Lets a user pick one of several meeting configurations downloaded from a web service, then join
 * a class as a student or start it as a teacher. On create, ZoomListAsync fills the spinner with
 * entry names and copies the first entry's fields into this activity's string fields; choosing
 * another spinner item overwrites them. Both buttons set the role and call gotoZoomConnect, which
 * writes the role and a JSON string of the selected fields into the static
 * OnlineClass_Home_Activity.selectedMap before opening OnlineClass_ZoomCall_Activity.
 * ZoomJWTAsync, initializeSdk, joinMeeting and startMeeting hold a separate path that gets tokens
 * and drives the Zoom SDK from inside this activity, choosing start or join by isHost.
 */
package zendator.onlineclass;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.firestore.FirebaseFirestore;

import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetJsonData;
import zendator.utils.MyIntent;
import zendator.utils.ToastMsg;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingOptions;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.StartMeetingParamsWithoutLogin;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class ZoomCall_Test_Activity extends AppCompatActivity {

    /**
     * Keys of each entry map in the parsed list; the mittinguname and mittingpass entries become
     * the meeting number and password when an entry is selected.
     */
    public static final String Key_zoompool_name = "zoompool_name";

    public static final String Key_zoompool_url = "zoompool_url";

    public static final String Key_zoompool_mittingpass = "zoompool_mittingpass";

    public static final String Key_zoompool_mittinguname = "zoompool_mittinguname";

    public static final String Key_zoompool_mailid = "zoompool_mailid";

    public static final String Key_zoompool_password = "zoompool_password";

    public static final String Key_zoompool_sdk_key = "zoompool_sdk_key";

    public static final String Key_zoompool_sdk_secret = "zoompool_sdk_secret";

    public static final String Key_zoompool_jwt_token = "zoompool_jwt_token";

    public static final String Key_zoompool_s2s_account_id = "zoompool_s2s_account_id";

    public static final String Key_zoompool_s2s_client_id = "zoompool_s2s_client_id";

    public static final String Key_zoompool_s2s_client_secret = "zoompool_s2s_client_secret";

    /**
     * Fields of the currently selected entry, written by onPostExecute for entry 0 and by
     * onItemSelected. They start empty, so pressing a button before the list loads passes empty
     * values on.
     */
    String sMeetingNo = "", sMeetingPassword = "", sEmailId = "", sSDKKey = "", sSDKSecret = "", sJWTToken = "";

    String sS2S_account_id = "", sS2S_client_id = "", sS22_client_secret = "";

    /**
     * Chooses start or join in initializeSdk, role "0" or "1" in ZoomJWTAsync, and whether a ZAK
     * is fetched; each button sets it before connecting.
     */
    boolean isHost = true;

    TextView txtStatus;

    Button join_button, start_button;

    Spinner spinner;

    /**
     * Parallel to Zoom_Array: the name at position i belongs to the map at position i, which keeps
     * spinner positions aligned with entries.
     */
    ArrayList<String> Zoom_Name_Array = new ArrayList<String>();

    ArrayList<HashMap<String, String>> Zoom_Array = new ArrayList<HashMap<String, String>>();

    FirebaseFirestore db;

    /**
     * sLoginName becomes the display name when joining; sZAK is filled only by ZoomJWTAsync on the
     * host path.
     */
    String sLoginName = "", sZAK = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zoom_call_test_activity);

        db = FirebaseFirestore.getInstance();

        txtStatus = findViewById(R.id.txtStatus);

        join_button = findViewById(R.id.join_button);

        start_button = findViewById(R.id.start_button);

        spinner = findViewById(R.id.spinner);

        join_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Join goes ahead only when every needed permission is already granted; otherwise
                // the system request is shown and the user must press again, because the result
                // callback does not resume the join.
                if (checkPermission()) {

                    sLoginName = "Student";
                    isHost = false;

                    txtStatus.setText("Joining zoom class...");

                    gotoZoomConnect();
                }
            }
        });

        start_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The start path runs no permission check and goes straight to the handoff with
                // isHost true.
                sLoginName = "Teacher";

                isHost = true;

                txtStatus.setText("Starting zoom class...");

                gotoZoomConnect();
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes Zoom_Array because the adapter was built from Zoom_Name_Array
                // in the same order; a key missing from that entry's map yields null.
                sMeetingNo = Zoom_Array.get(i).get(Key_zoompool_mittinguname);

                sMeetingPassword = Zoom_Array.get(i).get(Key_zoompool_mittingpass);

                sSDKKey = Zoom_Array.get(i).get(Key_zoompool_sdk_key);

                sEmailId = Zoom_Array.get(i).get(Key_zoompool_mailid);

                sSDKSecret = Zoom_Array.get(i).get(Key_zoompool_sdk_secret);

                sJWTToken = Zoom_Array.get(i).get(Key_zoompool_jwt_token);

                sS2S_account_id = Zoom_Array.get(i).get(Key_zoompool_s2s_account_id);

                sS2S_client_id = Zoom_Array.get(i).get(Key_zoompool_s2s_client_id);

                sS22_client_secret = Zoom_Array.get(i).get(Key_zoompool_s2s_client_secret);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Until this load completes the spinner is empty and the fields keep their previous
        // values.
        new ZoomListAsync().execute();
    }

    public void gotoZoomConnect() {

        // A fresh map each time keeps entries from an earlier class from lingering in the shared
        // static field.
        OnlineClass_Home_Activity.selectedMap = new HashMap<>();

        // Stored as the text "true" or "false".
        OnlineClass_Home_Activity.selectedMap.put("class_IsHost", isHost + "");

        // Built by concatenation: the name is the literal "ABC", the password appears under both
        // zoompool_password and zoompool_meetingupass, and the meeting number goes under
        // zoompool_meetinguname rather than the key it was read from. A null field is written as
        // the text null inside quotes.
        String sZoomData = "{\""+Key_zoompool_name+"\":\"ABC\",\""+Key_zoompool_mailid+"\":\"" + sEmailId + "\",\""+Key_zoompool_password+"\":\"" + sMeetingPassword + "\",\"zoompool_meetinguname\":\"" + sMeetingNo + "\",\"zoompool_meetingupass\":\"" + sMeetingPassword + "\",\""+Key_zoompool_sdk_key+"\":\"" + sSDKKey + "\",\""+Key_zoompool_sdk_secret+"\":\"" + sSDKSecret + "\",\""+Key_zoompool_jwt_token+"\":\"" + sJWTToken + "\",\""+Key_zoompool_s2s_account_id+"\":\"" + sS2S_account_id + "\",\""+Key_zoompool_s2s_client_id+"\":\"" + sS2S_client_id + "\",\""+Key_zoompool_s2s_client_secret+"\":\"" + sS22_client_secret + "\"}";

        OnlineClass_Home_Activity.selectedMap.put("class_zoomdetails", sZoomData);

        MyIntent.Goto(ZoomCall_Test_Activity.this, OnlineClass_ZoomCall_Activity.class);
    }

    /**
     * Initialization reports back asynchronously, so meeting actions run only from the listener
     * after a successful result.
     */
    public void initializeSdk(String jwtToken) {

        ZoomSDK zoomSDK = ZoomSDK.getInstance();

        ZoomSDKInitParams params = new ZoomSDKInitParams();

        params.jwtToken = jwtToken;

        params.domain = "zoom.us";

        params.enableLog = true;

        zoomSDK.initialize(ZoomCall_Test_Activity.this, new ZoomSDKInitializeListener() {
            @Override
            public void onZoomSDKInitializeResult(int i, int i1) {

                // Result 0 means success; the invite URL is hidden after the start or join request
                // is issued.
                if (i == 0) {

                    if (isHost) {

                        startMeeting();

                    } else {

                        joinMeeting(getApplicationContext());
                    }

                    ZoomSDK.getInstance().getZoomUIService().hideMeetingInviteUrl(true);

                } else {

                    // Nonzero codes map to labels shown in txtStatus, for example 3 gives
                    // ZOOM_ERROR_NETWORK_UNAVAILABLE; an unlisted code such as 6 falls through to
                    // the generic message.
                    String sError = "";

                    if (i == 1) {

                        sError = "ZOOM_ERROR_INVALID_ARGUMENTS";

                    } else if (i == 2) {

                        sError = "ZOOM_ERROR_ILLEGAL_APP_KEY_OR_SECRET";

                    } else if (i == 3) {

                        sError = "ZOOM_ERROR_NETWORK_UNAVAILABLE";

                    } else if (i == 4) {

                        sError = "ZOOM_ERROR_AUTHRET_CLIENT_INCOMPATIBLEE";

                    } else if (i == 5) {

                        sError = "ZOOM_ERROR_AUTHRET_TOKENWRONG";

                    } else if (i == 99) {

                        sError = "ZOOM_ERROR_DEVICE_NOT_SUPPORTED";

                    } else if (i == 100) {

                        sError = "ZOOM_ERROR_UNKNOWN";

                    } else {

                        sError = "Zoom SDK Initialize Failed";
                    }

                    setError(sError);
                }
            }

            @Override
            public void onZoomAuthIdentityExpired() {

                // Shows a toast with duration argument 1 and closes this activity.
                ToastMsg.mToastMsg(getApplicationContext(), "Zoom Initialize Failed", 1);

                finish();
            }

        }, params);
    }

    /**
     * The only on-screen report of failures; it writes to the status label and nothing else.
     */
    public void setError(String sError) {

        txtStatus.setText(sError);
    }

    /**
     * Hides driving mode, invite, chat toasts, phone dial-in and dial-out, recording, sharing and
     * the webinar register dialog; the view and invite option values are passed through as given.
     */
    public void joinMeeting(Context context) {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();

        JoinMeetingOptions joinMeetingOptions = new JoinMeetingOptions();

        joinMeetingOptions.no_driving_mode = true;

        joinMeetingOptions.no_invite = true;

        joinMeetingOptions.no_chat_msg_toast = true;

        joinMeetingOptions.no_dial_in_via_phone = true;

        joinMeetingOptions.no_dial_out_to_phone = true;

        joinMeetingOptions.no_record = true;

        joinMeetingOptions.no_share = true;

        joinMeetingOptions.no_webinar_register_dialog = true;

        joinMeetingOptions.meeting_views_options = 116;

        joinMeetingOptions.invite_options = 0;

        JoinMeetingParams params = new JoinMeetingParams();

        params.displayName = sLoginName;

        params.meetingNo = sMeetingNo;

        params.password = sMeetingPassword;

        meetingService.joinMeetingWithParams(context, params, joinMeetingOptions);

        // The activity closes right after the request, and the SDK's meeting screen carries on
        // without it.
        finish();
    }

    /**
     * Starts without a login, using the ZAK that ZoomJWTAsync stored in sZAK, with the display
     * name fixed to "Teacher".
     */
    public void startMeeting() {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();

        // Declared as MeetingOptions but created as JoinMeetingOptions; only base options are set
        // here.
        MeetingOptions opts = new JoinMeetingOptions();

        opts.no_driving_mode = true;

        opts.no_dial_in_via_phone = true;

        opts.no_dial_out_to_phone = true;

        opts.no_invite = true;

        opts.no_chat_msg_toast = true;

        opts.no_webinar_register_dialog = true;

        StartMeetingParamsWithoutLogin params = new StartMeetingParamsWithoutLogin();

        params.userType = 0;

        params.displayName = "Teacher";

        params.zoomAccessToken = sZAK;

        params.meetingNo = sMeetingNo;

        meetingService.startMeetingWithParams(ZoomCall_Test_Activity.this, params, opts);

        finish();
    }


    /**
     * Loads the entry list off the UI thread, then binds names to the spinner and preloads entry
     * 0.
     */
    private class ZoomListAsync extends AsyncTask<Void, Void, Void> {

        Progress_Dialog pd;

        String Result = "";

        protected void onPreExecute() {

            super.onPreExecute();

            // Relaxes the calling thread's StrictMode policy to permit all operations.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

            StrictMode.setThreadPolicy(policy);

            pd = new Progress_Dialog(ZoomCall_Test_Activity.this);

            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            pd.setCanceledOnTouchOutside(true);

            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            pd.show();

            // Both lists are reset on the UI thread before the background step, so a repeated load
            // does not append to old names.
            Zoom_Array = new ArrayList<>();

            Zoom_Name_Array = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            String url = "https://www.service-host.example/testservice.php?zoom=0";

            Result = GetDataFromUrl.GetData(url);

            // Replaces the list with the maps parsed from the "zoomlist" array of the raw reply.
            Zoom_Array = GetJsonData.getData(Result, "zoomlist");

            for (int i = 0; i < Zoom_Array.size(); i++) {

                Zoom_Name_Array.add(Zoom_Array.get(i).get(Key_zoompool_name));
            }

            return null;
        }

        protected void onPostExecute(final Void unused) {

            // Checked because touching outside can already have dismissed the dialog.
            if (pd.isShowing()) {

                pd.dismiss();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ZoomCall_Test_Activity.this, R.layout.spinner_text, Zoom_Name_Array);

            //Drop down layout style - list view with radio button
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            //attaching data adapter to spinner
            spinner.setAdapter(adapter);

            // Preloads entry 0 so the default spinner position has data; an empty list leaves the
            // fields as they were.
            if (Zoom_Array.size() > 0) {

                sMeetingNo = Zoom_Array.get(0).get(Key_zoompool_mittinguname);

                sMeetingPassword = Zoom_Array.get(0).get(Key_zoompool_mittingpass);

                sEmailId = Zoom_Array.get(0).get(Key_zoompool_mailid);

                sSDKKey = Zoom_Array.get(0).get(Key_zoompool_sdk_key);

                sSDKSecret = Zoom_Array.get(0).get(Key_zoompool_sdk_secret);

                sJWTToken = Zoom_Array.get(0).get(Key_zoompool_jwt_token);

                sS2S_account_id = Zoom_Array.get(0).get(Key_zoompool_s2s_account_id);

                sS2S_client_id = Zoom_Array.get(0).get(Key_zoompool_s2s_client_id);

                sS22_client_secret = Zoom_Array.get(0).get(Key_zoompool_s2s_client_secret);
            }
        }

    }


    /**
     * Gets an SDK token and, for a host, a ZAK, then hands the token to initializeSdk.
     */
    private class ZoomJWTAsync extends AsyncTask<Void, Void, Void> {

        String jwtToken = "";

        Progress_Dialog pd;

        protected void onPreExecute() {

            super.onPreExecute();

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

            StrictMode.setThreadPolicy(policy);

            pd = new Progress_Dialog(ZoomCall_Test_Activity.this);

            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            pd.setCanceledOnTouchOutside(true);

            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Request body sends the SDK key, secret and meeting number, plus role "0" for a host
            // and "1" otherwise.
            HashMap<String, String> JsonJWT = new HashMap<String, String>();

            JsonJWT.put("sdkKey", sSDKKey);

            JsonJWT.put("sdkSecret", sSDKSecret);

            JsonJWT.put("mn", sMeetingNo);

            if (isHost) {

                JsonJWT.put("role", "0");

            } else {

                JsonJWT.put("role", "1");
            }

            jwtToken = GetDataFromUrl.PostData(JsonJWT, "https://www.service-host.example/jwt/getjwt.php");

            // Host-only second stage; a student needs only the SDK token.
            if (!jwtToken.equals("") && isHost) {

                String s2s_account_id = sS2S_account_id;

                String s2s_client_id = sS2S_client_id;

                String s2s_client_secret = sS22_client_secret;

                // Account-credentials grant with the account id in the query; the body map is
                // empty and the client id and secret are passed separately.
                String sTokenURL = "https://zoom.us/oauth/token?grant_type=account_credentials&account_id=" + s2s_account_id;

                HashMap<String, String> S2SData = new HashMap<String, String>();

                String sAccessToken = GetDataFromUrl.PostDataAuth(S2SData, s2s_client_id, s2s_client_secret, sTokenURL);

                // A substring test comes before parsing; a parse error is caught and printed,
                // which leaves sZAK unchanged.
                if (sAccessToken.contains("access_token")) {

                    try {

                        JSONObject jb = new JSONObject(sAccessToken);

                        if (jb.has("access_token")) {

                            String access_token = jb.getString("access_token");

                            String sZakURL = "https://api.zoom.us/v2/users/me/token?type=zak";

                            String sZAKResult = GetDataFromUrl.PostDataBearer(access_token, sZakURL);

                            if (sZAKResult.contains("token")) {

                                JSONObject jb_token = new JSONObject(sZAKResult);

                                if (jb_token.has("token")) {

                                    sZAK = jb_token.getString("token");
                                }
                            }
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                // A failed request, a reply that cannot be parsed or one without a token leaves the host token empty
                if (sZAK.equals("")) {

                    // Clearing the token sends a host with no ZAK down the same failure branch in
                    // onPostExecute.
                    jwtToken = "";
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void unused) {

            if (pd.isShowing()) {

                pd.dismiss();
            }

            // An empty reply has length 0 and fails; any reply of 11 or more characters goes on as
            // the token.
            if (jwtToken.length() > 10) {

                initializeSdk(jwtToken);

            } else {

                setError("ZAK Token not found.");
                ToastMsg.mToastMsg(getApplicationContext(), "ZAK Token not found.", 2);
            }
        }

    }

    /**
     * Reset to false by every check and set to true when the settings dialog opens.
     */
    boolean isShowDialog = false;

    /**
     * Example: on API 31 or later with both missing, it requests BLUETOOTH_CONNECT and CALL_PHONE
     * under code 7 and returns false; it returns true only when the list stays empty.
     */
    public boolean checkPermission() {

        isShowDialog = false;

        ArrayList<String> Permission_Array = new ArrayList<String>();

        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (API 31, S), so older
        // devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            try {

                int bluetoothConnect = checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT);

                if (bluetoothConnect != PackageManager.PERMISSION_GRANTED) {

                    Permission_Array.add(Manifest.permission.BLUETOOTH_CONNECT);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        try {

            int callPhone = checkSelfPermission(Manifest.permission.CALL_PHONE);

            if (callPhone != PackageManager.PERMISSION_GRANTED) {

                Permission_Array.add(Manifest.permission.CALL_PHONE);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        if (Permission_Array.size() > 0) {

            String[] permission1 = new String[Permission_Array.size()];

            for (int i = 0; i < Permission_Array.size(); i++) {

                permission1[i] = Permission_Array.get(i);
            }

            requestPermissions(permission1, 7);
        }

        return Permission_Array.size() == 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The first denial opens the settings dialog, and the break stops a second dialog when
        // both were denied; the request code is not checked.
        for (int i = 0; i < grantResults.length; i++) {

            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                gotoSettings();

                break;
            }
        }
    }

    /**
     * The dialog cannot be cancelled, and its only button opens this app's details page in system
     * settings.
     */
    public void gotoSettings() {

        isShowDialog = true;

        final AlertDialog.Builder builder = new AlertDialog.Builder(ZoomCall_Test_Activity.this);

        builder.setTitle("Permission Required");

        builder.setMessage("Please allow all permission.\nWe need some permission for run app smoothly.");

        builder.setPositiveButton("Let Me Check", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                final Intent i = new Intent();

                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                // The package URI makes the settings screen open for this app rather than the
                // general app list.
                i.setData(Uri.fromParts("package", getPackageName(), null));

                startActivity(i);
            }
        });

        builder.setCancelable(false);

        builder.show();
    }

}
