package validator;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what users type in the login, registration, profile and shop forms: mobile and
 * landline numbers, passwords, identity card numbers, and names or signatures free of special
 * characters.
 */
public class PhoneValidator {

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * A landline number: an optional area code (0 and 2 or 3 digits, optionally followed by "-")
     * and 7 or 8 digits.
     */
    public static final Pattern TELEPHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");

    /**
     * A password of 6 to 20 letters and digits with at least one of each.
     */
    public static final Pattern PASSWORD = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$");

    /**
     * Symbols not allowed in names and signatures; ordinary sentence punctuation (，。、！？,.!?)
     * is allowed.
     */
    public static final Pattern SPECIAL = Pattern.compile(
            "[`~@#$%^&*()+=|{}\\[\\]<>/\\\\;:'\"￥…（）—【】‘’“”；：《》]");

    /**
     * The weights of the first 17 digits of an 18-digit identity card number, and the check
     * characters for each remainder of their weighted sum modulo 11.
     */
    public static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    public static final char[] ID_CHECKS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * Whether the text is a mobile number.
     */
    public static boolean isMobile(String text) {
        return !TextUtils.isEmpty(text) && MOBILE.matcher(text).matches();
    }

    /**
     * Whether the text is a landline number.
     */
    public static boolean isTelephone(String text) {
        return !TextUtils.isEmpty(text) && TELEPHONE.matcher(text).matches();
    }

    /**
     * Whether the text is an acceptable password: 6 to 20 letters and digits, with both.
     */
    public static boolean isValidPassword(String text) {
        return !TextUtils.isEmpty(text) && PASSWORD.matcher(text).matches();
    }

    /**
     * Whether the text is an 18-digit identity card number (the last character may be X) whose
     * check character matches the other 17 digits.
     */
    public static boolean isIdCard(String text) {
        if (text == null || text.length() != 18) {
            return false;
        }
        String id = text.toUpperCase();
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = id.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * ID_WEIGHTS[i];
        }
        return id.charAt(17) == ID_CHECKS[sum % 11];
    }

    /**
     * Whether the text holds a symbol not allowed in names and signatures.
     */
    public static boolean containsSpecialChar(String text) {
        return !TextUtils.isEmpty(text) && SPECIAL.matcher(text).find();
    }
}
