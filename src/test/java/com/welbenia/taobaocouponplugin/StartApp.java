/*
 * Starts the in-process backend and points the app's request host at it. It then builds the
 * manifest's launcher activity on a fixed 360x640dp xhdpi screen with native graphics, so drawing
 * produces real pixels. Next it pumps the main looper for about two seconds so that work posted
 * back from requests can run. Finally it walks the decor view for visible texts and renders it
 * into a PNG.
 */
package com.welbenia.taobaocouponplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbenia.taobaocouponplugin.retrofit.RetrofitUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.Backend;

/**
 * The start, not a test: runs the app in its host, Robolectric, against the backend replacement.
 * It launches the manifest's launcher activity, lets the first screen load, prints the texts the
 * screen shows and saves a screenshot to target/screenshots/home.png. Run it with the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        // Assigned before the launcher activity is built, so requests the app makes from then on
        // are addressed to the local backend rather than the default host.
        RetrofitUtil.HOST = backend.url();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is taken from the manifest's launch intent rather than a fixed class, so
        // the start follows whatever activity the manifest marks as the entry point.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Forty rounds of 50 ms give about 2000 ms. Results that background work posts to the main
        // thread only run when the looper is idled, so the loop alternates idling with sleeping
        // instead of a single idle.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; at xhdpi (2x), the 360x640dp qualifier
        // gives about 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/home.png");
        // Creates target/screenshots under the working directory when it is missing; the result is
        // not checked.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        backend.stop();
    }

    /**
     * Depth-first walk that stops at any view that is not VISIBLE, so INVISIBLE and GONE views and
     * all of their children print nothing. Buttons and edit fields extend TextView and are printed
     * too, but only when their text is non-empty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
