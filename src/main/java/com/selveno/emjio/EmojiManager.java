package com.selveno.emjio;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emoji set the emoji board offers: the Unicode emoticons block (U+1F600 to U+1F64F), which
 * the system font draws, so text holding them needs no conversion.
 */
public class EmojiManager {

    public static final int FIRST = 0x1F600;
    public static final int LAST = 0x1F64F;

    public static List<String> emojis;

    /**
     * Builds the emoji list once; later calls keep it.
     */
    public static synchronized void init(Context context) {
        if (emojis != null) {
            return;
        }
        List<String> list = new ArrayList<>();
        for (int codePoint = FIRST; codePoint <= LAST; codePoint++) {
            list.add(new String(Character.toChars(codePoint)));
        }
        emojis = Collections.unmodifiableList(list);
    }

    /**
     * The emojis in code point order.
     */
    public static List<String> getEmojis(Context context) {
        init(context);
        return emojis;
    }
}
