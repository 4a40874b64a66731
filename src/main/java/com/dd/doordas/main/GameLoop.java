/*
 * Advances the snake game by one tick each time the shared Handler runs it, then reposts itself
 * after speed.element milliseconds. It holds the views and Ref holders created in
 * GameActivity.onCreate. Because of that, direction changes from the buttons and changes that
 * checkCollision makes to speed, points and snakeParts are all seen on the next tick. Each tick
 * first pulls the body parts toward the head, then moves the head 10 units in the current
 * direction. It then checks the board edge and tests for the meat.
 */
package com.dd.doordas.main;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dd.doordas.R;

import java.util.List;
import java.util.Random;

import kotlin.jvm.internal.Ref;

public final class GameLoop implements Runnable {
    /**
     * This is the same list that checkCollision appends to, so the snake's length can change
     * between ticks.
     */
    final List<ImageView> snakeParts;
    final Ref.ObjectRef<String> direction;
    /**
     * snakeY and snakeX are the only store of the head's offset between ticks. They are
     * translations, not layout positions.
     */
    final Ref.FloatRef snakeY;
    final RelativeLayout relativeLayout;
    final GameActivity activity;
    final Button playAgain;
    final ConstraintLayout controls;
    final Button score;
    final Ref.IntRef points;
    final Button score2;
    final ImageView snake;
    final RelativeLayout board;
    final Ref.FloatRef snakeX;
    /**
     * This is the activity's UI-thread handler, so every tick runs on the UI thread, where
     * changing views is allowed.
     */
    final Handler handler;
    final Ref.LongRef speed;
    final ImageView meat;
    final Random random;

    /**
     * The Refs must be the same instances the listeners write to, or turns and score changes would
     * never reach the loop.
     */
    GameLoop(List<ImageView> snakeParts, Ref.ObjectRef<String> direction, Ref.FloatRef snakeY, RelativeLayout relativeLayout, GameActivity activity, Button playAgain, ConstraintLayout controls, Button score, Ref.IntRef points, Button score2, ImageView snake, RelativeLayout board, Ref.FloatRef snakeX, Handler handler, Ref.LongRef speed, ImageView meat, Random random) {
        this.snakeParts = snakeParts;
        this.direction = direction;
        this.snakeY = snakeY;
        this.relativeLayout = relativeLayout;
        this.activity = activity;
        this.playAgain = playAgain;
        this.controls = controls;
        this.score = score;
        this.points = points;
        this.score2 = score2;
        this.snake = snake;
        this.board = board;
        this.snakeX = snakeX;
        this.handler = handler;
        this.speed = speed;
        this.meat = meat;
        this.random = random;
    }

