/*
 * Runs a counting game screen: each round floats as many bubbles as the current number, and
 * popping them all brings a prize bubble carrying a shuffled animal. The third accepted tap on the
 * prize bubble moves that animal onto the number's slot, with a play button that opens a video.
 * Once the view is laid out, initialize shuffles the prizes, starts looping music and slides the
 * numbers bar in, then calls dispatchBubbles, which spawns Bubble views and plays the count sound.
 * Each Bubble runs its own looping flight animation and touch handling. Round state is kept in
 * fragment fields and in static MainActivity fields, including three sound-effect players that are
 * each released before being replaced.
 */
package com.jalvevan.horsegameforkids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Random;

public class FragmentHome extends Fragment {

    /**
     * Set by initResources and cleared by freeResources, so onPause only frees what was set up.
     */
    boolean resInitialized = false;
    /**
     * Makes the first onResume skip initResources, because the posted initialize call already runs
     * it once the layout exists.
     */
    boolean firstRun = true;

    RelativeLayout topLayout;

    RelativeLayout bubblesLayout;
    RelativeLayout prizeBubblesLayout;
    LinearLayout numbersBar;
    /**
     * Slot i belongs to number i + 1; numbers holds the digit or animal image, and numbersPlay
     * holds the play overlay drawn for that slot.
     */
    ImageView[] numbers = new ImageView[10];
    ImageView[] numbersPlay = new ImageView[10];

    Context context;
    Resources resources;
    String thisPackageName;
    private static final String LOG_TAG = "DevLog";
    Random rand;
    Vibrator vibrator;

    /**
     * Shared by every bubble and flipped after each one is built, so successive bubbles, prize
     * bubbles included, enter from alternate sides.
     */
    boolean showLeft = true;
    /**
     * Position of the next normal bubble within the current round; it sets that bubble's start
     * delay and is reset by each dispatch.
     */
    int bubbleInc = 0;

    /**
     * Index into prizes for the animal of the next prize bubble; it wraps to 0 after the last
     * prize.
     */
    int currentPrize = 0;

    /**
     * clickCounter counts pops in the current round. When it equals clicksToPrize, a prize bubble
     * spawns and clicksToPrize grows by one, keeping it in step with the bubble count of the next
     * round.
     */
    int clickCounter = 0;
    int clicksToPrize = 1;
    /**
     * Runs from 1 to 4 and picks the bubble_prize_N image; reaching 4 finishes the prize, so three
     * accepted taps are needed.
     */
    int prizeClickCounter = 1;
    /**
     * Set on an accepted prize tap and cleared 1200 ms later; taps in between still grow the
     * bubble and play effects but do not advance prizeClickCounter.
     */
    boolean prizeClickBlock = false;

    /**
     * Suffixes of the bubble_N drawables, used in turn so neighbouring bubbles differ in colour.
     */
    int[] bubbleColorIncs = {0, 1, 2, 3, 4, 5, 6};
    int currentBubbleColorInc = 0;

    /**
     * Holds the prize ids 0..maxPrizes-1 in shuffled order; each id names both an animal_N
     * drawable and a sound_N clip.
     */
    int[] prizes = new int[MainActivity.maxPrizes];


    public FragmentHome() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this.getActivity();
        resources = getResources();
        thisPackageName = context.getPackageName();

        View view = inflater.inflate(R.layout.home_layout, container, false);

        topLayout = view.findViewById(R.id.homeLayoutTop);
        numbersBar = view.findViewById(R.id.numbers_bar);
        bubblesLayout = view.findViewById(R.id.bubblesLayout);
        prizeBubblesLayout = view.findViewById(R.id.prizeBubblesLayout);

        for (int i=0; i<numbers.length; i++) {
            numbers[i] = view.findViewById(resources.getIdentifier("num_" + (i + 1) + "_img", "id", thisPackageName));
            numbersPlay[i] = view.findViewById(resources.getIdentifier("num_" + (i + 1) + "_play", "id", thisPackageName));
        }

