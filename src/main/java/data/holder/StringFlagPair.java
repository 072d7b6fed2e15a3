/*
 * Pairs a text value with a boolean flag in public, mutable fields that the getters return as set.
 */
package data.holder;

public class StringFlagPair {
    public String text;
    public boolean flag;

    public StringFlagPair(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }

    public String getText() {
        return text;
    }

    public boolean getFlag() {
        return flag;
    }
}
