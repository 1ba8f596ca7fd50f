/*
 * Starts the API stub on a local port and points the app at it through the api.base.url property.
 * It then launches IntroActivity under Robolectric and follows at most one redirect to the screen
 * it opens. Finally it prints the visible texts and saves a PNG of the window. The stub is stopped
 * in finally, even when the launch throws.
 */
package com.raltavan.aboali2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import apistub.ApiStub;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start, not a test: API stub on localhost, the launcher activity under Robolectric against it,
 *  the texts of the screen that opens, and a screenshot in target/start-screen.png.
 *  Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dapi.port=8080] */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ar-w411dp-h891dp-xxhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Port 8080 unless -Dapi.port gives another.
        int port = Integer.getInteger("api.port", 8080);
        ApiStub api = new ApiStub(port, new File("stubs/server/menu.json"));
        api.start();
        try {
            // The property is set before any activity is built.
            System.setProperty("api.base.url", "http://localhost:" + port + "/");
            System.out.println("API stub: " + System.getProperty("api.base.url"));
            Activity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only one hop is followed; a further redirect from the second screen is not.
            if (next != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                settle();
            }
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            View decor = activity.getWindow().getDecorView();
            printTexts(decor);
            // The size comes from the laid-out decor view; the qualifiers give 411 x 891 dp at
            // xxhdpi (density 3), so roughly 1233 x 2673 px.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            OutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screenshot: " + png.getPath());
        } finally {
            api.stop();
        }
    }

    /** Lets answers from the API stub reach the main looper. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of idle plus 50 ms sleep give background answers about a second to post
        // back; the last idle runs anything posted during the final sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View v) {
        // getGlobalVisibleRect is false for views that are hidden or off-screen, so only texts on
        // screen print, and empty ones are skipped; children are walked depth-first in order.
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect()) && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
