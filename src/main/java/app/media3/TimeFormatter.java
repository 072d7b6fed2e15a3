/*
 * Turns a millisecond duration into a clock string, dropping any fraction of a second.
 */
package app.media3;

/**
 * 时间格式化工具类
 *
 */
public class TimeFormatter {
    
    /**
     * 将毫秒时间格式化为 HH:MM:SS 或 MM:SS 格式
     * @param duration 时长（毫秒）
     * @return 格式化后的时间字符串
     */
    public static String formatDuration(long duration) {
        int ss = 1000;

        // Whole seconds only: 1999 ms gives 1 second.
        int totalSeconds = (int) (duration / ss);
        int second = totalSeconds % 60;
        int minute = totalSeconds / 60 % 60;
        int hour = totalSeconds / 3600;

        StringBuilder mFormatBuilder = new StringBuilder();

        // Hours appear only when non-zero, padded to two digits; minutes and seconds always show
        // two digits. For 3725000 ms: 3725 s gives hour 1, minute 2, second 5, so "01:02:05";
        // 59000 ms gives "00:59".
        if (hour > 9) {
            mFormatBuilder.append(hour).append(":");
        } else if (hour > 0) {
            mFormatBuilder.append("0").append(hour).append(":");
        }
        if (minute > 9) {
            mFormatBuilder.append(minute).append(":");
        } else if (minute > 0) {
            mFormatBuilder.append("0").append(minute).append(":");
        } else {
            mFormatBuilder.append("00").append(":");
        }

        if (second > 9) {
            mFormatBuilder.append(second);
        } else if (second > 0) {
            mFormatBuilder.append("0").append(second);
        } else {
            mFormatBuilder.append("00");
        }

        return mFormatBuilder.toString();
    }
}
