/*
 * Checks the mine tab of HomeActivity: the sign-in prompt and flow, logout, the actions that need
 * sign-in before they open their routes, and the share, update and feedback entries. mine launches
 * HomeActivity from the launcher intent and clicks the mine tab. click idles the main looper after
 * each click, so posted work and dialogs are in place before the next assertion. Sign-in state
 * lives in the AlibcLogin singleton, which the tests switch directly with logout and with the
 * dialog flow.
 */
package com.welbenia.taobaocouponplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.welbenia.taobaocouponplugin.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.stream.Collectors;

public class MineFragmentTest extends AppTestCase {
    /**
     * The question the mine tab shows in a dialog while nobody is signed in.
     */
    private static final String ASK_LOGIN = "需要使用淘宝登录才能正常使用，是否去淘宝登录？";

    /** The launcher's home screen, showing the mine tab. */
    private ActivityController<HomeActivity> mine() {
        // The launcher intent starts HomeActivity as the home screen would.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        click(home.get().findViewById(R.id.tab_mine));
        return home;
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the message TextView of an AlertDialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        // Idling runs everything the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInShowsNickAndLogoutAsksAgain() {
        ActivityController<HomeActivity> controller = mine();
        HomeActivity home = controller.get();
        TextView name = home.findViewById(R.id.me_text_name);
        assertEquals("点击登录", name.getText().toString());
        // Opening the mine tab while signed out shows the sign-in question at once.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(ASK_LOGIN, message(ask));
        // System.out is captured during sign-in so the output can be searched for credentials;
        // finally restores it even if waitFor fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // button1 is the dialog's positive button; sign-in is done once the backend holds user
            // 1001.
            click(ask.findViewById(android.R.id.button1));
            waitFor("user/login", () -> backend.users.containsKey("1001"));
        } finally {
            System.setOut(out);
        }
        String log = printed + " " + ShadowLog.getLogs().stream().map(l -> l.msg).collect(Collectors.joining(" "));
        // Neither the token nor the session id of user 1001 may appear on stdout or in the Android
        // log; the joined log is used as the failure message.
        assertFalse(log, log.contains("token-1001") || log.contains("sid-1001"));
        assertEquals("本地用户", backend.users.get("1001").nick);
        assertTrue(AlibcLogin.getInstance().isLogin());
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        // The nick only shows after a resume, so a pause and resume follow the sign-in.
        controller.pause().resume(); // back from the sign-in screen
        assertEquals("本地用户", name.getText().toString());
        click(home.findViewById(R.id.btn_logout));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否退出当前账号?", message(confirm));
        // Confirming logout signs out, resets the name, hides the logout button and shows the
        // sign-in question again.
        click(confirm.findViewById(android.R.id.button1));
        assertFalse(AlibcLogin.getInstance().isLogin());
        assertEquals("点击登录", name.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.btn_logout).getVisibility());
        assertEquals(ASK_LOGIN, message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void actionsNeedSignInThenOpenTheirRoutes() {
        HomeActivity home = mine().get();
        // ids and urls are parallel arrays: each action's expected route sits at the same index.
        int[] ids = {R.id.fragment_myaccount_profit_layout, R.id.fragment_myaccount_order_layout,
                R.id.fragment_myaccount_cartlist_layout};
        String[] urls = {"taocoupon://myprofit", "taocoupon://web?type=order&tk=true", "taocoupon://web?type=cart&tk=true"};
        for (int i = 0; i < ids.length; i++) {
            // Each round starts signed out; the callback ignores the result.
            AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
                public void onSuccess(int code) {
                }

                public void onFailure(int code, String msg) {
                }
            });
            // While signed out, the first click starts nothing and signs in instead; the second
            // click then opens the route.
            click(home.findViewById(ids[i]));
            assertNull(nextStarted());
            assertTrue(AlibcLogin.getInstance().isLogin());
            assertEquals("本地用户", ((TextView) home.findViewById(R.id.me_text_name)).getText().toString());
            click(home.findViewById(ids[i]));
            assertEquals(urls[i], nextStarted().getDataString());
        }
    }

    @Test
    public void shareUpdateFeedbackAndUnreadPrompt() {
        ActivityController<HomeActivity> controller = mine();
        HomeActivity home = controller.get();
        View prompt = home.findViewById(R.id.fragment_myaccount_feedback_prompt);
        // The prompt is forced visible so that the resume can be seen setting it back to GONE.
        prompt.setVisibility(View.VISIBLE);
        controller.pause().resume();
        assertEquals(View.GONE, prompt.getVisibility());
        click(home.findViewById(R.id.fragment_myaccount_shareapptofriend_layout));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Sharing copies a text ending in the download link to the clipboard and confirms it with
        // a toast.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                .endsWith("下载链接 http://downloads.example/tbk/download.apk"));
        assertEquals("下载链接已复制到粘贴板中，去复制分享给好友吧。", ShadowToast.getTextOfLatestToast());
        click(home.findViewById(R.id.fragment_more_update_layout));
        // After idling, the feedback entry's ProgressDialog exists but is no longer showing.
        click(home.findViewById(R.id.fragment_more_feedback_layout));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog);
        assertFalse(wait.isShowing());
    }
}
