/*
 * Once setup() has returned the launcher activity, the code polls that activity's shadow every 50
 * ms for the intent it started, and runs the main looper's queued work between polls so that a
 * start posted from there can happen. It then builds an activity from that intent, so the new
 * screen receives the same extras. Finally it walks the screen's content view depth first,
 * printing one line per view, and reads the sound flag from the shared Globals.stateMachine after
 * Home has been set up.
 */
package com.galrerix.grammar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerix.grammar.support.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric, the Android host here, and does the host's part only: it
 * creates the launcher activity, touches it so it moves on, opens the Home intent that it started
 * and prints what Home shows. An example run by the README's start command, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        // setup() takes the activity through creation and resume before get() returns it, so
        // anything it posts or schedules is already in place before the touch.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("Started " + splash.getLocalClassName() + "; touching it");
        // A single ACTION_DOWN at (0, 0) with zero down and event times; the screen gets no
        // matching ACTION_UP.
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

        Intent next = null;
        // Waits at most 5000 ms, in about 100 steps of 50 ms. If nothing was started by then, next
        // is still null and the println below throws a NullPointerException.
        for (int waited = 0; next == null && waited < 5000; waited += 50) {
            Thread.sleep(50);
            // Runs what is queued on the main looper so that a startActivity posted there is
            // recorded before the shadow is checked.
            ShadowLooper.idleMainLooper();
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println(splash.getLocalClassName() + " started " + next.getComponent().getShortClassName());

        Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        System.out.println("Home shows:");
        // android.R.id.content is the frame that holds the layout given to setContentView, so the
        // print starts at Home's own views.
        print(home.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        System.out.println("Sound setting: " + (Globals.stateMachine.isGameSoundsOn() ? "on" : "off"));
    }

    /**
     * Builds one line for the view: its simple class name, then its resource entry name if it has
     * an id, its text in quotes for a TextView, and its image for an ImageView. It then recurses
     * into each child with two more spaces of indent.
     */
    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            line += " " + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // Only values above 0 are treated as a resource id and printed by entry name; any
            // other value prints the generic "shows an image".
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            line += image > 0 ? " shows " + view.getResources().getResourceEntryName(image) : " shows an image";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
