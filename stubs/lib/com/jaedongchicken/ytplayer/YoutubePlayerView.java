// Stand-in for the ytplayer library's YoutubePlayerView (com.jaedongchicken.ytplayer, a WebView
// around YouTube's iframe player), which no registry serves. It plays no sound or picture: it
// shows the video id, its state and the second it is at, and plays each video for LENGTH seconds
// on the main thread's clock, telling the listener as the library does: onReady after initialize;
// on play BUFFERING, PLAYING and onDuration; onCurrentSecond each second; PAUSED on pause; ENDED
// at the end. Only the members the app calls.
package com.jaedongchicken.ytplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaedongchicken.ytplayer.model.YTParams;

public class YoutubePlayerView extends FrameLayout {
    public static final int LENGTH = 30;

    public enum STATE {BUFFERING, PLAYING, PAUSED, ENDED}

    public interface YouTubeListener {
        void onReady();

        void onStateChange(STATE state);

        void onPlaybackQualityChange(String quality);

        void onPlaybackRateChange(String rate);

        void onError(String error);

        void onApiChange(String api);

        void onCurrentSecond(double second);

        void onDuration(double duration);

        void logs(String log);
    }

    private final TextView screen;
    private final Handler clock = new Handler(Looper.getMainLooper());
    private YouTubeListener listener;
    private String videoId = "";
    private double second;
    private boolean playing;

    public YoutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screen = new TextView(context);
        addView(screen);
    }

    /** Loads the video, stopping the one before; the listener hears onReady once it is loaded. */
    public void initialize(String videoId, YTParams params, final YouTubeListener listener) {
        stop();
        this.videoId = videoId;
        this.listener = listener;
        second = 0;
        show("ready");
        clock.post(new Runnable() {
            @Override
            public void run() {
                if (YoutubePlayerView.this.listener == listener) {
                    listener.onReady();
                }
            }
        });
    }

    /** Makes the player as high as a 16:9 picture across the screen. */
    public void setAutoPlayerHeight(Activity activity) {
        getLayoutParams().height = activity.getResources().getDisplayMetrics().widthPixels * 9 / 16;
        requestLayout();
    }

    public void play() {
        if (playing || listener == null || second >= LENGTH) {
            return;
        }
        playing = true;
        show("playing");
        listener.onStateChange(STATE.BUFFERING);
        listener.onStateChange(STATE.PLAYING);
        listener.onDuration(LENGTH);
        clock.postDelayed(tick, 1000);
    }

    public void pause() {
        if (playing) {
            stop();
            show("paused");
            listener.onStateChange(STATE.PAUSED);
        }
    }

    /** Goes to that second (the library passes the value on as seconds). */
    public void seekToMillis(double second) {
        this.second = Math.max(0, Math.min(second, LENGTH));
        show(playing ? "playing" : "paused");
    }

    public void destroy() {
        stop();
        listener = null;
    }

    private void stop() {
        playing = false;
        clock.removeCallbacks(tick);
    }

    private void show(String state) {
        screen.setText(videoId + " " + state + " " + (int) second + "/" + LENGTH);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            YouTubeListener told = listener;
            second = Math.min(second + 1, LENGTH);
            if (second < LENGTH) {
                clock.postDelayed(this, 1000);
                show("playing");
            } else {
                playing = false;
                show("ended");
            }
            told.onCurrentSecond(second);
            if (second >= LENGTH && told == listener) {
                told.onStateChange(STATE.ENDED);
            }
        }
    };
}
