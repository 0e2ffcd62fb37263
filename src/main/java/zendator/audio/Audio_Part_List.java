/*
 * Shows the parts of one audio item as a list and plays the chosen part in an embedded YouTube
 * player, with play/pause, previous/next, seek, repeat/shuffle toggles and share actions. At
 * creation, callPart starts PartAsync, which fetches the parts for TempData.ListMap's "aud_code",
 * builds a new row list, appends each part's link to PlayList_Array, then installs the adapter and
 * calls callSetup for part 0. Every switch of part goes through callSetup: it points
 * TempData.ListMap at the chosen row, resets the controls, re-initializes the player with that
 * link and marks the playing row. Player callbacks drive isplay, mDuration and the seek bar, and
 * reaching the end advances currentAudio unless the repeat flag in MySession is set.
 * ShareDownloadAsync reports a view or a share for the row in TempData.ListMap.
 */
package zendator.audio;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaedongchicken.ytplayer.YoutubePlayerView;
import com.jaedongchicken.ytplayer.model.PlaybackQuality;
import com.jaedongchicken.ytplayer.model.YTParams;
import com.squareup.picasso.Picasso;

import zendator.org.MyApplication;
import zendator.org.Progress_Dialog;
import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.ConnectionDetector;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetResources;
import zendator.utils.MyAsync;
import zendator.utils.MySession;
import zendator.utils.SetStatusBar;
import zendator.utils.ToastMsg;
import zendator.utils.URLString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Audio_Part_List extends AppCompatActivity {


    ListView listView;

    ConnectionDetector cn;
    /**
     * Rows of the part list, each a map of server fields plus Key_IsPlaying.
     * PartAsync.onPostExecute replaces the whole list and hands it to a new adapter, so flag
     * changes made here show after notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> List_Array = new ArrayList<>();
    Audio_Part_List_Adapter audio_part_list_adapter;
    TextView txtTitle,txtStart,txtEnd,txtNote;
    ImageView imgPlay, imgPrevious, imgNext,imgShuffle;
    RelativeLayout layControl, layPlayer;
    ProgressBar progressBar;
    int RECOVERY_REQUEST = 7;
    ImageView imgLeft,imgRepeate;

    YTParams params;
    /**
     * Index of the playing part in List_Array and PlayList_Array; callSetup wraps it to 0 once it
     * runs past the end of PlayList_Array.
     */
    int currentAudio = 0;
    /**
     * Set true by the PLAYING state and false by PAUSED; the play button reads it to choose pause
     * or play.
     */
    boolean isplay = false;
    SeekBar videoProgress;
    /**
     * True only while the user drags the seek bar, so onProgressChanged seeks for user moves and
     * ignores the setProgress calls made by onCurrentSecond and callSetup.
     */
    boolean isSeek = false;
    /**
     * Part length in seconds from onDuration, the same unit as onCurrentSecond and the seek bar
     * max; callSetup resets it to 0 for each new part.
     */
    double mDuration = 0;
    ShareDownloadAsync shareDownloadAsync;

    /**
     * Row-map key holding "1" for the row being played and "0" for every other row.
     */
    public static final String Key_IsPlaying="IsPlaying";
    /**
     * Passed to URLString.callViewsShares: callSetup sets it true when a part plays, clickShare
     * sets it false when a part is shared.
     */
    boolean isView =false;
    RelativeLayout layMain;
    ImageView imgCurrentPlay;
    /**
     * Whether layPlayer has been shown for the current part; callSetup clears it and hides the
     * panel, and the first PLAYING state shows the panel once.
     */
    boolean isPlayerView =false;
    PartAsync partAsync;


    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Audio Player View");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_part_list);
        SetStatusBar.set(this,R.color.colorPrimaryDark);
        // Registered in TempData.Activity_Array here and removed again in onDestroy.
        TempData.Activity_Array.add(this);

        listView = findViewById(R.id.listView);
        txtTitle = findViewById(R.id.txtTitle);
        imgLeft = findViewById(R.id.imgLeft);
        imgPlay = findViewById(R.id.imgPlay);
        imgPrevious = findViewById(R.id.imgPrevious);
        imgNext = findViewById(R.id.imgNext);
        txtStart = findViewById(R.id.txtStart);
        txtEnd = findViewById(R.id.txtEnd);
        txtNote = findViewById(R.id.txtNote);
        videoProgress = findViewById(R.id.videoProgress);
        layControl = findViewById(R.id.layControl);
        layPlayer = findViewById(R.id.layPlayer);
        imgCurrentPlay = findViewById(R.id.imgCurrentPlay);
        imgShuffle = findViewById(R.id.imgShuffle);
        imgRepeate = findViewById(R.id.imgRepeate);
        layMain = findViewById(R.id.layMain);
        youtubePlayerView = findViewById(R.id.youtubePlayerView);
        progressBar = findViewById(R.id.progressBar);


        // The player panel stays hidden until a part first reaches the PLAYING state.
        layPlayer.setVisibility(View.GONE);
        isPlayerView =false;

        // Background colour follows TempData.moduleType; any value other than 0, 1 or 2 keeps the
        // layout's own background.
        if (TempData.moduleType == 0) {
            layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_Audio));
        }else if (TempData.moduleType == 1) {
            layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_Child));
        } else if (TempData.moduleType == 2) {
            layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_Social));
        }

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });


        // Both tasks exist from the start so that onDestroy, callPart and callDownloadShare can
        // call isCancelled and cancel on them before any real run has happened.
        cn = new ConnectionDetector(getApplicationContext());
        shareDownloadAsync = new ShareDownloadAsync();
        partAsync = new PartAsync();
        // Tapping a row plays that part from its start.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                currentAudio=position;
                callSetup();
            }
        });

        // Only asks the player to pause or play; the icon and isplay change later, when
        // onStateChange reports the new state.
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (youtubePlayerView!=null){

                    if (isplay){
                        youtubePlayerView.pause();
                    }else {
                        youtubePlayerView.play();
                    }

                }
            }
        });

        // Stops at the first part instead of wrapping.
        imgPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (youtubePlayerView!=null){

                    if (currentAudio!=0){
                        currentAudio--;
                        callSetup();
                    }

                }
            }
        });

        // No bounds check here because callSetup wraps: with 3 parts at index 2, a tap gives 3,
        // which callSetup turns into 0.
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (youtubePlayerView!=null){
                    currentAudio++;
                    callSetup();
                }
            }
        });

        // Stores "0" as the repeat flag, so playback advances at the end of a part; checkIsRepeat
        // then redraws both icons.
        imgShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastMsg.mToastMsg(getApplicationContext(),"Shuffle The Audios",1);
                MySession.setIsRepeat(getApplicationContext(), "0");
                checkIsRepeat();
            }
        });

        // Stores "1" as the repeat flag, so the end of a part reloads the same index.
        imgRepeate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastMsg.mToastMsg(getApplicationContext(),"Repeat The Audio",1);
                MySession.setIsRepeat(getApplicationContext(), "1");
                checkIsRepeat();
            }
        });


        // Uses the channel of the row in TempData.ListMap at creation time, that is, the item this
        // screen was opened for.
        txtNote.setText("Note:We use this Audio for Non-Profit, FreeEducation purpose ONLY   Source:Youtube:- " + TempData.ListMap.get("aud_channel"));
        // Shared settings passed to every player initialize call in callSetup.
        params = new YTParams();
        params.setVolume(100);
        params.setPlaybackQuality(PlaybackQuality.small);

        videoProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                Log.e("Seek Change","-"+i);

                // Progress set in code arrives here with isSeek false and is ignored, so only
                // drags move the player.
                if (isSeek) {

                    double second = Double.parseDouble(i + "");

                    youtubePlayerView.seekToMillis(second);

                    // Seeking to the end moves on to the next part
                    if (i >= (mDuration - 1)) {
                        // With repeat on, currentAudio stays put and callSetup reloads the same
                        // part.
                        if (!MySession.getIsRepeat(getApplicationContext()))
                            currentAudio++;

                        // Cleared before callSetup so that its setProgress(0) for the new part is
                        // not treated as a user seek.
                        isSeek = false;
                        callSetup();
                    }

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeek = false;
            }
        });

        // An empty listener still makes the panel clickable, so taps on it are consumed and do not
        // reach the views beneath.
        layPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Starts loading the part list; playback begins when PartAsync finishes.
        callPart();
    }

    /**
     * Redraws the two toggle icons from the MySession repeat flag: repeat highlighted when set,
     * shuffle highlighted otherwise. callSetup calls it for each part so the icons match the
     * stored flag.
     */
    public void checkIsRepeat() {

        if (MySession.getIsRepeat(getApplicationContext())) {
            imgRepeate.setImageResource(R.drawable.repeat_icon_selected);
            imgShuffle.setImageResource(R.drawable.shuffle_icon_white);
        } else {
            imgRepeate.setImageResource(R.drawable.repeat_icon_white);
            imgShuffle.setImageResource(R.drawable.shuffle_icon_selected);
        }

    }

    /**
     * Formats milliseconds as a clock string. 125000 gives "02:05", then the length-5 rule makes
     * it "00:02:05". 3725000 gives "01:02:05".
     */
    public String getTime(int duration) {


        String hms;
        String secondsString;
        String minutesString;
        String hourS;

        hourS = "" + TimeUnit.MILLISECONDS.toHours((int) duration);
        // Total minutes minus whole hours: for 3725000 ms, 62 - 60 gives 2.
        minutesString = "" + (TimeUnit.MILLISECONDS.toMinutes((int) duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours((int) duration)));
        // Total seconds minus whole minutes: for 3725000 ms, 3725 - 3720 gives 5.
        secondsString = "" + (TimeUnit.MILLISECONDS.toSeconds((int) duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((int) duration)));



        // Pads each field to two digits, so 2 becomes "02".
        if (hourS.length() == 1) {
            hourS = "0" + hourS;
        }
        if (minutesString.length() == 1) {
            minutesString = "0" + minutesString;
        }
        if (secondsString.length() == 1) {
            secondsString = "0" + secondsString;
        }

        // Without hours only minutes and seconds are joined, giving "MM:SS", which the length
        // check further down prefixes with "00:".
        if (hourS.equals("") || hourS.equals("null") || hourS.equals("0") || hourS.equals("00")) {
            if (minutesString.equals("") || minutesString.equals("null") || minutesString.equals("0") || minutesString.equals("00")) {
                minutesString = "00";
            }
        } else {
            // With hours, they are folded into minutesString as "HH:MM", so the result is already
            // "HH:MM:SS" and skips the prefix.
            if (minutesString.equals("") || minutesString.equals("null") || minutesString.equals("0") || minutesString.equals("00")) {
                minutesString = hourS + ":00";
            } else {
                minutesString = hourS + ":" + minutesString;
            }

        }



        if (secondsString.equals("") || secondsString.equals("null") || secondsString.equals("0") || secondsString.equals("00")) {
            hms = minutesString + ":" + "00";
        } else {
            hms = minutesString + ":" + secondsString;
        }

        // Length 5 is exactly "MM:SS"; hours of 100 or more give longer strings and are left as
        // they are.
        if(hms.length() == 5){
            hms = "00:" + hms;
        }


        return hms;
    }

    /**
     * Loads and plays the part at currentAudio. With no parts loaded it does nothing. Needs
     * audio_part_list_adapter, which PartAsync.onPostExecute creates before its first call here.
     */
    public void callSetup() {
        if (List_Array.isEmpty())
            return;

        // The panel is hidden again until the new part reaches PLAYING.
        isPlayerView =false;
        layPlayer.setVisibility(View.GONE);

        if (currentAudio>=PlayList_Array.size())
            currentAudio=0;


        isView=true;
        // From here TempData.ListMap names the playing part; ShareDownloadAsync reads its aud_id
        // when it runs.
        TempData.ListMap = List_Array.get(currentAudio);


        String purl= TempData.ListMap.get("pageurl");

        MyApplication.getInstance().trackEvent("Audio Play","Click","Audio Play "+purl);

        // A view is reported only when online, with isView true as set above.
        if (cn.isConnectingToInternet())
            callDownloadShare();

        checkIsRepeat();

        progressBar.setVisibility(View.VISIBLE);

        // Clears the last part's length, clock and progress, and hides the controls until onReady
        // shows them.
        mDuration = 0;
        layControl.setVisibility(View.GONE);
        txtEnd.setText("00:00:00");
        txtStart.setText("00:00:00");
        videoProgress.setProgress(0);

        // The thumbnail URL is derived by URLString.getThumb from the same link that is played.
        String imgurl = URLString.getThumb(PlayList_Array.get(currentAudio));

        Picasso.get().load(imgurl).
                centerCrop().fit().into(imgCurrentPlay);

        // Each part re-initializes the one player view with its link and the shared params; view
        // changes inside these callbacks go through runOnUiThread.
        youtubePlayerView.initialize(PlayList_Array.get(currentAudio), params, new YoutubePlayerView.YouTubeListener() {
            @Override
            public void onReady() {
                // Shows the controls, hides the spinner and starts playback, so a part starts
                // without a tap.
                Log.e("onReady", "onReady");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layControl.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        youtubePlayerView.play();
                        Log.e("play", "play");
                    }
                });

            }

            @Override
            public void onStateChange(YoutubePlayerView.STATE state) {

                // Each PLAYING state sets isplay and the pause icon; the panel is shown only on
                // the first one per part.
                if (state == YoutubePlayerView.STATE.PLAYING) {
                    if (!isPlayerView){
                        Log.e("isPlayerView","False");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layPlayer.setVisibility(View.VISIBLE);
                            }
                        });
                        isPlayerView=true;
                    }else {
                        Log.e("isPlayerView","True");
                    }
                    Log.e("STATE", "PLAYING");
                    isplay = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imgPlay.setImageResource(R.drawable.pause_icon);
                        }
                    });

                    Log.e("getShowinfo", "-" + params.getShowinfo());
                } else if (state == YoutubePlayerView.STATE.BUFFERING) {
                    Log.e("STATE", "BUFFERING");
                } else if (state == YoutubePlayerView.STATE.ENDED) {
                    // Only logged; moving to the next part is handled by onCurrentSecond.
                    Log.e("STATE", "ENDED");

                } else if (state == YoutubePlayerView.STATE.PAUSED) {
                    // Clears isplay and shows the play icon, so the next tap asks the player to
                    // play.
                    Log.e("STATE", "PAUSED");
                    isplay = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imgPlay.setImageResource(R.drawable.play_icon);
                        }
                    });

                }

            }

            @Override
            public void onPlaybackQualityChange(String s) {

            }

            @Override
            public void onPlaybackRateChange(String s) {

            }

            @Override
            public void onError(String s) {
                Log.e("Error", "-" + s);
            }

            @Override
            public void onApiChange(String s) {

            }

            @Override
            public void onCurrentSecond(final double second) {

                // Reaching the end moves on to the next part unless repeat is on
                if (second >= (mDuration - 1)) {
                    if (!MySession.getIsRepeat(getApplicationContext()))
                        currentAudio++;

                    callSetup();
                }

                // Progress is whole seconds, and the clock converts through getMili: 125.7 s gives
                // 125000 ms and "00:02:05".
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoProgress.setProgress((int) second);
                        txtStart.setText("" + getTime((int) getMili(second)));
                    }
                });


            }

            @Override
            public void onDuration(final double duration) {

                // Stored in seconds so the end checks compare it with onCurrentSecond directly;
                // for 3725.4 s, getMili gives 3725000 and getTime gives "01:02:05".
                mDuration = duration;
                Log.e("duration", "-" + duration);
                Log.e("duration", "-" + getMili(duration));
                Log.e("duration", "-" + getTime(getMili(duration)));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The seek bar max is the length in whole seconds, matching the progress
                        // set in onCurrentSecond.
                        videoProgress.setMax((int) duration);
                        txtEnd.setText("" + getTime((getMili(duration))));

                    }
                });

            }

            @Override
            public void logs(String s) {
                Log.e("log", "-" + s);
            }
        });

        // The title shown is the part's aud_teltitle field.
        txtTitle.setText(List_Array.get(currentAudio).get("aud_teltitle"));

        // Marks only the playing row "1" and every other row "0", then notifies the adapter so the
        // list redraws.
        for (int i = 0; i < List_Array.size(); i++) {
            HashMap<String, String> hashMap = List_Array.get(i);

            if (currentAudio == i) {
                hashMap.put(Key_IsPlaying, "1");
            } else {
                hashMap.put(Key_IsPlaying, "0");
            }

            List_Array.set(i, hashMap);
        }

        audio_part_list_adapter.notifyDataSetChanged();


    }

    /**
     * Shared by the left arrow and the back key; it only finishes the activity.
     */
    public void back() {

        finish();
    }

    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(this);
        super.onDestroy();

        // cancel(true) also interrupts a running background step; the dialog is closed separately
        // because cancelling the task does not close it.
        if (!partAsync.isCancelled()) {
            partAsync.cancel(true);
        }
        if (partAsync.pd != null && partAsync.pd.isShowing()) {
            partAsync.pd.dismiss();
        }

        if (!shareDownloadAsync.isCancelled()) {
            shareDownloadAsync.cancel(true);
        }

        // Stops the player, which would otherwise play on, part after part, with no screen left.
        youtubePlayerView.destroy();
    }

    /**
     * An AsyncTask instance can run only once, so each load cancels the earlier task, closes its
     * dialog and starts a new PartAsync; on the first call the task cancelled is the unstarted one
     * from onCreate.
     */
    public void callPart() {
        if (!partAsync.isCancelled()) {
            partAsync.cancel(true);
        }
        if (partAsync.pd != null && partAsync.pd.isShowing()) {
            partAsync.pd.dismiss();
        }

        partAsync = new PartAsync();

        MyAsync.callAsync(partAsync);
    }

    /**
     * Same pattern as callPart: each report needs a fresh task, and an unfinished earlier report
     * is cancelled.
     */
    public void callDownloadShare() {

        if (!shareDownloadAsync.isCancelled()) {
            shareDownloadAsync.cancel(true);
        }

        shareDownloadAsync = new ShareDownloadAsync();

        MyAsync.callAsync(shareDownloadAsync);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Shares the row at pos through the channel named by str: "FB", "TW", "ML", "WTA" or "SR";
     * other values only set the row and report. isView is set false first so the report made here
     * counts as a share.
     */
    public void clickShare(int pos, final String str) {

        TempData.ListMap = List_Array.get(pos);
        isView =false;

        if (cn.isConnectingToInternet()) {
            callDownloadShare();
        }


        String sender, appName;
        appName = getApplicationContext().getString(R.string.app_name);
        // The sender line is appended to the shared text, or used as the mail subject.
        sender = "From " + appName + " Android App.";


        String pageUrl = TempData.ListMap.get("pageurl");

        MyApplication.getInstance().trackEvent("Audio Share","Click","Click On Share "+pageUrl);

        // Shared text is the title and page URL, one per line.
        String data = TempData.ListMap.get("aud_teltitle") + "\n" + pageUrl;

        if (str.equals("FB")) {

            String urlToShare = data+"\n"+sender;
            try {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, urlToShare);

                // See if official Facebook app is found
                ResolveInfo facebookVersion = null;
                // Scans the activities accepting plain-text ACTION_SEND for one whose class name
                // contains "facebook"; the first match is launched directly.
                List<ResolveInfo> matches = getPackageManager().queryIntentActivities(intent, 0);
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.name.contains("facebook")) {
                        facebookVersion = info;
                        break;
                    }
                }

                // With no match, as when an exception is thrown, the browser fallback below runs.
                if (facebookVersion == null) {
                    throw new ActivityNotFoundException();
                }

                final ActivityInfo activityInfo = facebookVersion.activityInfo;
                final ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(name);
                startActivity(intent);
            } catch (Exception ex) {
                // As fallback, launch sharer.php in a browser
                String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + urlEncode(pageUrl);
                // Only the encoded page URL goes to the web sharer; the title and sender line are
                // dropped.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl)));
            }


        } else if (str.equals("TW")) {


            String tweetText = data+"\n"+sender;
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, tweetText);
            sendIntent.setType("text/plain");

            // MATCH_DEFAULT_ONLY keeps only activities that accept the intent as a default target.
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);

            // Search for Twitter
            String pkgName = "" + "com.twitter.android";
            for (ResolveInfo resolveInfo : resInfo) {
                // Matched by package-name prefix, and the first match is used; return skips the
                // web fallback below.
                if (resolveInfo.activityInfo.packageName.startsWith(pkgName)) {

                    sendIntent.setClassName(
                            resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name);
                    startActivity(sendIntent);
                    return;
                }
            }


            // No Twitter app found, use the web intent
            Intent tweetIntent = new Intent();
            // The whole text, sender line included, is URL-encoded into the web tweet link.
            tweetIntent.putExtra(Intent.EXTRA_TEXT, tweetText);
            tweetIntent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri = Uri.parse(
                    "https://twitter.com/intent/tweet?text=" + urlEncode(tweetText));
            tweetIntent.setData(uri);
            startActivity(tweetIntent);


        } else if (str.equals("ML")) { // Send Mail.

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            // An empty recipient array leaves the address blank; the subject is the sender line
            // and the body the title and URL without it.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[0]);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, sender);

            emailIntent.putExtra(Intent.EXTRA_TEXT, data);

            try {
                // A chooser lets the user pick a mail app; with none installed, startActivity
                // throws and a toast is shown.
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));

            } catch (ActivityNotFoundException ex) {
                ToastMsg.mToastMsg(getApplicationContext(), "There are no email clients installed.", 1);
            }
        } else if (str.equals("WTA")) {

            // Send Whatsapp

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Pinning the package makes startActivity throw ActivityNotFoundException when that
            // app is absent, which the catch turns into a toast.
            sendIntent.setPackage("com.whatsapp");
            sendIntent.putExtra(Intent.EXTRA_TEXT,  ""+data+"\n"+sender);
            sendIntent.setType("text/plain");

            try {
                startActivity(sendIntent);
            } catch (ActivityNotFoundException ex) {

                ToastMsg.mToastMsg(getApplicationContext(), "Whatsapp have not been installed.", 1);

            }
        } else if (str.equals("SR")) { // Send.

            // Plain ACTION_SEND without a package lets the system pick the receiving app.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);

            sendIntent.putExtra(Intent.EXTRA_TEXT, "" + data + "\n" + sender);
            sendIntent.setType("text/plain");

            startActivity(sendIntent);
        }

    }


    /**
     * Encodes for a query parameter: spaces become "+" and newlines "%0A". UTF-8 is a charset
     * every Java platform must support.
     */
    private String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf("Error", "UTF-8 should always be supported", e);
            return "";
        }
    }

    /**
     * Truncates to whole seconds before scaling: 125.9 gives 125000. The int result overflows past
     * 2147483 seconds, about 24.8 days.
     */
    public int getMili(double second) {

        return ((int) second) * 1000;
    }

    /**
     * Bound in onCreate, re-initialized by callSetup for each part and destroyed in onDestroy.
     */
    YoutubePlayerView youtubePlayerView;
    /**
     * Links of the parts, appended by PartAsync in the same order as its rows; callSetup reads the
     * played link and thumbnail from here by currentAudio.
     */
    ArrayList<String> PlayList_Array=new ArrayList<>();

    /**
     * Sends one view or share report for the row in TempData.ListMap; isView and the row are read
     * when the background step runs, not when the task is created.
     */
    private class ShareDownloadAsync extends AsyncTask<Void, Void, Void> {

        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // permitAll lifts StrictMode limits for the thread it runs on, which for onPreExecute
            // is the UI thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }

        @Override
        protected Void doInBackground(Void... params) {

            // The response is only logged; onPostExecute does nothing with it.
            Result = GetDataFromUrl.GetData(URLString.callViewsShares(isView, "aud",
                    TempData.ListMap.get("aud_id")));

            Log.e("Share Result", "-" + Result);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


        }
    }

    /**
     * Loads the part list for TempData.ListMap's aud_code while a progress dialog is shown.
     */
    private class PartAsync extends AsyncTask<Void, Void, Void> {
        Progress_Dialog pd;
        String Result = "";
        // Filled in the background and handed to the activity in onPostExecute: the player
        // controls read the activity's list while this loads.
        ArrayList<HashMap<String, String>> List_Array;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            pd = new Progress_Dialog(Audio_Part_List.this);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Touching outside can close the dialog early, which is why every dismiss first checks
            // isShowing.
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();

            // Only this run's list is made here. PlayList_Array keeps whatever it already holds.
            List_Array = new ArrayList<HashMap<String, String>>();

        }

        @Override
        protected Void doInBackground(Void... params) {


            // An empty response, or one without "partlist", leaves the list empty, and callSetup
            // then returns without playing.
            Result = GetDataFromUrl.GetData(URLString.getAudioPartByCode(TempData.ListMap.get("aud_code")));

            Log.e("Part Result", "-" + Result);

            try {
                if (!Result.equals("")) {
                    JSONObject jObj = new JSONObject(Result);

                    if (jObj.has("partlist")) {
                        JSONArray dataArray = jObj.getJSONArray("partlist");


                        Log.e("JsonArray", "-" + dataArray.length());
                        for (int i = 0; i < dataArray.length(); i++) {

                            // Every field is read with getString, so a missing key throws
                            // JSONException; the catch ends the loop and keeps the rows already
                            // added.
                            JSONObject descObj = dataArray.getJSONObject(i);

                            HashMap<String, String> hash = new HashMap<String, String>();

                            hash.put("aud_id", descObj.getString("aud_id"));
                            hash.put("aud_category", descObj.getString("aud_category"));
                            hash.put("aud_catcode", descObj.getString("aud_catcode"));
                            hash.put("aud_engmaintitle", descObj.getString("aud_engmaintitle"));
                            hash.put("aud_telmaintitle", descObj.getString("aud_telmaintitle"));
                            hash.put("aud_engtitle", descObj.getString("aud_engtitle"));
                            hash.put("aud_teltitle", descObj.getString("aud_teltitle"));
                            hash.put("aud_format", descObj.getString("aud_format"));
                            hash.put("aud_tag", descObj.getString("aud_tag"));
                            hash.put("aud_channel", descObj.getString("aud_channel"));
                            hash.put("aud_speaker", descObj.getString("aud_speaker"));
                            hash.put("aud_code", descObj.getString("aud_code"));
                            hash.put("aud_part", descObj.getString("aud_part"));
                            hash.put("aud_link", descObj.getString("aud_link"));
                            hash.put("aud_views", descObj.getString("aud_views"));
                            hash.put("aud_shares", descObj.getString("aud_shares"));
                            hash.put("aud_pubdate", descObj.getString("aud_pubdate"));
                            hash.put("pageurl", descObj.getString("pageurl"));

                            // Each row starts unmarked; callSetup sets the playing one.
                            hash.put(Key_IsPlaying, "0");

                            // The link is appended in the same step as its row, keeping
                            // PlayList_Array in step with this run's list.
                            PlayList_Array.add(descObj.getString("aud_link"));

                            List_Array.add(hash);
                        }

                    }
                }
            } catch (final JSONException e) {
                // Parse errors are only printed; the rows built so far are still handed over.
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (pd.isShowing()) {
                pd.dismiss();
            }

            // Replaces the activity's list with this run's list, builds a new adapter on it and
            // starts playback at part 0.
            Audio_Part_List.this.List_Array = List_Array;
            audio_part_list_adapter = new Audio_Part_List_Adapter(Audio_Part_List.this, List_Array);
            audio_part_list_adapter.notifyDataSetChanged();
            listView.setAdapter(audio_part_list_adapter);

            currentAudio =0;
            callSetup();
        }
    }
}
