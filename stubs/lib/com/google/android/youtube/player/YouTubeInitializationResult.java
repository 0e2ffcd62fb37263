// Stand-in for the YouTube Android Player API's YouTubeInitializationResult
// (com.google.android.youtube.player, a jar no registry serves): why a view failed to initialize.
// The stand-in thumbnail view never fails, so it has no values.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
