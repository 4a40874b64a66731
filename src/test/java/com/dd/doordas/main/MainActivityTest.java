/*
 * Opens the app's screens the way the system would, from the launcher intent and from intents that
 * taps record, and checks the start, game, rules and exit buttons. The game tests share launch,
 * open and start, chaining them to reach the game screen. screenshot writes a PNG of the start
 * screen for inspection.
 */
package com.dd.doordas.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.dd.doordas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Native graphics mode makes draw produce real pixels for the screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** Starts the activity that an intent names, as the system would. */
    static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // The class comes from the intent's component name, so an intent without an explicit
        // component fails here.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible, as a
        // real launch would.
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /** Starts the activity that the manifest names as the launcher, as a home screen would. */
    static Activity launch() throws Exception {
        // Needs a launcher activity for this package in the manifest; otherwise the intent is null
        // and start fails.
        return start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dd.doordas")).get();
    }

    /** Taps a view and starts the activity that the tap asked for. */
    static ActivityController<? extends Activity> open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        // The shadow records started intents instead of launching them; this takes the one the
        // click queued, or null if the tap started nothing.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Draws what the activity shows into target/NAME.png. */
    static void screenshot(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The size comes from the decor view as setup laid it out; createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist; try-with-resources closes the stream even when
        // compress fails.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void launcherOpensStartScreen() throws Exception {
        Activity main = launch();
        screenshot(main, "start");
        assertTrue(main instanceof MainActivity);
        assertEquals("Start", ((TextView) main.findViewById(R.id.start_main_button)).getText().toString());
    }

    @Test
    public void startOpensGame() throws Exception {
        Activity game = open(launch(), R.id.start_main_button).get();
        assertTrue(game instanceof GameActivity);
        assertEquals(View.VISIBLE, game.findViewById(R.id.new_game).getVisibility());
    }

    @Test
    public void rulesOpensRulesText() throws Exception {
        Activity rules = open(launch(), R.id.rules_main_button).get();
        assertTrue(rules instanceof RulesActivity);
        // The rules screen's content root holds its text as the first child.
        TextView text = (TextView) ((android.view.ViewGroup) rules.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("Tap New game to start."));
    }

    @Test
    public void exitFinishesStartScreen() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.exit_main_button).performClick();
        // The exit button finishes the activity, which shows through isFinishing.
        assertTrue(main.isFinishing());
    }
}
