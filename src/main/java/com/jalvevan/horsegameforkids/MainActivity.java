/*
 * Hosts the game: on creation it stores screen and bar sizes in public static fields, adds a
 * banner ad and the home fragment, and it starts and pauses the shared background sound as the
 * activity resumes and pauses. Public static fields hold game state that other classes read and
 * set, such as the current number, the chosen video and whether the activity is active.
 * initializeYoutube must have delivered a player before displayVideo runs, since displayVideo uses
 * it without a null check. An interstitial prepared by loadInterstitial calls restartGame when it
 * closes, and showInterstitial calls restartGame at once when no ad is ready.
 */
package com.jalvevan.horsegameforkids;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

public class MainActivity extends Activity {

    private static final String LOG_TAG = "DevLog";

    /**
     * Count of prize animals; the tests expect the prizes array to hold each value from 0 to
     * maxPrizes - 1 once.
     */
    public static final int maxPrizes = 10;
    public static int currentScreen = 0;

    /**
     * Created outside this class; while it is null, resuming and pausing leave the music alone.
     */
    public static MediaPlayer backgroundSound;
    public static MediaPlayer soundEffect1;
    public static MediaPlayer soundEffect2;
    public static MediaPlayer soundEffect3;

    public static int gameScreenWidth;
    public static int gameScreenHeight;
    public static int numbersBarHeight;
    public static int adsBarHeight;

    /**
     * True only between onResume and onPause.
     */
    public static boolean isActive = false;
    public static int currentNumber = 1;
    public static int chosenVideo = 0;
    /**
     * Set only by the player's success callback; a failed start leaves it false.
     */
    public static boolean playerInitialized = false;

    FragmentHome fragmentHome;
    View youtubeContainer;
    YouTubePlayer youtubePlayer;
    InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        gameScreenWidth = getResources().getDisplayMetrics().widthPixels;
        gameScreenHeight = getResources().getDisplayMetrics().heightPixels;
        numbersBarHeight = getResources().getDimensionPixelSize(R.dimen.numbers_bar_height);
        // The banner is 50 dp tall, so at density 2 it takes 100 pixels.
        adsBarHeight = AdSize.BANNER.getHeightInPixels(this);

        youtubeContainer = findViewById(R.id.youtubeContainer);

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        ((ViewGroup)findViewById(R.id.adsBar)).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());

        fragmentHome = new FragmentHome();
        // The fragment is kept in a field so that restartGame can reach it later.
        getFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragmentHome).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        isActive = true;
        // Resuming restarts music that onPause paused.
        if (backgroundSound != null)
            backgroundSound.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        isActive = false;
        if (backgroundSound != null)
            backgroundSound.pause();
    }

    public void initializeYoutube() {

        // Each call adds a new player fragment to youtubeContainer, so it is meant to run once.
        YouTubePlayerFragment playerFragment = YouTubePlayerFragment.newInstance();
        getFragmentManager().beginTransaction().add(R.id.youtubeContainer, playerFragment).commit();

        playerFragment.initialize(getString(R.string.youtube_developer_key), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // The player arrives through this callback, not from initialize; until then
                // youtubePlayer is null.
                youtubePlayer = player;
                playerInitialized = true;
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                // A failure is only logged: youtubePlayer stays null and playerInitialized stays
                // false.
                Log.e(LOG_TAG, "YouTube player failed to initialize: " + result);
            }
        });
    }

    public void displayVideo() {

        youtubeContainer.setVisibility(View.VISIBLE);
        // chosenVideo must index the videos array; an out-of-range value throws.
        youtubePlayer.loadVideo(getResources().getStringArray(R.array.videos)[chosenVideo]);
    }

    public void hideYoutubePlayer() {

        // The null check lets the container be hidden before any player exists.
        if (youtubePlayer != null)
            youtubePlayer.pause();
        youtubeContainer.setVisibility(View.GONE);
    }

    /**
     * Each call replaces the previous interstitial, and the listener keeps this call's screen.
     */
    public void loadInterstitial(final int screen) {

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A closed ad restarts with the screen given to loadInterstitial, not the one
                // given to showInterstitial.
                restartGame(screen);
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitial(int screen) {

        // With no ad, or one still loading, the game restarts at once, so an ad is never required
        // to continue.
        if (interstitial != null && interstitial.isLoaded())
            interstitial.show();
        else
            restartGame(screen);
    }

    public void restartGame(int screen) {

        // Only screen 1 leads to a restart; any other value does nothing.
        if (screen == 1) {
            currentScreen = 1;
            fragmentHome.restartGame();
        }
    }
}
