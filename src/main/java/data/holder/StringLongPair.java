/*
 * Pairs text with a long timestamp in public, mutable fields that the getters return as set.
 */
package data.holder;

public class StringLongPair {
    public String text;
    public long timestamp;

    public StringLongPair(String text, long timestamp) {
        this.text = text;
        this.timestamp = timestamp;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
