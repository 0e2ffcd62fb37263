/*
 * Hosts the online-class home screen: four tabs list open classes, the user's own classes, a
 * profile page and a help page. Class data is fetched from the server into the OfflineData cache,
 * and callData filters, buckets and sorts it into classArray for the list adapter. Each public row
 * action such as onRegister, onJoinNow or onCancelToday first calls isSelect, which stores the
 * chosen row in the static selectedMap. The async tasks and dialogs then read that map. Login,
 * signup and OTP dialogs feed back into setUserInfo, which reloads the data, and payments return
 * through two activity result launchers.
 */
package zendator.onlineclass;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.ChipListener;
import com.adroitandroid.chipcloud.FlowLayout;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import zendator.admin.UserClassActivity;
import zendator.admin.UserClassDetailsActivity;
import zendator.org.Class_Fees_Done_Dialog;
import zendator.org.Donate_Activity;
import zendator.org.MyApplication;
import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.org.TempData;
import zendator.org.WhatsAppDialog;
import zendator.razorpay.RazorPayUPIActivity;
import zendator.utils.AsyncTasks;
import zendator.utils.ConnectionDetector;
import zendator.utils.ConvertDate;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetDetails;
import zendator.utils.GetJsonData;
import zendator.utils.GetResources;
import zendator.utils.ImageResize;
import zendator.utils.ImageRotate;
import zendator.utils.MovableImageView;
import zendator.utils.MyFunction;
import zendator.utils.MyIntent;
import zendator.utils.MySession;
import zendator.utils.RoundedCornersTransform;
import zendator.utils.SetFont;
import zendator.utils.SetStatusBar;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance at a time is also exposed through the static hubActivity field; most state is plain
 * fields shared between the UI callbacks and the AsyncTasks blocks, so ordering of tab switches
 * and reloads matters.
 */
public class OnlineClass_Home_Activity extends AppCompatActivity {
    EditText edLoginMobileNumber;
    TextView txtLoginSignup;
    EditText edSearchClass;
    TextView txtMyClass, txtProfile, txtHelp;
    View vAllClass, vMyClass, vProfile, vHelp;
    ListView listView, listViewSearchUser;
    RelativeLayout layAllClass, layMyClass, layProfile, layHelp, layStudentWork1, layStudentWork2;
    RelativeLayout layClassView, layProfileView, layHelpView;
    TextView txtAllClass, txtHelplineAllClass1, txtHelplineAllClass2, txtHelplineAllClass3, txtNoClass, txtNoClassAll, txtAppVersion, txtSearchUser;
    LinearLayout layLetsCreate, layLetsSingIn, laySingupSingIn, layHelpLineAllClass;
    TextView txtUID, txtMobile, txtName, txtHelpDetails;
    ImageView imgMobileVisible, imgUser, imgHelp, imgStudentWork1, imgStudentWork2;
    LinearLayout layEditProfile, layVolunteerClass, layReloadClass, layLogout;
    LinearLayout laySearchUserAdmin;
    ProgressBar progressBarView;
    LinearLayout layHomeBottom, layYoutubeBottom, layWhatsappBottom, layDonateBottom;
    LinearLayout layNoClass, layFilter, laySearch;
    MovableImageView imgHelpFab;
    WebView webViewHelpPage;
    ChipCloud chip_cloud;

    Progress_Dialog progress_Dialog;
    ConnectionDetector cn;
    /**
     * Replaced wholesale in callData's onPostExecute and edited in place by the register and
     * cancel tasks; isSelect indexes into it, so it must always match what the list adapter is
     * showing.
     */
    ArrayList<HashMap<String, String>> classArray = new ArrayList<>();

    OnlineClass_List_Adapter onlineClass_list_adapter;
    /**
     * Keys used to read each class HashMap parsed from the server JSON; the maps are shared
     * between this screen, the list adapter and the detail and call screens through selectedMap.
     */
    public static final String Key_class_id = "class_id";
    public static final String Key_class_title = "class_title";
    public static final String Key_class_steacher = "class_steacher";
    public static final String Key_class_vteacher = "class_vteacher";
    public static final String Key_class_IsRegister = "class_IsRegister";
    public static final String Key_class_IsHost = "class_IsHost";
    public static final String Key_class_status = "class_status";
    public static final String Key_class_promomessage = "class_promomessage";

    public static final String Key_class_details = "class_details";
    public static final String Key_class_appdisplay = "class_appdisplay";
    public static final String Key_class_abouttrainer = "class_abouttrainer";
    public static final String Key_class_aboutteacherpdf = "class_aboutteacherpdf";
    public static final String Key_class_certificate = "class_certificate";
    public static final String Key_class_requiredmaterial = "class_requiredmaterial";
    public static final String Key_class_certificateamount = "class_certificateamount";
    public static final String Key_class_certificatedate = "class_certificatedate";
    public static final String Key_class_certificateclsname = "class_certificateclsname";


    public static final String Key_class_time = "class_time";
    public static final String Key_class_noseats = "class_noseats";
    public static final String Key_class_category = "class_category";
    public static final String Key_class_feesamount = "class_feesamount";
    public static final String Key_class_pteacher = "class_pteacher";
    public static final String Key_class_posterimage = "class_posterimage";
    public static final String Key_class_regclosedate = "class_regclosedate";
    /**
     * Not read from the server: callData computes it as seats minus joined users for the All
     * Classes tab, and the register task recomputes it after a join or unjoin.
     */
    public static final String Key_class_AvailableSeat = "class_AvailableSeat";

    public static final String Key_class_minage = "class_minage";
    public static final String Key_class_maxage = "class_maxage";
    public static final String Key_class_iscancel = "class_iscancel";
    public static final String Key_class_ischatdelete = "class_ischatdelete";
    public static final String Key_class_ismultiple = "class_ismultiple";
    public static final String Key_class_isPass = "class_isPass";
    public static final String Key_class_IsCompleted = "class_IsCompleted";
    public static final String Key_class_isBlock = "class_isBlock";

    /**
     * The zoom details value is itself a JSON string; onZoomLink parses it and reads the meeting
     * user name and password fields named by the zoompool keys below.
     */
    public static final String Key_class_zoomdetails = "class_zoomdetails";
    public static final String Key_class_recentclasses = "class_recentclasses";
    public static final String Key_class_joineduser = "class_joineduser";
    public static final String Key_class_volunteer1 = "class_volunteer1";
    public static final String Key_class_volunteer2 = "class_volunteer2";
    public static final String Key_class_material = "class_material";
    public static final String Key_zoompool_s2s_client_id = "zoompool_s2s_client_id";
    public static final String Key_zoompool_s2s_client_secret = "zoompool_s2s_client_secret";
    public static final String Key_zoompool_s2s_account_id = "zoompool_s2s_account_id";
    public static final String Key_zoompool_jwt_token = "zoompool_jwt_token";
    public static final String Key_zoompool_sdk_key = "zoompool_sdk_key";
    public static final String Key_zoompool_sdk_secret = "zoompool_sdk_secret";
    public static final String Key_zoompool_meetinguname = "zoompool_meetinguname";
    public static final String Key_zoompool_meetingupass = "zoompool_meetingupass";
    public static final String Key_zoompool_mailid = "zoompool_mailid";
    public static final String Key_zoompool_password = "zoompool_password";
    FirebaseFirestore db;
    /**
     * Values for Tab_Type; setType, callData, onStart and the help button all branch on these
     * exact strings.
     */
    public static final String TAB_ALLCLASSES = "ALLCLASSES";
    public static final String TAB_MYCLASSES = "MYCLASSES";
    public static final String TAB_PROFILE = "PROFILE";
    public static final String TAB_HELP = "HELP";
    /**
     * Static so it survives outside this instance; isSelect overwrites it on every row action, and
     * the async tasks read it later, so a second tap before a task finishes changes which class
     * the task acts on.
     */
    public static HashMap<String, String> selectedMap = new HashMap<>();
    /**
     * Recomputed from the cached result on each callData run, then adjusted by
     * callRegisterNowAsync; onRegister uses these to allow at most one class unless multiple
     * registration is permitted, ten paid and two free classes.
     */
    public static boolean isAlreadyRegistered = false;
    public static int registeredCount = 0;
    public static int registeredCountFree = 0;
    /**
     * Holds the launching intent, captured once in onCreate.
     */
    public static Intent intentChatFile = null;
    public static OnlineClass_Home_Activity hubActivity;
    String sLoginName = "", sLoginBirthYear = "";
    String sLoginMobile = "", sLoginMobileHidden = "";
    String sLoginID = "";
    String sLoginUID = "", sLoginImage = "";
    /**
     * Index of the row last chosen by isSelect; the register and cancel tasks write the edited map
     * back at this index.
     */
    int selectedPoss = 0;
    String sStudentWork1 = "", sStudentWork2 = "";
    /**
     * Current tab; starts as All Classes and is changed only by tab clicks, gotoMyClass and the
     * post-registration dialog.
     */
    String Tab_Type = TAB_ALLCLASSES;
    /**
     * isRefreshData makes the next callData fetch from the server instead of reusing the cache;
     * isFirstTime gates the one-off auxiliary downloads; IsMyClass comes from the MYCLASS intent
     * extra and asks to open the My Classes tab.
     */
    boolean isRefreshData = true, isFirstTime = true, IsMyClass = false;
    /**
     * Class id from the Notification extra; callData clears it once a matching unblocked class is
     * found so the auto-join happens at most once.
     */
    String sNotificationJoinClassID = "";
    String sLoginMobileNumber = "";
    /**
     * Set by onCancelToday: true when the user is cancelling, false when resuming; only a cancel
     * sends the push notification.
     */
    boolean isCanceledClassByTap = false;
    boolean isVolunteersAvail = false;
    String sAppVersion = "";
    /**
     * Category chosen in the chip cloud; empty means no category filter.
     */
    String sFilterCategory = "";
    ArrayList<String> searchTagArray = new ArrayList<>();
    /**
     * True while the paid-registration payment screen is open, so onStart does not reload over the
     * result; callData resets it after its next run.
     */
    boolean isOnRegisterFees = false;
    /**
     * Lets callData start the background login and version check only on its first completion.
     */
    Boolean isBGClassFirstTime = true;
    /**
     * Ensures the join-help video dialog auto-opens at most once for a logged-out user.
     */
    Boolean isAutoPlayRegisterVideo = true;

