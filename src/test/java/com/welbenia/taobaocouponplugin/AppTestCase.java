package com.welbenia.taobaocouponplugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.welbenia.taobaocouponplugin.retrofit.RetrofitUtil;
import com.welbenia.taobaocouponplugin.utils.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Runs each test against a fresh backend replacement on loopback, with the app as a new process
 * would have it: the singletons that outlive an application in one JVM (the Retrofit service and
 * its cache, the preferences, the signed-in account) are started anew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {
    protected Backend backend;
    protected MyApplication app;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        RetrofitUtil.HOST = backend.url();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        setStatic(RetrofitUtil.class, "service", null);
        setStatic(PreferenceManager.class, "instance", null);
        PreferenceManager.getInstance().initPreference(app);
        AlibcLogin.getInstance().logout(null);
        // a click leaves ButterKnife's one-click-a-frame switch off until the looper runs again
        setStatic(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled", true);
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        // the next application takes its base URL from HOST: give it the default again
        Field host = RetrofitUtil.class.getDeclaredField("DEFAULT_HOST");
        host.setAccessible(true);
        RetrofitUtil.HOST = (String) host.get(null);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (background calls finish meanwhile). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the manifest routes the url to, as a tap on that link would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(String url) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        Class<T> cls = (Class<T>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity the app asked to start, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }
}
