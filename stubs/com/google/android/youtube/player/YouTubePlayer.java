// Stand-in for the YouTube Android Player API's YouTubePlayer (the real one drives the YouTube app,
// which is not here): it plays nothing, it only keeps the video it was given and whether it plays.
package com.google.android.youtube.player;

public class YouTubePlayer {

    public String videoId;
    public boolean playing = false;

    public void loadVideo(String videoId) {
        this.videoId = videoId;
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public interface Provider {
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