    /**
     * Binds every view, wires all click handlers, reads the notification and My Classes extras,
     * then draws the starting tab and builds the filter chips; the first data load happens in
     * onStart through setUserInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_class_home_activity);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        // Registers this instance in the shared activity list; onDestroy removes it again.
        TempData.Activity_Array.add(OnlineClass_Home_Activity.this);
        hubActivity = this;
        db = FirebaseFirestore.getInstance();
        cn = new ConnectionDetector(getApplicationContext());
        // Starts each new home screen with no selected class.
        selectedMap = new HashMap<>();
        selectedPoss = 0;
        intentChatFile = getIntent();
        layAllClass = (RelativeLayout) findViewById(R.id.layAllClass);
        edSearchClass = (EditText) findViewById(R.id.edSearchClass);
        layFilter = (LinearLayout) findViewById(R.id.layFilter);
        laySearch = (LinearLayout) findViewById(R.id.laySearch);
        chip_cloud = (ChipCloud) findViewById(R.id.chip_cloud);
        layMyClass = (RelativeLayout) findViewById(R.id.layMyClass);
        layProfile = (RelativeLayout) findViewById(R.id.layProfile);
        layHelp = (RelativeLayout) findViewById(R.id.layHelp);
        txtAllClass = (TextView) findViewById(R.id.txtAllClass);
        txtMyClass = (TextView) findViewById(R.id.txtMyClass);
        txtProfile = (TextView) findViewById(R.id.txtProfile);
        txtHelp = (TextView) findViewById(R.id.txtHelp);
        txtHelpDetails = (TextView) findViewById(R.id.txtHelpDetails);
        vAllClass = (View) findViewById(R.id.vAllClass);
        vMyClass = (View) findViewById(R.id.vMyClass);
        vProfile = (View) findViewById(R.id.vProfile);
        vHelp = (View) findViewById(R.id.vHelp);
        listView = (ListView) findViewById(R.id.listView);
        progressBarView = (ProgressBar) findViewById(R.id.progressBarView);
        layClassView = (RelativeLayout) findViewById(R.id.layClassView);
        layProfileView = (RelativeLayout) findViewById(R.id.layProfileView);
        layHelpView = (RelativeLayout) findViewById(R.id.layHelpView);
        laySingupSingIn = (LinearLayout) findViewById(R.id.laySingupSingIn);
        layLetsCreate = (LinearLayout) findViewById(R.id.layLetsCreate);
        layLetsSingIn = (LinearLayout) findViewById(R.id.layLetsSingIn);
        edLoginMobileNumber = (EditText) findViewById(R.id.edLoginMobileNumber);
        imgHelpFab = (MovableImageView) findViewById(R.id.imgHelpFab);
        txtLoginSignup = (TextView) findViewById(R.id.txtLoginSignup);
        webViewHelpPage = (WebView) findViewById(R.id.webViewHelpPage);
        txtAppVersion = findViewById(R.id.txtAppVersion);
        imgHelp = findViewById(R.id.imgHelp);

        // The help tab shows its text in txtHelpDetails instead, so the web view stays hidden.
        webViewHelpPage.setVisibility(View.GONE);
        imgUser = (ImageView) findViewById(R.id.imgUser);
        txtUID = (TextView) findViewById(R.id.txtUID);
        txtName = (TextView) findViewById(R.id.txtName);
        txtMobile = (TextView) findViewById(R.id.txtMobile);
        imgMobileVisible = (ImageView) findViewById(R.id.imgMobileVisible);
        layEditProfile = (LinearLayout) findViewById(R.id.layEditProfile);
        layVolunteerClass = (LinearLayout) findViewById(R.id.layVolunteerClass);
        layReloadClass = (LinearLayout) findViewById(R.id.layReloadClass);

        layLogout = (LinearLayout) findViewById(R.id.layLogout);
        listViewSearchUser = (ListView) findViewById(R.id.listViewSearchUser);
        txtSearchUser = (TextView) findViewById(R.id.txtSearchUser);
        edSearchUser = (EditText) findViewById(R.id.edSearchUser);
        laySearchUserAdmin = (LinearLayout) findViewById(R.id.laySearchUserAdmin);
        // Shown again only on the profile tab when isAdminAccess matches the logged-in mobile.
        laySearchUserAdmin.setVisibility(View.GONE);
        layHomeBottom = (LinearLayout) findViewById(R.id.layHomeBottom);
        layYoutubeBottom = (LinearLayout) findViewById(R.id.layYoutubeBottom);
        layWhatsappBottom = (LinearLayout) findViewById(R.id.layWhatsappBottom);
        layDonateBottom = (LinearLayout) findViewById(R.id.layDonateBottom);
        txtNoClass = (TextView) findViewById(R.id.txtNoClass);
        txtNoClassAll = (TextView) findViewById(R.id.txtNoClassAll);
        layNoClass = (LinearLayout) findViewById(R.id.layNoClass);
        layHelpLineAllClass = (LinearLayout) findViewById(R.id.layHelpLineAllClass);
        txtHelplineAllClass1 = (TextView) findViewById(R.id.txtHelplineAllClass1);
        txtHelplineAllClass2 = (TextView) findViewById(R.id.txtHelplineAllClass2);
        txtHelplineAllClass3 = (TextView) findViewById(R.id.txtHelplineAllClass3);
        layStudentWork1 = (RelativeLayout) findViewById(R.id.layStudentWork1);
        layStudentWork2 = (RelativeLayout) findViewById(R.id.layStudentWork2);
        imgStudentWork1 = (ImageView) findViewById(R.id.imgStudentWork1);
        imgStudentWork2 = (ImageView) findViewById(R.id.imgStudentWork2);
        // Empty-state and helpline views stay hidden until callData's onPostExecute decides what
        // to show.
        layHelpLineAllClass.setVisibility(View.GONE);
        layStudentWork1.setVisibility(View.GONE);
        layStudentWork2.setVisibility(View.GONE);
        txtNoClass.setVisibility(View.GONE);
        layNoClass.setVisibility(View.GONE);
        layProfileView.setVisibility(View.GONE);
        // Every edit starts a new callData run; with isRefreshData already false this only
        // re-filters the cached result by title.
        edSearchClass.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                callData();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Builds a label such as "2.1 (21)" from versionName and versionCode;
        // callBackgroundClassAsync later compares it with the last version reported to the server.
        try {
            PackageInfo pinfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            sAppVersion = "" + pinfo.versionName + " (" + pinfo.versionCode + ")";
            txtAppVersion.setText("App Version: " + sAppVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The three helpline labels open the dialer with their own text; an empty label does
        // nothing, which happens when no helpline data was cached.
        txtHelplineAllClass1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sPhone = txtHelplineAllClass1.getText().toString();
                if (!sPhone.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + sPhone));
                    startActivity(intent);
                }
            }
        });
        txtHelplineAllClass2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sPhone = txtHelplineAllClass2.getText().toString();
                if (!sPhone.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + sPhone));
                    startActivity(intent);
                }
            }
        });
        txtHelplineAllClass3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sPhone = txtHelplineAllClass3.getText().toString();
                if (!sPhone.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + sPhone));
                    startActivity(intent);
                }
            }
        });
        // The floating help button opens the join-help dialog without delay; on the My Classes tab
        // it asks for the join video, and on the profile and help tabs it does nothing.
        imgHelpFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tab_Type.equals(TAB_ALLCLASSES)) {
                    openJoinVideo(false, false);
                } else if (Tab_Type.equals(TAB_MYCLASSES)) {
                    openJoinVideo(false, true);
                }
            }
        });
        // Admin-only user search; an empty box shows a toast instead of calling the server.
        txtSearchUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!edSearchUser.getText().toString().equals("")) {
                    callSearchUserAsync();
                } else {
                    ToastMsg.mToastMsg(getApplicationContext(), "Please enter something in search box.", 1);
                }
            }
        });
        // Hands the tapped search result to UserClassActivity through its static field before
        // opening the details screen.
        listViewSearchUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserClassActivity.selectedUser = dataSearchUserArray.get(position);
                MyIntent.Goto(OnlineClass_Home_Activity.this, UserClassDetailsActivity.class);
            }
        });
        // Blanks the four online-class session fields each time the screen is created; the login
        // data read by setUserInfo comes from separate getLogin keys.
        MySession.setOnlineClassMobile(getApplicationContext(), "");
        MySession.setOnlineClassName(getApplicationContext(), "");
        MySession.setOnlineClassBirthYear(getApplicationContext(), "");
        MySession.setOnlineClassImage(getApplicationContext(), "");
        // Home leaves this screen by finishing it.
        layHomeBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layYoutubeBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/@OnlineClassesChannel"));
                startActivity(intent);
            }
        });
        // Opens the join link and then also shows the WhatsAppDialog over this screen.
        layWhatsappBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.onlineclasses.example/join"));
                startActivity(intent);
                new WhatsAppDialog(OnlineClass_Home_Activity.this).show();
            }
        });
        // Records an analytics event before opening the donation screen.
        layDonateBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().trackEvent("Bottom Menu Donate", "Click", "Click On Submit Donate");
                MyIntent.Goto(OnlineClass_Home_Activity.this, Donate_Activity.class);
            }
        });
        // Both create-account and sign-in buttons require a connection check first; isInternet
        // shows its own dialog when offline.
        layLetsCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternet())
                    signupDialog();
            }
        });
        layLetsSingIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternet())
                    loginDialog();
            }
        });
        // Validates the typed mobile before loginNow: empty gives one error, fewer than ten
        // characters another, e.g. "12345" is rejected while any ten or more characters pass.
        txtLoginSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternet()) {
                    sLoginMobileNumber = edLoginMobileNumber.getText().toString();
                    if (!sLoginMobileNumber.equals("")) {
                        if (sLoginMobileNumber.length() >= 10) {
                            loginNow();
                        } else {
                            edLoginMobileNumber.setError("Please enter valid mobile number.");
                            edLoginMobileNumber.requestFocus();
                        }
                    } else {
                        edLoginMobileNumber.setError("Please enter your mobile number.");
                        edLoginMobileNumber.requestFocus();
                    }
                }
            }
        });
        // Switching back to All Classes redraws the tab and re-filters; it does not force a server
        // fetch.
        layAllClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternet()) {
                    Tab_Type = TAB_ALLCLASSES;
                    setType();
                    callData();
                }
            }
        });
        layMyClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternet()) {
                    gotoMyClass();
                }
            }
        });
        // The profile tab needs a logged-in mobile; otherwise the login dialog opens and the tab
        // does not change.
        layProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternet()) {
                    if (sLoginMobile.equals("")) {
                        loginDialog();
                    } else {
                        Tab_Type = TAB_PROFILE;
                        setType();
                    }
                }
            }
        });
        // Help needs no connection check because setType reads the help text from the offline
        // cache.
        layHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tab_Type = TAB_HELP;
                setType();
            }
        });
        // Both student-work tiles pass the extracted video id to the player screen; the URLs come
        // from the no-class message loaded in callData.
        layStudentWork1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("sStudentWork1", "=" + sStudentWork1);
                String sVID = URLString.getYouTube(sStudentWork1);
                Log.e("sVID", "=" + sVID);
                Intent I = new Intent(OnlineClass_Home_Activity.this, OnlineClass_Player_Activity.class);
                I.putExtra("VID", sVID);
                startActivity(I);
            }
        });
        layStudentWork2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("sStudentWork2", "=" + sStudentWork2);
                String sVID = URLString.getYouTube(sStudentWork2);
                Log.e("sVID", "=" + sVID);
                Intent I = new Intent(OnlineClass_Home_Activity.this, OnlineClass_Player_Activity.class);
                I.putExtra("VID", sVID);
                startActivity(I);
            }
        });
        // Opens class details only if the tapped position is still within classArray, which
        // isSelect also stores as selectedMap.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (isSelect(i))
                    MyIntent.Goto(OnlineClass_Home_Activity.this, OnlineClass_Details_Activity.class);
            }
        });
        // The MYCLASS flag is read only when present, so a missing extra keeps IsMyClass false.
        Tab_Type = TAB_ALLCLASSES;
        try {
            if (getIntent() != null)
                if (getIntent().hasExtra("MYCLASS"))
                    IsMyClass = getIntent().getBooleanExtra("MYCLASS", false);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Prefixing with an empty string turns a missing extra into the text "null", which
                // the check below clears back to empty.
                sNotificationJoinClassID = "" + extras.getString("Notification");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sNotificationJoinClassID.toLowerCase().contains("null")) {
            sNotificationJoinClassID = "";
        }
        // Draws the All Classes tab at once; the list itself fills after onStart runs setUserInfo
        // and callData.
        setType();
        searchTag();
    }

    /**
     * Builds a single-select chip row; index 0 is "All" and clears the category filter, every
     * other chip filters callData by its own label.
     */
    public void searchTag() {
        searchTagArray = new ArrayList<>();
        searchTagArray.add("All");
        searchTagArray.add("Elders");
        searchTagArray.add("Women's");
        searchTagArray.add("Children's");
        searchTagArray.add("Weekend");
        String[] list = searchTagArray.toArray(new String[searchTagArray.size()]);
        Typeface mTypeface = SetFont.getNunito(getApplicationContext());
        new ChipCloud.Configure()
                .chipCloud(chip_cloud)
                .selectedColor(Color.parseColor("#666970"))
                .selectedFontColor(Color.parseColor("#d0c365"))
                .deselectedColor(Color.parseColor("#e4e4e4"))
                .deselectedFontColor(Color.parseColor("#000000"))
                .selectTransitionMS(300)
                .deselectTransitionMS(250)
                .labels(list)
                .mode(ChipCloud.Mode.SINGLE)
                .allCaps(false)
                .typeface(mTypeface)
                .gravity(FlowLayout.Gravity.STAGGERED)
                .textSize(getResources().getDimensionPixelSize(R.dimen.sp12))
                .verticalSpacing(getResources().getDimensionPixelSize(R.dimen.dp2))
                .minHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.dp2))
                .chipListener(new ChipListener() {
                    @Override
                    public void chipSelected(int index) {
                        // Comparison later is case-insensitive against class_category, so
                        // "Women's" matches "women's".
                        if (index == 0) {
                            sFilterCategory = "";
                        } else {
                            sFilterCategory = searchTagArray.get(index);
                        }
                        callData();
                    }

                    @Override
                    public void chipDeselected(int index) {
                        // Deselecting the active chip returns to the unfiltered list.
                        sFilterCategory = "";
                        callData();
                    }
                })
                .build();

    }

    /**
     * Returns the connection state and, when offline, shows a single-button NO INTERNET dialog;
     * callers just skip their action on false.
     */
    public boolean isInternet() {
        boolean isOnline = false;
        if (cn.isConnectingToInternet())
            isOnline = true;
        else {
            new Confirm_Dialog(OnlineClass_Home_Activity.this, "NO INTERNET", "No Internet connection. Make sure that Wi-Fi or Mobile data is turned ON, then try again.", "", "OK", new Confirm_Dialog.onSelectListener() {
                @Override
                public void onYes() {

                }

                @Override
                public void onNo() {

                }
            }).show();
        }
        return isOnline;
    }

    /**
     * Reloads user info each time the screen becomes visible, except while returning from a
     * paid-registration payment, which the result launcher handles, and on the profile tab.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isOnRegisterFees && !Tab_Type.equals(TAB_PROFILE))
            setUserInfo();
    }

    /**
     * Copies the stored login fields into this instance, toggles the sign-up/sign-in panel by
     * whether a mobile is stored, then re-runs callData; the mobile being empty is what every
     * other method treats as logged out.
     */
    public void setUserInfo() {
        sLoginID = MySession.getLogin(getApplicationContext(), "classuser_id");
        sLoginName = MySession.getLogin(getApplicationContext(), "classuser_name");
        sLoginBirthYear = MySession.getLogin(getApplicationContext(), "classuser_bdate");
        sLoginMobile = MySession.getLogin(getApplicationContext(), "classuser_mobile");
        sLoginUID = MySession.getLogin(getApplicationContext(), "classuser_uid");
        sLoginImage = MySession.getLogin(getApplicationContext(), "classuser_img");
        if (sLoginMobile.equals("")) {
            laySingupSingIn.setVisibility(View.VISIBLE);
        } else {
            laySingupSingIn.setVisibility(View.GONE);
        }
        callData();
    }

    /**
     * Reads the same login fields as setUserInfo but draws the profile page and re-attaches its
     * button handlers; it does not call callData.
     */
    public void setProfileView() {
        sLoginID = MySession.getLogin(getApplicationContext(), "classuser_id");
        sLoginName = MySession.getLogin(getApplicationContext(), "classuser_name");
        sLoginBirthYear = MySession.getLogin(getApplicationContext(), "classuser_bdate");
        sLoginMobile = MySession.getLogin(getApplicationContext(), "classuser_mobile");
        sLoginUID = MySession.getLogin(getApplicationContext(), "classuser_uid");
        sLoginImage = MySession.getLogin(getApplicationContext(), "classuser_img");
        if (sLoginMobile.equals("")) {
            laySingupSingIn.setVisibility(View.VISIBLE);
        } else {
            laySingupSingIn.setVisibility(View.GONE);
        }
        // Spaces are URL-encoded so Picasso can load image paths that contain them.
        sLoginImage = sLoginImage.replaceAll(" ", "%20");
        if (sLoginImage.equals("")) {
            Picasso.get().load(R.drawable.user_icon).transform(new RoundedCornersTransform()).error(R.drawable.user_icon).error(R.drawable.user_icon).into(imgUser);
        } else {
            Picasso.get().load(sLoginImage).transform(new RoundedCornersTransform()).error(R.drawable.user_icon).error(R.drawable.user_icon).into(imgUser);
        }
        txtUID.setText(sLoginUID);
        txtName.setText(URLString.capitalizeString(sLoginName));
        // Show only the last two digits of the mobile number until revealed
        if (sLoginMobile.length() > 2) {
            // For "9876543210" this gives "********10"; with two or fewer characters the previous
            // hidden value is kept.
            sLoginMobileHidden = "********" + sLoginMobile.substring(sLoginMobile.length() - 2, sLoginMobile.length());
        }
        txtMobile.setText(sLoginMobileHidden);
        imgMobileVisible.setImageResource(R.drawable.ic_password_hide);
        // The tag records whether the full number is shown ("1") or masked ("0"); each tap on the
        // eye icon flips it.
        txtMobile.setTag("0");
        imgMobileVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (txtMobile.getTag().toString().equals("1")) {
                        txtMobile.setTag("0");
                        txtMobile.setText(sLoginMobileHidden);
                        imgMobileVisible.setImageResource(R.drawable.ic_password_hide);
                    } else {
                        txtMobile.setTag("1");
                        txtMobile.setText(sLoginMobile);
                        imgMobileVisible.setImageResource(R.drawable.ic_password_visible);
                    }
                } catch (Exception e) {
                }
            }
        });
        layEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditProfile(true);
            }
        });
        // Clears all offline cached data and restarts this screen so the next load fetches
        // everything fresh.
        layReloadClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfflineData.clear(getApplicationContext());
                MyIntent.Goto(OnlineClass_Home_Activity.this, OnlineClass_Home_Activity.class);
                finish();
            }
        });
        layVolunteerClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyIntent.Goto(OnlineClass_Home_Activity.this, VolunteerActivity.class);

            }
        });
        // A confirmed logout first clears the cached class result so the next visit cannot show
        // the previous user's classes.
        layLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Confirm_Dialog(OnlineClass_Home_Activity.this, "", "Do you want to Logout?", "NO", "YES, LOGOUT", new Confirm_Dialog.onSelectListener() {
                    @Override
                    public void onYes() {
                        OfflineData.setClassResult(getApplicationContext(), "");
                        logout();
                    }

                    @Override
                    public void onNo() {

                    }
                }).show();
            }
        });

    }

    /**
     * Clears the online-class session fields and the cached result, then closes the screen instead
     * of redrawing it.
     */
    public void logout() {
        MySession.setOnlineClassMobile(getApplicationContext(), "");
        MySession.setOnlineClassName(getApplicationContext(), "");
        MySession.setOnlineClassBirthYear(getApplicationContext(), "");
        MySession.setOnlineClassImage(getApplicationContext(), "");
        MySession.setOnlineClassResult(getApplicationContext(), "");
        finish();
    }

    /**
     * Kept in a field because onActivityResult and scanFile must deliver picked, captured and
     * cropped images back into this open dialog.
     */
    Update_OnlineClass_Dialog update_onlineClass_dialog;

    /**
     * The dialog reports back a profile update, a camera capture path for later scanning, or a
     * request for OTP type 2.
     */
    public void onEditProfile(boolean isEditable) {
        update_onlineClass_dialog = new Update_OnlineClass_Dialog(this, isEditable, new Update_OnlineClass_Dialog.onSelectListener() {

            @Override
            public void onUpdateProfile() {
                // Redraws the profile page and then reloads class data with the updated login
                // details.
                setProfileView();
                setUserInfo();
            }

            @Override
            public void onImagePath(String sPathCapture) {
                OnlineClass_Home_Activity.this.sPathCapture = sPathCapture;
            }

            @Override
            public void onOTP() {
                OTPDialog(2);
            }

            @Override
            public void onCancel() {

            }
        });
        update_onlineClass_dialog.show();

    }

    /**
     * A certificate amount of zero or less shows the certificate at once; any positive amount goes
     * through the server fee check first.
     */
    public void certificateDialog() {
        float certificateamount = URLString.getFloat(selectedMap.get(Key_class_certificateamount));
        if (certificateamount <= 0)
            new Certificate_OnlineClass_Dialog(OnlineClass_Home_Activity.this, new Certificate_OnlineClass_Dialog.onSelectListener() {
                @Override
                public void onCancel() {

                }
            }).show();
        else {
            callCheckCertiFees();
        }
    }

    /**
     * Setting isRefreshData first means whichever path finishes the login, the next callData
     * fetches from the server rather than the cache.
     */
    public void loginDialog() {

        isRefreshData = true;
        new Login_OnlineClass_Dialog(OnlineClass_Home_Activity.this, new Login_OnlineClass_Dialog.onSelectListener() {
            @Override
            public void onOTP() {
                OTPDialog(1);
            }

            @Override
            public void onSignup() {
                signupDialog();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onLoginCompleted() {

            }
        }).show();
    }

    /**
     * Pre-fills the signup dialog with the mobile typed on the home screen.
     */
    public void signupDialog() {
        isRefreshData = true;
        new Signup_OnlineClass_Dialog(OnlineClass_Home_Activity.this, sLoginMobileNumber, new Signup_OnlineClass_Dialog.onSelectListener() {
            @Override
            public void onOTP() {
                OTPDialog(0);
            }

            @Override
            public void onLogin() {
                loginDialog();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSignupCompleted() {

            }
        }).show();
    }

    /**
     * Login passes 1, signup 0 and profile editing 2; only type 2 redraws the profile before
     * setUserInfo reloads the data.
     */
    public void OTPDialog(final int TYPE) {
        new OTP_OnlineClass_Dialog(OnlineClass_Home_Activity.this, TYPE, new OTP_OnlineClass_Dialog.onSelectListener() {
            @Override
            public void onVerified() {
                isRefreshData = true;
                if (TYPE == 2) {
                    setProfileView();
                }
                setUserInfo();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Greys out and hides every tab's controls first, then shows only those of Tab_Type, so adding
     * a tab needs both a reset line and its own branch.
     */
    public void setType() {
        //-------Text
        txtAllClass.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Gray));
        txtMyClass.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Gray));
        txtProfile.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Gray));
        txtHelp.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_Gray));
        vAllClass.setVisibility(View.GONE);
        vMyClass.setVisibility(View.GONE);
        vProfile.setVisibility(View.GONE);
        vHelp.setVisibility(View.GONE);
        layFilter.setVisibility(View.GONE);
        laySearch.setVisibility(View.GONE);
        if (Tab_Type.equals(TAB_ALLCLASSES)) {
            layClassView.setVisibility(View.VISIBLE);
            layProfileView.setVisibility(View.GONE);
            layHelpView.setVisibility(View.GONE);
            vAllClass.setVisibility(View.VISIBLE);
            layFilter.setVisibility(View.VISIBLE);
            laySearch.setVisibility(View.VISIBLE);
            layClassView.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_White));
            txtAllClass.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green2));
        } else if (Tab_Type.equals(TAB_MYCLASSES)) {
            layFilter.setVisibility(View.VISIBLE);
            laySearch.setVisibility(View.GONE);
            layClassView.setVisibility(View.VISIBLE);
            layProfileView.setVisibility(View.GONE);
            layHelpView.setVisibility(View.GONE);
            vMyClass.setVisibility(View.VISIBLE);
            layClassView.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_BG3_yellow));
            txtMyClass.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green2));
        } else if (Tab_Type.equals(TAB_PROFILE)) {
            laySearchUserAdmin.setVisibility(View.GONE);
            layClassView.setVisibility(View.GONE);
            layProfileView.setVisibility(View.VISIBLE);
            layHelpView.setVisibility(View.GONE);
            vProfile.setVisibility(View.VISIBLE);
            txtProfile.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green2));
            setProfileView();
            if (isAdminAccess()) {
                laySearchUserAdmin.setVisibility(View.VISIBLE);
            }
        } else if (Tab_Type.equals(TAB_HELP)) {
            layClassView.setVisibility(View.GONE);
            layProfileView.setVisibility(View.GONE);
            layHelpView.setVisibility(View.VISIBLE);
            vHelp.setVisibility(View.VISIBLE);
            txtHelp.setTextColor(GetResources.getColor(getApplicationContext(), R.color.clr_green2));
            // Help HTML comes from the cached OnlineClassHelp result, downloaded in callData's
            // first run; the first entry's details are used and an empty cache shows blank text.
            ArrayList<HashMap<String, String>> dataArray = GetJsonData.getData(OfflineData.get(getApplicationContext(), "OnlineClassHelp"), "category");
            String details = "";
            if (dataArray.size() > 0) {
                details = dataArray.get(0).get("details");
            }
            // Relative image sources starting with "../" are rewritten to the site's absolute
            // prefix so the HTML renderer can load them.
            details = details.replaceAll("src=\"../", "src=\"https://www.onlineclasses.example/");
            txtHelpDetails.setText(Html.fromHtml(details, Html.FROM_HTML_MODE_COMPACT));
            txtHelpDetails.setMovementMethod(LinkMovementMethod.getInstance());
            String sImgURL = "https://www.onlineclasses.example/images/download/SampleCertificate.jpg";
            Picasso.get().load(sImgURL).placeholder(R.drawable.logo_round).error(R.drawable.logo_round).into(imgHelp);

        }
    }

    /**
     * Rebuilds the visible list: the pre-step reads the search text and resets filters per tab,
     * the background step optionally fetches and always re-parses the cached result into
     * classArray, and the post-step binds the adapter and decides empty-state, notification join
     * and follow-up actions.
     */
    public void callData() {
        new AsyncTasks() {
            // Fields of this one task run: the notification match, the raw All Classes list and
            // the merged My Classes list are kept so onPostExecute can tell "no classes at all"
            // from "none matched the search".
            HashMap<String, String> selectClassNotificationMap = new HashMap<>();
            boolean isJoinFromNotification = false;
            ArrayList<HashMap<String, String>> tempAllArray = new ArrayList<>();
            ArrayList<HashMap<String, String>> tempMyAllClassArray = new ArrayList<>();
            String sSearchClass = "";
            // Built off the UI thread, then handed to the activity in onPostExecute
            ArrayList<HashMap<String, String>> classArray = new ArrayList<>();

            // Runs before the background step: hides the list, shows the spinner and the blocking
            // dialog only for a server fetch, and relaxes the thread policy so network calls are
            // not flagged.
            @Override
            public void onPreExecute() {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                listView.setVisibility(View.GONE);
                progressBarView.setVisibility(View.VISIBLE);
                if (isRefreshData) {
                    showProgress();
                }
                // My Classes keeps the title search but drops the category filter; profile and
                // help drop both.
                if (Tab_Type.equals(TAB_ALLCLASSES)) {
                    sSearchClass = edSearchClass.getText().toString().toLowerCase(Locale.ROOT);
                } else if (Tab_Type.equals(TAB_MYCLASSES)) {
                    sSearchClass = edSearchClass.getText().toString().toLowerCase(Locale.ROOT);
                    sFilterCategory = "";
                } else {
                    sFilterCategory = "";
                    sSearchClass = "";
                }

            }

            @Override
            public void doInBackground() {
                // The fetch happens only when a login, payment or cancel marked the data stale;
                // the flag is cleared right after so the next run reuses the cache.
                if (isRefreshData) {
                    getAllClassOnlineData();
                    isRefreshData = false;
                }


                // All four lists come from one cached JSON result; an empty cache gives empty
                // lists and an empty screen.
                String sResult = OfflineData.getClassResult(getApplicationContext());
                ArrayList<HashMap<String, String>> myClassArray = GetJsonData.getData(sResult, "myclass");
                ArrayList<HashMap<String, String>> tClassArray = GetJsonData.getData(sResult, "teacherclass");
                ArrayList<HashMap<String, String>> vClassArray = GetJsonData.getData(sResult, "volunteerclass");
                tempAllArray = GetJsonData.getData(sResult, "allClass");
                // Converting to a day string and back drops the time of day, so a class closing
                // today still counts below.
                Date dateToday = ConvertDate.getDateFromDMY(ConvertDate.getDateToDMY(new Date()));
                // Counters are rebuilt from scratch on every run so they reflect the cached data,
                // not earlier local edits.
                registeredCount = 0;
                registeredCountFree = 0;
                isAlreadyRegistered = false;
                classArray = new ArrayList<>();
                for (int i = 0; i < myClassArray.size(); i++) {
                    HashMap<String, String> map = myClassArray.get(i);
                    boolean IsRegister = URLString.isTrue(map.get(Key_class_IsRegister));
                    boolean IsCompleted = URLString.isTrue(map.get(Key_class_IsCompleted));
                    String class_regclosedate = URLString.isNull(map.get(Key_class_regclosedate));
                    double feesamount = URLString.getDouble(map.get(Key_class_feesamount));
                    // Only registered, not completed classes count; a class still counts toward
                    // isAlreadyRegistered even after its registration close date.
                    if (IsRegister && !IsCompleted) {
                        Date dateClose = ConvertDate.getDateFromDMY(ConvertDate.yyTOdd2(class_regclosedate));
                        // A class closing today or later counts toward the limits, e.g. a close
                        // date one day past makes registeredCount go up while one day earlier does
                        // not.
                        if (dateToday.getTime() <= dateClose.getTime()) {
                            registeredCount++;
                            if (feesamount <= 0) {
                                registeredCountFree++;
                            }
                        }
                        isAlreadyRegistered = true;
                    }
                }
                // The profile's volunteer button is shown only if the user has at least one
                // volunteer class.
                if (vClassArray.size() > 0) {
                    isVolunteersAvail = true;
                } else {
                    isVolunteersAvail = false;
                }
                if (Tab_Type.equals(TAB_MYCLASSES)) {
                    if (!sResult.isEmpty()) {
                        tempMyAllClassArray = new ArrayList<>();
                        tempMyAllClassArray.addAll(myClassArray);
                        tempMyAllClassArray.addAll(tClassArray);
                        tempMyAllClassArray.addAll(vClassArray);
                        // Merges the user's registered, teaching and volunteer classes and sorts
                        // them by start time before grouping.
                        tempMyAllClassArray = orderByLong(tempMyAllClassArray, Key_class_time);
                        ArrayList<HashMap<String, String>> dataCompletedArray = new ArrayList<>();
                        ArrayList<HashMap<String, String>> dataStartAtTimeArray = new ArrayList<>();
                        ArrayList<HashMap<String, String>> datatempArray = new ArrayList<>();
                        // Classes that started less than 45 minutes ago still count as upcoming
                        long FortyFiveMin = (45 * 60 * 1000);
                        // If now is 10:00, the cut-off is 9:15; a class parsed as 9:30 goes to the
                        // first group, one at 9:00 to the second.
                        long timeMillis = System.currentTimeMillis() - FortyFiveMin;
                        for (int i = 0; i < tempMyAllClassArray.size(); i++) {
                            HashMap<String, String> map = tempMyAllClassArray.get(i);
                            String class_title = URLString.isNull(map.get("class_title")).toLowerCase(Locale.ROOT);
                            // Title search is a lowercase substring test, so "yog" matches
                            // "Morning Yoga".
                            if (sSearchClass.equals("") || class_title.contains(sSearchClass)) {
                                boolean IsBlock = URLString.isTrue(map.get("class_isBlock"));
                                // A notification's class id is matched here against the class
                                // list; a blocked class never matches.
                                if (!sNotificationJoinClassID.equals("")) {
                                    boolean IsJoinMeeting = (sNotificationJoinClassID.equals(map.get("class_id"))) && !IsBlock;
                                    if (IsJoinMeeting) {
                                        selectClassNotificationMap = map;
                                        isJoinFromNotification = true;
                                        sNotificationJoinClassID = "";
                                    }
                                }
                                // Completed classes go last whatever their time.
                                if (URLString.isTrue(map.get(Key_class_IsCompleted))) {
                                    dataCompletedArray.add(map);
                                } else {
                                    if (timeMillis <= ConvertDate.HH2Date(URLString.isNull(map.get(Key_class_time))).getTime()) {
                                        dataStartAtTimeArray.add(map);
                                    } else {
                                        datatempArray.add(map);
                                    }
                                }
                            }
                        }//for end
                        // Final order is upcoming or recently started, then earlier unfinished
                        // ones, then completed.
                        classArray.addAll(dataStartAtTimeArray);
                        classArray.addAll(datatempArray);
                        classArray.addAll(dataCompletedArray);
                    }
                } else {
                    // With the Time filter the list is sorted by class time and every category
                    // passes the filter below.
                    if (sFilterCategory.equalsIgnoreCase("Time")) {
                        tempAllArray = orderByLong(tempAllArray, Key_class_time);
                    }
                    ArrayList<HashMap<String, String>> dataPaidArray = new ArrayList<>();
                    ArrayList<HashMap<String, String>> dataFullArray = new ArrayList<>();
                    ArrayList<HashMap<String, String>> dataTodayArray = new ArrayList<>();
                    ArrayList<HashMap<String, String>> datatempArray = new ArrayList<>();
                    for (int i = 0; i < tempAllArray.size(); i++) {
                        HashMap<String, String> map = tempAllArray.get(i);
                        String class_title = URLString.isNull(map.get("class_title")).toLowerCase(Locale.ROOT);
                        String class_category = URLString.isNull(map.get("class_category"));
                        if (sSearchClass.isEmpty() || class_title.contains(sSearchClass)) {
                            // Category comparison ignores case; an empty filter or Time lets every
                            // class through.
                            if (sFilterCategory.isEmpty() || sFilterCategory.equals("Time") || sFilterCategory.equalsIgnoreCase(class_category)) {
                                int totalEnroll = URLString.getInteger(map.get(Key_class_joineduser));
                                int totalSeat = URLString.getInteger(map.get(Key_class_noseats));
                                float classFees = URLString.getFloat(map.get(Key_class_feesamount));
                                // Seats left is computed here and stored into the map, e.g. 30
                                // seats with 12 joined gives 18.
                                int balenceSeat = totalSeat - totalEnroll;
                                map.put(Key_class_AvailableSeat, "" + balenceSeat);
                                boolean IsBlock = URLString.isTrue(map.get("class_isBlock"));
                                if (!sNotificationJoinClassID.isEmpty()) {
                                    boolean IsJoinMeeting = sNotificationJoinClassID.equals(map.get("class_id")) && !IsBlock;
                                    if (IsJoinMeeting) {
                                        selectClassNotificationMap = map;
                                        isJoinFromNotification = true;
                                        sNotificationJoinClassID = "";
                                    }
                                }
                                // Paid classes with seats left or unlimited seats (0) come first;
                                // then free classes with 0 seats; then free classes with seats
                                // left; full classes last. Example: fees 0, 30 seats, 30 joined
                                // gives balance 0 and lands in the last group.
                                if (classFees > 0 && (totalSeat == 0 || balenceSeat > 0)) {
                                    dataPaidArray.add(map);
                                } else if (totalSeat == 0) {
                                    dataFullArray.add(map);
                                } else if (balenceSeat > 0) {
                                    dataTodayArray.add(map);
                                } else {
                                    datatempArray.add(map);
                                }
                            }
                        }
                    }//for end
                    classArray.addAll(dataPaidArray);
                    classArray.addAll(dataFullArray);
                    classArray.addAll(dataTodayArray);
                    classArray.addAll(datatempArray);
                }
                // A class can appear in several of the user's lists; drop one copy of each duplicate id
                if (Tab_Type.equals(TAB_MYCLASSES)) {
                    // For one id seen three times, the first pass records it twice in the removal
                    // list and the second pass removes its first two copies, leaving only the
                    // last.
                    ArrayList<String> strings = new ArrayList<>();
                    ArrayList<String> remove_duplicate_array = new ArrayList<>();
                    for (int i = 0; i < classArray.size(); i++) {
                        String Id = URLString.isNull(classArray.get(i).get("class_id"));
                        boolean dreak = false;
                        for (int j = 0; j < strings.size(); j++) {
                            if (Id.equals(strings.get(j))) {
                                dreak = true;
                                remove_duplicate_array.add(Id);
                                break;
                            }
                        }//j end
                        if (!dreak)
                            strings.add(Id);
                    }//i end
                    for (int i = 0; i < remove_duplicate_array.size(); i++) {
                        String Id = remove_duplicate_array.get(i);
                        for (int j = 0; j < classArray.size(); j++) {
                            if (URLString.isNull(classArray.get(j).get("class_id")).equals(Id)) {
                                classArray.remove(j);
                                break;
                            }
                        }
                    }//i end
                }
                // On the first run after a successful result, four auxiliary data sets are each
                // fetched only when OfflineData.getToday has nothing cached under that key; each
                // is wrapped separately so one failure does not skip the others.
                if (isFirstTime) {
                    if (sResult.toLowerCase(Locale.ROOT).contains("success")) {
                        try {
                            String sResultData = OfflineData.getToday(getApplicationContext(), "OnlineClassHelp");
                            if (sResultData.equals("")) {
                                String sURL = "https://app.onlineclasses.example/webservices5.php?freeclasshelp=0";
                                String sResultFree = GetDataFromUrl.GetData(getApplicationContext(), sURL);
                                OfflineData.setToday(getApplicationContext(), sResultFree, "OnlineClassHelp");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String sNoClassResult = OfflineData.getToday(getApplicationContext(), "NoClassResult2");
                            Log.e("sNoClassResult", "=" + sNoClassResult);
                            if (sNoClassResult.equals("")) {
                                Log.e("sNoClassResult", "=" + sNoClassResult);
                                String sURL = "https://app.onlineclasses.example/webservices5.php?noclassmsg=0";
                                String sResultFree = GetDataFromUrl.GetData(getApplicationContext(), sURL);
                                OfflineData.setToday(getApplicationContext(), sResultFree, "NoClassResult2");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String sHelpLineNoNew = OfflineData.getToday(getApplicationContext(), "HelpLineNoNew");
                            if (sHelpLineNoNew.equals("")) {
                                String sURL = "https://app.onlineclasses.example/webservices5.php?helplineno=0";
                                String sResultFree = GetDataFromUrl.GetData(getApplicationContext(), sURL);
                                OfflineData.setToday(getApplicationContext(), sResultFree, "HelpLineNoNew");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String AdminAccess = OfflineData.getToday(getApplicationContext(), "AdminAccess");
                            if (AdminAccess.equals("")) {
                                String sURL = "https://app.onlineclasses.example/webservices5.php?adminaccess=0";
                                String sResultFree = GetDataFromUrl.GetData(getApplicationContext(), sURL);
                                OfflineData.setToday(getApplicationContext(), sResultFree, "AdminAccess");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Sorts in place and returns the same list, ascending by the milliseconds
            // ConvertDate.HH2Date gives for the key's value.
            protected ArrayList<HashMap<String, String>> orderByLong(ArrayList<HashMap<String, String>> data, final String Key) {
                Collections.sort(data, (o1, o2) -> {
                    try {
                        long value1 = ConvertDate.HH2Date(o1.get(Key)).getTime();
                        long value2 = ConvertDate.HH2Date(o2.get(Key)).getTime();
                        return Long.compare(value1, value2);
                    } catch (ParseException e) {
                        // The parse failure is rethrown as an unchecked exception so it can escape
                        // the comparator lambda.
                        throw new IllegalArgumentException(e);
                    }
                });

                return data;
            }

            // Same ordering as orderByLong, but logs each compared pair.
            protected ArrayList<HashMap<String, String>> orderByTime(ArrayList<HashMap<String, String>> data, final String Key) {
                Collections.sort(data, new Comparator<HashMap<String, String>>() {
                    @Override
                    public int compare(HashMap<String, String> o1, HashMap<String, String> o2) {
                        try {
                            Log.e("Key", "" + o1.get(Key) + " " + o2.get(Key));
                            long value1 = ConvertDate.HH2Date(o1.get(Key)).getTime();
                            long value2 = ConvertDate.HH2Date(o2.get(Key)).getTime();
                            Log.e("value1", value1 + " " + value2);
                            Log.e("value1", "=================");
                            return Long.compare(value1, value2);
                        } catch (ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }
                });
                return data;
            }


            // Publishes the task's list to the activity field and binds a new adapter; the
            // blocking dialog is hidden whether or not it was shown.
            @Override
            public void onPostExecute() {
                OnlineClass_Home_Activity.this.classArray = classArray;
                hideProgress();
                listView.setVisibility(View.VISIBLE);
                progressBarView.setVisibility(View.GONE);
                onlineClass_list_adapter = new OnlineClass_List_Adapter(OnlineClass_Home_Activity.this, classArray);
                listView.setAdapter(onlineClass_list_adapter);
                // The search and filter bars appear only when the tab has classes to search; My
                // Classes shows search but never the category filter.
                if (Tab_Type.equals(TAB_ALLCLASSES) && tempAllArray.size() > 0) {
                    layFilter.setVisibility(View.VISIBLE);
                    laySearch.setVisibility(View.VISIBLE);
                } else if (Tab_Type.equals(TAB_MYCLASSES) && tempMyAllClassArray.size() > 0) {
                    laySearch.setVisibility(View.VISIBLE);
                    layFilter.setVisibility(View.GONE);
                } else {
                    layFilter.setVisibility(View.GONE);
                    laySearch.setVisibility(View.GONE);
                }
                if (isVolunteersAvail) {
                    layVolunteerClass.setVisibility(View.VISIBLE);
                } else {
                    layVolunteerClass.setVisibility(View.GONE);
                }
                // With an empty result, My Classes shows the plain no-class text only if the user
                // has no classes at all; an empty search result shows nothing.
                if (classArray.size() > 0) {
                    txtNoClass.setVisibility(View.GONE);
                    layNoClass.setVisibility(View.GONE);
                } else {
                    if (Tab_Type.equals(TAB_MYCLASSES)) {
                        if (tempMyAllClassArray.size() == 0) {
                            txtNoClass.setVisibility(View.VISIBLE);
                        } else {
                            txtNoClass.setVisibility(View.GONE);
                        }
                        layNoClass.setVisibility(View.GONE);
                    } else {
                        txtNoClass.setVisibility(View.GONE);
                        // On All Classes, the message panel with student-work videos appears only
                        // when the server returned no classes; zero matches for a filter leave the
                        // screen blank.
                        if (tempAllArray.size() > 0) {
                            layNoClass.setVisibility(View.GONE);
                        } else {
                            layNoClass.setVisibility(View.VISIBLE);
                            String details = "";
                            ArrayList<HashMap<String, String>> dataNoClassMsgArray = GetJsonData.getData(OfflineData.get(getApplicationContext(), "NoClassResult2"), "noclassmsg");
                            if (dataNoClassMsgArray.size() > 0) {
                                details = dataNoClassMsgArray.get(0).get("details");
                                // The two video links come from the first no-class message entry;
                                // missing fields become empty and hide their tiles.
                                sStudentWork1 = URLString.isNull(dataNoClassMsgArray.get(0).get("vid_1"));
                                sStudentWork2 = URLString.isNull(dataNoClassMsgArray.get(0).get("vid_2"));
                            }
                            details = details.replaceAll("src=\"../", "src=\"https://www.onlineclasses.example/");
                            txtNoClassAll.setText(Html.fromHtml(details, Html.FROM_HTML_MODE_COMPACT));
                            txtNoClassAll.setMovementMethod(LinkMovementMethod.getInstance());
                            if (!sStudentWork1.isEmpty()) {
                                layStudentWork1.setVisibility(View.VISIBLE);
                                String sVID = URLString.getYouTube(sStudentWork1);
                                Picasso.get().load(URLString.getThumb(sVID)).into(imgStudentWork1);
                            } else {
                                layStudentWork1.setVisibility(View.GONE);
                            }
                            if (!sStudentWork2.isEmpty()) {
                                layStudentWork2.setVisibility(View.VISIBLE);
                                String sVID = URLString.getYouTube(sStudentWork2);
                                Picasso.get().load(URLString.getThumb(sVID)).into(imgStudentWork2);
                            } else {
                                layStudentWork2.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // The helpline row appears when the cached helpline data has at least one entry,
                // using its first three numbers.
                ArrayList<HashMap<String, String>> helpNoArray = GetJsonData.getData(OfflineData.get(getApplicationContext(), "HelpLineNoNew"), "helpline");
                if (!helpNoArray.isEmpty()) {
                    layHelpLineAllClass.setVisibility(View.VISIBLE);
                    txtHelplineAllClass1.setText(URLString.isNull(helpNoArray.get(0).get("HelpLine1")));
                    txtHelplineAllClass2.setText(URLString.isNull(helpNoArray.get(0).get("HelpLine2")));
                    txtHelplineAllClass3.setText(URLString.isNull(helpNoArray.get(0).get("HelpLine3")));
                } else {
                    layHelpLineAllClass.setVisibility(View.GONE);
                }
                // A class matched from a notification opens the call screen directly only when it
                // is unblocked and both URLString.isCloseDateFinish and URLString.isTime return
                // true; otherwise the user just lands on the list.
                if (isJoinFromNotification) {
                    selectedMap = selectClassNotificationMap;
                    String class_time = URLString.isNull(selectedMap.get("class_time"));
                    String class_regclosedate = URLString.isNull(selectedMap.get("class_regclosedate"));
                    boolean IsBlock = URLString.isTrue(selectedMap.get("class_isBlock"));
                    boolean RegColseDate = URLString.isCloseDateFinish(class_regclosedate);
                    boolean CurrentTime = URLString.isTime(class_time);
                    if (!IsBlock && RegColseDate && CurrentTime) {
                        MyIntent.Goto(OnlineClass_Home_Activity.this, OnlineClass_ZoomCall_Activity.class);
                    }
                    isJoinFromNotification = false;
                }
                // A logged-out user sees the join-help dialog once per screen instance.
                if (sLoginMobile.equals("") && isAutoPlayRegisterVideo) {
                    isAutoPlayRegisterVideo = false;
                    openJoinVideo(false, false);
                }
                // The background login and version check starts after the first completed load.
                if (isBGClassFirstTime) {
                    isBGClassFirstTime = false;
                    callBackgroundClassAsync();
                }
                if (!sLoginMobile.equals("")) {
                    // Opens My Classes once when the screen was started with MYCLASS, either on
                    // first load or after a paid registration; gotoMyClass starts another
                    // callData, and clearing both flags below stops that run from redirecting
                    // again.
                    if ((isOnRegisterFees || isFirstTime) && IsMyClass) {
                        gotoMyClass();
                    }
                }
                isOnRegisterFees = false;
                isFirstTime = false;
            }
        }.execute();
    }

    /**
     * Checks the entered mobile with the server: an active account starts OTP type 1, an inactive
     * one is told it is blocked, an unknown one opens signup, and any other failure is logged to
     * Firestore.
     */
    public void loginNow() {

        new AsyncTasks() {
            String sResult = "", UID = "", sParam = "";
            boolean IsActive = false;

            @Override
            public void onPreExecute() {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                showProgress();
                // The cached class result is cleared first so no previous user's classes survive
                // into the new login.
                OfflineData.setClassResult(getApplicationContext(), "");
            }

            @Override
            public void doInBackground() {
                try {
                    HashMap<String, String> postDataParams = new HashMap<>();
                    postDataParams.put("classuser_mobile", sLoginMobileNumber);
                    String sURL = "https://app.onlineclasses.example/webservices5.php?classuserlogin=0";
                    Log.e("LoginPara", "=" + postDataParams.toString());
                    sParam = postDataParams.toString();
                    sResult = GetDataFromUrl.PostData(postDataParams, sURL);
                    Log.e("Login Result", "=" + sResult);
                    try {
                        // Missing or malformed JSON leaves UID empty, which onPostExecute treats
                        // as a failed login.
                        JSONObject dataObject1 = new JSONObject(sResult).getJSONObject("userdata");
                        String classuser_status = URLString.isNull(dataObject1.getString("classuser_status"));
                        UID = "" + dataObject1.getString("classuser_id");
                        if (classuser_status.toLowerCase().startsWith("active")) {
                            IsActive = true;
                        } else {
                            IsActive = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPostExecute() {
                hideProgress();
                // An id of "", "null" or "0" all mean no account was returned.
                if (!UID.equals("") && !UID.toLowerCase().equals("null") && !UID.equals("0")) {
                    if (IsActive) {
                        MySession.setOnlineClassName(getApplicationContext(), "");
                        MySession.setOnlineClassBirthYear(getApplicationContext(), "");
                        MySession.setOnlineClassMobile(getApplicationContext(), sLoginMobileNumber);
                        OTPDialog(1);
                    } else {
                        ToastMsg.mToastMsg(getApplicationContext(), "You blocked by admin", 1);
                    }

                } else {
                    // A "user not found" response opens signup with the typed number; any other
                    // failure logs the request and response, with the mobile passed as the
                    // transaction id.
                    if (sResult.toLowerCase().contains("user not found")) {
                        signupDialog();
                    } else {
                        storeFirebaseLogs(sLoginMobileNumber, sParam, sResult);
                        ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong, Please try again.", 1);
                    }
                }
            }
        }.execute();
    }

    /**
     * True only when a mobile is logged in and it exactly equals a "mobile" entry in the cached
     * AdminAccess list; an empty or missing list gives false.
     */
    public boolean isAdminAccess() {
        boolean IS = false;
        if (!sLoginMobile.equals("")) {
            ArrayList<HashMap<String, String>> dataMainArray = GetJsonData.getData(OfflineData.get(getApplicationContext(), "AdminAccess"), "adminaccess");
            for (int i = 0; i < dataMainArray.size(); i++) {
                HashMap<String, String> map = dataMainArray.get(i);
                String mobile = URLString.isNull(map.get("mobile"));
                if (sLoginMobile.equals(mobile)) {
                    IS = true;
                    break;
                }
            }
            return IS;
        } else {
            return IS;
        }
    }

    /**
     * Runs after the first load and after a class cancel: re-checks the account status, reports
     * the installed app version and registers the device once per mobile, then logs out a blocked
     * user.
     */
    public void callBackgroundClassAsync() {
        new AsyncTasks() {
            // Starts true, so network or parse failures keep the user logged in; only a response
            // reporting a non-active status logs them out.
            boolean IsActive = true;

            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() {
                if (!sLoginMobile.equals("")) {
                    try {
                        // Uses the login result cached for today when present; without one, or
                        // when it shows the account as not active, the server is asked again.
                        String sResultData = OfflineData.getToday(getApplicationContext(), OfflineData.KEY_Login);
                        if (sResultData.equals("")) {
                            getLoginResult();
                        } else {
                            if (sResultData.toLowerCase().contains("success")) {
                                try {
                                    JSONObject dataObject1 = new JSONObject(sResultData).getJSONObject("userdata");
                                    String classuser_status = URLString.isNull(dataObject1.getString("classuser_status"));
                                    if (classuser_status.toLowerCase().startsWith("active")) {
                                        IsActive = true;
                                    } else {
                                        IsActive = false;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }//success end
                            if (!IsActive) {
                                getLoginResult();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The version is posted only when it differs from the one last stored, and
                    // stored only after a "Success" reply, so a failed post retries on the next
                    // run.
                    String AppVersionUserInstalled = MySession.get(getApplicationContext(), "AppVersionUserInstalled");
                    if (!AppVersionUserInstalled.equals(sAppVersion)) {
                        try {
                            HashMap<String, String> postDataParams = new HashMap<>();
                            String sID = MySession.getLogin(getApplicationContext(), "classuser_id");
                            postDataParams.put("userid", sID);
                            postDataParams.put("appversion", "" + sAppVersion);
                            String sResult = GetDataFromUrl.PostData(postDataParams, "https://app.onlineclasses.example/webservices5.php?addappversion");
                            if (sResult.contains("Success")) {
                                MySession.set(getApplicationContext(), sAppVersion, "AppVersionUserInstalled");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }//addappversion
                }
                //=====Online User
                if (!sLoginMobile.equals("")) {
                    try {
                        // The user record with the device token is posted once per mobile; the
                        // reply is cached under that mobile so later runs skip it.
                        String sLoginTokenData = OfflineData.getLoginToken(getApplicationContext(), MySession.getLogin(getApplicationContext(), "classuser_mobile"));
                        if (sLoginTokenData.equals("")) {
                            HashMap<String, String> postDataParams = new HashMap<>();
                            postDataParams.put("classuser_name", MySession.getLogin(getApplicationContext(), "classuser_name"));
                            postDataParams.put("classuser_mobile", MySession.getLogin(getApplicationContext(), "classuser_mobile"));
                            postDataParams.put("classuser_bdate", MySession.getLogin(getApplicationContext(), "classuser_bdate"));
                            postDataParams.put("classuser_deviceid", MySession.getAccessToken(getApplicationContext()));
                            postDataParams.put("classuser_img", "");
                            String sURL = "https://app.onlineclasses.example/webservices5.php?addclassuser=" + MySession.getLogin(getApplicationContext(), "classuser_id");
                            String sResult = GetDataFromUrl.PostData(postDataParams, sURL);
                            OfflineData.setLoginToken(getApplicationContext(), sResult, MySession.getLogin(getApplicationContext(), "classuser_mobile"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPostExecute() {
                // A blocked account is told and logged out, which also closes this screen.
                if (!IsActive) {
                    ToastMsg.mToastMsg(getApplicationContext(), "You blocked by admin", 1);
                    logout();
                }
            }

            // Caches the reply for today only when it contains "success", then sets IsActive from
            // its status; a failed request leaves IsActive unchanged.
            public void getLoginResult() {
                HashMap<String, String> postDataParams = new HashMap<>();
                String sID = MySession.getLogin(getApplicationContext(), "classuser_mobile");
                postDataParams.put("classuser_mobile", sID);
                String sResult = GetDataFromUrl.PostData(postDataParams, "https://app.onlineclasses.example/webservices5.php?classuserlogin=0");
                if (sResult.toLowerCase().contains("success")) {
                    OfflineData.setToday(getApplicationContext(), sResult, OfflineData.KEY_Login);
                    try {
                        JSONObject dataObject2 = new JSONObject(sResult).getJSONObject("userdata");
                        String classuser_status = URLString.isNull(dataObject2.getString("classuser_status"));
                        if (classuser_status.toLowerCase().startsWith("active")) {
                            IsActive = true;
                        } else {
                            IsActive = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }//success end
            }
        }.execute();
    }

    /**
     * Downloads all classes for the logged-in user and caches the reply only when it contains both
     * "Success" and "myclass"; other replies are logged to Firestore and the previous cache stays,
     * while exceptions are silently ignored.
     */
    public String getAllClassOnlineData() {
        String sResult = "";
        try {
            String sURL = URLString.getAllClassNew(sLoginID, sLoginMobile);
            Log.e("AllNewClass URL", "-" + sURL);
            sResult = GetDataFromUrl.GetData(getApplicationContext(), sURL);
            if (sResult.contains("Success") && sResult.contains("myclass")) {
                OfflineData.setClassResult(getApplicationContext(), sResult);
            } else {
                firebaseAPILogs(sURL, sResult);
            }
        } catch (Exception e) {

        }
        return sResult;
    }

    /**
     * Back and the system back button both just close this screen.
     */
    public void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Writes the request URL and raw response to the APIResponse collection with device and time
     * details; the document id is the mobile, so each failure overwrites that user's previous
     * entry, and logged-out failures get a new timestamp id.
     */
    public void firebaseAPILogs(String sURL, String sResult) {
        Map<String, Object> updateMap = new HashMap<>();
        updateMap.put("URL", sURL);
        updateMap.put("Response", sResult);
        updateMap.put("Mobile", sLoginMobile);
        updateMap.put("DateTime", ConvertDate.getCurrendDateTime());
        updateMap.put("TimeStamp", System.currentTimeMillis());
        updateMap.put("DeviceDetails", GetDetails.getAllDetails());
        updateMap.put("IP", MyFunction.getLocalIpAddress());
        String sDocumentID = sLoginMobile;
        if (sDocumentID.equals("")) {
            sDocumentID = "" + System.currentTimeMillis();
        }
        db.collection("APIResponse").document(sDocumentID).set(updateMap);
    }

    /**
     * Opens the selected class's meeting in an external app after confirmation; the meeting number
     * and password come from the class's zoom details JSON.
     */
    public void onZoomLink(final int pos) {
        if (isSelect(pos)) {
            new Confirm_Dialog(OnlineClass_Home_Activity.this, "Start Class", "Do you want to start class via zoom app?", "NO", "YES", new Confirm_Dialog.onSelectListener() {
                @Override
                public void onYes() {
                    try {
                        JSONObject dataObject1 = new JSONObject(URLString.isNull(selectedMap.get(Key_class_zoomdetails)));
                        String sMeetingNo = URLString.isNull(dataObject1.getString(Key_zoompool_meetinguname));
                        String sMeetingPass = URLString.isNull(dataObject1.getString(Key_zoompool_meetingupass));
                        // All spaces are stripped from the whole URL, including any inside the
                        // number or password.
                        String sMeetingURL = ("https://us04web.zoom.us/j/" + sMeetingNo + "?pwd=" + sMeetingPass).replaceAll(" ", "");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sMeetingURL));
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNo() {

                }
            }).show();
        }
    }

    /**
     * Joining needs the row to exist and every call permission already granted; if checkPermission
     * had to ask, the user must tap again after granting.
     */
    public void onJoinNow(final int pos) {
        if (isSelect(pos) && checkPermission()) {
            new Confirm_Dialog(OnlineClass_Home_Activity.this, "Join Class", "Do you want to join class?", "NO", "YES", new Confirm_Dialog.onSelectListener() {
                @Override
                public void onYes() {
                    MyIntent.Goto(OnlineClass_Home_Activity.this, OnlineClass_ZoomCall_Activity.class);
                }

                @Override
                public void onNo() {

                }
            }).show();
        }
    }

    /**
     * Records a join, payment or login outcome in the FinalJoin collection; as with
     * firebaseAPILogs, the document id is the mobile, so one entry per user is overwritten.
     */
    public void storeFirebaseLogs(String sTransactionID, String sStatus, String sError) {
        Map<String, Object> updateMap = new HashMap<>();
        updateMap.put("ClassID", selectedMap.get("class_id"));
        updateMap.put("UserID", sLoginID);
        updateMap.put("Mobile", sLoginMobile);
        updateMap.put("TransactionID", sTransactionID);
        updateMap.put("DateTime", ConvertDate.getCurrendDateTime());
        updateMap.put("TimeStamp", System.currentTimeMillis());
        updateMap.put("DeviceDetails", GetDetails.getAllDetails());
        updateMap.put("Status", sStatus);
        updateMap.put("Error", sError);
        String sDocumentID = sLoginMobile;
        if (sDocumentID.equals("")) {
            sDocumentID = "" + System.currentTimeMillis();
        }
        db.collection("FinalJoin").document(sDocumentID).set(updateMap);
    }

    /**
     * isDelayed shows the dialog 1.5 seconds later on the main thread, used after the payment
     * dialog closes; isJoinVideo is passed straight to the dialog.
     */
    public void openJoinVideo(boolean isDelayed, boolean isJoinVideo) {
        if (isDelayed) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    new OnlineClass_JoinHelp_Dialog(OnlineClass_Home_Activity.this, isJoinVideo, new OnlineClass_JoinHelp_Dialog.onSelectListener() {
                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }
            }, 1500);
        } else {
            new OnlineClass_JoinHelp_Dialog(OnlineClass_Home_Activity.this, isJoinVideo, new OnlineClass_JoinHelp_Dialog.onSelectListener() {
                @Override
                public void onCancel() {

                }
            }).show();
        }
    }

    /**
     * My Classes needs a login; otherwise the login dialog opens and the tab stays as it was.
     */
    public void gotoMyClass() {
        if (sLoginMobile.equals("")) {
            loginDialog();
        } else {
            Tab_Type = TAB_MYCLASSES;
            setType();
            callData();
        }
    }

    /**
     * A teacher's start also requires the permissions, then marks attendance before opening the
     * call screen.
     */
    public void onStartNow(final int pos) {
        if (isSelect(pos) && checkPermission()) {
            new Confirm_Dialog(OnlineClass_Home_Activity.this, "Start Class", "Do you want to start class?", "NO", "YES", new Confirm_Dialog.onSelectListener() {
                @Override
                public void onYes() {
                    callStartClassAsync();
                }

                @Override
                public void onNo() {

                }
            }).show();
        }
    }

    /**
     * Pushes an app reminder for the selected class after confirmation.
     */
    public void onSendReminder(final int pos) {
        if (isSelect(pos)) {
            new Confirm_Dialog(OnlineClass_Home_Activity.this, "Send Reminder", "Do you want to send reminder?", "NO", "YES", new Confirm_Dialog.onSelectListener() {
                @Override
                public void onYes() {
                    callSendReminderAsync();
                }

                @Override
                public void onNo() {

                }
            }).show();
        }
    }

    /**
     * Same flow as the app reminder, but calls the SMS reminder endpoint.
     */
    public void onSendSMS(final int pos) {
        if (isSelect(pos)) {
            new Confirm_Dialog(OnlineClass_Home_Activity.this, "Send SMS Reminder", "Do you want to send sms reminder?", "NO", "YES", new Confirm_Dialog.onSelectListener() {
                @Override
                public void onYes() {
                    callSendSMSAsync();
                }

                @Override
                public void onNo() {

                }
            }).show();
        }
    }

    /**
     * The same action toggles: an iscancel of "1" or "true" offers to resume, anything else offers
     * to cancel today.
     */
    public void onCancelToday(final int pos) {
        if (isSelect(pos)) {
            String iscancel = URLString.isNull(selectedMap.get(Key_class_iscancel));
            String sMessage = "";
            if (iscancel.equals("1") || iscancel.toLowerCase().equals("true")) {
                isCanceledClassByTap = false;
                sMessage = "Are you sure do you want to resume class?";
            } else {
                isCanceledClassByTap = true;
                sMessage = "Are you sure do you want to cancel class?";
            }
            new Confirm_Dialog(OnlineClass_Home_Activity.this, "", sMessage, "NO", "YES", new Confirm_Dialog.onSelectListener() {
                @Override
                public void onYes() {
                    callCancelClassAsync();
                }

                @Override
                public void onNo() {

                }
            }).show();
        }
    }

    /**
     * Bounds-checks pos against classArray and, on success, makes that row the shared selection;
     * every row action relies on this before reading selectedMap.
     */
    public boolean isSelect(int pos) {
        boolean isSelect = false;
        if (classArray != null) {
            if (classArray.size() > pos) {
                isSelect = true;
                selectedPoss = pos;
                selectedMap = classArray.get(pos);
            } else {
                ToastMsg.mToastMsg(getApplicationContext(), "!Oops class not found, Please try again.", 1);
            }
        } else {
            ToastMsg.mToastMsg(getApplicationContext(), "!Oops class array null, Please try again.", 1);
        }
        return isSelect;
    }

    /**
     * Opens the registered-student list for the selected class; a tapped phone number goes to the
     * dialer.
     */
    public void onStudentList(int pos) {
        if (isSelect(pos)) {
            OnlineClass_StudentList_Dialog onlineClass_studentList_dialog = new OnlineClass_StudentList_Dialog(this, selectedMap.get("class_id"), new OnlineClass_StudentList_Dialog.onSelectListener() {
                @Override
                public void onCall(String sPhone) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + sPhone));
                    startActivity(intent);
                }

                @Override
                public void onCancel() {

                }
            });
            onlineClass_studentList_dialog.show();
        }
    }

    /**
     * Registration checks run in order: login, existing registration (offers unregister), full
     * class, one-class rule, then the paid or free limit, and only then the confirm dialog.
     */
    public void onRegister(final int pos) {
        if (sLoginMobile.equals("")) {
            ToastMsg.mToastMsg(getApplicationContext(), "For registration you need to login", 1);
            signupDialog();
        } else {
            if (isSelect(pos)) {
                if (URLString.isTrue(selectedMap.get(Key_class_IsRegister))) {
                    new Confirm_Dialog(OnlineClass_Home_Activity.this, "", "Do you really want to UnRegister?", "NO", "YES", new Confirm_Dialog.onSelectListener() {
                        @Override
                        public void onYes() {
                            callRegisterNowAsync();
                        }

                        @Override
                        public void onNo() {
                        }
                    }).show();

                } else {
                    // ismultiple of "1" or "true" lets a user hold this class alongside others.
                    boolean isMultiple = selectedMap.get(Key_class_ismultiple).equals("1") || selectedMap.get(Key_class_ismultiple).toLowerCase().equals("true");
                    int allSeats = URLString.getInteger(selectedMap.get(Key_class_noseats));
                    int AvailableSeat = URLString.getInteger(selectedMap.get(Key_class_AvailableSeat));
                    // Zero total seats means unlimited, so only a class with a positive seat count
                    // and no seats left is reported full.
                    if (allSeats > 0 && AvailableSeat <= 0) {
                        new Confirm_Dialog(OnlineClass_Home_Activity.this, "Class is FULL", "Please Try Next Month On 25th", "", "OK", new Confirm_Dialog.onSelectListener() {
                            @Override
                            public void onNo() {

                            }

                            @Override
                            public void onYes() {

                            }
                        }).show();
                        return;
                    }
                    Log.e("isAlreadyRegistered", "=" + isAlreadyRegistered);
                    Log.e("isMultiple", "=" + isMultiple);
                    // Without the multiple flag, any existing registration blocks a new one.
                    if (isAlreadyRegistered && !isMultiple) {
                        Log.e("isMultiple", "=" + "You already registered with another class.");
                        new Confirm_Dialog(OnlineClass_Home_Activity.this, "", "You already registered with another class.", "", "OK", new Confirm_Dialog.onSelectListener() {
                            @Override
                            public void onNo() {

                            }

                            @Override
                            public void onYes() {

                            }
                        }).show();
                        return;
                    }
                    double class_feesamount = URLString.getDouble(selectedMap.get(Key_class_feesamount));
                    if (class_feesamount > 0) {
                        // Paid classes are capped by registeredCount, which also counts free ones:
                        // with 10 open registrations of any price, another paid one is refused.
                        if (registeredCount < 10) {
                            new Confirm_Dialog(OnlineClass_Home_Activity.this, "", "Please Confirm, Do you want to register the class?<br><br><font color='#e24242'>Notes:<br>No Refunds, No Changes</font>", "No", "Yes, Register", new Confirm_Dialog.onSelectListener() {
                                @Override
                                public void onYes() {
                                    onRegisterCall();
                                }

                                @Override
                                public void onNo() {
                                }
                            }).show();
                        } else {
                            new Confirm_Dialog(OnlineClass_Home_Activity.this, "", "Maximum 10 New Classes Only Allowed.", "", "OK", new Confirm_Dialog.onSelectListener() {
                                @Override
                                public void onNo() {

                                }

                                @Override
                                public void onYes() {

                                }
                            }).show();
                        }
                    } else {
                        // Free classes are capped by their own counter: with 2 open free
                        // registrations a third is refused.
                        if (registeredCountFree < 2) {
                            new Confirm_Dialog(OnlineClass_Home_Activity.this, "", "Please Confirm, Do you want to register the class?", "No", "Yes, Register", new Confirm_Dialog.onSelectListener() {
                                @Override
                                public void onYes() {
                                    onRegisterCall();
                                }

                                @Override
                                public void onNo() {
                                }
                            }).show();
                        } else {
                            new Confirm_Dialog(OnlineClass_Home_Activity.this, "", "Maximum 2 New Free Classes Only Allowed.", "", "OK", new Confirm_Dialog.onSelectListener() {
                                @Override
                                public void onNo() {

                                }

                                @Override
                                public void onYes() {

                                }
                            }).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends a positive certificate fee to the payment screen with TYPE CERTIFICATE; zero or less
     * does nothing.
     */
    public void onPayForCertificate(float fees) {
        double class_feesamount = URLString.getDouble("" + fees);
        if (class_feesamount > 0) {
            Intent intent = new Intent(OnlineClass_Home_Activity.this, RazorPayUPIActivity.class);
            intent.putExtra("AMOUNT", "" + class_feesamount);
            intent.putExtra("PN", "For Certificate");
            intent.putExtra("MOBILE", sLoginMobile);
            intent.putExtra("EMAIL", "");
            intent.putExtra("CID", selectedMap.get("class_id"));
            intent.putExtra("UID", sLoginID);
            intent.putExtra("TYPE", "CERTIFICATE");
            activityResultLauncherCertificate.launch(intent);
        }
    }

    /**
     * Paid classes go through the payment screen with the class title as payee note; free classes
     * register straight away.
     */
    public void onRegisterCall() {
        DecimalFormat df = new DecimalFormat("##.##");
        float regfees = URLString.getFloat(selectedMap.get(Key_class_feesamount));
        double class_feesamount = URLString.getDouble(selectedMap.get(Key_class_feesamount));
        if (class_feesamount > 0) {
            // Set before launching so onStart skips its reload while the payment screen is on top.
            isOnRegisterFees = true;
            Intent intent = new Intent(OnlineClass_Home_Activity.this, RazorPayUPIActivity.class);
            intent.putExtra("AMOUNT", "" + class_feesamount);
            intent.putExtra("PN", selectedMap.get("class_title"));
            intent.putExtra("MOBILE", sLoginMobile);
            intent.putExtra("EMAIL", "");
            intent.putExtra("CID", selectedMap.get("class_id"));
            intent.putExtra("UID", sLoginID);
            intent.putExtra("TYPE", "CLASS");
            activityResultLauncherClass.launch(intent);
        } else {
            callRegisterNowAsync();
        }
    }

    /**
     * Registered as a field initializer because the Activity Result API requires launchers to be
     * registered before the activity is started.
     */
    ActivityResultLauncher<Intent> activityResultLauncherClass = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    try {
                        if (result.getResultCode() == RESULT_OK) {
                            // There are no request codes
                            Intent data = result.getData();
                            if (data != null) {
                                isRefreshData = true;
                                String sS = URLString.isNull(data.getStringExtra("S"));
                                String sID = URLString.isNull(data.getStringExtra("ID"));
                                // An S extra of "1" means the payment succeeded and the class was
                                // joined; closing the success dialog reloads user data, which
                                // fetches because isRefreshData was set, and then shows the join
                                // video.
                                if (sS.equals("1")) {
                                    ToastMsg.mToastMsg(getApplicationContext(), "Successfully joined class", 1);
                                    new Class_Fees_Done_Dialog(OnlineClass_Home_Activity.this, selectedMap.get(Key_class_title), new Class_Fees_Done_Dialog.onSelectListener() {
                                        @Override
                                        public void onCancel() {
                                            setUserInfo();
                                            openJoinVideo(true, true);

                                        }
                                    }).show();
                                } else {
                                    // On a failed payment the flag is cleared here so later
                                    // onStart calls reload normally.
                                    isOnRegisterFees = false;
                                }
                                // Every returned payment, successful or not, is logged with its ID
                                // extra as the transaction id.
                                storeFirebaseLogs(sID, sS, "");
                            }//data
                        }//ok
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

    /**
     * Also registered at construction time; a successful certificate payment re-runs
     * certificateDialog, which asks the server again.
     */
    ActivityResultLauncher<Intent> activityResultLauncherCertificate = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    try {
                        if (result.getResultCode() == RESULT_OK) {
                            // There are no request codes
                            Intent data = result.getData();
                            if (data != null) {
                                isRefreshData = true;
                                String sS = URLString.isNull(data.getStringExtra("S"));
                                String sID = URLString.isNull(data.getStringExtra("ID"));
                                if (sS.equals("1")) {
                                    certificateDialog();
                                }
                            }//data
                        }//ok
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

    /**
     * Downloading a certificate uses the same fee check as after payment.
     */
    public void onDownload(final int pos) {
        if (isSelect(pos)) {
            certificateDialog();
        }
    }

    /**
     * Asks the server whether this user paid the selected class's certificate fee: "fees not
     * found" opens the fee dialog, "fees found" shows the certificate, anything else shows an
     * error.
     */
    public void callCheckCertiFees() {
        new AsyncTasks() {
            String sResult = "";

            @Override
            public void onPreExecute() {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                showProgress();
            }

            @Override
            public void doInBackground() {
                HashMap<String, String> postParams = new HashMap<>();
                postParams.put("userid", sLoginID);
                postParams.put("classid", selectedMap.get("class_id"));
                String sURL = "https://app.onlineclasses.example/webservices5.php?paycertifees=check";
                sResult = GetDataFromUrl.PostData(postParams, sURL);
            }

            @Override
            public void onPostExecute() {
                hideProgress();
                if (sResult.toLowerCase(Locale.ROOT).contains("fees not found")) {
                    OnlineClass_Certificate_Fees_Dialog onlineClass_certificate_fees_dialog = new OnlineClass_Certificate_Fees_Dialog(OnlineClass_Home_Activity.this, new OnlineClass_Certificate_Fees_Dialog.onSelectListener() {
                        @Override
                        public void onPayNow(float certificatefees) {
                            onPayForCertificate(certificatefees);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    onlineClass_certificate_fees_dialog.show();
                } else if (sResult.toLowerCase(Locale.ROOT).contains("fees found")) {
                    Certificate_OnlineClass_Dialog certificate_onlineClass_dialog = new Certificate_OnlineClass_Dialog(OnlineClass_Home_Activity.this, new Certificate_OnlineClass_Dialog.onSelectListener() {
                        @Override
                        public void onCancel() {

                        }
                    });
                    certificate_onlineClass_dialog.show();
                } else {
                    ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong, Please try again.", 1);
                }
            }
        }.execute();
    }

    /**
     * Joins or unjoins the selected class depending on its IsRegister value, then refreshes the
     * cache and patches the list row locally instead of rebuilding the list.
     */
    public void callRegisterNowAsync() {
        new AsyncTasks() {
            String sResult = "";

            @Override
            public void onPreExecute() {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                showProgress();
            }

            @Override
            public void doInBackground() {
                HashMap<String, String> postParams = new HashMap<>();
                postParams.put("userid", sLoginID);
                postParams.put("classid", selectedMap.get("class_id"));
                String sURL = "";
                // The same value that chose the endpoint decides the branch in onPostExecute, so
                // it must not change in between.
                if (URLString.isTrue(selectedMap.get(Key_class_IsRegister))) {
                    sURL = "https://app.onlineclasses.example/webservices5.php?regclass=unjoin";
                } else {
                    sURL = "https://app.onlineclasses.example/webservices5.php?regclass=join";
                }
                sResult = GetDataFromUrl.PostData(postParams, sURL);
                // Updates the offline cache so the next callData sees the new registration without
                // another forced fetch.
                getAllClassOnlineData();
            }

            @Override
            public void onPostExecute() {
                hideProgress();
                double class_feesamount = URLString.getDouble(selectedMap.get(Key_class_feesamount));
                if (sResult.toLowerCase().contains("success")) {
                    if (URLString.isTrue(selectedMap.get(Key_class_IsRegister))) {
                        isAlreadyRegistered = false;
                        ToastMsg.mToastMsg(getApplicationContext(), "Successfully UnRegistered.", 1);
                        // Unjoin example: 20 seats and 6 joined becomes 5 joined and 15 available;
                        // unparseable counts start from 0.
                        selectedMap.put(Key_class_IsRegister, "0");
                        String noseats = URLString.isNull(selectedMap.get(Key_class_noseats));
                        int allSeats = 0;
                        try {
                            allSeats = Integer.parseInt(noseats);
                        } catch (NumberFormatException e) {
                        }
                        String joineduser = selectedMap.get(Key_class_joineduser);
                        int currentUsers = 0;
                        try {
                            currentUsers = Integer.parseInt(joineduser);
                        } catch (NumberFormatException e) {
                        }
                        currentUsers--;
                        int AvailableSeat = allSeats - currentUsers;
                        selectedMap.put(Key_class_joineduser, "" + currentUsers);
                        selectedMap.put(Key_class_AvailableSeat, "" + AvailableSeat);
                        classArray.set(selectedPoss, selectedMap);
                        registeredCount--;
                        if (class_feesamount <= 0) {
                            registeredCountFree--;
                        }
                    } else {
                        isAlreadyRegistered = true;
                        selectedMap.put(Key_class_IsRegister, "1");
                        String noseats = URLString.isNull(selectedMap.get(Key_class_noseats));
                        int allSeats = 0;
                        try {
                            allSeats = Integer.parseInt(noseats);
                        } catch (NumberFormatException e) {
                        }
                        String joineduser = selectedMap.get(Key_class_joineduser);
                        int currentUsers = 0;
                        try {
                            currentUsers = Integer.parseInt(joineduser);
                        } catch (NumberFormatException e) {
                        }
                        // Join example: 20 seats and 5 joined becomes 6 joined and 14 available.
                        currentUsers++;
                        int AvailableSeat = allSeats - currentUsers;
                        selectedMap.put(Key_class_joineduser, "" + currentUsers);
                        selectedMap.put(Key_class_AvailableSeat, "" + AvailableSeat);
                        classArray.set(selectedPoss, selectedMap);
                        registeredCount++;
                        if (class_feesamount <= 0) {
                            registeredCountFree++;
                        }

                        // After joining, the OK button switches to My Classes, where the new class
                        // can be joined.
                        Confirm_Dialog confirm_dialog = new Confirm_Dialog(OnlineClass_Home_Activity.this, "Successfully Registered", "You can join class on \"My Classes\" tab", "", "OK", new Confirm_Dialog.onSelectListener() {
                            @Override
                            public void onNo() {

                            }

                            @Override
                            public void onYes() {
                                Tab_Type = TAB_MYCLASSES;
                                setType();
                                callData();
                            }

                        });
                        confirm_dialog.show();

                    }
                    // The row map was edited in place, so notifying the adapter redraws it without
                    // a reload.
                    onlineClass_list_adapter.notifyDataSetChanged();
                } else {
                    ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong, Please try again.", 1);
                }
            }
        }.execute();
    }

    /**
     * Posts attendance for the selected class; only on a "success" reply does it push a join
     * notification and open the call screen.
     */
    public void callStartClassAsync() {
        new AsyncTasks() {
            String sResultAttand = "";

            @Override
            public void onPreExecute() {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                showProgress();
            }

            @Override
            public void doInBackground() {
                try {
                    HashMap<String, String> postDataParams = new HashMap<>();
                    postDataParams.put("userid", sLoginID);
                    postDataParams.put("classid", selectedMap.get("class_id"));
                    String sURLAttand = "https://app.onlineclasses.example/webservices5.php?classattandace=1";
                    sResultAttand = GetDataFromUrl.PostData(postDataParams, sURLAttand);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (sResultAttand.toLowerCase(Locale.ROOT).contains("success")) {
                    try {
                        String sClassID = selectedMap.get("class_id");
                        String sClassName = selectedMap.get("class_title");
                        HashMap<String, String> postParams = new HashMap<>();
                        // The notification title carries the class id rather than text, and the
                        // message names the class.
                        postParams.put("title", sClassID);
                        postParams.put("message", "Join " + sClassName);
                        postParams.put("image", "");
                        postParams.put("type", "5");
                        String sURL = "https://app.onlineclasses.example/webservices5.php?notificationsend=" + sClassID;
                        GetDataFromUrl.PostData(postParams, sURL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPostExecute() {
                hideProgress();
                if (sResultAttand.toLowerCase(Locale.ROOT).contains("success")) {
                    MyIntent.Goto(OnlineClass_Home_Activity.this, OnlineClass_ZoomCall_Activity.class);
                }
            }
        }.execute();
    }

    /**
     * The server sends the reminders; the reply only needs to contain "success".
     */
    public void callSendReminderAsync() {
        new AsyncTasks() {
            String sResult = "";

            @Override
            public void onPreExecute() {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                showProgress();
            }

            @Override
            public void doInBackground() {
                String sURL = "https://app.onlineclasses.example/webservices5.php?classnotification=" + selectedMap.get("class_id");
                Log.e("URL", "=" + sURL);
                sResult = GetDataFromUrl.GetData(getApplicationContext(), sURL);
                Log.e("sResult", "=" + sResult);
            }

            @Override
            public void onPostExecute() {
                hideProgress();
                if (sResult.toLowerCase().contains("success")) {
                    ToastMsg.mToastMsg(getApplicationContext(), "Successfully send reminder to all registered users.", 2);
                } else {
                    ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong, Please try again.", 1);
                }
            }
        }.execute();
    }

    /**
     * Success here is detected by the word "successfully" in the reply.
     */
    public void callSendSMSAsync() {
        new AsyncTasks() {
            String sResult = "";

            @Override
            public void onPreExecute() {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                showProgress();
            }

            @Override
            public void doInBackground() {
                String sURL = "https://www.onlineclasses.example/sendsms.php?callstartreminder=" + selectedMap.get("class_id");
                sResult = GetDataFromUrl.GetData(getApplicationContext(), sURL);
            }

            @Override
            public void onPostExecute() {
                hideProgress();
                if (sResult.toLowerCase().contains("successfully")) {
                    ToastMsg.mToastMsg(getApplicationContext(), "Successfully send sms reminder to all registered users.", 2);
                } else {
                    ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong, Please try again.", 1);
                }
            }
        }.execute();
    }

    /**
     * Calls the same cancel endpoint for both cancel and resume; the extra notification is sent
     * only when cancelling.
     */
    public void callCancelClassAsync() {
        new AsyncTasks() {
            String sResult = "";
            String sResultNoti = "";

            @Override
            public void onPreExecute() {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                showProgress();
            }

            @Override
            public void doInBackground() {
                try {
                    String sURL = "https://app.onlineclasses.example/webservices5.php?cancelclass=" + selectedMap.get("class_id");
                    sResult = GetDataFromUrl.GetData(getApplicationContext(), sURL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isCanceledClassByTap) {
                    try {
                        String sClassID = selectedMap.get("class_id");
                        String sClassName = selectedMap.get("class_title");
                        HashMap<String, String> postParams = new HashMap<>();
                        postParams.put("title", "Canceled Class Today");
                        postParams.put("message", sClassName + " Canceled Today");
                        postParams.put("image", "");
                        postParams.put("type", "0");
                        String sURL = "https://app.onlineclasses.example/webservices5.php?notificationsend=" + sClassID;
                        sResultNoti = GetDataFromUrl.PostData(postParams, sURL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPostExecute() {
                hideProgress();
                // The local flag is flipped only after a "success" reply, written as "true" or
                // "false" strings, and the row is redrawn in place.
                String iscancel = URLString.isNull(selectedMap.get(Key_class_iscancel));
                if (sResult.toLowerCase().contains("success")) {
                    if (iscancel.equals("1") || iscancel.toLowerCase().equals("true")) {
                        selectedMap.put(Key_class_iscancel, "false");
                        ToastMsg.mToastMsg(getApplicationContext(), "Successfully class resumed.", 2);
                    } else {
                        selectedMap.put(Key_class_iscancel, "true");
                        ToastMsg.mToastMsg(getApplicationContext(), "Successfully class canceled today.", 2);
                    }
                    classArray.set(selectedPoss, selectedMap);
                    onlineClass_list_adapter.notifyDataSetChanged();
                    // Marks the data stale so the next callData fetches fresh, and re-runs the
                    // background account check.
                    isRefreshData = true;
                    callBackgroundClassAsync();
                } else {
                    ToastMsg.mToastMsg(getApplicationContext(), "!Oops something went wrong, Please try again.", 1);
                }
            }
        }.execute();
    }

    /**
     * Receives gallery and camera results for the profile photo dialog, plus the crop result; all
     * paths finish in update_onlineClass_dialog, so they need onEditProfile to have opened it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == Pic_Dialog.GALLERY && resultCode == RESULT_OK) {
                Uri imgPath = data.getData();
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imgPath);

                // Shrinks the gallery picture using 800 before cropping.
                bitmap = Pic_Dialog.ShrinkBitmap(bitmap, 800);

                // Start Crop Activity
                update_onlineClass_dialog.cropImage(bitmap);
            } else if (requestCode == Pic_Dialog.CAMERA && resultCode == RESULT_OK) {
                // Camera output is read from the path the dialog reported through onImagePath,
                // after the media scan.
                scanFile(sPathCapture, false);
            }
            //-----Select Image-----
            if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                // The cropped image is resized to 400 by 400 before the dialog receives it.
                final Uri resultUri = UCrop.getOutput(data);
                Bitmap selected_bitmap = MediaStore.Images.Media.getBitmap(OnlineClass_Home_Activity.this.getContentResolver(), resultUri);
                Bitmap bit1 = ImageResize.getResizedBitmap(selected_bitmap, 400, 400);
                update_onlineClass_dialog.selectImage(bit1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by the profile dialog's onImagePath callback before the camera result arrives.
     */
    String sPathCapture = "";

    /**
     * Scans the captured file so it gets a content URI, corrects its rotation, then hands the
     * bitmap to the crop step.
     */
    public void scanFile(String path, final boolean isCamera) {
        try {
            // Installs a default VM policy, replacing any stricter one, before working with the
            // file URI.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            MediaScannerConnection.scanFile(this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                Uri mURI = null;
                Bitmap bitmap = null;

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    String imagePath = "";
                    try {
                        imagePath = "" + uri.getPath();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mURI = uri;
                    // If the scan gives no usable path, a plain file URI for the original path is
                    // used instead.
                    if (imagePath.equals("") || imagePath.toLowerCase().equals("null")) {
                        mURI = Uri.fromFile(new File(path));
                    }
                    try {
                        bitmap = ImageRotate.rotationBitmap(getApplicationContext(), mURI);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The scan callback is not guaranteed to run on the main thread, so the dialog
                    // update is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                update_onlineClass_dialog.cropImage(bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Collects call permissions not yet granted: Bluetooth connect only on Android 12 and later,
     * plus phone and microphone; any missing ones are requested and the method returns false.
     */
    public boolean checkPermission() {
        isShowDialog = false;
        ArrayList<String> ListPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                if (checkSelfPermission(android.Manifest.permission.BLUETOOTH_CONNECT)
                        != PackageManager.PERMISSION_GRANTED) {
                    ListPermissions.add(android.Manifest.permission.BLUETOOTH_CONNECT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            if (checkSelfPermission(android.Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ListPermissions.add(android.Manifest.permission.CALL_PHONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (checkSelfPermission(android.Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                ListPermissions.add(android.Manifest.permission.RECORD_AUDIO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ListPermissions.size() > 0) {
            String[] strings = new String[ListPermissions.size()];
            for (int i = 0; i < ListPermissions.size(); i++) {
                strings[i] = ListPermissions.get(i);
            }
            requestPermissions(strings, 7);
        }
        // True only when nothing had to be requested, so callers proceed only when all permissions
        // were already held.
        return (ListPermissions.size() == 0);
    }

    /**
     * Any single denial, for any request code, opens the settings prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                gotoSettings();
                break;
            }
        }
    }

    boolean isShowDialog = false;

    /**
     * The dialog cannot be dismissed and has only the settings button, which opens this app's
     * details page.
     */
    public void gotoSettings() {
        isShowDialog = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission Required");
        builder.setMessage("Please allow all permission.\nWe need some permission for run app smoothly.");
        builder.setPositiveButton("Let Me Check", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        builder.setCancelable(false);
        builder.show();

    }

    EditText edSearchUser;
    ArrayList<HashMap<String, String>> dataSearchUserArray = new ArrayList<>();

    /**
     * Admin search: normalises the query, posts it, and also loads the active class list for
     * UserClassActivity before showing results in the admin list.
     */
    public void callSearchUserAsync() {
        new AsyncTasks() {
            String sSearchUserText = "";

            @Override
            public void onPreExecute() {
                // Cleared here, so the active-class download further down runs on every search.
                UserClassActivity.classSearchUserArray = new ArrayList<>();
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                showProgress();
                sSearchUserText = edSearchUser.getText().toString();
                // Removes the "+91" prefix with or without a trailing space, so "+91 98765 43210"
                // becomes "98765 43210".
                if (sSearchUserText.contains("+91")) {
                    sSearchUserText = sSearchUserText.replace("+91 ", "");
                    sSearchUserText = sSearchUserText.replace("+91", "");
                }
                // Spaces are dropped only when the text is a phone number
                String sNoSpaceText = sSearchUserText.replaceAll(" ", "");
                if (URLString.onlyDigits(sNoSpaceText)) {
                    sSearchUserText = sNoSpaceText;
                }
                dataSearchUserArray = new ArrayList<>();

            }

            @Override
            public void doInBackground() {
                try {
                    HashMap<String, String> postParams = new HashMap<>();
                    postParams.put("search", sSearchUserText);
                    String sURL = "https://www.onlineclasses.example/appadmin.php?searchuser1=1";
                    String sResult = GetDataFromUrl.PostData(postParams, sURL);
                    dataSearchUserArray = GetJsonData.getData(sResult, "classuser");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on every search because the list was emptied in onPreExecute.
                if (UserClassActivity.classSearchUserArray.size() == 0) {
                    try {
                        String sURL = "https://www.onlineclasses.example/appadmin.php?activeclass=1";
                        String sResult = GetDataFromUrl.PostData(new HashMap<>(), sURL);
                        UserClassActivity.classSearchUserArray = GetJsonData.getData(sResult, "classdetails");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A new adapter is bound even for empty results, which clears the previous list.
            @Override
            public void onPostExecute() {
                hideProgress();
                List_UserSearchAdapter list_userSearchAdapter = new List_UserSearchAdapter();
                listViewSearchUser.setAdapter(list_userSearchAdapter);
                if (dataSearchUserArray.size() == 0) {
                    ToastMsg.mToastMsg(getApplicationContext(), "No data found", 1);
                }
            }
        }.execute();
    }

    /**
     * Reads dataSearchUserArray directly, so it must be rebound whenever that list is replaced.
     */
    private class List_UserSearchAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        public List_UserSearchAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return dataSearchUserArray.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself; the click handler reads rows from dataSearchUserArray
            // instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View vi, ViewGroup parent) {
            View view = vi;
            MyHolderView holderView = null;
            // Recycled rows reuse their holder so the text view is looked up only once per row
            // view.
            if (vi == null) {
                view = inflater.inflate(R.layout.admin_userclass_adapter, null);
                holderView = new MyHolderView(view);
                view.setTag(holderView);
            } else {
                holderView = (MyHolderView) view.getTag();
            }
            final HashMap<String, String> map = dataSearchUserArray.get(position);
            String sName = URLString.capitalizeString(URLString.isNull(map.get("classuser_name")));
            String sUID = URLString.isNull(map.get("classuser_uid"));
            String sMobile = URLString.isNull(map.get("classuser_mobile"));
            String aData = "Name: <b>" + sName + "</b>";
            aData = aData + "<br>UID: <b>" + sUID + "</b>";
            aData = aData + "<br>Mobile: <b>" + sMobile + "</b>";
            String sVersion = URLString.isNull(map.get("app_version"));
            aData = aData + "<br>App Version: <b>" + sVersion + "</b>";
            holderView.txtName.setText(Html.fromHtml(aData));
            return view;
        }

        class MyHolderView {
            TextView txtName;

            MyHolderView(View view) {
                txtName = view.findViewById(R.id.txtName);
            }
        }
    }

    /**
     * Creates the blocking dialog on first use and re-shows an existing one if hidden, so repeated
     * calls never stack dialogs.
     */
    public void showProgress() {
        if (progress_Dialog == null) {
            progress_Dialog = new Progress_Dialog(this);
            progress_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progress_Dialog.setCanceledOnTouchOutside(false);
            progress_Dialog.setCancelable(false);
            progress_Dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            progress_Dialog.show();
        } else if (!progress_Dialog.isShowing()) {
            progress_Dialog.show();
        }
    }

    public void hideProgress() {
        if (progress_Dialog != null) {
            if (progress_Dialog.isShowing()) {
                progress_Dialog.dismiss();
            }
            // Dropping the reference makes the next showProgress build a fresh dialog.
            progress_Dialog = null;
        }
    }

    /**
     * Removes this instance from the shared activity list before the normal teardown.
     */
    @Override
    protected void onDestroy() {
        TempData.Activity_Array.remove(OnlineClass_Home_Activity.this);
        super.onDestroy();
    }
}
