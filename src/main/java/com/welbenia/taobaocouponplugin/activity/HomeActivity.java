/*
 * Runs the app's main screen, switching three tab fragments from the bottom bar and guiding the
 * user through sign-in and turning on the automatic coupon finder. On creation it sends the
 * device's utdid to the install endpoint and starts the trade SDK asynchronously. If the SDK
 * starts and a session exists, it goes to the coupon-finder prompt; with no session it asks the
 * user to sign in; if the SDK fails to start, the activity finishes. Turning the finder on is a
 * chain that crosses leaving and returning to the app. Each prompt that sends the user to a
 * settings page sets a wait flag, and onResume reads that flag, checks the setting and moves on to
 * the next step. Once accessibility and the floating-window permission are both granted,
 * PluginService is started.
 */
package com.welbenia.taobaocouponplugin.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.welbenia.taobaocouponplugin.MyApplication;
import com.welbenia.taobaocouponplugin.PluginService;
import com.welbenia.taobaocouponplugin.R;
import com.welbenia.taobaocouponplugin.fragment.GoodTabFragment;
import com.welbenia.taobaocouponplugin.fragment.IndexFragment;
import com.welbenia.taobaocouponplugin.fragment.MineFragment;
import com.welbenia.taobaocouponplugin.model.ResultModel;
import com.welbenia.taobaocouponplugin.permission.FloatWindowManager;
import com.welbenia.taobaocouponplugin.retrofit.RetrofitUtil;
import com.welbenia.taobaocouponplugin.utils.PreferenceManager;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;
import com.ta.utdid2.device.UTDevice;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomeActivity extends TempleteActivity implements OnTabSelectListener {
    private static final String TAG = "HomeActivity";
    /**
     * Public static handle to the most recently created instance. Because the reference is weak,
     * the destroyed activity can still be collected, so get() may return null.
     */
    public static WeakReference<HomeActivity> mActivity = null;
    @BindView(R.id.bottomBar)
    BottomBar bottomBar;
    @BindView(R.id.activity_main_content)
    FrameLayout activityMainContent;
    /**
     * The three tab fragments are created lazily on the first onTabSelected call and then reused,
     * while currentFragment records the one now shown.
     */
    MineFragment mineFragment;
    IndexFragment indexFragment;
    GoodTabFragment goodFragment;
    Fragment currentFragment;
    /**
     * Set to true when a login attempt ends without a session. While it stays true, every onResume
     * shows the login dialog again, and only a login that leaves a session clears it.
     */
    boolean needShowLoginDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //HomeActivity创建,去发送install请求
        RetrofitUtil.getService().install(UTDevice.getUtdid(this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResultModel>() {
                    @Override
                    public void call(ResultModel resultModel) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        mActivity = new WeakReference<>(this);
        // asyncInit returns at once, and one of the two callbacks later picks the next step.
        AlibcTradeSDK.asyncInit(getApplication(), new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                if (AlibcLogin.getInstance().isLogin()) {
                    // Already signed in, so login is called with a null callback and its outcome
                    // is not awaited before the coupon-finder prompt.
                    MyApplication.getInstance().login(null);
                    showAutoFindCouponDialog();
                } else {
                    showLoginDialog();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                finish();
            }
        });
        Log.e(TAG, "utdid->" + UTDevice.getUtdid(this));
    }

    /**
     * Shows a login prompt that cannot be cancelled. Choosing to log in shows a wait dialog and
     * starts the login, and the result decides needShowLoginDialog. Choosing cancel only hides any
     * wait dialog and leaves the flag unchanged, so the prompt returns on the next resume only if
     * an earlier attempt had set the flag.
     */
    public void showLoginDialog() {
        new AlertDialog.Builder(this).setTitle(null).setMessage("需要使用淘宝登录才能正常使用，是否去淘宝登录？")
                .setCancelable(false).setPositiveButton("去登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showWaitDialog("正在登陆,请稍后...");
                MyApplication.getInstance()
                        .login(new AlibcLoginCallback() {
                            @Override
                            public void onSuccess(int i) {
                                // The success callback is checked again with isLogin(), so only a
                                // real session counts. A success report that leaves no session
                                // makes onResume ask again.
                                if (AlibcLogin.getInstance().isLogin()) {
                                    needShowLoginDialog = false;
                                    showToast("登陆成功");
                                    showAutoFindCouponDialog();
                                } else {
                                    needShowLoginDialog = true;
                                }
                                hideWaitDialog();
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                // A failure report that still leaves a session counts as signed
                                // in, but the coupon-finder prompt is not shown from this path. A
                                // failure with no session closes the activity.
                                if (AlibcLogin.getInstance().isLogin()) {
                                    needShowLoginDialog = false;
                                } else {
                                    needShowLoginDialog = true;
                                    finish();
                                }
                                hideWaitDialog();
                            }
                        });
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideWaitDialog();
            }
        }).show();
    }

    /**
     * The method returns early when status is 1, or when status is 2 and less than 300000 ms (5 ×
     * 60 × 1000) have passed since the saved time. For example, if "later" is tapped at time t, a
     * call at t+4 min returns here and a call at t+6 min goes on. If both permissions are already
     * granted, the service is started without a prompt. Otherwise status 3 goes straight into
     * turnOnAutoFindCoupon, and status 0 or an expired 2 shows the three-choice prompt.
     */
    private void showAutoFindCouponDialog() {
        // status: 1 = never show again, 2 = remind later (after 5 min), 3 = user chose to turn on
        int status = PreferenceManager.getInstance().getIntegerValue("show_auth_find_coupon_dialog_status", 0);
        if (status == 1
                || (status == 2
                && System.currentTimeMillis() - PreferenceManager.getInstance().getLongValue("show_auth_find_coupon_dialog_time", 0) < 5 * 60 * 1000)) {
            return;
        }
        boolean isOn = isAccessibilitySettingsOn(this);
        if (isOn && FloatWindowManager.getInstance().checkPermission(this)) {
            startAutoFindCouponService();
        } else if (status != 3) {
            new AlertDialog.Builder(this)
                    .setTitle(null)
                    .setMessage("是否需要为您开启自动找券功能？开启后，当你在手机淘宝浏览商品时，会自动为你展示内部优惠券和返利信息.")
                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Status 3 is saved before the permission chain starts, so later calls
                            // skip this prompt even if the user leaves the chain unfinished.
                            PreferenceManager.getInstance().saveInteger("show_auth_find_coupon_dialog_status", 3);
                            turnOnAutoFindCoupon();
                        }
                    })
                    .setNegativeButton("稍后再看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Together these two values start the 5-minute quiet period that the
                            // early return above checks.
                            PreferenceManager.getInstance().saveInteger("show_auth_find_coupon_dialog_status", 2);
                            PreferenceManager.getInstance().saveLong("show_auth_find_coupon_dialog_time", System.currentTimeMillis());
                        }
                    })
                    .setNeutralButton("不再提示", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PreferenceManager.getInstance().saveInteger("show_auth_find_coupon_dialog_status", 1);
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            turnOnAutoFindCoupon();
        }
    }

    /**
     * First link of the chain. If accessibility is off, it shows a prompt and then sets
     * waitForTurnOnAccessibilityResult right after show(). The flag is therefore set whichever
     * button is tapped, and on the next resume onResume checks the setting and shows the failure
     * toast if it is still off. If accessibility is on, it moves straight to the floating-window
     * step.
     */
    public void turnOnAutoFindCoupon() {
        boolean isOn = isAccessibilitySettingsOn(HomeActivity.this);
        if (!isOn) {
            new AlertDialog.Builder(HomeActivity.this)
                    .setTitle(null)
                    .setMessage("开启自动找券功能需要您开启辅助功能权限，是否现在去开启?")
                    .setCancelable(false)
                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showToast("正在为您打开开启辅助功能页面，请找到【" + getResources().getString(R.string.app_name) + "】并打开开关");
                            openAccessibility();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showToast("开启自动找券功能失败,如需要请在我的页面开启.");
                        }
                    })
                    .show();
            waitForTurnOnAccessibilityResult = true;
        } else {
            turnOnFloatWindowPermission();
        }
    }

    /**
     * Second link. If the floating-window permission is missing, it asks FloatWindowManager to
     * request it and sets the wait flag so onResume can check the result. If the permission is
     * already present, it starts the service and confirms with a dialog.
     */
    private void turnOnFloatWindowPermission() {
        if (!FloatWindowManager.getInstance().checkPermission(HomeActivity.this)) {
            new android.app.AlertDialog.Builder(HomeActivity.this)
                    .setMessage("为了更好的展示商品优惠券和返利信息，需要您开启悬浮窗权限.")
                    .setPositiveButton("现在去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showToast("正在为您打开开启辅助功能页面，请找到【" + getResources().getString(R.string.app_name) + "】并打开开关");
                            FloatWindowManager.getInstance().applyPermission(HomeActivity.this);
                        }
                    })
                    .setCancelable(false)
                    .show();
            waitForTurnOnFloatWindowPermissionResult = true;
        } else {
            startAutoFindCouponService();
            new AlertDialog.Builder(HomeActivity.this)
                    .setTitle("提示")
                    .setMessage("自动找券功能开启成功，您现在浏览手机淘宝商品会自动展示优惠券和返利信息")
                    .setPositiveButton("我知道了", null)
                    .show();
        }
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
    }

    @Override
    public void initView() {
        super.initView();
        // The listener is attached only after setView loads activity_home, the layout that holds
        // the bottomBar view.
        setView(R.layout.activity_home);
        bottomBar.setOnTabSelectListener(this);
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected boolean useToolbar() {
        return false;
    }

    /**
     * tab_home maps to IndexFragment and tab_shopping_mall to GoodTabFragment; any other id falls
     * to MineFragment. Each fragment is added to activity_main_content once and afterwards is only
     * hidden or shown, so it keeps its views across tab switches.
     */
    @Override
    public void onTabSelected(int tabId) {
        Fragment targetFragment;
        if (this.mineFragment == null) {
            this.mineFragment = new MineFragment();
        }
        if (this.indexFragment == null) {
            this.indexFragment = new IndexFragment();
        }
        if (this.goodFragment == null) {
            this.goodFragment = new GoodTabFragment();
        }
        if (tabId == R.id.tab_home) {
            targetFragment = this.indexFragment;
        } else if (tabId == R.id.tab_shopping_mall) {
            targetFragment = goodFragment;
        } else {
            targetFragment = this.mineFragment;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // There are four cases, depending on whether the target is already added and whether a
        // previous fragment is showing. A fragment that is already added is never added a second
        // time.
        if (targetFragment.isAdded()) {
            if (this.currentFragment != null && this.currentFragment.isAdded()) {
                ft.hide(this.currentFragment).show(targetFragment);
            } else {
                ft.show(targetFragment);
            }
        } else if (this.currentFragment != null && this.currentFragment.isAdded()) {
            ft.hide(this.currentFragment).add(R.id.activity_main_content, targetFragment);
        } else {
            ft.add(R.id.activity_main_content, targetFragment);
        }
        this.currentFragment = targetFragment;
        // commitAllowingStateLoss does not throw when called after the state has been saved, but
        // the switch may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Wait flags for the permission chain. Each one is set when a settings prompt is shown and
     * read once by the next onResume.
     */
    private boolean waitForTurnOnAccessibilityResult = false;
    private boolean waitForTurnOnFloatWindowPermissionResult = false;

    /**
     * This runs after the user comes back from the settings pages. Each flag is cleared before its
     * setting is checked, so each result is reported once. At most one flag is handled per resume,
     * and the accessibility flag is checked first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needShowLoginDialog) {
            showLoginDialog();
        }
        if (waitForTurnOnAccessibilityResult){
            waitForTurnOnAccessibilityResult = false;
            if (isAccessibilitySettingsOn(this)) {
                turnOnFloatWindowPermission();
            } else {
                showToast("辅助功能开启失败，您还不能使用自动找券功能.");
            }
        } else if (waitForTurnOnFloatWindowPermissionResult) {
            waitForTurnOnFloatWindowPermissionResult = false;
            if (FloatWindowManager.getInstance().checkPermission(HomeActivity.this)) {
                startAutoFindCouponService();
                new AlertDialog.Builder(HomeActivity.this)
                        .setTitle("提示")
                        .setMessage("自动找券功能开启成功，您现在浏览手机淘宝商品会自动展示优惠券和返利信息")
                        .setPositiveButton("我知道了", null)
                        .show();
            } else {
                showToast("悬浮窗权限开启失败，您还不能使用自动找券功能.");
            }
        }
        // Apart from the flags, any resume with both permissions granted starts the service if it
        // is not already running.
        if (isAccessibilitySettingsOn(this) && FloatWindowManager.getInstance().checkPermission(HomeActivity.this)) {
            startAutoFindCouponService();
        }
        // Sends a "plugin_open" event with value 1, recording whether the finder is fully on.
        Map<String, String> map = new HashMap<>();
        map.put("plugin_open", "plugin_open");//类型
        map.put("success", String.valueOf(isAutoFindCouponTurnOn()));
        MobclickAgent.onEventValue(this, "plugin_open", map, 1);
    }

    /**
     * Time of the last Back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long mExitTime;

    /**
     * A second Back within 2000 ms of the hint finishes the activity. For example, presses at t
     * and t+1500 ms close it, while presses at t and t+2500 ms show the hint twice. The Back key
     * is always consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(HomeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds "package/fully.qualified.PluginService" and looks for it, ignoring case, among the
     * colon-separated entries of ENABLED_ACCESSIBILITY_SERVICES, such as
     * "x/y.Z:pkg/pkg.PluginService". The list is read only when ACCESSIBILITY_ENABLED is 1. A
     * missing setting leaves that value at 0 and gives false, and so does a null list.
     */
    private boolean isAccessibilitySettingsOn(Context mContext) {
        String service = mContext.getPackageName() + "/" + PluginService.class.getName();
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(mContext.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.v(TAG, "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "Error finding setting, default accessibility to not found: " + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            Log.v(TAG, "***ACCESSIBILIY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessabilityService = mStringColonSplitter.next();

                    Log.v(TAG, "-------------- > accessabilityService :: " + accessabilityService);
                    if (accessabilityService.equalsIgnoreCase(service)) {
                        Log.v(TAG, "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.v(TAG, "***ACCESSIBILIY IS DISABLED***");
        }

        return false;
    }

    /**
     * Scans all running services, since Integer.MAX_VALUE sets no cap, for one whose class name
     * equals PluginService's. Entries with no component are skipped, and the package is not
     * compared.
     */
    public boolean isServiceRunning() {
        String serviceName = PluginService.class.getName();
        if ("".equals(serviceName) || serviceName == null)
            return false;
        ActivityManager myManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (myManager == null)
            return false;
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < runningService.size(); i++) {
            ActivityManager.RunningServiceInfo serviceInfo = runningService.get(i);
            if (serviceInfo.service == null) {
                continue;
            }
            if (serviceName.equals(serviceInfo.service.getClassName()))
                return true;
        }
        return false;
    }

    // 开启辅助功能页面
    private void openAccessibility() {
        // Opens the system accessibility settings only while the service is not yet enabled; the
        // result is checked in onResume.
        if (!isAccessibilitySettingsOn(this)) {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivity(intent);
        }
    }

    private void startAutoFindCouponService() {
        // Starts PluginService only when isServiceRunning does not find it.
        if (!isServiceRunning()) {
            Intent intent = new Intent();
            intent.setClass(this, PluginService.class);
            startService(intent);
        }
    }

    public void stopAutoFindCouponService() {
        // Stops PluginService only when isServiceRunning finds it.
        if (isServiceRunning()) {
            Intent intent = new Intent();
            intent.setClass(this, PluginService.class);
            stopService(intent);
        }
    }

    /**
     * 自动找券功能是否已打开
     *
     * @return 是否打开自动找券功能
     */
    public boolean isAutoFindCouponTurnOn() {
        // True only when all three conditions hold: accessibility is on for PluginService, the
        // floating-window permission is granted, and the service is running. onResume reports this
        // value as "success".
        return isAccessibilitySettingsOn(HomeActivity.this) && FloatWindowManager.getInstance().checkPermission(HomeActivity.this) && isServiceRunning();
    }

}
