/*
 * Plays a YouTube link taken from TempData.ListMap "aud_link" in an embedded player view. onCreate
 * sets the player to show no controls, play at full volume and autoplay, then initializes it with
 * the link. Once the player reports ready, playback starts on the UI thread. The activity
 * lifecycle pauses playback on pause and releases the player on destroy.
 */
package zendator.audio;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jaedongchicken.ytplayer.YoutubePlayerView;
import com.jaedongchicken.ytplayer.model.YTParams;

import zendator.org.R;
import zendator.org.TempData;

public class Player_Test extends AppCompatActivity {

    YoutubePlayerView youtubePlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player__test);

        youtubePlayerView = (YoutubePlayerView) findViewById(R.id.youtubePlayerView);

        YTParams params = new YTParams();
        params.setControls(0);
        params.setVolume(100);
        params.setAutoplay(1);

        youtubePlayerView.setAutoPlayerHeight(this);

        // Holds whatever the shared map has under "aud_link"; appending "" below turns a null into
        // the text "null".
        String mURL = TempData.ListMap.get("aud_link");

        Log.e("mURL", "-" + mURL);

        youtubePlayerView.initialize(mURL + "", params, new YoutubePlayerView.YouTubeListener() {

            @Override
            public void onReady() {
                Log.e("onReady", "onReady");
                // runOnUiThread runs the block at once when already on the UI thread and otherwise
                // posts it there, so play() always runs on the UI thread.
                Player_Test.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        youtubePlayerView.play();
                        Log.e("play", "play");
                    }
                });

            }

            @Override
            public void onStateChange(YoutubePlayerView.STATE state) {

            }

            @Override
            public void onPlaybackQualityChange(String s) {

            }

            @Override
            public void onPlaybackRateChange(String s) {

            }

            @Override
            public void onError(String s) {

            }

            @Override
            public void onApiChange(String s) {

            }

            @Override
            public void onCurrentSecond(double v) {

            }

            @Override
            public void onDuration(double v) {

            }

            @Override
            public void logs(String s) {

                Log.e("log", "-" + s);

            }
        });


    }

    /**
     * Public method taking one View, the form Android needs for a handler named in a layout's
     * onClick attribute.
     */
    public void Play(View view) {
        Log.e("play", "play");
        youtubePlayerView.play();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the activity leaves the foreground; playback does not resume on its
        // own.
        youtubePlayerView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player after the activity itself is destroyed.
        youtubePlayerView.destroy();
    }
}
