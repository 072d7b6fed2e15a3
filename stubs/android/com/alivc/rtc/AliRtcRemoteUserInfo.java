// Stand-in for the Aliyun RTC SDK (com.alivc.rtc, served only by Aliyun's own repository): a remote user in the channel.
package com.alivc.rtc;

/**
 * A remote user: the display name given at join and the canvases its camera and screen tracks
 * render to (null until set up).
 */
public class AliRtcRemoteUserInfo {

    private final String displayName;
    private AliRtcEngine.AliRtcVideoCanvas cameraCanvas;
    private AliRtcEngine.AliRtcVideoCanvas screenCanvas;

    public AliRtcRemoteUserInfo(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public AliRtcEngine.AliRtcVideoCanvas getCameraCanvas() {
        return cameraCanvas;
    }

    public AliRtcEngine.AliRtcVideoCanvas getScreenCanvas() {
        return screenCanvas;
    }
}
