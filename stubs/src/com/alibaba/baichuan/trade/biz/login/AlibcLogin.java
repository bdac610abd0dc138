package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.ui.context.CallbackContext;

/**
 * Stand-in for the Alibaba trade SDK (not served), no real service: signs one local account in and
 * out, in memory; signed out at start.
 */
public class AlibcLogin {

    private static final AlibcLogin instance = new AlibcLogin();

    private Session session = new Session();
    private boolean login = false;

    public static AlibcLogin getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return login;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Unlike the real SDK, which asks the user to sign in and answers later, this signs a fixed
     * account in at once.
     */
    public void showLogin(AlibcLoginCallback callback) {
        Session s = new Session();
        s.userid = "1001";
        s.nick = "本地用户";
        s.avatarUrl = "";
        s.openId = "open-1001";
        s.openSid = "sid-1001";
        s.topAccessToken = "token-1001";
        session = s;
        login = true;
        if (callback != null) {
            callback.onSuccess(0);
        }
        if (CallbackContext.mGlobalLoginCallback != null) {
            CallbackContext.mGlobalLoginCallback.onSuccess(s);
        }
    }

    public void logout(AlibcLoginCallback callback) {
        session = new Session();
        login = false;
        if (callback != null) {
            callback.onSuccess(0);
        }
    }
}
