package number;

/**
 * Number parsing that falls back to a default instead of throwing.
 */
public class NumberUtil {

    /**
     * The value of text as a decimal int, or defaultValue when text is null or not a number.
     */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
