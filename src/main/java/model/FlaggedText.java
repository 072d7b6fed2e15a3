package model;

/**
 * Event posted after a theme is liked or unliked: enabled is the new like state, text the theme's
 * id.
 */
public class FlaggedText {
    public boolean enabled;
    public String text;

    public FlaggedText(boolean enabled, String text) {
        this.enabled = enabled;
        this.text = text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }
}
