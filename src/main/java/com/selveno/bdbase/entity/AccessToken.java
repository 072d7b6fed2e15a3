package com.selveno.bdbase.entity;

/**
 * The answer of WeChat's sns/oauth2/access_token call: the token for the user's WeChat data and
 * the user's openid.
 */
public class AccessToken {

    private String access_token;
    private String openid;

    public String getAccessToken() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
