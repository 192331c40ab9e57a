/*
 * Robolectric tests that drive the game through MainActivity and its home fragment: each test
 * builds a fresh activity, moves the main looper clock in 16 ms frames, taps views with touch
 * events, and checks the drawables, sounds, vibration, views and static fields that follow. launch
 * resets the activity's static fields first, because building a new activity does not reset them.
 * The helpers build whole rounds: popAllBubbles pops every bubble, openPrize taps the prize three
 * times with waits in between, and repeating the pair moves through the numbers to the last round
 * and the interstitial.
 */
package com.jalvevan.horsegameforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;
    FragmentHome home;

    @Before
    public void launch() {
        // These statics keep their values from the previous test unless they are set here.
        MainActivity.currentNumber = 1;
        MainActivity.isActive = false;
        MainActivity.playerInitialized = false;
        MainActivity.backgroundSound = null;
        MainActivity.soundEffect1 = null;
        MainActivity.soundEffect2 = null;
        MainActivity.soundEffect3 = null;
        // every raw sound opens, as on a device; each lasts longer than a test, as Robolectric
        // schedules a looping sound's next lap twice, so the laps would double without end
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowChoreographer.setPaused(true);

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        home = activity.fragmentHome;
        step(16);
    }

    // the bubbles fly for ever: move the clock a frame at a time
    void step(int millis) {
        // Rounds up to whole frames: step(600) runs 38 frames, or 608 ms, and step(0) runs none.
        for (int t = 0; t < millis; t += 16)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    void tap(View view) {
        // A down and an up at (1, 1) with the same event time, so the view's own touch handling
        // decides what counts as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Only Bubble children count; any other child of the layout is skipped.
     */
    List<View> bubbles(ViewGroup layout) {
        List<View> found = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i) instanceof FragmentHome.Bubble)
                found.add(layout.getChildAt(i));
        return found;
    }

    void popAllBubbles() {
        // Iterating over a copied list means bubbles removed by a tap do not make the loop skip
        // any.
        for (View bubble : bubbles(home.bubblesLayout))
            tap(bubble);
        // 600 ms lets the pops finish and the prize bubble appear, as
        // tappingABubblePopsItOnceAndBringsThePrize checks.
        step(600);
    }

    void openPrize() {
        View prize = bubbles(home.prizeBubblesLayout).get(0);
        // Each tap needs a 1300 ms wait after it, because a second tap within that time is not
        // counted; after the third tap, 1300 + 1000 ms covers the 2100 ms the next round needs.
        for (int i = 0; i < 3; i++) {
            tap(prize);
            step(1300);
        }
        step(1000);
    }

    int drawnFrom(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    int sound(MediaPlayer player) {
        // Checking that the sound plays first means a stopped player fails here instead of
        // matching only by its source.
        assertTrue(player.isPlaying());
        return shadowOf(player).getSourceResId();
    }

    int resource(String name, String type) {
        // Used for resources picked at run time, such as the drawable named animal_ plus the
        // prize's number.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    @Test
    public void launchSlidesTheBarInAndStartsRoundOne() {
        // 1100 ms lets the numbers bar slide in to y = 0 and the first round begin.
        step(1100);

        assertEquals(View.VISIBLE, home.numbersBar.getVisibility());
        assertEquals(0f, home.numbersBar.getY(), 0f);
        assertEquals(1, bubbles(home.bubblesLayout).size());
        assertEquals(R.drawable.num_1_on, drawnFrom(home.numbers[0]));
        assertEquals(R.raw.count_1, sound(MainActivity.soundEffect1));
        assertEquals(R.raw.background_music, sound(MainActivity.backgroundSound));
        assertTrue(MainActivity.backgroundSound.isLooping());
    }

    @Test
    public void tappingABubblePopsItOnceAndBringsThePrize() {
        step(1100);
        View bubble = bubbles(home.bubblesLayout).get(0);

        tap(bubble);
        MediaPlayer pop = MainActivity.soundEffect2;
        assertTrue(Arrays.asList(R.raw.sound_pop_0, R.raw.sound_pop_1, R.raw.sound_pop_2, R.raw.sound_pop_3).contains(sound(pop)));
        // Each pop also vibrates for 50 ms.
        assertEquals(50, shadowOf((Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        tap(bubble);
        // soundEffect2 is the same object after the second tap, so no second pop sound started.
        assertSame(pop, MainActivity.soundEffect2);

        step(600);
        assertEquals(0, home.bubblesLayout.getChildCount());
        List<View> prizes = bubbles(home.prizeBubblesLayout);
        assertEquals(1, prizes.size());
        assertEquals(R.drawable.bubble_prize_1, drawnFrom((ImageView)prizes.get(0)));
        // The prize's background is the drawable of the first animal in the mixed prize order.
        assertEquals(resource("animal_" + home.prizes[0], "drawable"), shadowOf(prizes.get(0).getBackground()).getCreatedFromResId());

        // once gone from the screen, the popped bubble flies no more
        step(30000);
        // After 30 s the popped bubble's move animation is no longer running.
        assertFalse(((FragmentHome.Bubble)bubble).move.isStarted());
    }

    @Test
    public void threeTapsOpenThePrizeAndStartTheNextRound() {
        step(1100);
        popAllBubbles();
        int animal = home.prizes[0];
        View prize = bubbles(home.prizeBubblesLayout).get(0);
        step(1000);

        tap(prize);
        assertEquals(R.drawable.bubble_prize_2, drawnFrom((ImageView)prize));
        // Each counted tap moves the prize to its next image; the first also scales it to 1.1.
        assertEquals(1.1f, prize.getScaleX(), 0.01f);
        assertEquals(resource("sound_" + animal, "raw"), sound(MainActivity.soundEffect3));
        step(1300);
        tap(prize);
        step(1300);
        tap(prize);
        assertEquals(R.raw.applause, sound(MainActivity.soundEffect3));
        assertEquals(0, bubbles(home.prizeBubblesLayout).size());

        // After 2100 ms the next round begins: number 2 is current, the first number shows the won
        // animal with its play button, two bubbles fly, and the video player is ready.
        step(2100);
        assertEquals(2, MainActivity.currentNumber);
        assertEquals(View.VISIBLE, home.numbersPlay[0].getVisibility());
        assertEquals(animal, home.numbersPlay[0].getTag());
        assertEquals(resource("animal_" + animal, "drawable"), drawnFrom(home.numbers[0]));
        assertEquals(2, bubbles(home.bubblesLayout).size());
        assertTrue(MainActivity.playerInitialized);
    }

    @Test
    public void aSecondPrizeTapWithinTheBlockDoesNotCount() {
        step(1100);
        popAllBubbles();
        View prize = bubbles(home.prizeBubblesLayout).get(0);

        tap(prize);
        // This tap comes at once, within the block, so the image stays at stage 2 until the tap
        // after 1300 ms.
        tap(prize);
        assertEquals(R.drawable.bubble_prize_2, drawnFrom((ImageView)prize));
        step(1300);
        tap(prize);
        assertEquals(R.drawable.bubble_prize_3, drawnFrom((ImageView)prize));
    }

    @Test
    public void thePlayButtonShowsTheAnimalsVideo() {
        step(1100);
        popAllBubbles();
        openPrize();

        home.numbersPlay[0].performClick();

        assertEquals(View.VISIBLE, activity.youtubeContainer.getVisibility());
        String[] videos = activity.getResources().getStringArray(R.array.videos);
        // The play button's tag, the animal index, selects the video from the videos array.
        assertEquals(videos[(Integer)home.numbersPlay[0].getTag()], activity.youtubePlayer.videoId);
        assertTrue(activity.youtubePlayer.playing);
    }

    @Test
    public void tappingANumberHidesTheVideo() {
        step(1100);
        popAllBubbles();
        openPrize();
        home.numbersPlay[0].performClick();

        // Tapping a number pauses the video and hides its container.
        home.numbers[0].performClick();

        assertFalse(activity.youtubePlayer.playing);
        assertEquals(View.GONE, activity.youtubeContainer.getVisibility());
    }

    @Test
    public void theLastBubbleShowsTheAdAndRestartsTheGame() {
        step(1100);
        // After nine rounds an interstitial must be loaded; popping the last bubbles then shows
        // it, and closing it restarts the game.
        while (MainActivity.currentNumber < 10) {
            popAllBubbles();
            openPrize();
        }
        assertTrue(activity.interstitial.isLoaded());

        popAllBubbles();

        assertFalse(activity.interstitial.isLoaded());
        assertRestarted();
    }

    @Test
    public void withNoAdLoadedTheGameRestartsAtOnce() {
        step(1100);
        popAllBubbles();
        openPrize();
        popAllBubbles();

        // No ad has been loaded at this point, so the restart happens directly.
        activity.showInterstitial(1);

        assertRestarted();
    }

    void assertRestarted() {
        assertEquals(1, MainActivity.currentNumber);
        // A restart resets all ten numbers: the first shows num_1_on and the others show num_2 to
        // num_10, with every play button hidden.
        for (int i = 0; i < 10; i++) {
            assertEquals(View.INVISIBLE, home.numbersPlay[i].getVisibility());
            int expected = i == 0 ? R.drawable.num_1_on : resource("num_" + (i + 1), "drawable");
            assertEquals(expected, drawnFrom(home.numbers[i]));
        }
        assertEquals(1, bubbles(home.bubblesLayout).size());
    }

    @Test
    public void pausingStopsTheGameUntilItComesBack() {
        // While paused, the bar delay passes with no bubbles appearing.
        controller.pause();
        step(1100);

        assertFalse(MainActivity.isActive);
        assertFalse(MainActivity.backgroundSound.isPlaying());
        assertEquals(0, bubbles(home.bubblesLayout).size());

        // The background is cleared so that the check below proves resuming sets it again.
        home.topLayout.setBackground(null);
        controller.resume();

        assertTrue(MainActivity.isActive);
        assertTrue(MainActivity.backgroundSound.isPlaying());
        assertNotNull(home.topLayout.getBackground());
    }

    @Test
    public void mixingThePrizesKeepsEveryAnimalOnce() {
        home.mixPrizesOrder();

        // Sorting a clone leaves home.prizes in its mixed order.
        int[] sorted = home.prizes.clone();
        Arrays.sort(sorted);
        // A sorted array equal to 0 to 9 means no animal is missing or repeated.
        for (int i = 0; i < MainActivity.maxPrizes; i++)
            assertEquals(i, sorted[i]);
    }
}
