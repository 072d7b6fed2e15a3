/*
 * Holds a text value and a long duration in public, mutable fields that the getters return as set.
 */
package data.holder;

public class StringDurationPair {
    public String text;
    public long duration;

    public StringDurationPair(String text, long duration) {
        this.text = text;
        this.duration = duration;
    }

    public String getText() {
        return text;
    }

    public long getDuration() {
        return duration;
    }
}
