/*
 * Null-safe string emptiness checks, where null counts as empty and the two methods are exact
 * opposites.
 */
package app.media2;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return !(str != null && str.length()>0);
    }

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0 ;
    }

}