    @Override
    public void run() {
        // Each body part moves to where the part ahead of it was.
        for (int i = snakeParts.size() - 1; i > 0; i--) {
            // Going from the tail forward means part i reads part i-1 before that part moves.
            // Going head-first would stack every part on a single spot.
            snakeParts.get(i).setX(snakeParts.get(i - 1).getX());
            snakeParts.get(i).setY(snakeParts.get(i - 1).getY());
        }
        switch (direction.element) {
            case "up" -> {
                // Moving up lowers Y. -490 is a fixed top limit, so from -485 one step gives -495,
                // which is clamped to -490 and ends the game.
                snakeY.element -= 10;
                if (snakeY.element < -490) {
                    snakeY.element = -490;
                    // Game over sets the background to R.color.fgergcvrtrty and shows Play again
                    // with the final score. It hides the live score and the controls. Setting
                    // direction to "pause" stops the head. The other three directions repeat these
                    // same steps.
                    this.relativeLayout.setBackgroundColor(activity.getResources().getColor(R.color.fgergcvrtrty));
                    playAgain.setVisibility(View.VISIBLE);
                    direction.element = "pause";
                    score.setText("your score is  " + points.element);
                    score.setVisibility(View.VISIBLE);
                    score2.setVisibility(View.INVISIBLE);
                    controls.setVisibility(View.INVISIBLE);
                }
                snake.setTranslationY(snakeY.element);
                // The meat test runs after the head has moved, so a hit is checked at the new
                // position.
                GameActivity.checkCollision(snake, meat, activity, board, snakeParts, random, speed, points, score2);
                // Every branch reschedules, so the loop keeps running after game over too, until
                // GameActivity's onDestroy drops it.
                handler.postDelayed(this, speed.element);
            }
            case "down" -> {
                snakeY.element += 10;
                // The bottom limit depends on laid-out sizes. A 1000-high board and a 60-high head
                // give 500 - 60 + 30 = 470, using integer halving.
                if (snakeY.element > board.getHeight() / 2 - snake.getHeight() + 30) {
                    snakeY.element = board.getHeight() / 2 - snake.getHeight() + 30;
                    this.relativeLayout.setBackgroundColor(activity.getResources().getColor(R.color.fgergcvrtrty));
                    playAgain.setVisibility(View.VISIBLE);
                    direction.element = "pause";
                    score.setText("your score is  " + points.element);
                    score.setVisibility(View.VISIBLE);
                    score2.setVisibility(View.INVISIBLE);
                    controls.setVisibility(View.INVISIBLE);
                }
                snake.setTranslationY(snakeY.element);
                GameActivity.checkCollision(snake, meat, activity, board, snakeParts, random, speed, points, score2);
                handler.postDelayed(this, speed.element);
            }
            case "left" -> {
                // Left uses the same fixed -490 limit as up.
                snakeX.element -= 10;
                if (snakeX.element < -490) {
                    snakeX.element = -490;
                    this.relativeLayout.setBackgroundColor(activity.getResources().getColor(R.color.fgergcvrtrty));
                    playAgain.setVisibility(View.VISIBLE);
                    direction.element = "pause";
                    score.setText("your score is  " + points.element);
                    score.setVisibility(View.VISIBLE);
                    score2.setVisibility(View.INVISIBLE);
                    controls.setVisibility(View.INVISIBLE);
                }
                snake.setTranslationX(snakeX.element);
                GameActivity.checkCollision(snake, meat, activity, board, snakeParts, random, speed, points, score2);
                handler.postDelayed(this, speed.element);
            }
            case "right" -> {
                snakeX.element += 10;
                // The down case's formula, on the board's and the head's widths.
                if (snakeX.element > board.getWidth() / 2 - snake.getWidth() + 30) {
                    snakeX.element = board.getWidth() / 2 - snake.getWidth() + 30;
                    this.relativeLayout.setBackgroundColor(activity.getResources().getColor(R.color.fgergcvrtrty));
                    playAgain.setVisibility(View.VISIBLE);
                    direction.element = "pause";
                    score.setText("your score is  " + points.element);
                    score.setVisibility(View.VISIBLE);
                    score2.setVisibility(View.INVISIBLE);
                    controls.setVisibility(View.INVISIBLE);
                }
                snake.setTranslationX(snakeX.element);
                GameActivity.checkCollision(snake, meat, activity, board, snakeParts, random, speed, points, score2);
                handler.postDelayed(this, speed.element);
            }
            case "pause" -> {
                // Adding 0 keeps the head still. The body loop above still runs each tick, so the
                // parts gather onto the head's spot while paused.
                snakeX.element += 0;
                snake.setTranslationX(snakeX.element);
                // The meat test still runs while paused, so meat lying under the resting head
                // still counts.
                GameActivity.checkCollision(snake, meat, activity, board, snakeParts, random, speed, points, score2);
                handler.postDelayed(this, speed.element);
            }
            default -> {
                // For an unknown direction, the tick only tests the meat and reposts.
                GameActivity.checkCollision(snake, meat, activity, board, snakeParts, random, speed, points, score2);
                handler.postDelayed(this, speed.element);
            }
        }
    }
}
