/*
 * Sets up process-wide state when the app starts: preferences, a greenDAO session on a local
 * database, hot-patch and upgrade settings, activity lifecycle tracking, analytics, the network
 * client, image loading, the feedback screen and a global login callback. The instance is kept in
 * a static field so other classes can reach it and its DAO session. Patch handling depends on
 * foreground and background state. A patch applied while the app is visible shows a restart
 * dialog, and declining it sets needRestart so the process is killed the next time the app goes to
 * the background. A patch applied while the app is in the background kills the process at once. A
 * successful login sends the session fields to the server login endpoint.
 */
package com.welbenia.taobaocouponplugin;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.multidex.MultiDex;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.milk.utils.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welbenia.taobaocouponplugin.activity.HomeActivity;
import com.welbenia.taobaocouponplugin.retrofit.RetrofitUtil;
import com.welbenia.taobaocouponplugin.utils.PreferenceManager;
import com.ta.utdid2.device.UTDevice;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.database.Database;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application implements ApplicationSwitchMonitor{

    private static final String TAG = "MyApplication";
    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static MyApplication instance = null;
    DaoSession daoSession;

    public static MyApplication getInstance() {
        return instance;
    }


    /**
     * Updated through applicationEnterForeground and applicationEnterBackground, which the
     * lifecycle wrapper registered in onCreate calls.
     */
    boolean isInBackground = false;
    /**
     * Set when the user declines or cancels the patch restart dialog, and checked when the app
     * next enters the background.
     */
    boolean needRestart = false;

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate. MultiDex and Tinker are installed here so that both are in place
        // before any other application code loads classes.
        super.attachBaseContext(base);
        MultiDex.install(base);
        Beta.installTinker();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Preferences are initialised first so that later setup code can read them.
        PreferenceManager.getInstance().initPreference(this);

        //创建数据库  数据库名
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "tbk-plugin-db");
        //获取可写的数据库
        Database db = helper.getWritableDb();
        //获取数据库对象
        daoSession = new DaoMaster(db).newSession();

        Beta.autoCheckUpgrade = true;
        // Value in milliseconds: within 30 seconds the upgrade check is not requested again.
        Beta.upgradeCheckPeriod = 30000;
        Beta.enableNotification = true;
        Beta.autoDownloadOnWifi = true;
        Beta.canAutoDownloadPatch = true;
        Beta.canAutoPatch = true;
        // The library's own restart prompt is turned off because onApplySuccess shows its own
        // dialog.
        Beta.canNotifyUserRestart = false;
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFileUrl) {
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
            }

            @Override
            public void onDownloadSuccess(String msg) {
            }

            @Override
            public void onDownloadFailure(String msg) {
            }

            @Override
            public void onApplySuccess(String msg) {
                if (!isInBackground) {
                    // currentActivity is a weak reference kept by the wrapper, so both the
                    // reference and its target are checked. If there is no live activity, no
                    // dialog is shown and needRestart stays false.
                    if (activityLifecycleCallbacksWrapper.currentActivity != null && activityLifecycleCallbacksWrapper.currentActivity.get() != null) {
                        new AlertDialog.Builder(activityLifecycleCallbacksWrapper.currentActivity.get())
                                .setMessage("已加载新补丁,是否重新启动生效？")
                                .setTitle(null)
                                .setPositiveButton("重启", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                reStartApp(getApplicationContext());
                                            }
                                        }
                                )
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        needRestart = true;
                                    }
                                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog with back or an outside touch counts the
                                // same as "取消".
                                needRestart = true;
                            }
                        })
                                .show();
                    }
                } else {
                    // While in the background the process is killed without asking, so the patched
                    // code loads on the next launch.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }

            @Override
            public void onApplyFailure(String msg) {
            }

            @Override
            public void onPatchRollback() {
            }
        };

        // The listener above reads this field only when a patch is applied, which is after this
        // assignment.
        activityLifecycleCallbacksWrapper = new ActivityLifecycleCallbacksWrapper();
        registerActivityLifecycleCallbacks(activityLifecycleCallbacksWrapper);

        // Registering the application as a monitor is what keeps isInBackground current.
        activityLifecycleCallbacksWrapper.addApplicationSwitchMonitor(this);

        // 这里实现SDK初始化，appId替换成你的在Bugly平台申请的appId
        // 调试时，将第三个参数改为true
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        //umeng
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "default", UMConfigure.DEVICE_TYPE_PHONE, "");

        // Must run before the login callback below calls RetrofitUtil.getService.
        RetrofitUtil.init(this);

        // 创建默认的ImageLoader配置参数
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        //Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(configuration);

        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET");
        JSONObject extInfo = new JSONObject();
        try {
            extInfo.put("utdid", UTDevice.getUtdid(this));//设置utdid
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FeedbackAPI.setAppExtInfo(extInfo);
        FeedbackAPI.setBackIcon(R.mipmap.main_menu_back);
        TypedArray actionbarSizeTypedArray = obtainStyledAttributes(new int[] {
                android.R.attr.actionBarSize
        });
        // Reads the theme's action bar height in pixels, falling back to 0 if the attribute is
        // absent. The array is recycled straight after the read.
        float mHeight = actionbarSizeTypedArray.getDimension(0, 0);
        actionbarSizeTypedArray.recycle();
        FeedbackAPI.setTitleBarHeight((int)mHeight);

        // Called for logins made through the auth SDK. On success, six session fields are
        // forwarded to the server.
        CallbackContext.mGlobalLoginCallback = new LoginCallback(){
            @Override
            public void onSuccess(Session session) {
                System.out.println(session.nick);
                Map<String, String> params = new HashMap<>(6);
                params.put("userid", session.userid);
                params.put("nick", session.nick);
                params.put("avatarUrl", session.avatarUrl);
                params.put("openId", session.openId);
                params.put("openSid", session.openSid);
                params.put("topAccessToken", session.topAccessToken);
                // Only the returned nick is logged. Errors are swallowed, so a failed server login
                // leaves the local session unchanged.
                RetrofitUtil.getService().login(params)
                        .compose(RetrofitUtil.applySchedulers())
                        .subscribe(jsonObject -> {
                            Log.d(TAG, jsonObject.getString("nick"));
                        },
                                throwable -> {
                                });
            }

            @Override
            public void onFailure(int code, String msg) {
                System.out.println(msg);
            }
        };
    }


    public DaoSession getDaoSession() {
        return daoSession;
    }



    /**
     * 重启整个APP
     */
    public static void reStartApp(Context context) {
        // Schedules HomeActivity to start 20 ms from now through the system AlarmManager, then
        // kills this process. The alarm is held by the system, so it still fires after the kill.
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent that used request code 123456.
        Intent launchIntent = new Intent(context, HomeActivity.class);
        int mPendingIntentId = 123456;

        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId,
                launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC,
                System.currentTimeMillis() + 20, mPendingIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 登录淘宝帐号
     */
    public void login(AlibcLoginCallback callback) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(callback);
    }


    ActivityLifecycleCallbacksWrapper activityLifecycleCallbacksWrapper;

    @Override
    public void applicationEnterForeground() {
        isInBackground = false;
    }

    @Override
    public void applicationEnterBackground() {
        isInBackground = true;
        if (needRestart) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Returns an empty string, never null, when there is no session or no user id.
     */
    public String getSessionUserId() {
        Session session = AlibcLogin.getInstance().getSession();
        if (session == null || session.userid == null) {
            return "";
        }
        return session.userid;
    }
}
