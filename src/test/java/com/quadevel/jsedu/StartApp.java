/*
 * Walks the app's launch chain at a fixed 360x640 dp xxhdpi screen. After the splash and the
 * privacy dialog are saved and consent is given, each activity the previous one started is built
 * in turn, allowed two seconds to load and drawn to a numbered PNG. The count field both numbers
 * the files and stops the walk once ten images exist.
 */
package com.quadevel.jsedu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quadevel.jsedu.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command, not a test: with the backend replacement up, launches SplashActivity,
 * lets it run on to the next screens and saves a PNG of each screen under target/screens/.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp extends AppTestBase {

    /**
     * Output folder relative to the working directory; start creates it.
     */
    private final File screens = new File("target/screens");
    /**
     * Images saved so far; it prefixes each file name and caps the loop, which starts at 2 after
     * the splash and privacy images.
     */
    private int count;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save(activity.getWindow().getDecorView(), "splash");
        Dialog privacy = ShadowDialog.getLatestDialog();
        save(privacy.getWindow().getDecorView(), "privacy");
        privacy.findViewById(R.id.btn_enter).performClick();

        Intent next;
        // Each pass takes the intent the previous activity started. The loop ends when no activity
        // was started or when ten images exist.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && count < 10) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            long until = System.currentTimeMillis() + 2000;
            // Waits two seconds of wall-clock time so the new screen's loading can run before it
            // is drawn.
            await(() -> System.currentTimeMillis() > until);
            save(activity.getWindow().getDecorView(), cls.getSimpleName());
        }
    }

    /**
     * Draws the view at its laid-out size into a bitmap and writes it as PNG; the quality value
     * 100 has no effect on lossless PNG.
     */
    private void save(View view, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // count is incremented before formatting, giving 01, 02 and so on, so the files sort in
        // the order they were taken.
        File file = new File(screens, String.format("%02d-%s.png", ++count, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
