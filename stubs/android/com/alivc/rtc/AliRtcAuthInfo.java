// Stand-in for the Aliyun RTC SDK (com.alivc.rtc, served only by Aliyun's own repository): the credentials for joining a channel.
package com.alivc.rtc;

/**
 * What the app server issues for joining a channel: channel, app and user ids, nonce, token, the
 * token's timestamp (seconds) and the GSLB server addresses.
 */
public class AliRtcAuthInfo {

    public String channelId;
    public String appId;
    public String nonce;
    public String userId;
    public String token;
    public long timestamp;
    public String[] gslb;
}
