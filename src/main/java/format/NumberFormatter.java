package format;

import java.text.DecimalFormat;

/**
 * Shows counts (reads, likes, fans) the way the lists print them.
 */
public class NumberFormatter {

    /**
     * Counts below 10000 as they are; larger ones in units of 万 with one decimal, so 12345 gives
     * "1.2万".
     */
    public static String format(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return new DecimalFormat("#.0").format(count / 10000.0) + "万";
    }
}
