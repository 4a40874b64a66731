/*
 * Drives the snake game screen through its buttons and the Robolectric main looper, then reads
 * view positions, visibility and texts to check movement, eating, growth, speed, edges, pause and
 * restart. Each test gets a game activity from openGame and starts a round with newGame. It then
 * advances simulated time with play so the game's posted ticks run; at first, one 30 ms tick moves
 * the head 10 px. Buttons that restart the game replace the activity, so the game field must be
 * refreshed before views are read again.
 */
package com.dd.doordas.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.doordas.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Plays the game screen as the Start button opens it, on a screen that holds the 1000 px board. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp")
public class GameActivityTest {
    private ActivityController<? extends Activity> controller;
    private Activity game;

    @Before
    public void openGame() throws Exception {
        // Launches the start screen and taps Start, so the game activity is built from the intent
        // the app itself sends.
        controller = MainActivityTest.open(MainActivityTest.launch(), R.id.start_main_button);
        game = controller.get();
    }

    private void tap(int id) {
        game.findViewById(id).performClick();
    }

    private static void play(long ms) {
        // Advancing the paused main looper by simulated time runs every tick due in that span;
        // zero runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private ViewGroup board() {
        return game.findViewById(R.id.board);
    }

    private View part(int index) {
        // Relies on child order: the head comes first, the meat second, and each eaten meat
        // appends one body part.
        return board().getChildAt(index);
    }

