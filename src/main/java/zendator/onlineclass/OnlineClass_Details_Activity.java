/*
 * Shows one online class taken from the shared OnlineClass_Home_Activity.selectedMap and turns its
 * flags into the set of actions the signed-in user may take. onCreate wires every button, loads
 * the session fields and calls setDetails, which fills the text, poster, video and material views
 * and ends by calling setButton to choose visible buttons. Register, start, cancel and reminder
 * actions run as AsyncTasks that post to the web service and, on a reply containing "success",
 * update selectedMap and the home activity's static counters before calling setButton again.
 * Because selectedMap is shared, every handler reads the current class state from it at tap time
 * rather than from local copies.
 */
package zendator.onlineclass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.ConvertDate;
import zendator.utils.GetDataFromUrl;
import zendator.utils.MyAsync;
import zendator.utils.MyIntent;
import zendator.utils.MySession;
import zendator.utils.MyShare;
import zendator.utils.SetFont;
import zendator.utils.SetStatusBar;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class OnlineClass_Details_Activity extends AppCompatActivity {

    TextView txtClassTitle,txtClassDetails,txtReadMore,txtJoinNow,txtCancelToday;
    CardView crdRegisterNow,crdUnRegisterNow,crdStartNow,crdSendNotification,
            crdJoinNow,crdStudentList,crdCancelToday,crdDownloadCertificate;
    LinearLayout layReadMore,layShareApp,layCanceledClass,laySharePoster,layClassMaterial,layGroupChat;
    /**
     * Session values read from MySession in onCreate and again after OTP verification; an empty
     * sLoginMobile is the test used everywhere for "not logged in".
     */
    String sLoginName = "",sLoginBirthYear = "",sLoginMobile = "",sLoginID = "";
    /**
     * isCanceledClassByTap is set by the cancel button just before CancelClassAsync runs and tells
     * it whether to send the cancellation notification; isPass gates the certificate flow.
     */
    boolean isCanceledClassByTap = false,isBlocked = false,isPass = false;
    /**
     * Always holds a RegisterNowAsync, even before any registration, so onDestroy and
     * callRegisterNow can call isCancelled and cancel without a null check.
     */
    RegisterNowAsync registerNowAsync;
    /**
     * Kept as a field so the poster load target stays strongly referenced while Picasso downloads;
     * Picasso holds targets weakly, and a target with no other reference could be collected before
     * onBitmapLoaded runs.
     */
    Target posterTarget;

    String sAboutTrainer = "",sRecentClass1 = "",sRecentClass2 = "",sRecentClass3 = "";
    /**
     * True while the details text is collapsed to ten lines; the Read More handler flips it on
     * each tap.
     */
    boolean isReadMore = true;
    LinearLayout layAboutTrainer,layRecentClasses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlineclass_details_activity);
        SetStatusBar.set(this,R.color.colorPrimaryDark);
        // Registers this screen in the shared activity list; onDestroy removes it, so the add and
        // remove must stay paired.
        TempData.Activity_Array.add(this);
        TextView toolbar_title = findViewById(R.id.txtTitle);
        toolbar_title.setText("Online Class");
        Typeface font = SetFont.getNunito(getApplicationContext());
        if (font != null) {
            toolbar_title.setTypeface(font);
        }
        ImageView imgLeft = findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        // Initialises the Zoom SDK before any join or start action can open the Zoom call
        // activity.
        initializeZoomSdk(getApplicationContext());

        txtClassTitle = findViewById(R.id.txtClassTitle);
        txtClassDetails = findViewById(R.id.txtClassDetails);
        crdRegisterNow = findViewById(R.id.crdRegisterNow);
        crdStudentList = findViewById(R.id.crdStudentList);
        crdCancelToday = findViewById(R.id.crdCancelToday);
        crdUnRegisterNow = findViewById(R.id.crdUnRegisterNow);
        crdSendNotification = findViewById(R.id.crdSendNotification);
        crdJoinNow = findViewById(R.id.crdJoinNow);
        crdStartNow = findViewById(R.id.crdStartNow);
        layCanceledClass = findViewById(R.id.layCanceledClass);
        crdDownloadCertificate = findViewById(R.id.crdDownloadCertificate);
        layReadMore = findViewById(R.id.layReadMore);
        txtReadMore = findViewById(R.id.txtReadMore);
        txtJoinNow = findViewById(R.id.txtJoinNow);
        txtCancelToday = findViewById(R.id.txtCancelToday);
        layShareApp = findViewById(R.id.layShareApp);
        laySharePoster = findViewById(R.id.laySharePoster);
        layClassMaterial = findViewById(R.id.layClassMaterial);
        layGroupChat = findViewById(R.id.layGroupChat);
        // Material and group chat start hidden; setButton decides later whether they appear.
        layClassMaterial.setVisibility(View.GONE);
        layGroupChat.setVisibility(View.GONE);

        layAboutTrainer = findViewById(R.id.layAboutTrainer);
        layRecentClasses = findViewById(R.id.layRecentClasses);
        layAboutTrainer.setVisibility(View.GONE);
        layRecentClasses.setVisibility(View.GONE);

        layGroupChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyIntent.Goto(OnlineClass_Details_Activity.this, OnlineClass_ChatRoom_Activity.class);
            }
        });
        // A user who is not logged in gets the login dialog first; after OTP verification the
        // session fields reload and setButton runs, so the tap must be repeated to register.
        crdRegisterNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (sLoginMobile.equals(""))
               {
                   ToastMsg.mToastMsg(getApplicationContext(),"For registration you need to login",1);
                   loginDialog();
               }
               else {
                   callRegisterNow();
               }
            }
        });
        crdStudentList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lists the class's students; choosing a student opens the phone dialer with that
                // number prefilled instead of placing the call directly.
                new OnlineClass_StudentList_Dialog(OnlineClass_Details_Activity.this,
                        OnlineClass_Home_Activity.selectedMap.get("class_id"), new OnlineClass_StudentList_Dialog.onSelectListener() {
                    @Override
                    public void onCall(String mobileNo) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + mobileNo));
                        startActivity(callIntent);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        // Shares callRegisterNow with the register button; that method reads class_IsRegister to
        // decide between unregistering and registering, so both buttons end in the right request.
        crdUnRegisterNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sLoginMobile.equals(""))
                {
                    ToastMsg.mToastMsg(getApplicationContext(),"For registration you need to login",1);
                    loginDialog();
                }
                else {
                    callRegisterNow();
                }
            }
        });
        crdStartNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new StartClassAsync().execute();
            }
        });
        crdJoinNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Join is allowed only after the registration close date has passed and the class
                // time is reached; the fallback message names the day after the close date, built
                // by adding one day to the parsed close date.
                String regCloseDate = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_regclosedate"));
                String sms = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_time"));
                boolean isFinishRegDate = URLString.isCloseDateFinish(regCloseDate);
                String classDate = ConvertDate.addDays(ConvertDate.getDateFromYMD(regCloseDate),1);
                if (isFinishRegDate) {
                    if (URLString.isTime(sms)) {
                        MyIntent.Goto(OnlineClass_Details_Activity.this, OnlineClass_ZoomCall_Activity.class);
                    } else {
                        // The class time is shown through ConvertDate.HHTOhh with every space
                        // removed from the result.
                        new Confirm_Dialog(OnlineClass_Details_Activity.this, "", "Class will start at " + ConvertDate.HHTOhh(sms).replaceAll(" ", ""), "", "OK", new Confirm_Dialog.onSelectListener() {
                            @Override
                            public void onYes() {

                            }

                            @Override
                            public void onNo() {

                            }
                        }).show();
                    }
                }
                else {
                    new Confirm_Dialog(OnlineClass_Details_Activity.this, "", "Still registration open,\nPlease wait until " + classDate, "", "OK", new Confirm_Dialog.onSelectListener() {
                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }
                    }).show();
                }
            }
        });
        crdCancelToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the current cancel flag at tap time, where "1" or "true" in any letter
                // case means already canceled, so the same button both cancels and resumes the
                // class.
                String isCancel = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_iscancel"));
                String message = "";
                if (isCancel.equals("1") || isCancel.toLowerCase().equals("true"))
                {
                    // Only a fresh cancellation sends the "Canceled Today" notification; resuming
                    // leaves isCanceledClassByTap false so CancelClassAsync skips it.
                    isCanceledClassByTap = false;
                    message = "Are you sure do you want to resume class?";
                }
                else {
                    isCanceledClassByTap = true;
                    message = "Are you sure do you want to cancel class?";
                }
                new Confirm_Dialog(OnlineClass_Details_Activity.this, "", message,
                        "NO", "YES", new Confirm_Dialog.onSelectListener() {
                    @Override
                    public void onYes() {
                        new CancelClassAsync().execute();
                    }

                    @Override
                    public void onNo() {

                    }
                }).show();
            }
        });
        crdSendNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the reminder once per tap; on success SendReminderAsync hides this button.
                new SendReminderAsync().execute();
            }
        });
        crdDownloadCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                certificateDialog();
            }
        });
        layShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text builds a store link from this app's own package name, so it
                // follows the package of whatever build runs it.
                String app_link = getPackageName();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Download our LearnHub app from Playstore to join in Free Online Classes:\nhttps://play.google.com/store/apps/details?id=" + app_link);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, "Share"));
            }
        });


        // The session must be loaded before setDetails, because setButton reads sLoginMobile to
        // choose which buttons to show.
        sLoginID = MySession.getLogin(getApplicationContext(),"classuser_id");
        sLoginBirthYear = MySession.getLogin(getApplicationContext(),"classuser_bdate");
        sLoginName = MySession.getLogin(getApplicationContext(),"classuser_name");
        sLoginMobile = MySession.getLogin(getApplicationContext(),"classuser_mobile");

        // Replaces the placeholder task with a fresh, unexecuted one; it is only executed from
        // callRegisterNow after a new instance is made.
        registerNowAsync = new OnlineClass_Details_Activity.RegisterNowAsync();
        setDetails();
    }

    public void setDetails()
    {
        txtClassTitle.setText(OnlineClass_Home_Activity.selectedMap.get("class_title"));
        String sDetails = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_details"));
        String sms = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_time"));
        final String sPosterImage = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_posterimage"));
        final String sclass_material = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_material"));
        String isBlock = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_isBlock"));
        String isPasss = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_isPass"));
        // contains is used rather than equals, so values such as "Yes", "TRUE" or any string
        // holding the digit 1, for example "10", all set the flag.
        if (isBlock.toLowerCase().contains("yes") || isBlock.toLowerCase().contains("1") || isBlock.toLowerCase().contains("true"))
        {
            isBlocked = true;
        }
        if (isPasss.toLowerCase().contains("yes") || isPasss.toLowerCase().contains("1") || isPasss.toLowerCase().contains("true"))
        {
            isPass = true;
        }
        // Details arrive as HTML and are rendered in compact mode, so paragraph and list tags add
        // fewer blank lines.
        txtClassDetails.setText(Html.fromHtml(sDetails, Html.FROM_HTML_MODE_COMPACT));
        // Line count is only known after layout, so the collapse decision waits for the first
        // global layout pass.
        txtClassDetails.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Show the Read More button only when the details run past ten lines
                if (txtClassDetails.getLineCount() >= 11) {
                    isReadMore = true;
                    // Example: text that lays out to 14 lines is cut to 10 and Read More is shown;
                    // text of 10 lines or fewer keeps its full height and hides the button.
                    txtClassDetails.setMaxLines(10);
                    txtReadMore.setText("Read More...");
                    layReadMore.setVisibility(View.VISIBLE);
                } else {
                    isReadMore = false;
                    layReadMore.setVisibility(View.GONE);
                }
                txtReadMore.requestLayout();
                txtClassDetails.requestLayout();
                // The listener removes itself after its first run so that later layouts, including
                // those caused by setMaxLines and the Read More toggle, do not reset the collapsed
                // state.
                txtClassDetails.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        layReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isReadMore) {
                    isReadMore = false;
                        // Integer.MAX_VALUE removes the line limit so the whole text is shown.
                        txtClassDetails.setMaxLines(Integer.MAX_VALUE);
                        txtReadMore.setText("Read Less.");
                    Log.e("Read","Read Less.");

                } else {

                    isReadMore = true;
                    txtClassDetails.setMaxLines(10);
                    txtReadMore.setText("Read More...");
                    Log.e("Read","Read More...");
                }
                txtReadMore.requestLayout();
                txtClassDetails.requestLayout();
            }
        });
        // The share-poster option appears only when a poster URL is present; the URL is captured
        // as a final local for the click handler.
        if (!(sPosterImage.equals("")))
        {
            laySharePoster.setVisibility(View.VISIBLE);
            laySharePoster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadPoster(sPosterImage);
                }
            });
        }
        else {
            laySharePoster.setVisibility(View.GONE);
        }
        // With no class time the button reads just "Join"; otherwise the time is appended through
        // ConvertDate.HHTOhh.
        if (sms.equals(""))
        {
            txtJoinNow.setText("Join");
        }
        else {
            txtJoinNow.setText("Join @ " + ConvertDate.HHTOhh(sms));
        }

        sAboutTrainer = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_abouttrainer"));
        // Recent classes come as a JSON-like list that is flattened by stripping brackets and
        // quotes, then split on commas. Example: ["a","b"] becomes a,b and then the two entries a
        // and b. An empty value splits into one empty entry, which the checks below skip.
        String sRecentClassTemp = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_recentclasses")).replaceAll("\\[","");
        sRecentClassTemp = sRecentClassTemp.replaceAll("\\]","");
        sRecentClassTemp = sRecentClassTemp.replaceAll("\"","");
        Log.e("sRecentClass","-" + sRecentClassTemp);
        ArrayList<String> rentClass = new ArrayList<String>(Arrays.asList(sRecentClassTemp.split(",")));

        // Only the first three entries are kept; any further entries are ignored.
        if (rentClass.size() >= 1)
        {
            sRecentClass1 = rentClass.get(0);
        }
        if (rentClass.size() >= 2)
        {
            sRecentClass2 = rentClass.get(1);
        }
        if (rentClass.size() >= 3)
        {
            sRecentClass3 = rentClass.get(2);
        }
        // The literal text "null", in any letter case, is treated the same as an empty value, so
        // no trainer video is offered.
        if (sAboutTrainer.equals("") || sAboutTrainer.toLowerCase().equals("null"))
        {
            layAboutTrainer.setVisibility(View.GONE);
        }
        else {
            Log.e("sAboutTrainer","-" + sAboutTrainer);
            layAboutTrainer.setVisibility(View.VISIBLE);
            layAboutTrainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored value is turned into a YouTube id by URLString.getYouTube before
                    // it is passed to the player as the "VID" extra.
                    String vid = URLString.getYouTube(sAboutTrainer);
                    Intent intent = new Intent(OnlineClass_Details_Activity.this, OnlineClass_Player_Activity.class);
                    intent.putExtra("VID", vid);
                    startActivity(intent);
                }
            });
        }

        // Collects the video ids of the usable recent classes; its size decides whether the
        // section is shown and whether a tap plays directly or opens a chooser.
        final ArrayList<String> videoArray = new ArrayList<>();
        if (!sRecentClass1.equals("") && !sRecentClass1.toLowerCase().equals("null"))
        {
            videoArray.add(URLString.getYouTube(sRecentClass1));
        }
        if (!sRecentClass2.equals("") && !sRecentClass2.toLowerCase().equals("null"))
        {
            videoArray.add(URLString.getYouTube(sRecentClass2));
        }
        if (!sRecentClass3.equals("") && !sRecentClass3.toLowerCase().equals("null"))
        {
            videoArray.add(URLString.getYouTube(sRecentClass3));
        }
        if (videoArray.size() > 0)
        {
            layRecentClasses.setVisibility(View.VISIBLE);
            layRecentClasses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One video plays at once; two or three open OnlineClass_Video_Dialog, which
                    // returns the chosen id to the same player activity.
                    if (videoArray.size() == 1)
                    {
                        Intent intent = new Intent(OnlineClass_Details_Activity.this, OnlineClass_Player_Activity.class);
                        intent.putExtra("VID", videoArray.get(0));
                        startActivity(intent);
                    }
                    else {
                        new OnlineClass_Video_Dialog(OnlineClass_Details_Activity.this, videoArray, new OnlineClass_Video_Dialog.onSelectListener() {
                            @Override
                            public void onPlayVideo(String vid) {
                                Intent intent = new Intent(OnlineClass_Details_Activity.this, OnlineClass_Player_Activity.class);
                                intent.putExtra("VID", vid);
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
                    }
                }
            });
        }
        else {
            layRecentClasses.setVisibility(View.GONE);
        }

        // The material handler is wired unconditionally, but setButton controls whether the view
        // can be tapped by showing or hiding it.
        layClassMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw class_material value is passed to Downloading_Dialog; the dialog's
                // callbacks do nothing here.
                new Downloading_Dialog(OnlineClass_Details_Activity.this, sclass_material, false, new Downloading_Dialog.onSelectListener() {
                    @Override
                    public void onOpen(String folder) {

                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });

        // Must run last because it overrides the visibility of the material and group chat views
        // set above.
        setButton();
    }
    /**
     * Visibility runs in three passes that overwrite each other in order: role (logged out, host,
     * registered or not registered), then completion, then cancellation. Example: a registered
     * non-host with the class canceled first gets Join, Unregister and chat, then the cancel pass
     * hides Join, shows the canceled banner and labels the cancel button "Resume Class".
     */
    public void setButton()
    {
        String isHost = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_IsHost"));
        String isComplated = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_IsCompleted"));
        String isRegister = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_IsRegister"));
        String certificate = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_certificate"));
        String isCancel = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_iscancel"));
        // The material value is passed through both URLString replace helpers before its length is
        // checked.
        String sMaterial = URLString.getReplaceURL2(URLString.getReplaceURL(URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_material"))));

        // Reset first so a later call, for example after unregistering, does not leave these views
        // visible from an earlier state.
        crdSendNotification.setVisibility(View.GONE);
        layClassMaterial.setVisibility(View.GONE);
        layGroupChat.setVisibility(View.GONE);

        if (!sLoginMobile.equals(""))
        {
            if (isHost.equals("1"))
            {
                crdStartNow.setVisibility(View.VISIBLE);
                crdStudentList.setVisibility(View.VISIBLE);
                crdCancelToday.setVisibility(View.VISIBLE);
                crdJoinNow.setVisibility(View.GONE);
                crdRegisterNow.setVisibility(View.GONE);
                crdUnRegisterNow.setVisibility(View.GONE);
                layGroupChat.setVisibility(View.VISIBLE);
                // Material is offered only when the processed material string is longer than five
                // characters, so an empty or very short value keeps it hidden.
                if (sMaterial.length() > 5) {
                   layClassMaterial.setVisibility(View.VISIBLE);
                }
            }
            else if (isRegister.equals("1") || isRegister.toLowerCase().equals("true"))
            {
                crdStartNow.setVisibility(View.GONE);
                crdStudentList.setVisibility(View.GONE);
                crdCancelToday.setVisibility(View.GONE);
                crdJoinNow.setVisibility(View.VISIBLE);
                crdRegisterNow.setVisibility(View.GONE);
                crdUnRegisterNow.setVisibility(View.VISIBLE);
                layGroupChat.setVisibility(View.VISIBLE);
                if (sMaterial.length() > 5) {
                    layClassMaterial.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                crdStartNow.setVisibility(View.GONE);
                crdStudentList.setVisibility(View.GONE);
                crdCancelToday.setVisibility(View.GONE);
                crdJoinNow.setVisibility(View.GONE);
                crdRegisterNow.setVisibility(View.VISIBLE);
                crdUnRegisterNow.setVisibility(View.GONE);
            }
        }
        else
        {
            crdRegisterNow.setVisibility(View.VISIBLE);
            crdJoinNow.setVisibility(View.GONE);
            crdStartNow.setVisibility(View.GONE);
            crdStudentList.setVisibility(View.GONE);
            crdCancelToday.setVisibility(View.GONE);
            crdUnRegisterNow.setVisibility(View.GONE);
        }

        // A completed class hides every action and the chat; the certificate button appears only
        // for a logged-in, registered, non-host user when a certificate value exists.
        if (isComplated.equals("1") || isComplated.toLowerCase().equals("true"))
        {
            crdRegisterNow.setVisibility(View.GONE);
            crdJoinNow.setVisibility(View.GONE);
            crdStartNow.setVisibility(View.GONE);
            crdStudentList.setVisibility(View.GONE);
            crdCancelToday.setVisibility(View.GONE);
            crdUnRegisterNow.setVisibility(View.GONE);
            layGroupChat.setVisibility(View.GONE);

            if (isHost.equals("1"))
            {
                crdDownloadCertificate.setVisibility(View.GONE);
            }else if (!(certificate.equals("")) ) {
                if (!sLoginMobile.equals("")) {
                    if (!sLoginMobile.equals("") && (isRegister.equals("1") || isRegister.toLowerCase().equals("true"))) {
                        crdDownloadCertificate.setVisibility(View.VISIBLE);
                    } else {
                        crdDownloadCertificate.setVisibility(View.GONE);
                    }
                } else {
                    crdDownloadCertificate.setVisibility(View.GONE);
                }
            } else {
                   crdDownloadCertificate.setVisibility(View.GONE);
               }
        }
        else
        {
            crdDownloadCertificate.setVisibility(View.GONE);
            // The reminder button is only for the host of a class not yet completed; this is the
            // only place that shows it.
            if (isHost.equals("1"))
            {
                crdSendNotification.setVisibility(View.VISIBLE);
            }
        }
        // Cancellation overrides the earlier passes by hiding Start and Join, while the cancel
        // button stays visible for a host so the class can be resumed.
        if (isCancel.equals("1") || isCancel.toLowerCase().equals("true"))
        {
            crdStartNow.setVisibility(View.GONE);
            crdJoinNow.setVisibility(View.GONE);
            layCanceledClass.setVisibility(View.VISIBLE);
            txtCancelToday.setText("Resume Class");
        }
        else
        {
            layCanceledClass.setVisibility(View.GONE);
            txtCancelToday.setText("Cancel Today");
        }
    }
    /**
     * Loads the poster through Picasso behind a progress dialog and hands the bitmap to
     * MyShare.shareImage; the dialog is closed on success and on failure.
     */
    public void  downloadPoster(String sPosterImage)
    {
        final Progress_Dialog pd = new Progress_Dialog(this);
        pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pd.setCanceledOnTouchOutside(true);
        pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        pd.show();
        Picasso.get().load(sPosterImage).into(posterTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (pd != null && pd.isShowing())
                {
                    pd.dismiss();
                }
                // A mutable ARGB_8888 copy is shared rather than Picasso's bitmap, so the share
                // code never works on the image Picasso may be caching.
                final Bitmap tempBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                MyShare.shareImage(OnlineClass_Details_Activity.this, tempBitmap,"","");
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }
    /**
     * Login and signup dialogs can switch to each other; both finish through OTPDialog, passing 1
     * from login and 0 from signup.
     */
    public void loginDialog() {
        new Login_OnlineClass_Dialog(OnlineClass_Details_Activity.this,new Login_OnlineClass_Dialog.onSelectListener() {
            @Override
            public void onCancel() {

            }


            @Override
            public void onLoginCompleted() {

            }

            @Override
            public void onSignup() {
                signupDialog();
            }

            @Override
            public void onOTP() {
                OTPDialog(1);
            }
        }).show();
    }
    public void signupDialog() {
        new Signup_OnlineClass_Dialog(OnlineClass_Details_Activity.this,"",new Signup_OnlineClass_Dialog.onSelectListener() {
            @Override
            public void onCancel() {

            }


            @Override
            public void onSignupCompleted() {

            }

            @Override
            public void onLogin() {
                loginDialog();
            }

            @Override
            public void onOTP() {
                OTPDialog(0);
            }
        }).show();
    }
    public void OTPDialog(int i) {
        new OTP_OnlineClass_Dialog(OnlineClass_Details_Activity.this,i,new OTP_OnlineClass_Dialog.onSelectListener() {
            @Override
            public void onCancel() {

            }


            // After verification the session is reread and the buttons are rebuilt, moving the
            // screen from the logged-out layout to the user's real role.
            @Override
            public void onVerified() {
                sLoginID = MySession.getLogin(getApplicationContext(),"classuser_id");
                sLoginName = MySession.getLogin(getApplicationContext(),"classuser_name");
                sLoginBirthYear = MySession.getLogin(getApplicationContext(),"classuser_bdate");
                sLoginMobile = MySession.getLogin(getApplicationContext(),"classuser_mobile");
                setButton();
            }
        }).show();
    }



    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(this);
        super.onDestroy();

        if (!registerNowAsync.isCancelled())
        {
            registerNowAsync.cancel(true);
        }
        if (registerNowAsync.pd != null && registerNowAsync.pd.isShowing()) {
            registerNowAsync.pd.dismiss();
        }
    }
    /**
     * Unregisters after a confirmation if class_IsRegister is "1" or "true"; otherwise checks age,
     * seats, other registrations and the two-class limit before registering. A missing
     * class_IsRegister or class_ismultiple value throws inside the try, is only printed, and the
     * tap then does nothing.
     */
    public void callRegisterNow()
    {
        try {
            if (OnlineClass_Home_Activity.selectedMap.get("class_IsRegister").equals("1") || OnlineClass_Home_Activity.selectedMap.get("class_IsRegister").toLowerCase().equals("true"))
            {
                new Confirm_Dialog(OnlineClass_Details_Activity.this, "", "Do you really want to UnRegister?",
                        "NO", "YES", new Confirm_Dialog.onSelectListener() {
                    @Override
                    public void onYes() {

                        // Any earlier registration task is cancelled and a new instance made,
                        // since an AsyncTask can be executed only once.
                        if (!registerNowAsync.isCancelled()) {
                            registerNowAsync.cancel(true);
                        }

                        registerNowAsync = new RegisterNowAsync();
                        MyAsync.callAsync(registerNowAsync);
                    }
                    @Override
                    public void onNo() {

                    }
                }).show();
            }
            else {
                boolean allowRegister = false;
                // Classes marked as multiple may be joined even when the user is already
                // registered in another class.
                if (OnlineClass_Home_Activity.selectedMap.get("class_ismultiple").equals("1") || OnlineClass_Home_Activity.selectedMap.get("class_ismultiple").toLowerCase().equals("true")) {
                    allowRegister = true;
                }

                if (URLString.isValidAge(sLoginBirthYear,OnlineClass_Home_Activity.selectedMap.get("class_minage"),OnlineClass_Home_Activity.selectedMap.get("class_maxage")))
                {
                    int totalSeat = URLString.getInteger(OnlineClass_Home_Activity.selectedMap.get("class_noseats"));
                    int availableSeat = URLString.getInteger(OnlineClass_Home_Activity.selectedMap.get("class_AvailableSeat"));
                    // A total seat count of zero or less means the class has no seat limit.
                    // Example: 30 seats with 0 available shows "No Seat Left", while 0 total seats
                    // always passes on.
                    if (totalSeat > 0 && availableSeat <= 0)
                    {
                        ToastMsg.mToastMsg(getApplicationContext(),"No Seat Left",1);
                    }
                    else
                    {
                        if (OnlineClass_Home_Activity.isAlreadyRegistered && !allowRegister)
                        {
                            new Confirm_Dialog(OnlineClass_Details_Activity.this, "", "You already registered with another class.", "", "OK", new Confirm_Dialog.onSelectListener() {
                                @Override
                                public void onYes() {

                                }

                                @Override
                                public void onNo() {

                                }
                            }).show();
                        }
                        else {
                            // Paid classes are handed to the home activity's onRegisterCall after
                            // this screen closes; free classes register here. Example: with
                            // registeredCount at 1, a class with fee 0 starts RegisterNowAsync,
                            // while with registeredCount at 2 either kind shows the two-class
                            // limit.
                            if (OnlineClass_Home_Activity.registeredCount < 2 && URLString.getDouble(OnlineClass_Home_Activity.selectedMap.get("class_feesamount")) > 0) {
                                finish();
                                OnlineClass_Home_Activity.hubActivity.onRegisterCall();
                            } else if (OnlineClass_Home_Activity.registeredCount < 2) {
                                if (!registerNowAsync.isCancelled()) {
                                    registerNowAsync.cancel(true);
                                }
                                registerNowAsync = new RegisterNowAsync();
                                MyAsync.callAsync(registerNowAsync);
                            } else {
                                new Confirm_Dialog(OnlineClass_Details_Activity.this, "", "Maximum 2 New Classes Only Allowed.", "", "OK", new Confirm_Dialog.onSelectListener() {
                                    @Override
                                    public void onYes() {

                                    }

                                    @Override
                                    public void onNo() {

                                    }
                                }).show();
                            }
                        }
                    }
                }
                else {

                    // The message holds <br> tags, which Confirm_Dialog is expected to render as
                    // line breaks.
                    new Confirm_Dialog(OnlineClass_Details_Activity.this, "", "You are not eligible.<br>But, If you want to register this class,<br>Change DATE OF BIRTH from Profile.", "", "OK", new Confirm_Dialog.onSelectListener() {
                        @Override
                        public void onYes() {

                        }

                        @Override
                        public void onNo() {

                        }
                    }).show();
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void back() {

        finish();

    }
    @Override
    public void onBackPressed() {


        back();
    }




    /**
     * Posts the user id and class id to the join or unjoin endpoint, choosing by class_IsRegister,
     * and reports success when the reply contains "success" in any letter case.
     */
    private class RegisterNowAsync extends AsyncTask<Void, Void, Void> {
        String sResult = "";
        Progress_Dialog pd;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            pd = new Progress_Dialog(OnlineClass_Details_Activity.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("userid", sLoginID);
            postDataParams.put("classid", OnlineClass_Home_Activity.selectedMap.get("class_id"));
            Log.e("RegPara","=" + postDataParams.toString());
            // The register flag is read again here on the worker thread and again in
            // onPostExecute; both reads must agree, so nothing may change class_IsRegister while
            // the task runs.
            if (OnlineClass_Home_Activity.selectedMap.get("class_IsRegister").equals("1") || OnlineClass_Home_Activity.selectedMap.get("class_IsRegister").toLowerCase().equals("true"))
            {
                sResult = GetDataFromUrl.PostData(postDataParams, "https://app.learnhub.example/webservices5.php?regclass=unjoin");
                Log.e("UnRegResult","=" + sResult);
            }
            else {
                sResult = GetDataFromUrl.PostData(postDataParams, "https://app.learnhub.example/webservices5.php?regclass=join");
                Log.e("RegResult","=" + sResult);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            if (sResult.toLowerCase().contains("success"))
            {
                if (OnlineClass_Home_Activity.selectedMap.get("class_IsRegister").equals("1") || OnlineClass_Home_Activity.selectedMap.get("class_IsRegister").toLowerCase().equals("true"))
                {
                    ToastMsg.mToastMsg(getApplicationContext(),"Successfully UnRegistered.",1);
                    // A successful call flips the shared flag and adjusts the home activity's
                    // static registration state, so the limits checked in callRegisterNow stay in
                    // step with the server.
                    OnlineClass_Home_Activity.selectedMap.put("class_IsRegister", "0");
                    OnlineClass_Home_Activity.isAlreadyRegistered = false;
                    OnlineClass_Home_Activity.registeredCount--;

                }
                else {
                    ToastMsg.mToastMsg(getApplicationContext(),"Successfully Registered.",1);
                    OnlineClass_Home_Activity.selectedMap.put("class_IsRegister", "1");
                    OnlineClass_Home_Activity.isAlreadyRegistered = true;
                    OnlineClass_Home_Activity.registeredCount++;
                }
                setButton();
            } else {
                ToastMsg.mToastMsg(getApplicationContext(),"!Oops something went wrong, Please try again.",1);
            }
        }
    }
    /**
     * Sends a type 5 "Join" notification for the class and then opens the Zoom call activity; a
     * failed post is only printed, so the call screen opens either way.
     */
    private class StartClassAsync extends AsyncTask<Void, Void, Void> {
        Progress_Dialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            pd = new Progress_Dialog(OnlineClass_Details_Activity.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                String classid = OnlineClass_Home_Activity.selectedMap.get("class_id");
                String sTitle = OnlineClass_Home_Activity.selectedMap.get("class_title");
                HashMap<String, String> postDataParams = new HashMap<>();
                postDataParams.put("title", classid);
                postDataParams.put("message", "Join " + sTitle);
                postDataParams.put("image", "");
                postDataParams.put("type", "5");
                Log.e("NotiPara", "=" + postDataParams.toString());
                String webUrl = "https://app.learnhub.example/webservices5.php?notificationsend=" + classid;
                Log.e("NotiURl", "=" + webUrl);
                String sResult = GetDataFromUrl.PostData(postDataParams, webUrl);
                Log.e("NotiResult", "=" + sResult);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            MyIntent.Goto(OnlineClass_Details_Activity.this, OnlineClass_ZoomCall_Activity.class);
        }
    }
    /**
     * Toggles the class's canceled state on the server and, only for a fresh cancellation, posts a
     * type 0 notification saying the class is canceled today.
     */
    private class CancelClassAsync extends AsyncTask<Void, Void, Void> {
        String sResult = "",sResultNoti = "";
        Progress_Dialog pd;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            pd = new Progress_Dialog(OnlineClass_Details_Activity.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try
            {
                String classid = OnlineClass_Home_Activity.selectedMap.get("class_id");
                String webUrl = "https://app.learnhub.example/webservices5.php?cancelclass=" + classid;
                Log.e("URL", "=" + webUrl);
                // The endpoint carries only the class id, so the same request is used for both
                // cancelling and resuming.
                sResult = GetDataFromUrl.GetData(webUrl);
                Log.e("sResult", "=" + sResult);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (isCanceledClassByTap)
            {
                try
                {
                    String classid = OnlineClass_Home_Activity.selectedMap.get("class_id");
                    String sTitle = OnlineClass_Home_Activity.selectedMap.get("class_title");
                    HashMap<String, String> postDataParams = new HashMap<>();
                    postDataParams.put("title", "Canceled Class Today");
                    postDataParams.put("message", sTitle + " Canceled Today");
                    postDataParams.put("image", "");
                    postDataParams.put("type", "0");
                    Log.e("NotiPara", "=" + postDataParams.toString());
                    String webUrl2 = "https://app.learnhub.example/webservices5.php?notificationsend=" + classid;
                    Log.e("NotiURl", "=" + webUrl2);
                    sResultNoti = GetDataFromUrl.PostData(postDataParams, webUrl2);
                    Log.e("NotiResult", "=" + sResultNoti);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            // The local flag is flipped only when the server reply contains "success", so on
            // failure the screen keeps its previous state.
            String isCancel = URLString.isNull(OnlineClass_Home_Activity.selectedMap.get("class_iscancel"));

            if (sResult.toLowerCase().contains("success"))
            {
                if (isCancel.equals("1") || isCancel.toLowerCase().equals("true"))
                {
                    OnlineClass_Home_Activity.selectedMap.put("class_iscancel", "false");
                    ToastMsg.mToastMsg(getApplicationContext(),"Successfully class resumed.",2);
                }
                else
                {
                    OnlineClass_Home_Activity.selectedMap.put("class_iscancel", "true");
                    ToastMsg.mToastMsg(getApplicationContext(),"Successfully class canceled today.",2);
                }
                setButton();

            } else {
                ToastMsg.mToastMsg(getApplicationContext(),"!Oops something went wrong, Please try again.",1);
            }
        }
    }
    /**
     * Asks the server to send a reminder for the class to its registered users; on success the
     * button is hidden until the next setButton call shows it again for the host of an uncompleted
     * class.
     */
    private class SendReminderAsync extends AsyncTask<Void, Void, Void> {
        String sResult = "";
        Progress_Dialog pd;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            pd = new Progress_Dialog(OnlineClass_Details_Activity.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String classid = OnlineClass_Home_Activity.selectedMap.get("class_id");
            String webUrl = "https://app.learnhub.example/webservices5.php?classnotification=" + classid;
            Log.e("URL","=" + webUrl);
            sResult = GetDataFromUrl.GetData(webUrl);
            Log.e("sResult","=" + sResult);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            if (sResult.toLowerCase().contains("success"))
            {
                crdSendNotification.setVisibility(View.GONE);
                ToastMsg.mToastMsg(getApplicationContext(),"Successfully send reminder to all registered users.",2);
            } else {
                ToastMsg.mToastMsg(getApplicationContext(),"!Oops something went wrong, Please try again.",1);
            }
        }
    }

    /**
     * Initialises the Zoom SDK on the zoom.us domain with logging on; every init result, success
     * or error, is followed by logoutZoom so any earlier Zoom session is ended.
     */
    public void initializeZoomSdk(Context context) {
        ZoomSDK sdk = ZoomSDK.getInstance();

        ZoomSDKInitParams initParams = new ZoomSDKInitParams();
        initParams.domain = "zoom.us";
        initParams.enableLog = true;
        sdk.initialize(context, new ZoomSDKInitializeListener() {
            @Override
            public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                ZoomSDK zoomSDK = ZoomSDK.getInstance();
                zoomSDK.logoutZoom();
            }

            @Override
            public void onZoomAuthIdentityExpired() {
            }
        }, initParams);
    }

    /**
     * A passed user with a certificate amount above zero is handed to the home activity's
     * certificate flow after this screen closes; a passed user with no charge gets the certificate
     * dialog here; anyone else gets a toast.
     */
    public void certificateDialog() {
        if (isPass && URLString.getFloat(OnlineClass_Home_Activity.selectedMap.get("class_certificateamount")) > 0) {
            finish();
            OnlineClass_Home_Activity.hubActivity.certificateDialog();
        }
        else if (isPass) {
            new Certificate_OnlineClass_Dialog(OnlineClass_Details_Activity.this, new Certificate_OnlineClass_Dialog.onSelectListener() {
                @Override
                public void onCancel() {

                }

            }).show();
        }
        else
        {
            ToastMsg.mToastMsg(getApplicationContext(),"First you have to pass this class",1);
        }
    }

}
