/*
 * The play/pause label starts as "Pause" and flips only on its own taps, so it never follows the
 * player's state; the library's controller listens to the player and changes the label with it.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.customui;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

/**
 * Stand-in for android-youtube-player's custom-ui module, which no registry here serves: a plain
 * control bar over the player, with a play/pause button, the video title and a YouTube label.
 * Only the members that the app calls.
 */
public class DefaultPlayerUiController {
    private final LinearLayout rootView;
    private final TextView videoTitle, youTubeButton;
    private boolean playing = true;

    public DefaultPlayerUiController(YouTubePlayerView playerView, YouTubePlayer player) {
        rootView = new LinearLayout(playerView.getContext());
        rootView.setBackgroundColor(0x66000000);
        TextView playPause = label("Pause");
        playPause.setOnClickListener(v -> {
            if (playing) {
                player.pause();
            } else {
                player.play();
            }
            playing = !playing;
            playPause.setText(playing ? "Pause" : "Play");
        });
        videoTitle = label("");
        youTubeButton = label("YouTube");
        rootView.addView(playPause);
        rootView.addView(videoTitle);
        rootView.addView(youTubeButton);
    }

    private TextView label(String text) {
        TextView view = new TextView(rootView.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(24, 16, 24, 16);
        return view;
    }

    public View getRootView() {
        return rootView;
    }

    public void showVideoTitle(boolean show) {
        videoTitle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showYouTubeButton(boolean show) {
        youTubeButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
