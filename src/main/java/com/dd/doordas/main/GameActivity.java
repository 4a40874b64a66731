/*
 * Runs the snake game screen. onCreate finds the views and keeps the game state in Kotlin Ref
 * holders: speed, direction and points. Its New game button places the head and the meat on the
 * board and starts a GameLoop on the shared handler. The Ref holders are shared with GameLoop and
 * with the button listeners, so a listener only writes a value and the next tick reads it.
 * GameLoop calls checkCollision on every tick, which grows the snake, moves the meat, shortens the
 * tick delay and raises the score. Pause, Play again and onDestroy restart or stop a run through
 * recreate and the handler.
 */
package com.dd.doordas.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dd.doordas.R;

import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.Random;

import kotlin.jvm.internal.Ref;

public final class GameActivity extends Activity {

    // Created on the UI thread with the activity, so GameLoop ticks and click listeners run on the
    // same thread and never overlap. onDestroy drops the tick still queued on it.
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        RelativeLayout board = findViewById(R.id.board);
        RelativeLayout relativeLayout = findViewById(R.id.relativeLayout);

        ConstraintLayout controls = findViewById(R.id.controls);
        Button up = findViewById(R.id.up);
        Button down = findViewById(R.id.down);
        Button left = findViewById(R.id.left);
        Button right = findViewById(R.id.right);
        Button pause = findViewById(R.id.pause);
        Button newGame = findViewById(R.id.new_game);
        Button resume = findViewById(R.id.resume);
        Button playAgain = findViewById(R.id.playagain);
        Button score = findViewById(R.id.score);
        Button score2 = findViewById(R.id.score2);

        ImageView meat = new ImageView(this);
        ImageView snake = new ImageView(this);
        // Index 0 is the head, which the body loop in GameLoop uses as the first part for the
        // others to follow.
        List<ImageView> snakeParts = CollectionsKt.mutableListOf(snake);

        // speed is the delay in milliseconds between ticks. Ref holders let the lambdas and
        // GameLoop change it, since captured locals must be effectively final.
        Ref.LongRef speed = new Ref.LongRef();
        speed.element = 30;

        // Holds "up", "down", "left", "right" or "pause". GameLoop sends any other string to its
        // default branch, where the head does not move.
        Ref.ObjectRef<String> direction = new Ref.ObjectRef<>();
        direction.element = "right";

        // An IntRef starts at 0, so the score begins at zero.
        Ref.IntRef points = new Ref.IntRef();

        // The board and the result views stay hidden until New game is pressed.
        board.setVisibility(View.INVISIBLE);
        playAgain.setVisibility(View.INVISIBLE);
        score.setVisibility(View.INVISIBLE);
        score2.setVisibility(View.INVISIBLE);


        newGame.setOnClickListener(v -> {
            board.setVisibility(View.VISIBLE);
            newGame.setVisibility(View.INVISIBLE);
            resume.setVisibility(View.INVISIBLE);
            score2.setVisibility(View.VISIBLE);

            snake.setImageResource(R.drawable.snake);
            snake.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            board.addView(snake);
            snakeParts.add(snake);

            // snakeX and snakeY hold the head's translation offsets. GameLoop steps them by 10 and
            // writes them back with setTranslationX and setTranslationY.
            Ref.FloatRef snakeX = new Ref.FloatRef();
            snakeX.element = snake.getX();

            Ref.FloatRef snakeY = new Ref.FloatRef();
            snakeY.element = snake.getY();

            meat.setImageResource(R.drawable.meat);
            meat.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            board.addView(meat);

            Random random = new Random();
            // nextInt(801) gives 0..800, so the meat starts between -400 and 400 on each axis; for
            // example, 650 gives 250.
            int randomX = random.nextInt(801) - 400;
            int randomY = random.nextInt(801) - 400;
            meat.setX(randomX);
            meat.setY(randomY);


            // The first tick runs after 30 ms. After that, GameLoop reposts itself using the
            // current speed.element.
            handler.postDelayed(new GameLoop(snakeParts, direction, snakeY, relativeLayout, GameActivity.this, playAgain,
                    controls, score, points, score2, snake, board, snakeX, handler, speed, meat, random), speed.element);

            // A turn only changes the shared string and takes effect on the next tick.
            up.setOnClickListener(view -> direction.element = "up");
            down.setOnClickListener(view -> direction.element = "down");
            left.setOnClickListener(view -> direction.element = "left");
            right.setOnClickListener(view -> direction.element = "right");

            // GameLoop's pause branch does not move the head but keeps ticking, so the loop is
            // still scheduled while paused.
            pause.setOnClickListener(view -> {
                direction.element = "pause";
                board.setVisibility(View.INVISIBLE);
                newGame.setVisibility(View.VISIBLE);
                resume.setVisibility(View.VISIBLE);
                // From here New game gives a fresh game, as Play again does.
                newGame.setOnClickListener(again -> recreate());
            });
            // Resume always sets the direction to right, whatever the direction was before the
            // pause.
            resume.setOnClickListener(view -> {
                direction.element = "right";
                board.setVisibility(View.VISIBLE);
                newGame.setVisibility(View.INVISIBLE);
                resume.setVisibility(View.INVISIBLE);
            });

            playAgain.setOnClickListener(view -> {
                // recreate destroys this activity, so onDestroy removes the queued tick, and
                // onCreate then builds fresh state.
                recreate();
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, which ends the
        // self-reposting GameLoop.
        handler.removeCallbacksAndMessages(null);
    }

    // When the head reaches the meat, the snake grows by one part, the meat moves and the game speeds up.
    public static void checkCollision(ImageView snake, ImageView meat, GameActivity activity, RelativeLayout board, List<ImageView> snakeParts, Random random, Ref.LongRef speed, Ref.IntRef points, Button score) {
        // This is the straight-line distance between the head's and the meat's positions. For
        // example, offsets of 30 and 40 give exactly 50, which is not below the limit, so it is
        // not a hit.
        float distance = (float) Math.sqrt((float) Math.pow((snake.getX() - meat.getX()), 2) +
                (float) Math.pow((snake.getY() - meat.getY()), 2));

        if (distance < 50) {
            // The new part is added at the board's default spot. It joins the chain on the next
            // tick, when GameLoop copies the position of the part ahead onto it.
            ImageView newSnakePart = new ImageView(activity);
            newSnakePart.setImageResource(R.drawable.snake);
            newSnakePart.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            board.addView(newSnakePart);
            snakeParts.add(newSnakePart);
            // After a hit the meat lands between 100 and 900 on each axis; a roll of 0 places it
            // at 100.
            int randomX = random.nextInt(801) + 100;
            int randomY = random.nextInt(801) + 100;
            meat.setX(randomX);
            meat.setY(randomY);
            // The delay drops by one millisecond per meat, so from 30, ten meats make the ticks 20
            // ms apart.
            speed.element -= 1;
            points.element += 1;
            score.setText("score : " + points.element);
        }
    }
}
