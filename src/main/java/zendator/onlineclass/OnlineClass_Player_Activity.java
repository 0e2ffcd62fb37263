/*
 * Plays one video, whose ID arrives in the intent extra "VID", in an embedded player that uses the
 * library's default controller in place of the native controls. onCreate stores the ID and calls
 * prepareYoutubeView. On first use, that method initializes the player view manually and loads the
 * video once the player reports ready. If a player instance already exists, it loads the current
 * ID into it directly. onDestroy pauses any player and releases the view.
 */
package zendator.onlineclass;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.DefaultPlayerUiController;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import zendator.org.R;

public class OnlineClass_Player_Activity extends AppCompatActivity {
    YouTubePlayerView youTubePlayerView;
    YouTubePlayer mYouTubePlayer;
    /**
     * Overwritten in onCreate with the extra, which is null if the starting intent did not set
     * "VID".
     */
    String sVideoID="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_class_player_activity);

        sVideoID=getIntent().getStringExtra("VID");
        prepareYoutubeView();

    }

    public void prepareYoutubeView()
    {
        // mYouTubePlayer is assigned only in onReady, so this branch is taken until the player has
        // finished initializing.
        if(mYouTubePlayer==null) {
            youTubePlayerView = findViewById(R.id.youtube_player_view);
            getLifecycle().addObserver(youTubePlayerView);

            // The library accepts the explicit initialize call below only when automatic
            // initialization is switched off.
            youTubePlayerView.setEnableAutomaticInitialization(false);
            // controls(0) hides the player's own controls, so the DefaultPlayerUiController
            // installed in onReady is the only control bar.
            IFramePlayerOptions iFramePlayerOptions = new IFramePlayerOptions.Builder().controls(0).rel(0).
                    ivLoadPolicy(0).ccLoadPolicy(0).build();

            AbstractYouTubePlayerListener youTubePlayerListener = new AbstractYouTubePlayerListener() {
                @Override
                public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
                    super.onError(youTubePlayer, error);
                    Log.e("Listner", "onError:" + error);
                }

                @Override
                public void onReady(YouTubePlayer youTubePlayer) {
                    super.onReady(youTubePlayer);
                    Log.e("Listner", "onReady");

                    mYouTubePlayer = youTubePlayer;

                    DefaultPlayerUiController defaultPlayerUiController = new DefaultPlayerUiController(youTubePlayerView, youTubePlayer);
                    youTubePlayerView.setCustomPlayerUi(defaultPlayerUiController.getRootView());
                    defaultPlayerUiController.showVideoTitle(false);
                    defaultPlayerUiController.showYouTubeButton(false);

                    // Starts from second 0 and then begins playback explicitly.
                    mYouTubePlayer.loadVideo(sVideoID, 0);
                    mYouTubePlayer.play();
                }

                @Override
                public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                    super.onStateChange(youTubePlayer, state);

                }
            };
            youTubePlayerView.initialize(youTubePlayerListener, iFramePlayerOptions);
        }
        else
        {
            mYouTubePlayer.loadVideo(sVideoID, 0);
            mYouTubePlayer.play();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either field can still be null if the activity is destroyed before onReady ran, which is
        // why each is checked on its own.
        if(mYouTubePlayer!=null)
        {
            mYouTubePlayer.pause();
        }
        if(youTubePlayerView!=null)
        {
            youTubePlayerView.release();
        }
    }
}
