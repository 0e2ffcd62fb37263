// Stand-in for the ytplayer library's YTParams (com.jaedongchicken.ytplayer), which no registry
// serves: the player's settings. The stand-in player plays no picture or sound, so it keeps them
// only. Only the members the app calls.
package com.jaedongchicken.ytplayer.model;

public class YTParams {
    private int controls = 1, volume = 100, autoplay = 0, showinfo = 1;
    private PlaybackQuality playbackQuality;

    public void setControls(int controls) {
        this.controls = controls;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setAutoplay(int autoplay) {
        this.autoplay = autoplay;
    }

    public void setPlaybackQuality(PlaybackQuality playbackQuality) {
        this.playbackQuality = playbackQuality;
    }

    public int getShowinfo() {
        return showinfo;
    }
}
