// Stand-in for the ytplayer library's PlaybackQuality (com.jaedongchicken.ytplayer), which no
// registry serves. Only the value the app uses.
package com.jaedongchicken.ytplayer.model;

public enum PlaybackQuality {
    small
}
