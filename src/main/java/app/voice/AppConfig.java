/*
 * Holds the speech credentials in one lazily created, process-wide instance; setCredentials must
 * run before VoiceRecognizer.startRecognition reads them, or null values are sent.
 */
package app.voice;

public class AppConfig {
    public static AppConfig instance;

    public String appId;
    public String key;
    public String secret;

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getAppId() { return appId; }
    public String getKey() { return key; }
    public String getSecret() { return secret; }

    public void setCredentials(String appId, String key, String secret) {
        this.appId = appId;
        this.key = key;
        this.secret = secret;
    }
}
