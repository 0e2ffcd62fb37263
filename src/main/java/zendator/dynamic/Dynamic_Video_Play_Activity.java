/*
 * Plays one video in an embedded YouTube player and, in parallel, reports a view of it to the
 * server. Both steps read the current item from the shared TempData.ListMap: motiv_link is the
 * video id and motiv_id names the item reported, so that map must be filled before this activity
 * starts. onCreate registers the activity in TempData.Activity_Array, starts the report task
 * through callShareDownload and builds the player. callPlay runs only once onReady has stored the
 * player. onDestroy undoes each step: it unregisters the activity, cancels the task, and pauses
 * and releases the player.
 */
package zendator.dynamic;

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

public class Dynamic_Video_Play_Activity extends AppCompatActivity {


    YouTubePlayerView youTubePlayerView;
    YouTubePlayer mYouTubePlayer;


    /**
     * This field is non-null from onCreate on, so callShareDownload and onDestroy test it without
     * a null check.
     */
    ShareDownloadAsync shareDownloadAsync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_video_play_activity);

        SetStatusBar.set(Dynamic_Video_Play_Activity.this, R.color.colorPrimaryDark);
        TempData.Activity_Array.add(Dynamic_Video_Play_Activity.this);

        // Created only so callShareDownload has a task to cancel before starting a new one; this
        // instance is never executed.
        shareDownloadAsync = new ShareDownloadAsync();

        callShareDownload();
        prepareYoutubeView();

    }

    public void prepareYoutubeView() {

        // The first call builds the player; once onReady has stored mYouTubePlayer, later calls
        // skip straight to playback.
        if (mYouTubePlayer == null) {

            youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_player_view);
            getLifecycle().addObserver(youTubePlayerView);

            // Automatic initialization is off so the view can be initialized below with custom
            // IFrame options; without the explicit initialize call, no player would be created.
            youTubePlayerView.setEnableAutomaticInitialization(false);

            AbstractYouTubePlayerListener youTubePlayerListener =
                    new AbstractYouTubePlayerListener() {
                        @Override
                        public void onError(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError error) {
                            super.onError(youTubePlayer, error);

                            Log.e("Listner", "onError:" + error);

                        }

                        @Override
                        public void onReady(@NonNull YouTubePlayer youTubePlayer) {

                            super.onReady(youTubePlayer);

                            Log.e("Listner", "onReady");
                            // Stored before callPlay, which uses this field and would fail if it
                            // were still null.
                            mYouTubePlayer = youTubePlayer;

                            // The IFrame's own controls are off (controls(0) below), so this
                            // controller supplies the on-screen UI, with the title and YouTube
                            // button hidden.
                            DefaultPlayerUiController playerUiController = new DefaultPlayerUiController(youTubePlayerView, youTubePlayer);
                            youTubePlayerView.setCustomPlayerUi(playerUiController.getRootView());

                            playerUiController.showVideoTitle(false);

                            playerUiController.showYouTubeButton(false);

                            callPlay();

                        }

                        @Override
                        public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
                            super.onStateChange(youTubePlayer, state);
                        }
                    };

            IFramePlayerOptions playerOptions = new IFramePlayerOptions.Builder().controls(0).rel(0)
                    .ivLoadPolicy(0).ccLoadPolicy(0).build();
            // Playback starts from onReady, not here.
            youTubePlayerView.initialize(youTubePlayerListener, playerOptions);

        } else {
            callPlay();
        }
    }


    /**
     * Precondition: mYouTubePlayer is set, which holds only after onReady; prepareYoutubeView
     * calls this only on that path.
     */
    public void callPlay() {

        String videoId = TempData.ListMap.get("motiv_link");
        String videoLink = "http://youtube.com/watch?v=" + videoId;

        MyApplication.getInstance().trackEvent("Play Video", "Click", "Play Video " + videoLink);

        mYouTubePlayer.loadVideo(videoId, 0f);

        mYouTubePlayer.play();

    }

    @Override
    public void onDestroy() {
        TempData.Activity_Array.remove(Dynamic_Video_Play_Activity.this);
        super.onDestroy();

        // cancel(true) may interrupt the report's network call if it is still running.
        if (!shareDownloadAsync.isCancelled()) {
            shareDownloadAsync.cancel(true);
        }

        // mYouTubePlayer stays null if onReady never fired before the activity is destroyed.
        if (mYouTubePlayer != null) {
            mYouTubePlayer.pause();
        }

        if (youTubePlayerView != null) {
            youTubePlayerView.release();
        }
    }

    /**
     * Cancels the previous report task and starts a fresh one through MyAsync.callAsync; a new
     * instance is needed because an AsyncTask can be executed only once.
     */
    public void callShareDownload() {
        if (!shareDownloadAsync.isCancelled()) {
            shareDownloadAsync.cancel(true);
        }

        shareDownloadAsync = new ShareDownloadAsync();
        MyAsync.callAsync(shareDownloadAsync);
    }


    // Reports a view of the current video to the server
    private class ShareDownloadAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the main thread, so this replaces the main thread's StrictMode
            // policy with one that permits every operation, and the new policy stays in effect
            // after the task ends.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // The type letter "v" and the item's motiv_id build the report URL; the response is
            // only logged, never parsed.
            String newlink = URLString.callViewsSharesDynamic("v", TempData.ListMap.get("motiv_id"));
            Log.e("Share Result", "-" + GetDataFromUrl.GetData(newlink));

            return null;
        }

        /**
         * Nothing in the UI depends on the report, so there is nothing to do once it finishes.
         */
        @Override
        protected void onPostExecute(Void result) {

            return;
        }
    }

}
