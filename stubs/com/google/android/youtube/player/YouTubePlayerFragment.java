// Stand-in for the YouTube Android Player API's YouTubePlayerFragment: a fragment with no view
// that hands its listener a stand-in YouTubePlayer once it has started.
package com.google.android.youtube.player;

import android.app.Fragment;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener listener;

    public static YouTubePlayerFragment newInstance() {
        return new YouTubePlayerFragment();
    }

    /**
     * Developer key ignored, unlike the real fragment.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (listener != null) {
            listener.onInitializationSuccess(this, new YouTubePlayer(), false);
            listener = null;
        }
    }
}