    private int shown(int id) {
        return game.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** Starts a game with the meat far off the head's way; the head is part 0, the meat part 1. */
    private View newGame() {
        tap(R.id.new_game);
        // Runs the work the tap posted so the board's parts exist before they are read.
        play(0);
        part(1).setY(-5000);
        return part(0);
    }

    /** Puts the meat dx px ahead of the head on its row, then plays one tick. */
    private void meatAhead(float dx, long tick) {
        // Sets absolute positions; the head's next 10 px step then leaves dx - 10 px between them,
        // e.g. 45 gives 35.
        part(1).setX(part(0).getX() + dx);
        part(1).setY(part(0).getY());
        play(tick);
    }

    @Test
    public void newGameShowsBoardAndHeadMovesRight() {
        View head = newGame();
        assertEquals(View.VISIBLE, shown(R.id.board));
        assertEquals(View.INVISIBLE, shown(R.id.new_game));
        assertEquals(View.INVISIBLE, shown(R.id.resume));
        assertEquals(View.VISIBLE, shown(R.id.score2));
        assertEquals(2, board().getChildCount());
        // At 30 ms per tick, 30 ms is one 10 px step to the right and 60 ms two.
        play(30);
        assertEquals(10, head.getTranslationX(), 0);
        play(30);
        assertEquals(20, head.getTranslationX(), 0);
    }

    @Test
    public void arrowsSteerTheHead() {
        View head = newGame();
        tap(R.id.up);
        play(30);
        assertEquals(-10, head.getTranslationY(), 0);
        tap(R.id.left);
        play(30);
        assertEquals(-10, head.getTranslationX(), 0);
        tap(R.id.down);
        play(30);
        assertEquals(0, head.getTranslationY(), 0);
        tap(R.id.right);
        play(30);
        assertEquals(0, head.getTranslationX(), 0);
    }

    @Test
    public void eatingGrowsScoresAndSpeedsUp() {
        View head = newGame();
        View meat = part(1);
        // The tick leaves the meat 35 px ahead, close enough to eat: the score rises, a third
        // child is added and the meat is moved elsewhere.
        meatAhead(45, 30);
        assertEquals("score : 1", text(R.id.score2));
        assertEquals(3, board().getChildCount());
        assertFalse(meat.getX() == head.getX() + 35 && meat.getY() == head.getY());
        float x = head.getX();
        // After one meal the interval is 29 ms, so 28 ms moves nothing and one more millisecond
        // moves 10 px.
        play(28);
        assertEquals(x, head.getX(), 0);
        play(1);
        assertEquals(x + 10, head.getX(), 0);
        meatAhead(45, 28);
        assertEquals("score : 2", text(R.id.score2));
    }

    @Test
    public void aHeadExactly50PxAwayDoesNotEat() {
        newGame();
        // 60 - 10 leaves exactly 50 px, which does not count as eating.
        meatAhead(60, 30);
        assertEquals("score : 0", text(R.id.score2));
        assertEquals(2, board().getChildCount());
    }

    @Test
    public void eachPartTakesThePlaceOfThePartAhead() {
        View head = newGame();
        meatAhead(45, 30);
        meatAhead(45, 29);
        float headX = head.getX();
        float firstX = part(2).getX();
        // One tick shifts every body part into the spot the part ahead held before that tick.
        play(28);
        assertEquals(headX, part(2).getX(), 0);
        assertEquals(firstX, part(3).getX(), 0);
        assertEquals(head.getY(), part(3).getY(), 0);
    }

    @Test
    public void reachingTheRightEdgeEndsTheGame() {
        View head = newGame();
        // 5000 ms is far more than needed; the head stops after 47 steps at 470 px and the
        // game-over state shows.
        play(5000);
        assertEquals(470, head.getTranslationX(), 0);
        int gameOver = game.getResources().getColor(R.color.fgergcvrtrty);
        assertEquals(gameOver, ((ColorDrawable) game.findViewById(R.id.relativeLayout).getBackground()).getColor());
        assertEquals("your score is  0", text(R.id.score));
        assertEquals(View.VISIBLE, shown(R.id.score));
        assertEquals(View.VISIBLE, shown(R.id.playagain));
        assertEquals(View.INVISIBLE, shown(R.id.score2));
        assertEquals(View.INVISIBLE, shown(R.id.controls));
        // No tick runs after game over, so the head stays put.
        play(300);
        assertEquals(470, head.getTranslationX(), 0);
    }

    @Test
    public void everyOtherEdgeStopsTheHeadAtItsLimit() throws Exception {
        // Limits pair with the arrows: 490 px up or left, 470 px down, like the 470 px right-edge
        // stop.
        int[] arrows = {R.id.up, R.id.down, R.id.left};
        float[] limits = {-490, 470, -490};
        for (int i = 0; i < arrows.length; i++) {
            // Each arrow needs an untouched game, so a new activity is opened on every pass.
            openGame();
            View head = newGame();
            tap(arrows[i]);
            play(5000);
            // Only the left arrow moves along x; up and down are read on y.
            assertEquals(limits[i], i == 2 ? head.getTranslationX() : head.getTranslationY(), 0);
            assertEquals(View.VISIBLE, shown(R.id.playagain));
        }
    }

    @Test
    public void pauseStopsTheHeadAndResumeHeadsRight() {
        View head = newGame();
        tap(R.id.up);
        play(30);
        tap(R.id.pause);
        assertEquals(View.INVISIBLE, shown(R.id.board));
        assertEquals(View.VISIBLE, shown(R.id.new_game));
        assertEquals(View.VISIBLE, shown(R.id.resume));
        // Ticks stop while paused, so the head keeps y -10 and x 0.
        play(300);
        assertEquals(-10, head.getTranslationY(), 0);
        assertEquals(0, head.getTranslationX(), 0);
        tap(R.id.resume);
        assertEquals(View.VISIBLE, shown(R.id.board));
        assertEquals(View.INVISIBLE, shown(R.id.new_game));
        assertEquals(View.INVISIBLE, shown(R.id.resume));
        play(30);
        // Resume turns the head right again while it keeps the row it reached.
        assertEquals(10, head.getTranslationX(), 0);
        assertEquals(-10, head.getTranslationY(), 0);
    }

    @Test
    public void leavingTheScreenStopsTheGame() {
        View head = newGame();
        play(30);
        // Ticks must not continue once the activity is destroyed.
        controller.pause().stop().destroy();
        play(300);
        assertEquals(10, head.getTranslationX(), 0);
    }

    @Test
    public void playAgainGivesAFreshGame() {
        newGame();
        meatAhead(45, 30);
        // Eats once, then runs into the right edge, so the restart begins from a scored, ended
        // game.
        play(5000);
        tap(R.id.playagain);
        assertFreshGame();
    }

    @Test
    public void newGameOnThePauseScreenGivesAFreshGame() {
        newGame();
        play(300);
        tap(R.id.pause);
        tap(R.id.new_game);
        assertFreshGame();
    }

    private void assertFreshGame() {
        Activity old = game;
        // Running the looper lets the tap replace the activity before the controller is asked for
        // the new one.
        play(0);
        // The helpers read through this field, so it must point at the new activity.
        game = controller.get();
        assertNotSame(old, game);
        assertEquals(View.INVISIBLE, shown(R.id.board));
        assertEquals(View.VISIBLE, shown(R.id.new_game));
        assertEquals(View.INVISIBLE, shown(R.id.playagain));
        assertEquals("score : 0", text(R.id.score2));
        View head = newGame();
        play(30);
        assertEquals(10, head.getTranslationX(), 0);
        assertEquals(2, board().getChildCount());
    }
}
