/*
 * Plays the app's start once under Robolectric with native graphics: the splash hands over to
 * MainActivity, and the rows it loaded are printed one per line as type, date and title. The drawn
 * screen is saved as target/main-activity.png. It asserts nothing, and its output is for a person
 * to read and look at.
 */
package pt.draretor.ucmappfedd;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start here, left out of the test run (README's start command): plays the phone's
 * part under Robolectric against the feed stand-in on stubs/example.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneExample {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void start() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        StandIn.awaitLoads();
        // The intent the splash started once its thread finished.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StandIn.awaitLoads();

        for (Row row : StandIn.rows(main)) {
            System.out.println(row.getFeedType() + " | " + row.getRowDate() + " | " + row.getTitle());
        }

        View screen = main.getWindow().getDecorView();
        // The decor view has been laid out by setup, so its width and height size the picture.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/main-activity.png")) {
            // For PNG, a lossless format, the quality value is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/main-activity.png");
    }
}
