/*
 * Checks the activity that handles a push-notification click. The click helper builds it from the
 * manifest with a JSON "body" extra; each test then looks at which intent it started and whether
 * it finishes once the main looper has run for a second. Finishing is expected after that delay
 * whether or not the named target could be started.
 */
package com.welbenia.taobaocouponplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welbenia.taobaocouponplugin.activity.MyProfitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class PushTest extends AppTestCase {

    /** The push activity the manifest registers, started by a notification click with this body. */
    private Activity click(String body) throws Exception {
        // The class is named by string rather than by class literal. The package manager's
        // resolution on the next line decides which activity is actually built, so the test runs
        // whatever the manifest registers for that name.
        Intent intent = new Intent().setClassName(app, "com.selnedor.taocoupon.push.PushReceiveActivity")
                .putExtra("body", body);
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // setup() drives the activity through create, start and resume, so anything it does with
        // the body on launch has happened before click returns.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void clickOpensTheNamedActivityAndFinishesAfterASecond() throws Exception {
        // In the body JSON, "body.activity" names the class to open, and the entries of "extra"
        // are expected to come through as string extras of the started intent; here push_url is
        // "x".
        Activity push = click("{\"body\":{\"activity\":\"" + MyProfitActivity.class.getName()
                + "\"},\"extra\":{\"push_url\":\"x\"}}");
        Intent started = nextStarted();
        assertEquals(MyProfitActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("x", started.getStringExtra("push_url"));
        // Finishing is delayed: before the looper has run for a second, the push activity is still
        // open.
        assertFalse(push.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(push.isFinishing());
    }

    @Test
    public void badBodyOpensNothingAndStillFinishes() throws Exception {
        // The class name cannot be loaded, so nothing must be started, yet the same delayed finish
        // still happens.
        Activity push = click("{\"body\":{\"activity\":\"no.Such\"},\"extra\":{}}");
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(push.isFinishing());
    }
}
