/*
 * Wraps one text value in a public, mutable field.
 */
package data.holder;

public class StringHolder {
    public String text;

    public StringHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
