/*
 * Parses a stream URL into domain, app name, stream name and path, then builds signed URLs from
 * those parts. buildAuthUrl appends auth_key to the original URL. buildSignedUrl rebuilds an https
 * URL from the domain and path. buildTimelineUrl builds a timeline query with start and end
 * bounds. Every build call creates a new key with a fresh expiry.
 */
package app.auth;

/**
 * StreamUrl:推流地址
 *
 */
public class StreamUrl {
    public  final String originalUrl;
    public String path;
    public  final String appName;
    public  final String streamName;
    public  String domain;
    public AuthKeyGenerator signer;
    public long startTime;
    public long endTime;
    public String lastUrl;

    public StreamUrl(String url, long startTime, long endTime,String secret){
        signer = new AuthKeyGenerator(secret);
        this.startTime = startTime;
        this.endTime = endTime;

        String[] urlItems = url.split("\\?")[0].split("/");
        domain = urlItems[2];
        appName = urlItems[3];
        streamName = urlItems[4].split("\\.")[0];
        path = "/" + appName + "/" + urlItems[4];
        originalUrl = url;
    }

    /**
     * Parses the URL the same way, but takes the times as decimal strings. Long.parseLong throws
     * NumberFormatException if either string is not a number.
     */
    public StreamUrl(String url, String startTime, String endTime,String secret){
        signer = new AuthKeyGenerator(secret);
        this.endTime = Long.parseLong(endTime);
        this.startTime = Long.parseLong(startTime);

        String[] urlItems = url.split("\\?")[0].split("/");
        domain = urlItems[2];
        appName = urlItems[3];
        streamName = urlItems[4].split("\\.")[0];
        path = "/" + appName + "/" + urlItems[4];
        originalUrl = url;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime(){
        return startTime;
    }

    public String buildTimelineUrl() {
        //构建时间轴URL
        return "https://" + domain + "/openapi/timeline/query?"+"auth_key="+signer.generateAuthKey("/openapi/timeline/query")+
                "&aliyunols=on&app="+appName+"&domain=" + domain + "&stream="+streamName+"&format=ts&"+
                buildQueryParam("start","unix",startTime)+
                "&"+buildQueryParam("end","unix",endTime);

    }

    /**
     * For example, ("start", "unix", 1000) gives "lhs_start_unix_s_0=1000". The type "human" puts
     * 8 in place of 0.
     */
    public final String buildQueryParam(String dirction, String timeType, long timeSecond) {
        int start=0;
        if ("human".equals(timeType))
            start = 8;
        return "lhs_" + dirction + "_" + timeType + "_s_" + start + "=" + timeSecond;
    }

    public String getLastUrl() {
        return lastUrl;
    }

    public String buildSignedUrl(){
        return new StringBuffer()
                .append("https://").append(domain).append(path)
                .append("?auth_key=").append(signer.generateAuthKey(path)).toString();
    }

    public String buildAuthUrl() {
        StringBuffer pushUrl = new StringBuffer();
        pushUrl.append(originalUrl);
        // A "?" at index 0, or no "?" at all, takes the else branch and starts a new query string.
        if (originalUrl.indexOf("?") > 0) {
            pushUrl.append("&auth_key=");
            pushUrl.append(signer.generateAuthKey(path));
        } else {
            pushUrl.append("?auth_key=");
            pushUrl.append(signer.generateAuthKey(path));
        }
        return pushUrl.toString();
    }

    /**
     * This replaces the signer, so every URL built after this call is signed with the new secret.
     */
    public void setSecret(String secret) {
        this.signer = new AuthKeyGenerator(secret);
    }

    public void setLastUrl(String lastUrl) {
        this.lastUrl = lastUrl;
    }
}
