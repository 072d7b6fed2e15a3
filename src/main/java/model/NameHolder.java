package model;

/**
 * Event posted after a comment is sent: themeId is the id of the theme commented on.
 */
public class NameHolder {
    public String themeId;

    public NameHolder(String themeId) {
        this.themeId = themeId;
    }

    public String getThemeId() {
        return themeId;
    }
}