        // Posting delays initialize until after the view is attached and laid out. By then
        // MainActivity screen sizes and the bar height can be used for placement.
        topLayout.post(new Runnable() {
            public void run() {
                initialize();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e(LOG_TAG, "onResume");

        // Resuming after a pause restores the background and flag cleared by onPause, but does not
        // rerun initialize.
        if (!firstRun)
            initResources();
        firstRun = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (resInitialized) {
            freeResources();
        }
    }

    public void initResources() {
        // Ties the background drawable to the resumed state, so it is reapplied on every resume
        // after the first.
        topLayout.setBackgroundResource(R.drawable.home_background_drawable);

        resInitialized = true;

        setup();
    }

    public void freeResources() {

        resInitialized = false;
    }

    public void initialize() {

        // Must run before any Bubble is built, because each Bubble's field initialiser draws from
        // rand.
        Log.e(LOG_TAG, "initialize");

        rand = new Random();

        // Fills prizes with 0..maxPrizes-1 in order, so the shuffle below yields a permutation
        // with no id repeated or missing.
        for (int i=0; i<MainActivity.maxPrizes; i++)
            prizes[i] = i;

        mixPrizesOrder();

        vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        MainActivity.currentScreen = 1;

        // Creates the music player only when none exists, so re-running initialize does not stack
        // a second looping track. A failed create leaves it null and silent.
        if (MainActivity.backgroundSound == null) {
            MainActivity.backgroundSound = MediaPlayer.create(context, R.raw.background_music);

            if (MainActivity.backgroundSound != null) {
                MainActivity.backgroundSound.setLooping(true);
                MainActivity.backgroundSound.start();
            }
        }

        // Parks the bar fully above the top edge, then animates its y to 0 over one second. The
        // first round of bubbles starts only when that slide finishes.
        numbersBar.setY(-MainActivity.numbersBarHeight);
        numbersBar.setVisibility(View.VISIBLE);

        ObjectAnimator numbersIn = ObjectAnimator.ofFloat(numbersBar, "y", numbersBar.getY(), 0);
        numbersIn.setDuration(1000);
        numbersIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dispatchBubbles();
            }
        });
        numbersIn.start();

