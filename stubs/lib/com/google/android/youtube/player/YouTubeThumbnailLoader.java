// Stand-in for the YouTube Android Player API's YouTubeThumbnailLoader
// (com.google.android.youtube.player, a jar no registry serves): loads the thumbnail image of the
// video id it is given (YouTube's image address for it) into its view through Picasso and tells
// its listener. Only the members the app calls.
package com.google.android.youtube.player;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class YouTubeThumbnailLoader {
    public enum ErrorReason {NETWORK_ERROR}

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    public void setVideo(final String videoId) {
        Picasso.get().load("https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg").noPlaceholder()
                .into(view, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onThumbnailLoaded(view, videoId);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (listener != null) {
                            listener.onThumbnailError(view, ErrorReason.NETWORK_ERROR);
                        }
                    }
                });
    }

    public void release() {
        Picasso.get().cancelRequest(view);
    }
}
