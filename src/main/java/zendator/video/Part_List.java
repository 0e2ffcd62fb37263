/*
 * Shows a list of video parts for the module chosen in TempData.moduleType and plays them one
 * after another in an embedded YouTube player. onCreate styles the screen and starts PartAsync,
 * which fills List_Array (display rows) and PlayList_Array (ids passed to the player) either from
 * a server response or from the video already held in TempData.ListMap. Its onPostExecute attaches
 * the adapter and calls callPlay. callPlay copies the current row into the shared
 * TempData.ListMap, loads the video through prepareYoutubeView, flags the playing row and starts
 * ShareDownloadAsync to report the view. When a video ends, the player listener advances
 * currentPlay and calls callPlay again, and clickShare sends a chosen row to an external app or a
 * web fallback.
 */
package zendator.video;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.DefaultPlayerUiController;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Part_List extends AppCompatActivity {

    RelativeLayout layMain;
    TextView txtTitle, txtNote;
    ImageView imgLeft;
    /**
     * Row key the adapter can read: callPlay sets it to "1" on the row at currentPlay and "0" on
     * every other row, and PartAsync starts each new row at "0".
     */
    public static final String Key_IsPlaying = "IsPlaying";

    YouTubePlayerView youTubePlayerView;
    YouTubePlayer mYouTubePlayer;
    /**
     * Values handed to YouTubePlayer.loadVideo, indexed by currentPlay alongside List_Array; every
     * PartAsync branch adds to it in the same order as List_Array.
     */
    ArrayList<String> PlayList_Array = new ArrayList<String>();

    /**
     * One map per row with the same vid_* keys in every branch, so the adapter and clickShare can
     * read any module's rows the same way. PartAsync replaces this list before each load.
     */
    ArrayList<HashMap<String, String>> List_Array = new ArrayList<HashMap<String, String>>();
    Part_List_Adapter part_list_adapter;
    ListView listView;
    /**
     * Passed to the URLString view/share builders by ShareDownloadAsync; callPlay sets it to true
     * and clickShare sets it to false before starting the request.
     */
    boolean isView = false;

    @Override
    public void onResume() {
        super.onResume();
        if (TempData.moduleType == 0) {
            MyApplication.getInstance().trackScreenView("Video Pravachanams Video Play View");
        } else if (TempData.moduleType == 1) {
            MyApplication.getInstance().trackScreenView("Children Video Play View");
        } else if (TempData.moduleType == 2) {
            MyApplication.getInstance().trackScreenView("Social Awareness Video Play View");
        } else if (TempData.moduleType == 3) {
            MyApplication.getInstance().trackScreenView("Impact India Video Play View");
        } else if (TempData.moduleType == 11) {
            MyApplication.getInstance().trackScreenView("Self Knowledge Video Play View");
        } else if (TempData.moduleType == 14) {
            MyApplication.getInstance().trackScreenView("Husband Wife Video Play View");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_part_list);
        SetStatusBar.set(this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(Part_List.this);

        listView = (ListView) findViewById(R.id.listView);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        txtNote = (TextView) findViewById(R.id.txtNote);
        layMain = (RelativeLayout) findViewById(R.id.layMain);


        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });


        // Both tasks are created here, before any load, so that callPart, callDownloadShare and
        // onDestroy can always call isCancelled on a non-null task.
        cn = new ConnectionDetector(getApplicationContext());
        shareDownloadAsync = new ShareDownloadAsync();
        partAsync = new PartAsync();

        // Modules 11 and 14 reuse the same background colour as module 2; only module 14 also
        // replaces the title text.
        if (TempData.moduleType == 0) {
            layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_Video));
        } else if (TempData.moduleType == 1) {
            layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_Child));
        } else if (TempData.moduleType == 2) {
            layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_Social));
        } else if (TempData.moduleType == 3) {
            layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_Impact));
        } else if (TempData.moduleType == 11) {
            layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_Social));
        } else if (TempData.moduleType == 14) {
            layMain.setBackgroundColor(GetResources.getColor(getApplicationContext(), R.color.clr_Social));
            txtTitle.setText(TempData.HusbandWifeTitle);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Taps are ignored until onReady has stored the player, because before that there
                // is nothing to load the chosen video into.
                if (mYouTubePlayer != null) {
                    currentPlay = position;
                    callPlay();
                }
            }
        });

        if (TempData.moduleType == 14) {
            txtNote.setText("Note:We use this Video for Non-Profit, FreeEducation purpose ONLY");
        } else if (TempData.moduleType == 11) {
            txtNote.setText("Note:We use this Video for Non-Profit, FreeEducation purpose ONLY   Source: Youtube Aathma Darshini");
        } else {
            // For modules other than 11 and 14 the channel comes from TempData.ListMap, so the
            // screen that opens this activity must already have set that map.
            txtNote.setText("Note:We use this Video for Non-Profit, FreeEducation purpose ONLY   Source: Youtube " + TempData.ListMap.get("vid_channel"));
        }


        callPart();
    }

    /**
     * The first call builds the player and defers loading to onReady, since the player can only
     * take a video once its iframe is ready. Every later call, made once mYouTubePlayer is set,
     * loads PlayList_Array at currentPlay straight away, starting at second 0.
     */
    public void prepareYoutubeView() {
        if (mYouTubePlayer == null) {
            youTubePlayerView = findViewById(R.id.youtube_player_view);
            // Registering the view as a lifecycle observer lets it follow this activity's
            // lifecycle; automatic initialization is turned off so that initialize below can
            // supply the listener and the iframe options.
            getLifecycle().addObserver(youTubePlayerView);
            youTubePlayerView.setEnableAutomaticInitialization(false);

            AbstractYouTubePlayerListener listener = new AbstractYouTubePlayerListener() {
                @Override
                public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
                    super.onError(youTubePlayer, error);
                    Log.e("Listner", "onError:" + error);
                }

                @Override
                public void onReady(YouTubePlayer youTubePlayer) {
                    super.onReady(youTubePlayer);
                    Log.e("Listner", "onReady");
                    // Storing the player here is what switches later calls of prepareYoutubeView
                    // to the direct-load path and enables list taps.
                    mYouTubePlayer = youTubePlayer;
                    // The library's own controller replaces the web controls that the options
                    // below switch off, with its title and YouTube button hidden.
                    DefaultPlayerUiController defaultPlayerUiController = new DefaultPlayerUiController(youTubePlayerView, youTubePlayer);
                    youTubePlayerView.setCustomPlayerUi(defaultPlayerUiController.getRootView());
                    defaultPlayerUiController.showVideoTitle(false);
                    defaultPlayerUiController.showYouTubeButton(false);

                    String videoId = PlayList_Array.get(currentPlay);
                    mYouTubePlayer.loadVideo(videoId, 0);
                    mYouTubePlayer.play();
                }

                @Override
                public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                    super.onStateChange(youTubePlayer, state);
                    // Only the ended state advances playback. callPlay wraps an index that has run
                    // past the end, so with 3 parts, finishing index 2 gives 3, which callPlay
                    // resets to 0, and the list plays again from the top.
                    if (state.name().toLowerCase(Locale.ROOT).equals("ended")) {
                        currentPlay++;
                        callPlay();
                    }
                }

            };


            // disable web ui
            IFramePlayerOptions options = new IFramePlayerOptions.Builder()
                    .controls(0)
                    .rel(0)
                    .ivLoadPolicy(0)
                    .ccLoadPolicy(0)
                    .build();

            // rel, ivLoadPolicy and ccLoadPolicy set to 0 are passed to the iframe player as its
            // related-videos, annotation and caption settings.
            youTubePlayerView.initialize(listener, options);


        } else {
            String videoId = PlayList_Array.get(currentPlay);
            mYouTubePlayer.loadVideo(videoId, 0);
            mYouTubePlayer.play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Index of the playing row in both lists; onPostExecute resets it to 0 after each load, taps
     * set it directly, and the ended state increments it.
     */
    int currentPlay = 0;

    /**
     * The wrap check runs before the empty check, so on an empty list currentPlay is left at 0 and
     * the method returns without touching the player or the adapter. It must not run before
     * PartAsync.onPostExecute has created part_list_adapter.
     */
    public void callPlay() {
        if (PlayList_Array.size() <= currentPlay) {
            currentPlay = 0;
        }
        if (List_Array.isEmpty() || PlayList_Array.isEmpty()) {
            return;
        }
        // TempData.ListMap is updated before callDownloadShare, because ShareDownloadAsync reads
        // the vid_id of this map to decide which video the request reports.
        TempData.ListMap = List_Array.get(currentPlay);
        String pageUrl = TempData.ListMap.get("pageurl");
        MyApplication.getInstance().trackEvent("Play Video", "Click", "Play Video " + pageUrl);

        txtTitle.setText(List_Array.get(currentPlay).get("vid_teltitle"));

        prepareYoutubeView();

        // Rewrites the playing flag on every row, so exactly one row (the one at currentPlay)
        // carries "1" before the adapter is refreshed.
        for (int i = 0; i < List_Array.size(); i++) {
            HashMap<String, String> map = List_Array.get(i);
            if (currentPlay == i) {
                map.put(Key_IsPlaying, "1");
            } else {
                map.put(Key_IsPlaying, "0");
            }
            List_Array.set(i, map);
        }
        part_list_adapter.notifyDataSetChanged();

        isView = true;
        callDownloadShare();

    }

    public void back() {
        finish();
    }

    ShareDownloadAsync shareDownloadAsync;
    ConnectionDetector cn;

    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(Part_List.this);
        super.onDestroy();
        if (!partAsync.isCancelled()) {
            partAsync.cancel(true);
        }
        if (partAsync.pd != null && partAsync.pd.isShowing()) {
            partAsync.pd.dismiss();
        }
        if (!shareDownloadAsync.isCancelled()) {
            shareDownloadAsync.cancel(true);
        }

        if (mYouTubePlayer != null) {
            mYouTubePlayer.pause();
        }

        if (youTubePlayerView != null) {
            youTubePlayerView.release();
        }
    }

    PartAsync partAsync;

    /**
     * An AsyncTask instance can run only once, so any earlier load is cancelled, its dialog is
     * closed and a new task is created for each call.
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
     * Module 11 never sends the view/share request; for all other modules any earlier request task
     * is cancelled and replaced by a new one.
     */
    public void callDownloadShare() {
        if (TempData.moduleType != 11) {
            if (!shareDownloadAsync.isCancelled()) {
                shareDownloadAsync.cancel(true);
            }
            shareDownloadAsync = new ShareDownloadAsync();
            MyAsync.callAsync(shareDownloadAsync);
        }

    }

    private class ShareDownloadAsync extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so this permissive StrictMode policy applies
            // to that thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Chooses the URL builder by module and passes it isView and the vid_id of
            // TempData.ListMap. The response is only logged, and no request is made for other
            // module types.
            if (TempData.moduleType == 0) {
                Log.e("Share Result", "-" + GetDataFromUrl.GetData(URLString.callViewsShares(isView, "vid", TempData.ListMap.get("vid_id"))));
            } else if (TempData.moduleType == 1) {
                Log.e("Share Result", "-" + GetDataFromUrl.GetData(URLString.callViewsSharesChildren(isView, "vid", TempData.ListMap.get("vid_id"))));
            } else if (TempData.moduleType == 2) {
                Log.e("Share Result", "-" + GetDataFromUrl.GetData(URLString.callViewsSharesSocial(isView, "vid", TempData.ListMap.get("vid_id"))));
            } else if (TempData.moduleType == 3) {
                Log.e("Share Result", "-" + GetDataFromUrl.GetData(URLString.callViewsSharesImpact(isView, "vid", TempData.ListMap.get("vid_id"))));
            } else if (TempData.moduleType == 11) {
                Log.e("Share Result", "-" + GetDataFromUrl.GetData(URLString.callViewsSharesSelfKnowledge(isView, TempData.ListMap.get("vid_id"))));
            }else if (TempData.moduleType == 14) {
                Log.e("Share Result", "-" + GetDataFromUrl.GetData(URLString.callViewsSharesHusbandWife(isView, TempData.ListMap.get("vid_id"))));
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {


        }

    }

    /**
     * Loads the rows on a background thread while a progress dialog is shown, then hands the
     * result to callPlay. Module 0 fetches parts by vid_code, modules 11 and 14 fetch topic lists,
     * and the other modules use the single video in TempData.ListMap.
     */
    private class PartAsync extends AsyncTask<Void, Void, Void> {
        Progress_Dialog pd;
        /**
         * Raw response text; an empty string skips parsing, and a JSONException stops parsing of
         * that branch with any rows added so far kept.
         */
        String Result = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            pd = new Progress_Dialog(Part_List.this);
            pd.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            pd.setCanceledOnTouchOutside(true);
            pd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            pd.show();
            // A fresh list here means every load starts from no rows, and the list is replaced on
            // the main thread before doInBackground starts.
            List_Array = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (TempData.moduleType == 0) {
                Result = GetDataFromUrl.GetData(URLString.getVideoPartByCode(TempData.ListMap.get("vid_code")));
                Log.e("Part Result", "-" + Result);
                try {
                    // Rows are added only if the response has a "partlist" array; a missing key
                    // leaves both lists unchanged, and onPostExecute then shows an empty list.
                    if (!Result.equals("")) {
                        JSONObject jsonObject = new JSONObject(Result);
                        if (jsonObject.has("partlist")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("partlist");
                            Log.e("JsonArray", "-" + jsonArray.length());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("vid_id", jsonObject1.getString("vid_id"));
                                map.put("vid_category", jsonObject1.getString("vid_category"));
                                map.put("vid_catcode", jsonObject1.getString("vid_catcode"));
                                map.put("vid_engmaintitle", jsonObject1.getString("vid_engmaintitle"));
                                map.put("vid_telmaintitle", jsonObject1.getString("vid_telmaintitle"));
                                map.put("vid_engtitle", jsonObject1.getString("vid_engtitle"));
                                map.put("vid_teltitle", jsonObject1.getString("vid_teltitle"));
                                map.put("vid_format", jsonObject1.getString("vid_format"));
                                map.put("vid_tag", jsonObject1.getString("vid_tag"));
                                map.put("vid_channel", jsonObject1.getString("vid_channel"));
                                map.put("vid_speaker", jsonObject1.getString("vid_speaker"));
                                map.put("vid_code", jsonObject1.getString("vid_code"));
                                map.put("vid_part", jsonObject1.getString("vid_part"));
                                map.put("vid_link", jsonObject1.getString("vid_link"));
                                map.put("vid_views", jsonObject1.getString("vid_views"));
                                map.put("vid_shares", jsonObject1.getString("vid_shares"));
                                map.put("vid_pubdate", jsonObject1.getString("vid_pubdate"));
                                map.put("pageurl", jsonObject1.getString("pageurl"));
                                map.put(Key_IsPlaying, "0");
                                PlayList_Array.add(jsonObject1.getString("vid_link"));
                                List_Array.add(map);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            // This is a separate if, not an else-if, so for module 0 the final else branch below
            // also runs after the parts have been fetched. There the selected video is appended
            // only if its link is not already among them.
            if (TempData.moduleType == 11) {
                Result = GetDataFromUrl.GetData(URLString.getVideoSelfKnowledge(TempData.SelfKnowledgeType));
                Log.e("Part Result", "-" + Result);
                try {
                    if (!Result.equals("")) {
                        JSONObject jsonObject = new JSONObject(Result);
                        if (jsonObject.has("topiclist")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("topiclist");
                            Log.e("JsonArray", "-" + jsonArray.length());
                            // Titles get a position suffix; for example the third of ten topics
                            // becomes the title followed by " 3/10", from i + 1 = 3 and totalSize
                            // = 10. Fields the topic list lacks are stored as empty strings so
                            // every row has the same keys.
                            int totalSize = jsonArray.length();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("vid_id", "");
                                map.put("vid_category", "");
                                map.put("vid_catcode", "");
                                map.put("vid_engmaintitle", jsonObject1.getString("vid_teltitle") + " " + (i + 1) + "/" + totalSize);
                                map.put("vid_telmaintitle", jsonObject1.getString("vid_teltitle") + " " + (i + 1) + "/" + totalSize);
                                map.put("vid_engtitle", jsonObject1.getString("vid_teltitle") + " " + (i + 1) + "/" + totalSize);
                                map.put("vid_teltitle", jsonObject1.getString("vid_teltitle") + " " + (i + 1) + "/" + totalSize);
                                map.put("vid_format", "");
                                map.put("vid_tag", "");
                                map.put("vid_channel", "");
                                map.put("vid_speaker", "");
                                map.put("vid_code", "");
                                map.put("vid_part", "");
                                map.put("vid_link", jsonObject1.getString("vid_link"));
                                map.put("vid_views", "");
                                map.put("vid_shares", "");
                                map.put("vid_pubdate", "");
                                map.put("pageurl", "https://www.learning-portal.example/self-knowledge#home");
                                map.put(Key_IsPlaying, "0");
                                PlayList_Array.add(jsonObject1.getString("vid_link"));
                                List_Array.add(map);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }else if (TempData.moduleType == 14) {
                // Builds rows from hw_* fields, with titles made from TempData.HusbandWifeTitle
                // plus the same position suffix as above.
                Result = GetDataFromUrl.GetData(URLString.getHusbandWife(TempData.HusbandWifeType));
                Log.e("Part Result", "-" + Result);
                try {
                    if (!Result.equals("")) {
                        JSONObject jsonObject = new JSONObject(Result);
                        if (jsonObject.has("topiclist")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("topiclist");
                            Log.e("JsonArray", "-" + jsonArray.length());
                            int totalSize = jsonArray.length();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("vid_id", jsonObject1.getString("hw_id"));
                                map.put("vid_category", "");
                                map.put("vid_catcode", "");
                                map.put("vid_engmaintitle", TempData.HusbandWifeTitle+" " +(i + 1) + "/" + totalSize);
                                map.put("vid_telmaintitle", TempData.HusbandWifeTitle+"  " +(i + 1) + "/" + totalSize);
                                map.put("vid_engtitle", TempData.HusbandWifeTitle+"  " +(i + 1) + "/" + totalSize);
                                map.put("vid_teltitle", TempData.HusbandWifeTitle+"  " +(i + 1) + "/" + totalSize);
                                map.put("vid_format", jsonObject1.getString("hw_format"));
                                map.put("vid_tag", "");
                                map.put("vid_channel", "");
                                map.put("vid_speaker", "");
                                map.put("vid_code", "");
                                map.put("vid_part", "");
                                map.put("vid_link", jsonObject1.getString("hw_shares"));
                                map.put("vid_views", jsonObject1.getString("hw_views"));
                                map.put("vid_shares", jsonObject1.getString("hw_link"));
                                map.put("vid_pubdate", "");
                                map.put("pageurl", "https://www.learning-portal.example/#home");
                                map.put(Key_IsPlaying, "0");
                                // The player list gets hw_link for each row, and the rows
                                // themselves keep their values under the keys assigned just above.
                                PlayList_Array.add(jsonObject1.getString("hw_link"));
                                List_Array.add(map);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            } else {

                // add the selected video to both lists unless it is already there
                String url_link = TempData.ListMap.get("vid_link") + "";

                // Adding an empty string turns a null link into the text "null" instead of
                // throwing. The same text is compared on both lists, so a video already present is
                // not added twice.
                try {
                    boolean isAvili = false;
                    for (int i = 0; i < PlayList_Array.size(); i++) {
                        if ((PlayList_Array.get(i) + "").equals(url_link)) {
                            isAvili = true;
                            break;
                        }
                    }

                    if (!isAvili) {
                        PlayList_Array.add(TempData.ListMap.get("vid_link"));
                    }

                } catch (Exception e) {

                }


                try {
                    boolean isAvili = false;
                    for (int i = 0; i < List_Array.size(); i++) {
                        if ((List_Array.get(i).get("vid_link") + "").equals(url_link)) {
                            isAvili = true;
                            break;
                        }
                    }

                    if (!isAvili) {
                        // The map from TempData.ListMap itself is added, not a copy, so the
                        // callPlay flag updates also appear in that shared map.
                        List_Array.add(TempData.ListMap);
                    }

                } catch (Exception e) {

                }


                if (TempData.moduleType == 3) {
                    // Only module 3 records the opened video in MySession's recent list.
                    MySession.addVideoRecentImpact(getApplicationContext(), TempData.ListMap);
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            if (pd.isShowing()) {
                pd.dismiss();
            }
            part_list_adapter = new Part_List_Adapter(Part_List.this, List_Array);
            part_list_adapter.notifyDataSetChanged();
            listView.setAdapter(part_list_adapter);

            currentPlay = 0;
            callPlay();

        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Points TempData.ListMap at the shared row and sets isView to false before the request, so
     * ShareDownloadAsync reports this row and not the playing one. The request is sent only when a
     * connection is detected, while the share itself is attempted either way. The shared text is
     * the row title, a newline and its page URL; most targets add a line naming the app.
     */
    public void clickShare(int pos, final String type) {
        TempData.ListMap = List_Array.get(pos);
        isView = false;
        if (cn.isConnectingToInternet()) {
            callDownloadShare();
        }
        String Appshare = "From " + getApplicationContext().getString(R.string.app_name) + " Android App.";
        String pageUrl = TempData.ListMap.get("pageurl");
        MyApplication.getInstance().trackEvent("Share Video", "Click", "Share Video " + pageUrl);
        String urlToShare = TempData.ListMap.get("vid_teltitle") + "\n" + pageUrl;
        if (type.equals("FB")) {
            try {

                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setType("text/plain");
                waIntent.putExtra(Intent.EXTRA_TEXT, urlToShare + "\n" + Appshare);

                PackageManager pm = getPackageManager();
                List<ResolveInfo> infoList = pm.queryIntentActivities(waIntent, 0);
                // The first resolved activity whose class name contains "facebook" is launched
                // directly. The web sharer URL is used if none is found or an exception is thrown here.
                boolean started = false;
                for (ResolveInfo info : infoList)
                    if (info.activityInfo.name.contains("facebook")) {
                        ActivityInfo activity = info.activityInfo;
                        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        // Naming the component sends the intent straight to the matched activity
                        // without a chooser, in a new task.
                        waIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        waIntent.setComponent(name);
                        startActivity(waIntent);
                        started = true;
                        break;
                    }
                if (!started) {
                    // Throwing here sends the no-match case into the same catch block as a failed
                    // launch, so both end at the web sharer.
                    throw new ActivityNotFoundException();
                }
            } catch (Exception e) {
                // The sharer takes only the page link, encoded as one query value.
                String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + urlEncode(pageUrl);
                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                startActivity(intent2);
            }
        } else if (type.equals("TW")) {
            PackageManager pm = getPackageManager();
            String TWEET_FORMAT = urlToShare + "\n" + Appshare;
            Intent tweetIntent = new Intent(Intent.ACTION_SEND);
            tweetIntent.putExtra(Intent.EXTRA_TEXT, TWEET_FORMAT);
            tweetIntent.setType("text/plain");
            boolean resolved = false;
            // MATCH_DEFAULT_ONLY lists only activities that accept implicit intents; the first one
            // whose package name starts with the Twitter app's package is targeted by class name.
            List<ResolveInfo> resInfoList = pm.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                    tweetIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    resolved = true;
                    break;
                }
            }
            if (resolved) {
                startActivity(tweetIntent);
            } else {
                Intent i = new Intent();
                i.putExtra(Intent.EXTRA_TEXT, TWEET_FORMAT);
                i.setAction(Intent.ACTION_VIEW);
                // Without that app, the same text goes out URL-encoded as the text parameter of
                // the public web tweet page.
                i.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(TWEET_FORMAT)));
                startActivity(i);
            }
        } else if (type.equals("ML")) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            // An empty recipient array leaves the address for the user to enter in the chosen mail
            // app, and the chooser lets them pick one.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[0]);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, Appshare);
            emailIntent.putExtra(Intent.EXTRA_TEXT, urlToShare);
            try {
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                ToastMsg.mToastMsg(getApplicationContext(), "There are no email clients installed.", 1);
            }
        } else if (type.equals("WTA")) {

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // setPackage limits the intent to that one package, so if it is not installed
            // startActivity throws ActivityNotFoundException and a toast is shown.
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_TEXT, urlToShare + "\n" + Appshare);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ToastMsg.mToastMsg(getApplicationContext(), "Whatsapp have not been installed.", 1);
            }

        } else if (type.equals("SR")) {

            // Plain system share sent without a chooser or a catch, so the user picks from every
            // text/plain target.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, urlToShare + "\n" + Appshare);
            startActivity(share);

        }
    }

    /**
     * Encodes a value for a URL query as application/x-www-form-urlencoded UTF-8; for example "a
     * b/c" becomes "a+b%2Fc". UTF-8 support is required on every Java platform, so the
     * empty-string fallback is not expected to be reached.
     */
    private String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException unexpected) {
            Log.wtf("Error", "UTF-8 should always be supported", unexpected);
            return "";
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            youTubePlayerView.matchParent();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            youTubePlayerView.wrapContent();
        }
    }

}
