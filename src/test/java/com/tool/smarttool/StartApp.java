/*
 * Runs the app's start in Robolectric with native graphics. It builds WelcomeActivity, then moves
 * the main looper 1500 ms on so the splash's delayed start can fire. It builds the activity named
 * in the captured intent, draws its decor view into a bitmap saved as a PNG, and prints the
 * visible texts. Nothing is asserted; the run fails only if a step throws, for example when no
 * activity was started in time and next is null.
 */
package com.tool.smarttool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tool.smarttool.module.home.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: Robolectric as the host does the launcher's part. It opens the launcher activity,
 * follows the intent the splash starts, then saves a PNG of that screen under target/ and prints
 * what shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println("Shows: " + splash.getClass().getSimpleName());
        // The looper is paused, so the splash's delayed work runs only as its clock moves. 1500 ms
        // is the time allowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        View root = screen.getWindow().getDecorView();
        // setup() has laid out the decor view. A width or height of zero would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so target/ must already exist.
        String png = System.getProperty("user.dir") + "/target/start.png";
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Shows: " + screen.getClass().getSimpleName() + ", saved " + png);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Only shown TextViews with text print. Buttons are TextViews, so their labels print too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
