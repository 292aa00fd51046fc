/*
 * Drives the app from its splash screen to the first screen that splash opens, and reports that
 * screen without asserting anything. start advances the main looper past the splash delay and
 * takes the intent Splash started. It launches that intent, lets queued work settle, then hands
 * the decor view to printTexts and draws it into a bitmap. printTexts walks the view tree depth
 * first and prints only what is shown.
 */
package agro.navisat.ams.example;

import static org.robolectric.Shadows.shadowOf;

import agro.navisat.ams.R;
import agro.navisat.ams.TestSupport;
import agro.navisat.ams.activities.Splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, with Robolectric as the host (not part of the test run):
 * mvn -B test -Dtest=StartExample
 * It launches Splash, grants what a user grants, lets the splash delay pass, prints the screen
 * reached with its visible texts and writes its screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        TestSupport.grantPermissions();
        Robolectric.buildActivity(Splash.class).setup();
        int delay = TestSupport.app().getResources().getInteger(R.integer.splash_delay);
        // The looper clock is moved 100 ms past the configured delay, so work scheduled at exactly
        // the delay has also run. For example, a delay of 2000 moves the clock 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay + 100));
        Intent next = TestSupport.nextStarted();
        // With no started intent the method returns and the run still passes; only the printed
        // line tells.
        if (next == null) {
            System.out.println("Splash opened no screen");
            return;
        }
        Activity reached = TestSupport.launch(next);
        // This gives 50 idle rounds with 20 ms of real sleep each, about one second of wall time.
        // Work finishing on other threads can then post back to the main looper before the screen
        // is read.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Screen reached: " + reached.getClass().getSimpleName());
        View root = reached.getWindow().getDecorView();
        printTexts(root);
        // The size comes from the laid-out decor view; createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Non-empty text is printed; only an empty EditText falls back to its hint, printed as
            // a field.
            if (text.getText().length() > 0) System.out.println("  text: " + text.getText());
            else if (view instanceof EditText && text.getHint() != null) System.out.println("  field: " + text.getHint());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
