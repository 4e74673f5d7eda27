/*
 * Runs the start method under JUnit from a plain main, so the program can be launched without a
 * device. The method starts the content server and the main browser screen, then builds each
 * screen that the previous one asked for until none is left. After that it runs the main looper's
 * waiting tasks, then dumps and draws the final window. The looper is paused, so posted work runs
 * only when it is idled.
 */
package com.lorbevel.browser;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.server.ContentServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as Android would: the launcher, then each screen it hands on to, and prints
 * the last screen's views and saves it as target/screen.png. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Start {

    /**
     * Prints each failure's trace, then exits with 0 only when the run had no failures, so a
     * script can read the outcome from the exit code.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        ContentServer.start(app);
        // The connectivity broadcast is sticky on a device: receivers get the current state at once.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // setup() takes the screen through create, start and resume, as the launcher would; a
        // screen it starts in turn is only recorded, not created.
        Activity activity = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        Intent next;
        // Each screen asked for is built with its own intent, so its extras reach it; the loop
        // ends when the latest screen asks for no other.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
        // With the looper paused, tasks posted during setup wait until here; running them before
        // the dump lets the views settle into their final state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        dump(root, "");
        // The size comes from the decor view's layout; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The started intent names its screen by class name; an unknown class is rethrown
            // unchecked, which fails the run.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    static void dump(View view, String indent) {
        // A view that is not visible is skipped with its whole subtree, so the dump lists only
        // what shows; each level down adds two spaces of indent.
        if (view.getVisibility() != View.VISIBLE) return;
        // A view with an id prints its resource entry name, and a text view prints its text in
        // quotes, e.g. a TextView with id title showing Downloads prints as TextView #title
        // "Downloads".
        System.out.println(indent + view.getClass().getSimpleName()
                + (view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "")
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
