/*
 * Plays the video chosen on the list screen, taken from TempData.ListMap, in an embedded YouTube
 * IFrame player. onCreate registers the screen, reports a view through ShareDownloadAsync and sets
 * up the player. When the player reports ready, callPlay loads Video_Link as the video id and
 * starts it, and it runs again each time playback ends, so the video repeats. ListMap must hold
 * Video_Link and Video_Id before this screen opens; onDestroy cancels the report and pauses and
 * releases the player.
 */
package zendator.husbandwife;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.DefaultPlayerUiController;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import zendator.org.MyApplication;
import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.GetDataFromUrl;
import zendator.utils.MyAsync;
import zendator.utils.SetStatusBar;
import zendator.utils.URLString;

import java.util.Locale;

public class General_Video_Play_Activity extends AppCompatActivity {
    /**
     * Created in onCreate so callShareDownload and onDestroy can call isCancelled on it.
     */
    ShareDownloadAsync shareDownloadAsync;

    YouTubePlayerView youTubePlayerView;
    /**
     * Stays null until onReady, so callPlay works only after the player is ready.
     */
    YouTubePlayer mYouTubePlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.general_video_play_activity);

        SetStatusBar.set(General_Video_Play_Activity.this, R.color.colorPrimaryDark);

        TempData.Activity_Array.add(this);

        shareDownloadAsync = new ShareDownloadAsync();

        callShareDownload();

        prepareYoutubeView();
    }

    /**
     * The first call builds the player with the listener and options below, since automatic
     * initialization is turned off. A call once the player is ready just reloads and plays the
     * video.
     */
    public void prepareYoutubeView() {
        if (mYouTubePlayer == null) {
            youTubePlayerView = findViewById(R.id.youtube_player_view);
            // Lets the player view follow this activity's lifecycle.
            getLifecycle().addObserver(youTubePlayerView);
            youTubePlayerView.setEnableAutomaticInitialization(false);

            AbstractYouTubePlayerListener listener = new AbstractYouTubePlayerListener() {
                @Override
                public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
                    super.onStateChange(youTubePlayer, state);
                    // The state's enum name is compared in lower case; reaching ENDED loads the
                    // video again, looping it.
                    if (state.name().toLowerCase(Locale.ROOT).equals("ended")) {
                        callPlay();
                    }
                }

                @Override
                public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                    super.onReady(youTubePlayer);
                    mYouTubePlayer = youTubePlayer;

                    DefaultPlayerUiController playerUiController = new DefaultPlayerUiController(youTubePlayerView, youTubePlayer);
                    youTubePlayerView.setCustomPlayerUi(playerUiController.getRootView());

                    playerUiController.showVideoTitle(false);
                    playerUiController.showYouTubeButton(false);

                    callPlay();
                }

                @Override
                public void onError(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError error) {
                    super.onError(youTubePlayer, error);

                    Log.e("Listner", "onError:" + error);
                }
            };

            // All four player parameters are passed as 0; the visible controls come from
            // DefaultPlayerUiController, which onReady sets as the custom UI.
            IFramePlayerOptions options = new IFramePlayerOptions.Builder()
                    .controls(0)
                    .rel(0)
                    .ivLoadPolicy(0)
                    .ccLoadPolicy(0)
                    .build();

            youTubePlayerView.initialize(listener, options);
        } else {
            callPlay();
        }
    }

    /**
     * Treats Video_Link as the YouTube video id, loads it from 0 seconds and plays it; the tracked
     * event only wraps the id in a watch URL.
     */
    public void callPlay() {
        String vId = TempData.ListMap.get("Video_Link");
        String txtMessage = "http://youtube.com/watch?v=" + vId;

        MyApplication.getInstance().trackEvent("Play Video", "Click", "Play Video " + txtMessage);

        mYouTubePlayer.loadVideo(vId, 0f);
        mYouTubePlayer.play();
    }

    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(this);
        super.onDestroy();

        if (!shareDownloadAsync.isCancelled()) {
            shareDownloadAsync.cancel(true);
        }

        // mYouTubePlayer is still null when the player never became ready, so the pause is skipped
        // in that case.
        if (mYouTubePlayer != null) {
            mYouTubePlayer.pause();
        }

        if (youTubePlayerView != null) {
            youTubePlayerView.release();
        }
    }

    public void callShareDownload() {
        if (!shareDownloadAsync.isCancelled()) {
            shareDownloadAsync.cancel(true);
        }

        // A fresh task each time, because an AsyncTask instance can be executed only once.
        shareDownloadAsync = new ShareDownloadAsync();
        MyAsync.callAsync(shareDownloadAsync);
    }

    private class ShareDownloadAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String tempResult = "";
            if (TempData.moduleType == 11) {
                // Always reports a view (true), never a share. Empty or "0" ids are skipped, and
                // the response is only logged.
                if (!TempData.ListMap.get("Video_Id").equals("") && !TempData.ListMap.get("Video_Id").equals("0")) {
                    tempResult = GetDataFromUrl.GetData(URLString.callViewsSharesSelfKnowledge(true, TempData.ListMap.get("Video_Id")));

                    android.util.Log.e("Share Result", "-" + tempResult);
                }
            } else if (TempData.moduleType == 14) {
                if (!TempData.ListMap.get("Video_Id").equals("") && !TempData.ListMap.get("Video_Id").equals("0")) {
                    tempResult = GetDataFromUrl.GetData(URLString.callViewsSharesHusbandWife(true, TempData.ListMap.get("Video_Id")));

                    android.util.Log.e("Share Result", "-" + tempResult);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }
}
