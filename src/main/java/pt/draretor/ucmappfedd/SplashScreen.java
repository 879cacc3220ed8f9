package pt.draretor.ucmappfedd;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        Button b = findViewById(R.id.rotate_intro);
        b.setBackgroundResource(R.drawable.load_intro);

        // Get the background, which has been compiled to an AnimationDrawable object.
        AnimationDrawable frameAnimation = (AnimationDrawable) b.getBackground();

// Start the animation (looped playback by default).
        frameAnimation.start();

        // Waits 3 seconds off the UI thread, then opens MainActivity. The finally block opens it
        // even if the sleep is interrupted, unless the splash was left and so finished on pause.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    Intent i = new Intent(SplashScreen.this, MainActivity.class);
                    if (!isFinishing()) {
                        startActivity(i);
                    }

                }
            }
        };
        thread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause removes the splash from the back stack once MainActivity covers it,
        // so back does not return here.
        finish();
    }
}
