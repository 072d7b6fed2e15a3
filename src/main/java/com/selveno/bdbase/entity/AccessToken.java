package com.selveno.bdbase.entity;

/**
 * The answer of WeChat's sns/oauth2/access_token call.
 */
public class AccessToken {
}
