package com.ali.auth.third.core.model;

/**
 * Stand-in for the Alibaba sign-in SDK (not served), no real service: the signed-in account.
 */
public class Session {
    public String userid;
    public String nick;
    public String avatarUrl;
    public String openId;
    public String openSid;
    public String topAccessToken;
}
