/*
 * Drives HomeActivity under Robolectric. It launches the app from the launcher intent and checks
 * the taocoupon routes in the manifest. It checks tab switching that adds each page once and then
 * hides and shows, and that the pages survive a rotation. It walks the auto-find-coupon offer
 * through its accessibility and overlay permission steps and checks when the accessibility service
 * counts as on. It also covers back-twice-to-exit and the restart after an applied patch. Each
 * launch runs the main looper once, so dialogs posted during startup can be inspected.
 */
package com.welbenia.taobaocouponplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.ta.utdid2.device.UTDevice;
import com.tencent.bugly.beta.Beta;
import com.welbenia.taobaocouponplugin.activity.HomeActivity;
import com.welbenia.taobaocouponplugin.fragment.GoodTabFragment;
import com.welbenia.taobaocouponplugin.fragment.IndexFragment;
import com.welbenia.taobaocouponplugin.fragment.MineFragment;
import com.welbenia.taobaocouponplugin.utils.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class HomeActivityTest extends AppTestCase {
    /**
     * Preference key for the offer state: the tests save 1, 2 or 3 and check which dialog, if any,
     * the next launch shows.
     */
    private static final String STATUS = "show_auth_find_coupon_dialog_status";

    /**
     * Resolving the launcher intent first also proves that the manifest makes HomeActivity the
     * launch activity. The idle call afterwards runs work queued during setup.
     */
    private ActivityController<HomeActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Reads the standard message view of a platform alert dialog.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps a dialog button: android.R.id.button1 is positive, button2 negative, button3 neutral. */
    private static void press(Dialog dialog, int button) {
        // Idling after the click lets the button's handler and any dialog or activity it posts run
        // before the next assertion.
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.activity_main_content);
    }

    @Test
    public void startSendsInstallAndShowsHome() throws Exception {
        HomeActivity home = launch().get();
        String utdid = UTDevice.getUtdid(app);
        // The install report goes out in the background; waitFor polls until the backend has
        // logged this device's utdid.
        waitFor("tbk/install", () -> backend.installs.contains(utdid));
        assertTrue(shown(home) instanceof IndexFragment);
        assertTrue(shown(home).isVisible());
        String[][] routes = {{"web", "WebActivity"}, {"search", "SearchActivity"},
                {"myprofit", "MyProfitActivity"}, {"myorder", "MyOrderActivity"},
                {"applywithdrawal", "ApplyForWithdrawalActivity"},
                {"withdraw_history", "WithdrawalHistoryActivity"}};
        for (String[] route : routes) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("taocoupon://" + route[0]));
            assertEquals("com.welbenia.taobaocouponplugin.activity." + route[1],
                    app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        }
    }

    @Test
    public void tabsAddEachFragmentOnceAndSwitchByHiding() {
        HomeActivity home = launch().get();
        Fragment index = shown(home);
        // The mall tab comes twice: the second tap must show the existing fragment again, so only
        // three fragments exist at the end, with the index page still first.
        int[] tabs = {R.id.tab_shopping_mall, R.id.tab_mine, R.id.tab_shopping_mall, R.id.tab_home};
        Class<?>[] expected = {GoodTabFragment.class, MineFragment.class, GoodTabFragment.class, IndexFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            int visible = 0;
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    visible++;
                    assertEquals(expected[i], f.getClass());
                }
            }
            // After every tap, exactly one fragment is visible, and it is the class expected for
            // that tab.
            assertEquals(1, visible);
        }
        assertEquals(3, home.getSupportFragmentManager().getFragments().size());
        assertSame(index, home.getSupportFragmentManager().getFragments().get(0));
        assertTrue(index.isVisible());
    }

    @Test
    public void turningThePhoneKeepsTheTabPages() {
        ActivityController<HomeActivity> controller = launch();
        HomeActivity home = controller.get();
        for (int tab : new int[] {R.id.tab_shopping_mall, R.id.tab_mine}) {
            home.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Fragment> pages = new ArrayList<>(home.getSupportFragmentManager().getFragments());
        // Rotation via the land qualifier and configurationChange keeps the same activity
        // instance, as assertSame checks. The fragments, their order and the mine page's
        // visibility therefore stay unchanged.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(home, controller.get());
        assertEquals(3, pages.size());
        assertEquals(pages, home.getSupportFragmentManager().getFragments());
        assertTrue(pages.get(2) instanceof MineFragment);
        assertTrue(pages.get(2).isVisible());
        // Tabs still switch after rotation: only the first fragment, the index page, is visible.
        home.findViewById(R.id.tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : pages) {
            assertEquals(f == pages.get(0), f.isVisible());
        }
    }

    @Test
    public void autoFindCouponTurnsOnAfterBothPermissions() {
        // Signed in, the first launch shows the offer. Accepting it leads to the accessibility
        // dialog, whose positive button opens the system accessibility settings.
        AlibcLogin.getInstance().showLogin(null);
        ActivityController<HomeActivity> home = launch();
        press(ShadowDialog.getLatestDialog(), android.R.id.button1);
        Dialog accessibility = ShadowDialog.getLatestDialog();
        assertTrue(message(accessibility).contains("辅助功能权限"));
        press(accessibility, android.R.id.button1);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
        ContentResolver settings = app.getContentResolver();
        // Turns the service on as the system would: the switch at 1, and the package/class entry
        // in the enabled services list.
        Settings.Secure.putInt(settings, "accessibility_enabled", 1);
        Settings.Secure.putString(settings, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + PluginService.class.getName());
        // Pause and resume run the checks again: with accessibility granted the overlay dialog
        // comes next, and no service starts until drawing over other apps is allowed.
        home.pause().resume();
        Dialog overlay = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(overlay).contains("悬浮窗权限"));
        press(overlay, android.R.id.button1);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        assertNull(shadowOf(app).getNextStartedService());
        // With both permissions granted, resume starts PluginService and shows the success dialog.
        ShadowSettings.setCanDrawOverlays(true);
        home.pause().resume();
        assertEquals(PluginService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(message(ShadowDialog.getLatestDialog()).contains("自动找券功能开启成功"));
    }

    @Test
    public void autoFindCouponOfferFollowsSavedStatus() {
        AlibcLogin.getInstance().showLogin(null);
        PreferenceManager prefs = PreferenceManager.getInstance();
        // Status 1 shows nothing. Status 2 shows the offer only when the saved time is far enough
        // back: four minutes is not enough, six is. Status 3 goes straight to the accessibility
        // dialog.
        prefs.saveInteger(STATUS, 1);
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        prefs.saveInteger(STATUS, 2);
        prefs.saveLong("show_auth_find_coupon_dialog_time", System.currentTimeMillis() - 4 * 60 * 1000);
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        prefs.saveLong("show_auth_find_coupon_dialog_time", System.currentTimeMillis() - 6 * 60 * 1000);
        launch();
        assertTrue(message(ShadowDialog.getLatestDialog()).contains("是否需要为您开启自动找券功能"));
        prefs.saveInteger(STATUS, 3);
        launch();
        assertTrue(message(ShadowDialog.getLatestDialog()).contains("辅助功能权限"));
    }

    @Test
    public void accessibilityCountsOnlyWhenSwitchedOnAndListed() {
        PreferenceManager.getInstance().saveInteger(STATUS, 1);
        ShadowSettings.setCanDrawOverlays(true);
        AlibcLogin.getInstance().showLogin(null);
        ActivityController<HomeActivity> home = launch();
        assertNull(shadowOf(app).getNextStartedService());
        ContentResolver settings = app.getContentResolver();
        // The entry is upper-cased and placed between other colon-separated entries, to show that
        // the match ignores case and scans the whole list.
        String listed = "a.b/a.b.Other:" + (app.getPackageName() + "/" + PluginService.class.getName()).toUpperCase() + ":c.d/c.d.S";
        // The listing alone is not enough: with the switch at 0 no service starts, at 1 it does,
        // and a null list stops it from starting again.
        Settings.Secure.putInt(settings, "accessibility_enabled", 0);
        Settings.Secure.putString(settings, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, listed);
        home.pause().resume();
        assertNull(shadowOf(app).getNextStartedService());
        Settings.Secure.putInt(settings, "accessibility_enabled", 1);
        home.pause().resume();
        assertEquals(PluginService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Settings.Secure.putString(settings, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, null);
        home.pause().resume();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void backTwiceExits() {
        HomeActivity home = launch().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back returns true and shows a toast without finishing; a second back finishes
        // the activity.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void patchAppliedInForegroundRestartsWhenAppGoesToBackground() {
        ActivityController<HomeActivity> home = launch();
        // Fires the patch listener's success callback while the activity is in the foreground,
        // which brings up a restart offer.
        Beta.betaPatchListener.onApplySuccess("patch");
        Dialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已加载新补丁,是否重新启动生效？", message(offer));
        // Declining with button2, the negative button, leaves the process alive until the activity
        // is stopped, i.e. the app goes to the background; then it is killed.
        press(offer, android.R.id.button2);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        home.pause().stop();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();
        // With the app already in the background, a newly applied patch kills the process at once
        // and shows no offer first.
        Beta.betaPatchListener.onApplySuccess("patch");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
