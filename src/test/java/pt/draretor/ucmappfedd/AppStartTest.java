/*
 * Checks the app's start: SplashScreen starts MainActivity after a wait of at least three seconds,
 * and MainActivity then loads rows and shows its four source buttons. The StandIn rule serves
 * stubs/example through the JVM's HTTP proxy setting. StandIn.awaitLoads joins the app's threads
 * and then runs what they posted to the main looper, so each check sees a finished step.
 */
package pt.draretor.ucmappfedd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void splashOpensMainActivityAfterThreeSecondsWithItsListAndButtons() throws Exception {
        // Taken before setup, so the elapsed-time check covers the splash's whole wait.
        long start = System.currentTimeMillis();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // Nothing is started during setup; the next activity is started only when the splash's
        // thread posts back.
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());

        StandIn.awaitLoads();
        // awaitLoads joins the splash thread in real time, so at least 3000 ms must have passed by
        // now.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        splash.pause();
        assertTrue(splash.get().isFinishing());

        // Built from the splash's own intent, MainActivity starts its load on open, which the next
        // awaitLoads lets finish.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StandIn.awaitLoads();
        assertFalse(StandIn.rows(main).isEmpty());
        for (View button : new View[]{main.all_button, main.moodle_button, main.site_button, main.fbook_button}) {
            assertNotNull(button);
            assertEquals(View.VISIBLE, button.getVisibility());
        }
    }
}
