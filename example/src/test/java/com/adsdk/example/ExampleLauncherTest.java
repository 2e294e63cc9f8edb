/*
 * Runs ExampleActivity under Robolectric and presses each ad button twice, first to create and
 * load the ad, then to show it. Between presses it advances the main looper and starts the
 * activities the app requested in order. It then finishes the ones still open, which closes
 * full-screen ads. Finally it reads the last text view on the screen, the callback list, prints it
 * and asserts each expected callback line is present.
 */
package com.adsdk.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The example's host part: Robolectric is the Android host here. It starts ExampleActivity, presses
 * each button as a user would, starts the activities the app asks for, closes each full-screen ad
 * by finishing its activity, and prints the callbacks the app listed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncherTest {
    /**
     * Ad activities from one round that were still open after setup; they are finished and the
     * list cleared before the next format.
     */
    private final List<Activity> mAdScreens = new ArrayList<>();
    private Activity mActivity;

    @Test
    public void runExample() {
        mActivity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        idle(0);
        for (String format : new String[]{"Interstitial", "Rewarded", "Banner", "Native"}) {
            press(format);
            idle(0);
            press(format);
            // The 200 ms step gives the show time to request its activities before they are
            // collected.
            idle(200);
            startRequestedActivities();
            for (Activity adScreen : mAdScreens) {
                adScreen.finish();
            }
            mAdScreens.clear();
            idle(0);
        }
        // Buttons are TextViews too, but the callback view is the last child added to the screen.
        // The last TextView in depth-first order is therefore the callback list, not a button or a
        // text inside the native container.
        String callbacks = ((TextView) find(mActivity.findViewById(android.R.id.content), TextView.class, null)).getText().toString();
        System.out.println("Callbacks the example app received:\n" + callbacks);
        for (String expected : new String[]{"interstitial: loaded", "interstitial: displayed", "interstitial: closed",
                "rewarded: loaded", "rewarded: displayed", "rewarded: reward", "rewarded: closed",
                "banner: loaded", "banner: displayed", "native: loaded", "native: displayed"}) {
            assertTrue(expected, callbacks.contains(expected));
        }
    }

    private void press(String text) {
        find(mActivity.findViewById(android.R.id.content), Button.class, text).performClick();
    }

    /** What the system would do: start each activity the app asked for, oldest first. */
    private void startRequestedActivities() {
        List<Intent> requested = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(mActivity).getNextStartedActivity()) != null) {
            // Inserting at the front reverses the order in which the shadow hands the intents
            // back.
            requested.add(0, intent);
        }
        for (Intent next : requested) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(next), next).setup();
            // An activity that finished itself during setup is not kept to be finished again.
            if (!controller.get().isFinishing()) {
                mAdScreens.add(controller.get());
            }
            // Running due work after each start lets the new activity act before the next one is
            // built.
            idle(0);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A requested class missing from the build fails the run here, with the lookup error
            // as its cause.
            throw new IllegalStateException(e);
        }
    }

    /** The last view of the type under root, with the text when one is given. */
    private static View find(View root, Class<? extends View> type, String text) {
        View found = null;
        // Give text only with a TextView type, since the match casts to TextView. Descendants and
        // later siblings replace earlier matches, so the last match in depth-first order is
        // returned.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            found = root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = find(group.getChildAt(i), type, text);
                if (child != null) {
                    found = child;
                }
            }
        }
        return found;
    }

    private static void idle(long millis) {
        // idle(0) runs only the tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