        for (int i=0; i<numbers.length; i++) {
            // Taps on a number image only close the video player; opening a video goes through the
            // numbersPlay overlay set up in finishPrize.
            numbers[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity)getActivity()).hideYoutubePlayer();
                }
            });
        }

        initResources();
    }

    public void dispatchBubbles() {

        // While the activity is not active, no bubbles, highlight or count sound are produced for
        // this round.
        if (MainActivity.isActive) {
            bubbleInc = 0;
            // Round N spawns N normal bubbles; constructing a Bubble adds it to bubblesLayout and
            // starts its animation. For example, currentNumber 3 gives three bubbles delayed 0,
            // 500 and 1000 ms.
            for (int i=0; i<MainActivity.currentNumber; i++)
                new Bubble(context, false);

            // Expects currentNumber in 1..10, since it indexes numbers at currentNumber - 1; the
            // slot switches to its highlighted num_N_on image.
            numbers[MainActivity.currentNumber - 1].setImageResource(resources.getIdentifier("num_" + MainActivity.currentNumber + "_on", "drawable", thisPackageName));

            // Releasing the previous clip before creating the next keeps one count player alive at
            // a time. create can return null, so start is guarded.
            if (MainActivity.soundEffect1 != null) {
                MainActivity.soundEffect1.release();
                MainActivity.soundEffect1 = null;
            }
            MainActivity.soundEffect1 = MediaPlayer.create(context, resources.getIdentifier("count_" + MainActivity.currentNumber, "raw", thisPackageName));
            if (MainActivity.soundEffect1 != null)
                MainActivity.soundEffect1.start();
        }
    }

    public void displayVideo(int videoToDisplay) {

        // The chosen prize id is passed through a static field, and the activity then shows the
        // video.
        MainActivity.chosenVideo = videoToDisplay;

        ((MainActivity) getActivity()).displayVideo();
    }

    public void showBubbles() {
    }

    public void hideBubbles() {
    }

    public void animateVideoBubble(ImageView videoBubble) {

        // Pulses the view forever between full and 85% size, 1000 ms each way; it marks a slot
        // whose prize has been won.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(videoBubble, "scaleX", 1, 0.85f);
        scaleX.setDuration(1000);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(videoBubble, "scaleY", 1, 0.85f);
        scaleY.setDuration(1000);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);

        AnimatorSet anim = new AnimatorSet();
        anim.play(scaleX).with(scaleY);
        anim.start();

    }

    public void restartGame() {

        // Puts all round counters back to their starting values so round 1 again needs one pop for
        // its prize. currentPrize is not reset, so the animal sequence carries on.
        bubbleInc = 0;
        MainActivity.currentNumber = 1;
        clickCounter = 0;
        clicksToPrize = 1;
        prizeClickCounter = 1;

        // Clears every slot: it removes the play overlay and its click listener and restores the
        // plain num_N digit image.
        for (int i=0; i<numbers.length; i++) {
            numbersPlay[i].setImageDrawable(null);
            numbers[i].setImageResource(resources.getIdentifier("num_" + (i + 1), "drawable", thisPackageName));
            numbersPlay[i].setVisibility(View.INVISIBLE);
            numbersPlay[i].setOnClickListener(null);
        }

        dispatchBubbles();
    }

    public void setup() {

        Log.e(LOG_TAG, "setup");

    }



    /**
     * An on-screen bubble that adds itself to its layout when constructed and loops its flight
     * until removed. isPrize picks between a normal bubble, popped by one tap, and a prize bubble
     * needing three accepted taps.
     */
    public class Bubble extends ImageView {

        AnimatorSet move;

        int initX;
        int initY;
        int targetX;

        boolean soundPlaying = false;

        /**
         * Vertical bob distance in pixels, between 25 and 99; it is also subtracted from the free
         * height when choosing initY so the bob stays on screen.
         */
        int yOffset = rand.nextInt(75) + 25;

        View thisBubble;
        int startDelay = 0;
        int moveDuration;
        float accelerationFactor;

        int rotateTarget;

        /**
         * Cleared on the first tap of a normal bubble, so it cannot be popped twice while its pop
         * animation runs.
         */
        boolean clickEnabled = true;

        boolean isPrize;

        public Bubble(Context context, boolean isThisPrize) {
            super(context);

            isPrize = isThisPrize;

            thisBubble = this;

            int bubbleSide;

            RelativeLayout targetLayout;

            if (isPrize) {

                // Prize bubbles are one third of the screen height, drift for 30 s and show the
                // animal drawable behind the prize bubble image.
                bubbleSide = MainActivity.gameScreenHeight / 3;

                this.setImageResource(resources.getIdentifier("bubble_prize_1", "drawable", thisPackageName));

                this.setBackgroundResource(resources.getIdentifier("animal_" + prizes[currentPrize], "drawable", thisPackageName));

                targetLayout = prizeBubblesLayout;

                moveDuration = 30000;

                accelerationFactor = 0.2f;
            }
            else {
                // Side is screen height divided by 3, 4 or 5; a height of 900 gives 300, 225 or
                // 180 px.
                bubbleSide = MainActivity.gameScreenHeight / (rand.nextInt(3) + 3);

                this.setImageResource(resources.getIdentifier("bubble_" + bubbleColorIncs[currentBubbleColorInc], "drawable", thisPackageName));

                // Wraps after the last suffix, so with seven colours the eighth bubble reuses the
                // first.
                currentBubbleColorInc++;
                if (currentBubbleColorInc == bubbleColorIncs.length) currentBubbleColorInc = 0;

                // Staggers start times by 500 ms per bubble within the round; bubbleInc 0, 1, 2
                // gives 0, 500 and 1000 ms.
                startDelay = bubbleInc * 500;
                bubbleInc++;

                targetLayout = bubblesLayout;

                // Flight time is between 10000 and 19999 ms, so bubbles in one round drift at
                // different speeds.
                moveDuration = rand.nextInt(10000) + 10000;

                accelerationFactor = 0.25f;
            }

            if (showLeft) {

                // Starts fully off the left edge and ends at the screen width, just off the right
                // edge; the else branch mirrors this.
                initX = -bubbleSide;
                targetX = MainActivity.gameScreenWidth;

                // nextInt(1) is always 0, so a prize bubble tilts by exactly 30 degrees while a
                // normal one tilts by 30..89.
                rotateTarget = rand.nextInt(isPrize ? 1 : 60) + 30;

            }
            else {

                initX = MainActivity.gameScreenWidth;
                targetX = -bubbleSide;

                rotateTarget = -(rand.nextInt(isPrize ? 1 : 60) + 30);

            }

            // Picks a top edge below the numbers bar, leaving room for the bubble, its bob and the
            // ads bar. Height 1000, ads 100, side 250, bob 50 and bar 100 give nextInt(500) + 100,
            // so 100..599; the lowest bottom reaches 599 + 250 + 50 = 899. nextInt throws
            // IllegalArgumentException if that bound is not positive.
            initY = rand.nextInt(MainActivity.gameScreenHeight - MainActivity.adsBarHeight - bubbleSide - yOffset - MainActivity.numbersBarHeight) + MainActivity.numbersBarHeight;

            RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(bubbleSide, bubbleSide);
            this.setLayoutParams(bubbleParams);

            this.setX(initX);
            this.setY(initY);

            targetLayout.addView(this);

            setAnims();

            if (showLeft)
                showLeft = false;
            else
                showLeft = true;

        }

        /**
         * Builds one pass of the flight as a single set: grow in for 1 s, cross horizontally with
         * acceleration, bob and tilt. Ending the pass calls this method again while the bubble is
         * still attached.
         */
        public void setAnims() {

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0, 1);
            scaleX.setDuration(1000);

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0, 1);
            scaleY.setDuration(1000);

            ObjectAnimator bubbleX = ObjectAnimator.ofFloat(this, "x", initX, targetX);
            bubbleX.setDuration(moveDuration);
            bubbleX.setInterpolator(new AccelerateInterpolator(accelerationFactor));

            // Six half-cycles (one run plus five reverse repeats) of moveDuration / 6 span the
            // whole crossing and end back at initY. For example, 15000 ms gives six 2500 ms
            // passes.
            ObjectAnimator bubbleY = ObjectAnimator.ofFloat(this, "y", initY, initY + yOffset);
            bubbleY.setDuration(moveDuration / 6);
            bubbleY.setRepeatCount(5);
            bubbleY.setRepeatMode(ObjectAnimator.REVERSE);

            // Six passes of moveDuration / 5 last 1.2 times the crossing. At 15000 ms the tilt
            // runs 18000 ms, so the set, and the next restart, ends after the rotation rather than
            // the horizontal move.
            ObjectAnimator bubbleRotate = ObjectAnimator.ofFloat(this, "rotation", 0, rotateTarget);
            bubbleRotate.setDuration(moveDuration / 5);
            bubbleRotate.setRepeatCount(5);
            bubbleRotate.setRepeatMode(ObjectAnimator.REVERSE);

            move = new AnimatorSet();
            // The same delay applies to every restart, so a bubble waits its stagger again before
            // each new pass.
            move.setStartDelay(startDelay);
            move.play(scaleX).with(scaleY).with(bubbleX).with(bubbleY).with(bubbleRotate);
            // Restart the flight once the bubble has crossed the screen, unless it has been popped
            move.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (getParent() != null)
                        setAnims();
                }
            });
            move.start();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            // Only ACTION_DOWN is acted on, yet true is returned for every event, so this bubble
            // consumes its whole touch stream.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    if (clickEnabled) {

                        if (isPrize) {
                            if (!prizeClickBlock) {
                                // Starts the 1200 ms lockout before counting the tap, so rapid
                                // taps advance prizeClickCounter at most once per window.
                                prizeClickBlock = true;

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        prizeClickBlock = false;
                                    }
                                }, 1200);

                                prizeClickCounter++;
                                this.setImageResource(resources.getIdentifier("bubble_prize_" + prizeClickCounter, "drawable", thisPackageName));

                                // prizeClickCounter goes 2, 3, 4 over three accepted taps, and the
                                // fourth value ends the prize.
                                if (prizeClickCounter == 4) {

                                    finishPrize();
                                }
                            }
                            // Plays this prize's animal sound on the first tap only; soundPlaying
                            // is never cleared for the bubble.
                            if (!soundPlaying) {
                                soundPlaying = true;

                                if (MainActivity.soundEffect3 != null) {
                                    MainActivity.soundEffect3.release();
                                    MainActivity.soundEffect3 = null;
                                }
                                MainActivity.soundEffect3 = MediaPlayer.create(context, resources.getIdentifier("sound_" + prizes[currentPrize], "raw", thisPackageName));
                                if (MainActivity.soundEffect3 != null)
                                    MainActivity.soundEffect3.start();

                            }

                            // Every tap on a prize bubble, blocked or not, grows it by 0.1 in each
                            // direction.
                            this.setScaleX(getScaleX() + 0.1f);
                            this.setScaleY(getScaleY() + 0.1f);
                        }
                        else {
                            clickEnabled = false;

                            finishBubble();
                        }

                        // Runs for every enabled tap on either kind of bubble, giving a random pop
                        // sound from four and a 50 ms vibration.
                        bubblePopEffects();
                    }
                }
            }

            return true;
        }

        public void bubblePopEffects() {

            if (MainActivity.soundEffect2 != null) {
                MainActivity.soundEffect2.release();
                MainActivity.soundEffect2 = null;
            }
            // rand.nextInt(4) chooses among sound_pop_0 to sound_pop_3; the previous pop player is
            // released first.
            MainActivity.soundEffect2 = MediaPlayer.create(context, resources.getIdentifier("sound_pop_" + rand.nextInt(4), "raw", thisPackageName));
            if (MainActivity.soundEffect2 != null)
                MainActivity.soundEffect2.start();

            vibrator.vibrate(50);
        }

        public void finishBubble() {

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1, 3);
            scaleX.setDuration(500);

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1, 3);
            scaleY.setDuration(500);

            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
            fadeOut.setDuration(500);

            // The pop grows the bubble to triple size while fading it out over 500 ms; the bubble
            // is removed only when that ends.
            AnimatorSet pop = new AnimatorSet();
            pop.play(scaleX).with(scaleY).with(fadeOut);
            pop.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Removing the view also makes getParent null, so the flight listener does not
                    // restart its animation.
                    bubblesLayout.removeView(thisBubble);

                    clickCounter++;

                    // Reaching the target spawns the prize bubble for this round. On the last
                    // number, the activity's showInterstitial(1) is called instead and no prize
                    // bubble is made.
                    if (clickCounter == clicksToPrize) {
                        clickCounter = 0;
                        clicksToPrize++;

                        if (MainActivity.currentNumber == numbers.length) {
                            ((MainActivity)getActivity()).showInterstitial(1);
                        }
                        else {
                            new Bubble(context, true);
                        }
                    }
                }
            });
            pop.start();
        }

        public void finishPrize() {

            if (MainActivity.soundEffect3 != null) {
                MainActivity.soundEffect3.release();
                MainActivity.soundEffect3 = null;
            }
            MainActivity.soundEffect3 = MediaPlayer.create(context, resources.getIdentifier("applause", "raw", thisPackageName));
            if (MainActivity.soundEffect3 != null)
                MainActivity.soundEffect3.start();

            // Replaces the bubble with a plain image copying its size, scale, position and
            // rotation, so the animal appears to step out of the bubble.
            final ImageView prizeImg = new ImageView(context);
            prizeImg.setLayoutParams(new RelativeLayout.LayoutParams(getWidth(), getHeight()));
            prizeImg.setScaleX(getScaleX());
            prizeImg.setScaleY(getScaleY());
            prizeImg.setX(getX());
            prizeImg.setY(getY());
            prizeImg.setRotation(getRotation());
            prizeImg.setImageResource(resources.getIdentifier("animal_" + prizes[currentPrize], "drawable", thisPackageName));

            prizeBubblesLayout.addView(prizeImg);
            // Detaching the bubble ends its flight restarts; the copy added just before plays the
            // two-second exit.
            prizeBubblesLayout.removeView(thisBubble);

            ObjectAnimator prizeRotate = ObjectAnimator.ofFloat(prizeImg, "rotation", prizeImg.getRotation(), 0);
            prizeRotate.setDuration(1000);

            ObjectAnimator prizeOut = ObjectAnimator.ofFloat(prizeImg, "alpha", 1, 0);
            prizeOut.setDuration(2000);

            ObjectAnimator prizeScaleX = ObjectAnimator.ofFloat(prizeImg, "scaleX", prizeImg.getScaleX(), 3);
            prizeScaleX.setDuration(2000);

            ObjectAnimator prizeScaleY = ObjectAnimator.ofFloat(prizeImg, "scaleY", prizeImg.getScaleY(), 3);
            prizeScaleY.setDuration(2000);

            ObjectAnimator prizeMoveX = ObjectAnimator.ofFloat(prizeImg, "x", prizeImg.getX(), MainActivity.gameScreenWidth / 2 - prizeImg.getWidth() * 3);
            prizeMoveX.setDuration(2000);

            ObjectAnimator prizeMoveY = ObjectAnimator.ofFloat(prizeImg, "y", prizeImg.getY(), 0);
            prizeMoveY.setDuration(2000);

            // Over two seconds the animal straightens (in one second), fades, triples in size and
            // drifts to the top edge.
            AnimatorSet pop = new AnimatorSet();
            pop.play(prizeRotate).with(prizeOut).with(prizeScaleX).with(prizeScaleY).with(prizeMoveX).with(prizeMoveY);
            pop.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Marks slot currentNumber with the play icon and the won animal; the tag
                    // keeps the prize id, which the click listener parses back into an int for
                    // displayVideo.
                    numbersPlay[MainActivity.currentNumber - 1].setImageResource(resources.getIdentifier("play", "drawable", thisPackageName));
                    numbers[MainActivity.currentNumber - 1].setImageResource(resources.getIdentifier("animal_" + prizes[currentPrize], "drawable", thisPackageName));

                    animateVideoBubble(numbers[MainActivity.currentNumber-1]);

                    numbersPlay[MainActivity.currentNumber - 1].setVisibility(View.VISIBLE);
                    numbersPlay[MainActivity.currentNumber - 1].setTag(prizes[currentPrize]);
                    numbersPlay[MainActivity.currentNumber - 1].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            displayVideo(Integer.parseInt(v.getTag().toString()));
                        }
                    });

                    // Resets the tap counter for the next prize bubble, which starts again on
                    // image bubble_prize_1.
                    prizeClickCounter = 1;

                    // Advancing the shared number makes the dispatch below spawn one more bubble;
                    // reaching 8 also calls the activity's loadInterstitial(1).
                    MainActivity.currentNumber++;

                    if (MainActivity.currentNumber == 8) {
                        ((MainActivity)getActivity()).loadInterstitial(1);
                    }

                    // The next prize takes the following shuffled id, wrapping after maxPrizes so
                    // the order repeats.
                    currentPrize++;
                    if (currentPrize == MainActivity.maxPrizes)
                        currentPrize = 0;

                    // The video player is set up after the first prize is won, unless the activity
                    // already reports it initialized.
                    if (!MainActivity.playerInitialized)
                        ((MainActivity)getActivity()).initializeYoutube();

                    dispatchBubbles();
                }
            });
            pop.start();
        }
    }

    // Shuffles the prize order in place (Fisher-Yates)
    public void mixPrizesOrder() {

        for (int i=prizes.length-1; i>0; i--) {
            // index is drawn from 0..i inclusive, so an element can stay where it is. For example,
            // with 5 prizes, i runs 4, 3, 2, 1 and each swap fixes slot i.
            int index = rand.nextInt(i+1);
            int prize = prizes[index];
            prizes[index] = prizes[i];
            prizes[i] = prize;
        }
    }
}
