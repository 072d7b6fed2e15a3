/*
 * Pairs text with an int count; both fields are final, so the values cannot change after
 * construction.
 */
package data.holder;

public class StringIntPair {
    public final String text;

    public final int count;

    public StringIntPair(String text, int count) {
        this.text = text;
        this.count = count;
    }

    public String getText() {
        return text;
    }

    public int getCount() {
        return count;
    }
}
