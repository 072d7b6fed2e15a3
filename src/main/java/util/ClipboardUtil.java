package util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import format.NumberFormatter;

/**
 * Copies text to the clipboard, and tidies the short texts and links the lists and web pages show.
 */
public class ClipboardUtil {

    /**
     * Puts the text on the clipboard.
     *
     * @return false when the device has no clipboard
     */
    public static boolean copy(String text, Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return false;
        }
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    /** Same as copy. */
    public static boolean copyText(String text, Context context) {
        return copy(text, context);
    }

    /** Same as copy. */
    public static boolean copyToClipboard(String text, Context context) {
        return copy(text, context);
    }

    /**
     * The text on one line: line breaks and tabs become spaces, runs of spaces shrink to one, and
     * the ends are trimmed. Null gives "".
     */
    public static String clean(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\\s+", " ").trim();
    }

    /** Same as clean. */
    public static String format(String text) {
        return clean(text);
    }

    /** Same as clean. */
    public static String formatSource(String text) {
        return clean(text);
    }

    /** Same as clean. */
    public static String formatText(String text) {
        return clean(text);
    }

    /**
     * The text with its line breaks kept, trimmed, and its first line indented by the given
     * number of spaces. Null gives "".
     */
    public static String formatText(String text, int indent) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            builder.append(' ');
        }
        return builder.append(text.trim()).toString();
    }

    /**
     * Same as NumberFormatter.format: 12345 gives "1.2万".
     */
    public static String formatCount(long count) {
        return NumberFormatter.format(count);
    }

    /** Same as formatCount. */
    public static String formatNumber(long count) {
        return NumberFormatter.format(count);
    }

    /**
     * The value of the named query parameter of the url, or null when it has none.
     */
    public static String getQueryParam(String url, String name) {
        return Uri.parse(url).getQueryParameter(name);
    }

    /** Same as getQueryParam. */
    public static String readQueryParam(String url, String name) {
        return getQueryParam(url, name);
    }

    /**
     * The host of the url, or null when it has none.
     */
    public static String getHost(String url) {
        return Uri.parse(url).getHost();
    }
}
